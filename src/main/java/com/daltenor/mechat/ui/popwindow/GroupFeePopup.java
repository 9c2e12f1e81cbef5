/*
 * Builds a non-cancelable dialog that explains what a group member owes or will soon owe, based on
 * a SpeakStatusInfo. bindStatus copies the needed values from the info's data into fields and then
 * calls show(). initView reads those fields to choose between two layouts. One is a first-join
 * breakdown: entry fee, cycle fee and total. The other is a single line for renewal, a payment
 * that is due, or an upcoming expiry. The cancel, pay and exit controls each pass the bound
 * SpeakStatusInfo back through FeeActionListener.
 */
package com.daltenor.mechat.ui.popwindow;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belralio.im.model.SpeakStatusInfo;
import com.daltenor.mechat.R;
import com.daltenor.mechat.base.BaseDialog;
import com.daltenor.mechat.util.StrNumUtil;
import com.daltenor.mechat.util.StringUtil;

public class GroupFeePopup extends BaseDialog {
    private FeeActionListener listener;
    private int openGroupFee = 0; // 是否开启入群收费
    private long memberExpirationTime = 0; // 有效时间
    private double totalFee = 0.00; // 总费用
    private int feeCycleType = 0; // 费用周期
    private double cycleFee = 0.00; // 周期扣费
    private double firstInFee = 0.00; // 首次加群费用
    /**
     * Milliseconds of membership left. It is compared with threeDaysMillis to decide whether to
     * show the expiry warning.
     */
    private long remainExpirationTime = 0;
    private boolean firstInGroup = false;
    private boolean userNeedFee = false;
    private boolean agent = false;
    private boolean renewalFee = false;
    private SpeakStatusInfo statusInfo;
    /**
     * 1000 * 3600 * 24 * 3 = 259,200,000 ms, which is three days. The product stays below the int
     * limit, so the int arithmetic does not overflow before widening to long.
     */
    final long threeDaysMillis = 1000 * 3600 * 24 * 3;
    EditText inputField;
    TextView tip1Text;
    TextView tip2Text;
    TextView firstFeeText;
    TextView cycleFeeText;
    TextView payTotalText;
    TextView exitText;
    Button cancelButton;
    Button payButton;
    
    
    LinearLayout firstInLayout;

    private Context context3;

    public GroupFeePopup(Context context) {
        super(context);
        this.context3 = context;
    }

    public void setListener(FeeActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_group_fee;
    }

    @Override
	protected boolean shouldSetSize() {
		return false;
	}

    @Override
    protected float getWidthRatio() {
        return 0.8f;
    }

    @Override
    protected float getHeightRatio() {
        return 0.6f;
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
    protected void initView() {
        setCanceledOnTouchOutside(true);
        
        firstInLayout = findViewById(R.id.lin_fristIn);
        tip1Text = findViewById(R.id.tv_tip1);
        tip2Text = findViewById(R.id.tv_tip2);
        firstFeeText = findViewById(R.id.tv_fristFee);
        cycleFeeText = findViewById(R.id.tv_cycleFee);
        payTotalText = findViewById(R.id.tv_payTotal);
        cancelButton = findViewById(R.id.btn_cancel);
        exitText = findViewById(R.id.tv_exit);
        payButton = findViewById(R.id.btn_pay);
        
        // These calls override the setCanceledOnTouchOutside(true) above. Neither the back key nor
        // an outside tap closes the dialog, so it closes only through dismiss().
        setCancelable(false);
		setCanceledOnTouchOutside(false);
		// Returns false for every key, so this listener consumes nothing and the dialog's own key
		// handling applies.
		setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
					return false;
				}
				return false;
			}
		});
		
		// The visibility chosen here decides which fields the rest of the method fills in: the
		// first-join block or the single payTotalText message.
		if (firstInGroup) {
			// 当用户首次加入群组时
			firstInLayout.setVisibility(View.VISIBLE);
		}else {
			// 当用户不是第一次加群时
 			firstInLayout.setVisibility(View.GONE);
 			
			// Falls back to the monthly label when feeCycleType is 0 or any value other than 1 to
			// 3.
			String cycleText = context3.getString(R.string.yue);
			switch (feeCycleType) {
			case 1:
				cycleText = context3.getString(R.string.yue); // 每月
				break;
			case 2:
				cycleText = context3.getString(R.string.jidu); // 每季度
				break;
			case 3:
				cycleText = context3.getString(R.string.nian); // 每年
				break;
			default:
				break;
			}
			if (userNeedFee) {
				// 用户是否需要缴费
				if (renewalFee) {
				//周期续费
					payTotalText.setText(String.format(context.getString(R.string.need_pay_group_fee_due_to), StrNumUtil.keepTwoDecimal(totalFee), cycleText));
				}else {
					payTotalText.setText(String.format(context.getString(R.string.need_pay_group_fee), StrNumUtil.keepTwoDecimal(totalFee), cycleText));
				}
				
			}else {
				// Example: two days left is 172,800,000 ms, which is below 259,200,000, so the
				// due-date tip is shown. With five days left, payTotalText keeps whatever text the
				// layout gives it.
				if (remainExpirationTime < threeDaysMillis) {
					payTotalText.setText(String.format(context.getString(R.string.group_fee_due_to_tip), StrNumUtil.keepTwoDecimal(totalFee), cycleText, StringUtil.getTimeStrFromTimestamp(memberExpirationTime)));
				}
			}
		}
        
        // This block runs after the one above and sets all three amounts. cycleFeeText is filled
        // in even when case 0 has hidden it.
        if (firstInGroup) {
        	//首次加入群组
        	switch (feeCycleType) {
        	case 0:
        		//一次性
        		tip2Text.setVisibility(View.GONE);
        		cycleFeeText.setVisibility(View.GONE);
        		break;
        	case 1:
        		tip2Text.setText(R.string.meiyueshoufei);// 每月
        		break;
        	case 2:
        		tip2Text.setText(R.string.meijidushoufei);// 每季度
        		break;
        	case 3:
        		tip2Text.setText(R.string.meinianshoufei);// 每年
        		break;
        	default:
        		break;
        	}
        	firstFeeText.setText(String.format(context.getString(R.string.show_amount), StrNumUtil.keepTwoDecimal(firstInFee)));
        	cycleFeeText.setText(String.format(context.getString(R.string.show_amount), StrNumUtil.keepTwoDecimal(cycleFee)));
        	payTotalText.setText(String.format(context.getString(R.string.The_total_amount2), StrNumUtil.keepTwoDecimal(totalFee)));
		}
        
        // Cancel closes the dialog before calling back. Pay and exit leave it open, so their
        // listener has to dismiss it if needed.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onCancel(statusInfo);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onPay(statusInfo);
            }
        });

        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onExit(statusInfo);
            }
        });

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showSoftKeyboard();
            }
        });
    }

    /**
     * Every field is read from info.getData(), so that must not be null. Values bound after
     * initView has built the views do not change the texts it already set.
     */
    public void bindStatus(SpeakStatusInfo info) {
    	statusInfo = info;
        openGroupFee = info.getData().getOpenGroupFee();
        memberExpirationTime = info.getData().getMemberExpirationTime();
        totalFee = info.getData().getTotalFee();
        feeCycleType = info.getData().getFeeCycleType();
        cycleFee = info.getData().getCycleFee();
        firstInFee = info.getData().getFistInFee();
        remainExpirationTime = info.getData().getRemainMemberExpirationTime();
        
        firstInGroup = info.getData().isFistInGroup();
        userNeedFee = info.getData().isUserNeedFee();
        agent = info.getData().isAgent();
        renewalFee = info.getData().isRenewalFee();
        
        show();
    }

    /**
     * Returns without doing anything while inputField is null. Otherwise it asks the input method
     * service to show the keyboard for that field, with no flags.
     */
    private void showSoftKeyboard() {
        if (inputField == null) {
            return;
        }
        ((InputMethodManager) context3.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputField,
                0);
    }

    /**
     * Every callback receives the SpeakStatusInfo given to bindStatus, or null if bindStatus was
     * never called.
     */
    public interface FeeActionListener {
        void onPay(SpeakStatusInfo note);

        void onCancel(SpeakStatusInfo note);

        void onExit(SpeakStatusInfo note);
    }
}
