/*
 * Supplies a second wrap-content dialog builder, which uses another shell layout, along with two
 * body-view factories. One factory offers two recharge routes: it either opens the in-app recharge
 * screen or opens a web page with a payment flag. The other shows a follow-order form whose total
 * updates as the amount is typed. When that form is submitted with a positive amount, the listener
 * receives a JSON string. As in the Builder flow, the caller adds a view with setContainer, calls
 * create(), and shows and dismisses the dialog itself.
 */
package com.daltenor.mechat.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.activity.wallet.RechargeMoneyActivity;
import com.daltenor.mechat.ui.activity.web.WebActivity;
import com.daltenor.mechat.util.OnStringCallBackListener;
import com.daltenor.mechat.util.StrNumUtil;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonDialogEmptyAll extends Dialog {

    public CommonDialogEmptyAll(Context context) {
        super(context);
    }

    public CommonDialogEmptyAll(Context context, int themeResId) {
        super(context, themeResId);

    }

    public CommonDialogEmptyAll(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }



    /**
     * tv0 opens RechargeMoneyActivity, and tv1 opens WebActivity with the given url, a titled page
     * and the pay flag set to true. Neither handler dismisses the dialog.
     */
    public static View getChargeWAyView(final Activity act, final String url) {
        View view = LayoutInflater.from(act).inflate(R.layout.dialog_content_select_charge_way, null);
        TextView tv0 = (TextView) view.findViewById(R.id.tv0);
        TextView tv1 = (TextView) view.findViewById(R.id.tv1);


        tv0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                act.startActivity(new Intent(act, RechargeMoneyActivity.class));
            }
        });
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.Companion.launchWithPay(act, act.getString(R.string.zhifubaochongzhi), url, true);
            }
        });

        return view;
    }
    public static View getFollowOrderView(Context mContext, String teacherShow, String headUrl, String teacherName,
                                          final String orderName, String webLogoUrl, String webName,
                                          final String groupId, final String orderId, final String orderOtherData
            , String endData, final String orderNum, List<String> type, final OnStringCallBackListener listener
            , View.OnClickListener closeListener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_content_follow_order_all, null);
        TextView tv_teacher_show = (TextView) view.findViewById(R.id.tv_teacher_show);
        ImageView img_teacher_head = (ImageView) view.findViewById(R.id.img_teacher_head);
        TextView tv_teacher_name = (TextView) view.findViewById(R.id.tv_teacher_name);
        TextView tv_order_name = (TextView) view.findViewById(R.id.tv_order_name);
        ListView lv_order_content = (ListView) view.findViewById(R.id.lv_order_content);
        TextView tv_end_date = (TextView) view.findViewById(R.id.tv_end_date);
        final EditText et_money = (EditText) view.findViewById(R.id.et_money);
        TextView tv_commit = (TextView) view.findViewById(R.id.tv_commit);
        TextView tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
        final TextView tv_order_total_money = (TextView) view.findViewById(R.id.tv_order_total_money);
        ImageView img_web_logo = (ImageView) view.findViewById(R.id.img_web_logo);
        TextView tv_web_name = (TextView) view.findViewById(R.id.tv_web_name);
        ImageView img_close = (ImageView) view.findViewById(R.id.img_close);

        tv_teacher_show.setText(teacherShow);
        tv_teacher_name.setText(teacherName);
        tv_order_name.setText(orderName);
        // The end date goes through StrNumUtil.getEmptyStr with the fallback text shown in the
        // call, so a missing date shows that text instead of being left blank.
        tv_end_date.setText(StrNumUtil.getEmptyStr(endData, "无"));
        // Both labels are formatted string resources, with orderNum and webName inserted as their
        // arguments.
        tv_order_num.setText(mContext.getString(R.string.zhudanshu, orderNum));
        tv_web_name.setText(mContext.getString(R.string.gailianjieyou, webName));
        GlideLoadUtils.getInstance().loadUrlRound(mContext, headUrl, img_teacher_head, R.drawable.ic_head);
        GlideLoadUtils.getInstance().loadUrlRound(mContext, webLogoUrl, img_web_logo, R.drawable.ic_head);

        // The watcher recomputes the total after every edit from the typed amount and orderNum
        // through StrNumUtil.twoIntStrMutipyFloat, so the total always follows the current field
        // text.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                tv_order_total_money.setText(StrNumUtil.twoIntStrMutipyFloat(editable.toString(), orderNum));
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String money = et_money.getText().toString();
                // Submission goes ahead only when the text parses through Str2Long to a value
                // above zero; otherwise a toast asks for an amount. The raw text, not the parsed
                // number, is what goes into the JSON.
                if (StrNumUtil.Str2Long(money) > 0) {
                    try {
                        // The listener gets one JSON object with the keys groupId, orderId, amount
                        // and data. If building it throws JSONException, the trace is printed and
                        // the listener is not called.
                        JSONObject obj = new JSONObject();
                        obj.put("groupId", groupId);
                        obj.put("orderId", orderId);
                        obj.put("amount", money);
                        obj.put("data", orderOtherData);
                        listener.onStringCallBack(obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtils.showShort(R.string.qingshugendanjine);
                }
            }
        });

        // The list rows are the strings in type, each bound by DialogFollowOrderAdapter.
        DialogFollowOrderAdapter adapter = new DialogFollowOrderAdapter(mContext, type);
        lv_order_content.setAdapter(adapter);


        // Only the close image gets closeListener; outside touches and the back key depend on the
        // Builder's flags.
        img_close.setOnClickListener(closeListener);
        return view;
    }

    /**
     * Works the same way as CommonDialogEmpty.Builder, but inflates dialog_common_empty_all as its
     * shell and creates a CommonDialogEmptyAll.
     */
    public static class Builder {
        private Context context;
        private CommonDialogEmptyAll mDialog;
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
            mView = inflater.inflate(R.layout.dialog_common_empty_all, null);

            mContainer = (LinearLayout) mView.findViewById(R.id.dialog_common_empty_content);
        }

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

        public Dialog getmDailog() {
            return mDialog;
        }

        public void closeDialog() {
            if (mDialog != null) {
                mDialog.dismiss();
            }

        }

        /**
         * Each call creates a new dialog; canBack and canTouch are read here, so later noCancle
         * calls have no effect on a dialog already built.
         */
        public CommonDialogEmptyAll create() {
            mDialog = new CommonDialogEmptyAll(context, R.style.ComWinTransBackHalfDia);
            mDialog.setContentView(mView);

            android.view.WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
            layoutParams.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
            mDialog.getWindow().setAttributes(layoutParams);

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
}
