/*
 * Shows a confirm dialog with fixed text from its own layout. onCreate inflates the layout and
 * routes both buttons to onClick, where cancel only dismisses and the sure button calls
 * ComplainListener.onConfirm before dismissing.
 */
package com.daltenor.mechat.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.daltenor.mechat.R;

public class ComplainCommitDialog extends Dialog implements View.OnClickListener {
    TextView titleView;
    TextView contentView;
    TextView sureView;
    TextView cancelView;
    private ComplainListener listener;

    /**
     * The listener is stored without a check and used only by the sure button, so a null listener
     * fails only on confirm.
     */
    public ComplainCommitDialog(@NonNull Context context, ComplainListener listener) {
        super(context);
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_complain_commit);
        cancelView = findViewById(R.id.txCancel);
        sureView = findViewById(R.id.txSure);
        titleView = findViewById(R.id.tvTitle);
        contentView = findViewById(R.id.tv_content);
        sureView = findViewById(R.id.txSure);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through without action; titleView and contentView keep the
        // layout's text.
        switch (v.getId()) {
            case R.id.txCancel:
               dismiss();
                break;
            case R.id.txSure:
                listener.onConfirm();
                dismiss();
                break;

        }
    }

    public interface ComplainListener {
        void onConfirm();
    }
}
