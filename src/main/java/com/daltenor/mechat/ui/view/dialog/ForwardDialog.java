/*
 * Lets the user pick one of two forward options. onCreate inflates the forward layout and routes
 * both buttons to onClick, which reports the choice as an int to ForwardListener.onSelect and then
 * dismisses.
 */
package com.daltenor.mechat.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import com.daltenor.mechat.R;

public class ForwardDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout oneButton;
    private RelativeLayout mergeButton;

    private ForwardListener listener;

    public ForwardDialog(@NonNull Context context, ForwardListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forward);
        oneButton = findViewById(R.id.btnOneByForward);
        mergeButton = findViewById(R.id.btnMergeByForward);
        oneButton.setOnClickListener(this);
        mergeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // btnMergeByForward sends 1 and btnOneByForward sends 0, and other ids do nothing, so
        // callers can tell the choice apart only by this number.
        switch (v.getId()) {
            case R.id.btnMergeByForward:
                listener.onSelect(1);
                dismiss();
                break;
            case R.id.btnOneByForward:
                listener.onSelect(0);
                dismiss();
                break;
            default:
                break;
        }
    }


    public interface ForwardListener {
        void onSelect(int mode);
    }
}
