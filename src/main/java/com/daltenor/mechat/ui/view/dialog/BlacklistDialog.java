/*
 * Shows a two-button confirmation dialog whose title and body text depend on whether an entry is
 * being added to or removed from a blacklist, a choice fixed at construction by addMode. onCreate
 * inflates the layout, wires both buttons to this class and picks the texts. onClick reports the
 * pressed button to the BlacklistListener and then dismisses.
 */
package com.daltenor.mechat.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.daltenor.mechat.R;

public class BlacklistDialog extends Dialog implements View.OnClickListener {
    TextView titleView;
    TextView contentView;
    TextView sureView;
    TextView cancelView;
    private BlacklistListener listener;
    private boolean addMode = true;

    /**
     * The listener must be non-null, since onClick calls it without a check.
     */
    public BlacklistDialog(@NonNull Context context, boolean addMode, BlacklistListener listener) {
        super(context);
        this.listener = listener;
        this.addMode = addMode;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_black_layout);
        cancelView = findViewById(R.id.txCancel);
        sureView = findViewById(R.id.txSure);
        titleView = findViewById(R.id.tvTitle);
        contentView = findViewById(R.id.tv_content);
        sureView = findViewById(R.id.txSure);
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
        if (addMode) {
            titleView.setText(getContext().getString(R.string.blacklisting));
            contentView.setText(getContext().getString(R.string.Add_blacklist_tips));
        } else {
            titleView.setText(getContext().getString(R.string.un_blacklisting));
            contentView.setText(getContext().getString(R.string.cancle_blacklist_tips));
        }
    }

    @Override
    public void onClick(View v) {
        // Each button notifies the listener before dismissing, so the callback runs while the
        // dialog is still showing; any other view id falls through and does nothing.
        switch (v.getId()) {
            case R.id.txCancel:
                listener.onCancel();
                dismiss();
                break;
            case R.id.txSure:
                listener.onConfirm();
                dismiss();
                break;
        }
    }

    public interface BlacklistListener {
        void onCancel();
        void onConfirm();
    }
}
