/*
 * Shows a general confirm dialog with an optional custom title and message. onCreate inflates the
 * common layout, replaces the layout texts only when the constructor supplied non-null strings,
 * wires both buttons to onClick and widens the window to 90% of the display width. Cancel only
 * dismisses, while the sure button calls ConfirmListener.onConfirm and then dismisses.
 */
package com.daltenor.mechat.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltenor.mechat.R;

public class CommonDialog extends Dialog implements View.OnClickListener {

    TextView titleView;
    TextView contentView;
    TextView sureView;
    TextView cancelView;

    private String title;
    private String message;

    private ConfirmListener listener;
    public CommonDialog(@NonNull Context context, String title, String message, ConfirmListener listener) {
        super(context);
        this.listener = listener;
        this.title=title;
        this.message=message;
    }

    /**
     * Leaves title and message null, so the layout's own texts stay.
     */
    public CommonDialog(@NonNull Context context, ConfirmListener listener) {
        super(context);
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_layout);
        cancelView = findViewById(R.id.txCancel);
        sureView = findViewById(R.id.txSure);
        titleView = findViewById(R.id.tvTitle);
        contentView = findViewById(R.id.tv_content);
        if (title != null) titleView.setText(title);
        if (message != null) contentView.setText(message);
        sureView = findViewById(R.id.txSure);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is 90% of the display width truncated to int, so 1080 px gives 972; setAttributes
        // then applies the changed parameters to the window.
        lp.width = (int) (d.getWidth() * 0.9);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txCancel:
                dismiss();
                break;
            case R.id.txSure:
                // The listener is called without a null check, so both constructors need a
                // non-null one.
                listener.onConfirm();
                dismiss();
                break;
        }
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
