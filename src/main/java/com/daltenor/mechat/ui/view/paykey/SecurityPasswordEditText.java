package com.daltenor.mechat.ui.view.paykey;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The 6-digit pay password field: 6 boxes showing a dot per digit, with a hidden EditText over
 * them that takes the keyboard. The listener gets the password once all 6 digits are in.
 */
public class SecurityPasswordEditText extends FrameLayout {
    private static final int LENGTH = 6;

    public final EditText mEditText;
    private final TextView[] boxes = new TextView[LENGTH];
    private OnPasswordCompleteListener listener;

    public SecurityPasswordEditText(Context context) {
        this(context, null);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            GradientDrawable border = new GradientDrawable();
            border.setStroke((int) density, Color.LTGRAY);
            border.setColor(Color.WHITE);
            box.setBackground(border);
            row.addView(box, new LinearLayout.LayoutParams(0, (int) (48 * density), 1));
            boxes[i] = box;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        mEditText.setBackgroundColor(Color.TRANSPARENT);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    boxes[i].setText(i < s.length() ? "●" : "");
                }
                if (s.length() == LENGTH && listener != null) {
                    listener.onPasswordComplete(s.toString());
                }
            }
        });
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));
    }

    public EditText getmEditText() {
        return mEditText;
    }

    public void setSecurityEditCompileListener(OnPasswordCompleteListener listener) {
        this.listener = listener;
    }

    public void clearInput() {
        mEditText.setText("");
    }

    public void clearPassword() {
        clearInput();
    }
}
