/*
 * Shows a confirmation dialog on the BaseDialog frame that reuses the bank-delete layout and its
 * DeleteBankListener, sized at 80% by 20% with no animations and given its own title string.
 * Callers set the listener, then call showForPosition so the position is stored before show. The
 * change button dismisses and passes that position to onChange, while cancel only dismisses. The
 * position is the only state carried from the caller to the callback.
 */
package com.daltenor.mechat.ui.view.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.base.BaseDialog;
import com.daltenor.mechat.ui.popwindow.DeleteBankDialog.DeleteBankListener;

public class ConfirmQrDialog extends BaseDialog {
    private Context context;

    TextView titleView;
    Button cancelButton;
    Button changeButton;
    EditText inputEdit;
    /**
     * Used without a null check in the change handler, so setListener must run before the user can
     * confirm.
     */
    private DeleteBankListener listener;
    private int position;

    public ConfirmQrDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setListener(DeleteBankListener listener) {
        this.listener = listener;
    }


    @Override
    protected float getWidthRatio() {
        return 0.8f;
    }

    @Override
    protected AnimatorSet createShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet createDismissAnimator() {
        return null;
    }


    @Override
    protected float getHeightRatio() {
        return 0.2f;
    }

    @Override
    protected boolean shouldSetSize() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_delete_bank;
    }

    @Override
    protected void initView() {
        // Tapping outside cancels the dialog without calling the listener, the same outcome as the
        // cancel button.
        setCanceledOnTouchOutside(true);
        titleView = findViewById(R.id.tv_popName);
        titleView.setText(R.string.querenerweima);
        cancelButton = findViewById(R.id.btn_cancel);
        changeButton = findViewById(R.id.btn_change);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onChange(position);
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showKeyboard();
            }
        });
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, 0);
    }

    /**
     * position is an int field, so if show is called directly the callback gets the last stored
     * value, which starts at 0.
     */
    public void showForPosition(int position) {
        this.position = position;
        show();
    }
}
