/*
 * Builds wrap-content dialogs whose body is a caller-supplied view, and provides static factories
 * that inflate such body views for common prompts. The flow is: new Builder(context) inflates the
 * shell layout, setContainer adds the body, the noCancle methods adjust two flags, and create()
 * makes the dialog. create() reads those flags only once, so they must be set before it is called.
 * The Builder keeps the dialog it created, and closeDialog and isShowing act on it. Before
 * create() has run, closeDialog does nothing and isShowing returns false. The factory views never
 * dismiss a dialog themselves; their callbacks leave that to the caller.
 */
package com.daltenor.mechat.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.GetValueUtil;
import com.daltenor.mechat.util.NameLengthFilter;
import com.daltenor.mechat.util.OnStringCallBackListener;
import com.daltenor.mechat.util.StrNumUtil;

public class CommonDialogEmpty extends Dialog {

    public CommonDialogEmpty(Context context) {
        super(context);
    }

    public CommonDialogEmpty(Context context, int themeResId) {
        super(context, themeResId);

    }

    public CommonDialogEmpty(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Both cancel flags start true, so a dialog built without calling either noCancle method
     * closes on the back key and on an outside touch.
     */
    public static class Builder {
        private Context context;
        private CommonDialogEmpty mDialog;
        private View mView;
        private LinearLayout mContainer;
        private boolean canBack = true;
        private boolean canTouch = true;

        public Builder(Context context) {
            this.context = context;
            initView();
        }

        private void initView() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // The shell is inflated with no parent, so it carries no parent layout params and is
            // sized by the dialog window set up in create().
            mView = inflater.inflate(R.layout.dialog_common_empty, null);

            mContainer = (LinearLayout) mView.findViewById(R.id.dialog_common_empty_content);
        }

        /**
         * Each call appends another child to the container, so two calls stack two views; per
         * Android rules the view must not already have a parent.
         */
        public Builder setContainer(View view) {

            mContainer.addView(view);
            return this;
        }

        /**
         * 点击弹窗以外不响应 并且按返回键也不响应
         */
        public Builder noCancleAll() {
            canBack = false;
            canTouch = false;
            return this;
        }

        /**
         * 可以返回但是点击外围不响应
         */
        public Builder noCancleTouchButCanBackPress() {
            canBack = true;
            canTouch = false;
            return this;
        }

        /**
         * Returns null until create() has run, and afterwards the most recently created dialog.
         */
        public Dialog getmDailog() {
            return mDialog;
        }

        public void closeDialog() {
            if (mDialog != null) {
                mDialog.dismiss();
            }

        }

        /**
         * Every call makes a fresh dialog with the half-transparent theme and installs the same
         * inflated shell as its content.
         */
        public CommonDialogEmpty create() {
            mDialog = new CommonDialogEmpty(context, R.style.ComWinTransBackHalfDia);
            mDialog.setContentView(mView);

            // The window is set to WRAP_CONTENT in both directions, so the dialog takes the size
            // of its content instead of the theme's default width.
            android.view.WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
            layoutParams.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            mDialog.getWindow().setAttributes(layoutParams);

            // canBack governs the back key and canTouch governs touches outside the window; for
            // example, noCancleTouchButCanBackPress gives true and false.
            mDialog.setCancelable(canBack);
            mDialog.setCanceledOnTouchOutside(canTouch);

            return mDialog;
        }

        public boolean isShowing() {

            if (mDialog != null && mDialog.isShowing()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Returns a view with a name field capped by NameLengthFilter(16); on commit an empty field
     * only shows a toast, and the listener is called only with non-empty text.
     */
    public static View getAddGradeView(Context mContext, OnStringCallBackListener listener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_content_add_grade, null);
        final EditText et_name = (EditText) view.findViewById(R.id.et_name);
        et_name.setFilters(new InputFilter[]{new NameLengthFilter(16)});
        TextView tv_commit = (TextView) view.findViewById(R.id.tv_commit);

        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = et_name.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort(R.string.dailimingchne);
                } else {
                    listener.onStringCallBack(name);
                }
            }
        });

        return view;
    }

    public static View getGroupRuleTip(Context mContext, String ruleType, View.OnClickListener listener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_group_rule_tip, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        // A ruleType of "0" selects the first title and tip; any other value selects the second,
        // and ruleType must not be null because equals is called on it.
        if (ruleType.equals("0")) {
            tv_title.setText(R.string.fenxiaosuanfa);
            tv_content.setText(GetValueUtil.getString(mContext, R.string.fenxiao_tip));
        } else {
            tv_title.setText(R.string.jichasuanfa);
            tv_content.setText(GetValueUtil.getString(mContext, R.string.jicha_tip));
        }
        TextView tv_btn = (TextView) view.findViewById(R.id.tv_btn);
        tv_btn.setOnClickListener(listener);
        return view;
    }

    /**
     * Button texts and listeners come from the caller; neither button closes the dialog, so the
     * listeners must do that.
     */
    public static View getTwoButtonTitleTip(Context mContext, String title, String content, View.OnClickListener okListener, View.OnClickListener closeListener, String okBtn, String closeBtn) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_two_button_title, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_title.setText(title);
        tv_content.setText(content);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_btn);
        TextView tv_close = (TextView) view.findViewById(R.id.tv_btn2);
        tv_ok.setText(okBtn);
        tv_close.setText(closeBtn);
        tv_ok.setOnClickListener(okListener);
        tv_close.setOnClickListener(closeListener);

        return view;
    }

    public static View getTwoButtonTitleTip(Context mContext, String title, String content, View.OnClickListener okListener, View.OnClickListener closeListener) {
        // Falls back to the app's ok and cancel strings as button labels.
        return getTwoButtonTitleTip(mContext, title, content, okListener, closeListener, GetValueUtil.getString(mContext, R.string.ok), GetValueUtil.getString(mContext, R.string.cancel));
    }

    public static View getChangeTableValue(Context mContext, Float value, OnStringCallBackListener listener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_change_table_value, null);
        final EditText et_rate = (EditText) view.findViewById(R.id.et_rate);
        // The Float is turned into text by string concatenation, so for example 1.5f shows as
        // "1.5".
        et_rate.setText(value + "");
        View tv_change = view.findViewById(R.id.tv_change);
        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text is normalised by getEmptyStr, parsed to a float and rendered back with
                // Java's float-to-string, so a parsed value of 2 reaches the listener as "2.0".
                float rate = StrNumUtil.Str2Float(StrNumUtil.getEmptyStr(et_rate.getText().toString()));
                listener.onStringCallBack(rate + "");

            }
        });
        return view;
    }
}
