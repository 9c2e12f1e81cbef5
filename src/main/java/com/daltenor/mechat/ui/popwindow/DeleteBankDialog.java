/*
 * Confirmation dialog with cancel and change buttons, sized through BaseDialog with width and
 * height ratios of 0.8 and 0.2. showWithIndex records which entry the dialog is about and then
 * shows it. The change button dismisses the dialog and hands that same index to
 * DeleteBankListener.onChange. A touch outside cancels it, and when it appears it asks the input
 * method to show the keyboard for inputView.
 */
package com.daltenor.mechat.ui.popwindow;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.daltenor.mechat.R;
import com.daltenor.mechat.base.BaseDialog;

public class DeleteBankDialog extends BaseDialog {

    Button cancelButton;
    Button changeButton;
    EditText inputView;
    private int selectedIndex;
    private DeleteBankListener listener;
    /**
     * The constructor's context, kept so showKeyboard can reach the input method service.
     */
    private Context context2;

    public void setListener(DeleteBankListener listener) {
        this.listener = listener;
    }

    public DeleteBankDialog(Context context) {
        super(context);
        context2 = context;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(true);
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
                // selectedIndex is only set by showWithIndex, so a dialog opened with plain show()
                // passes 0, the int default. The listener must be set beforehand because it is
                // called unchecked.
                listener.onChange(selectedIndex);
            }
        });
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showKeyboard();
            }
        });
    }

    private void showKeyboard() {
        final InputMethodManager imm = (InputMethodManager) context2.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputView, 0);
    }

    public void showWithIndex(int index) {
        this.selectedIndex = index;
        show();
    }


    /**
     * Returning true makes BaseDialog apply the width and height ratios below.
     */
    @Override
    protected boolean shouldSetSize() {
        return true;
    }

    @Override
    protected float getWidthRatio() {
        return 0.8f;
    }

    @Override
    protected float getHeightRatio() {
        return 0.2f;
    }

    /**
     * Both animator hooks return null, so this dialog supplies no animator set for showing or
     * dismissing.
     */
    @Override
    protected AnimatorSet createShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet createDismissAnimator() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_delete_bank;
    }

    public interface DeleteBankListener {
        void onChange(int index);
    }
}
