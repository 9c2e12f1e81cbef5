/*
 * A two-row dialog for picking sex that reports an integer code to SexListener and then closes
 * itself.
 */
package com.daltenor.mechat.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import com.daltenor.mechat.R;

public class SexDialog extends Dialog implements View.OnClickListener {

    private SexListener listener;
    private RelativeLayout maleLayout;
    private RelativeLayout femaleLayout;

    public SexDialog(@NonNull Context context, SexListener sexListener) {
        super(context);
        listener = sexListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_sex);
        maleLayout = findViewById(R.id.male_rl);
        femaleLayout = findViewById(R.id.female_rl);

        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Male maps to 1 and female to 0. The listener is called before dismiss and without a null
        // check, so it must not be null.
        switch (view.getId()) {
            case R.id.male_rl:
                listener.onSelected(1);
                dismiss();
                break;
            case R.id.female_rl:
                listener.onSelected(0);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Receives 1 for the male row or 0 for the female row.
     */
    public interface SexListener {
        void onSelected(int sex);
    }
}
