/*
 * A BaseDialog that shows a message with two buttons, or with a single close button in message
 * mode, and reports which button was pressed along with a position the caller supplied. Callers
 * use one of three show methods. Each stores the message, position, button labels or mode in
 * fields and then calls show(). initView reads those fields, so they take effect only when set
 * before it runs. Both buttons dismiss the dialog first and then notify the optional
 * ConfirmListener. On show, the dialog asks the input method service to show the soft keyboard for
 * inputEdit.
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

public class ConfirmInputDialog extends BaseDialog {

    TextView titleText;
    Button cancelButton;
    Button changeButton;
    EditText inputEdit;

    private ConfirmListener listener;
    private String message;
    /**
     * Value handed back unchanged in both ConfirmListener callbacks, such as a list index. Only
     * showWithPosition sets it; otherwise it keeps its default of 0.
     */
    private int position;
    /**
     * Null keeps the layout's own label; a non-null value replaces it in initView.
     */
    private String changeText = null;
    private String cancelText = null;

    private Context context8;
    /**
     * 0 shows both buttons. Any other value, such as the 1 set by showMessage, hides the change
     * button and relabels cancel as close.
     */
    private int mode = 0;

    public ConfirmInputDialog(Context context8) {
        super(context8);
        this.context8 = context8;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(true);
        titleText = (TextView) findViewById(R.id.tv_popName);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        changeButton = (Button) findViewById(R.id.btn_change);
        changeButton = (Button) findViewById(R.id.btn_change);
        titleText.setText(message);

        if (mode != 0) {
            changeButton.setVisibility(View.GONE);
            cancelButton.setText(context8.getString(R.string.close));
        }

        // Custom labels are applied after the mode branch, so a non-null cancelText wins over the
        // close label.
        if (changeText != null) {
            changeButton.setText(changeText);
        }

        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes even when no listener is set; the callback runs only after
                // dismiss has been requested.
                dismiss();
                if (listener != null) {
                    listener.onCancelClick(position);
                }
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onChangeClick(position);
                }
            }
        });

        // Runs each time the dialog is shown, not just once when the views are set up.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showKeyboard();
            }
        });
    }

    private void showKeyboard() { //显示虚拟键盘
        InputMethodManager imm = (InputMethodManager) context8.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEdit, 0);
    }

    /**
     * Keeps pos so the callback can tell which item the dialog was opened for.
     */
    public void showWithPosition(String msg, int pos) {
        position = pos;
        message = msg;
        show();
    }

    public void showWithButtons(String msg, String btnText1, String btnText2) {
        message = msg;
        changeText = btnText1;
        cancelText = btnText2;
        show();
    }

    public void showMessage(String msg) {
        message = msg;
        mode = 1;
        show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_delete_bank;
    }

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

    @Override
    protected AnimatorSet createShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet createDismissAnimator() {
        return null;
    }

    public interface ConfirmListener {
        void onCancelClick(int pos);

        void onChangeClick(int pos);
    }
}
