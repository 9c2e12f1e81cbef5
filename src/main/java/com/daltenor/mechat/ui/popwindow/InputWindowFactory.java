/*
 * Text-entry dialog with a title, a hint, and OK and cancel buttons. showInput stores the title,
 * mode and listener and shows the dialog. initViews then applies them, and OK passes the field's
 * text to the listener before dismissing.
 */
package com.daltenor.mechat.ui.popwindow;

import android.support.v4.app.FragmentManager;

import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.util.CashierInputFilter;

/**
 * 输入弹出窗口
 */
public class InputWindowFactory extends BaseSimpleFragment implements View.OnClickListener {
    EditText inputText;
    Button okButton;
    Button cancelButton;
    TextView titleView;

    String title = "提示";
    String hint = "";
    double initialAmount = 0;
    boolean moneyMode = false;

    public interface OnInputConfirmListener {
        void onConfirm(String text);
    }

    private OnInputConfirmListener listener;

    @Override
    void initViews() {
        inputText = (EditText) rootView.findViewById(R.id.inputText);
        cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
        okButton = (Button) rootView.findViewById(R.id.okSure);
        titleView = (TextView) rootView.findViewById(R.id.title);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        titleView.setText(title);
        // Clears text left from an earlier showing of the same instance, since initViews runs each
        // time the view is built.
        inputText.setText("");
        inputText.setHint(hint);
        if (moneyMode) {

            // In money mode the CashierInputFilter replaces any filters already set on the field.
            inputText.setFilters(new InputFilter[]{new CashierInputFilter()});

            // 如有初始金额，显示
            if (initialAmount > 0) {
                // Concatenating a double always keeps a decimal part: 12.0 shows as "12.0" and
                // 12.5 as "12.5".
                inputText.setText(initialAmount + "");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelButton:
                dismiss();
                break;
            case R.id.okSure:
                if (listener != null) {
                    // The raw text is passed as typed and may be empty; in money mode it holds
                    // only what the filter let through.
                    listener.onConfirm(inputText.getText().toString());
                }
                dismiss();
                break;
        }
    }

    /** Shows the dialog with this title (a money field takes only amounts); OK hands the text to the listener. */
    public void showInput(FragmentManager fm, String title, boolean moneyMode, OnInputConfirmListener listener) {
        this.title = title;
        this.moneyMode = moneyMode;
        this.listener = listener;
        show(fm, "");
    }

    @Override
    int getLayoutId() {
        return R.layout.pop_input_window_layout;
    }


}
