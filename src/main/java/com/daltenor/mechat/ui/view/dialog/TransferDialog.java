/*
 * A BaseDialog for moving money between one wallet record and a list of other wallet records, in
 * either direction. showWithRecords stores the direction, the target record and the list. It then
 * sets the header text and each record's direction flag, and binds the list to a
 * PlatformMoneyInOrOutAdapter whose input changes call refreshTotals. refreshTotals sums the
 * amounts entered on the list and derives the target's balance after the transfer. The confirm
 * button checks that balance before calling TransferConfirmListener.
 */
package com.daltenor.mechat.ui.view.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belralio.im.model.OpenPlatformWalletListInfo;
import com.daltenor.mechat.R;
import com.daltenor.mechat.base.BaseDialog;
import com.daltenor.mechat.ui.adapter.PlatformMoneyInOrOutAdapter;
import com.daltenor.mechat.util.Msg;
import com.daltenor.mechat.util.StrNumUtil;

import java.util.ArrayList;
import java.util.List;

public class TransferDialog extends BaseDialog {

    private TransferConfirmListener listener;

    private TextView nameText;
    private TextView totalText;
    private TextView remainText;
    private TextView remainTagText;
    private TextView confirmText;
    private RecyclerView recyclerView;
    /**
     * The wallet that money goes into or comes out of. Its amount is the starting balance, and its
     * platform id is sent on confirm.
     */
    private OpenPlatformWalletListInfo.DataBean.RecordsBean record;
    private String title = "";
    private PlatformMoneyInOrOutAdapter adapter = null;
    private List<OpenPlatformWalletListInfo.DataBean.RecordsBean> records = new ArrayList<>();
    /**
     * True when money moves from the listed records into record; false when it moves out of record
     * into them.
     */
    private boolean transferIn;

    /**
     * Recomputed from scratch on each refreshTotals call; the confirm check reads the latest
     * values, which are 0 before the first call.
     */
    private double totalMoney;
    private double remainMoney;

    private Context context7;

    public TransferDialog(Context context7) {
        super(context7);
        this.context7 = context7;
    }

    public void setListener(TransferConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initView() {
        setCanceledOnTouchOutside(true);
        nameText = (TextView) findViewById(R.id.tv_Name);
        totalText = (TextView) findViewById(R.id.tv_total);
        remainText = (TextView) findViewById(R.id.tv_remain);
        remainTagText = (TextView) findViewById(R.id.tv_remain_tag);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        // Recomputes totals each time the dialog is shown, so the labels match the amounts
        // currently entered on the records.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                refreshTotals();
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked in order: a negative balance first, then a zero total. Only when both
                // checks pass does the listener receive the direction, the balance after transfer
                // and the platform id as a string.
                if (remainMoney < 0) {
                    Msg.showToast("账户余额不足");
                } else if (totalMoney == 0) {
                    Msg.showToast("输入金额必须大于0");
                } else {
                    if (listener != null) {
                        listener.onConfirm(transferIn, remainMoney, record.getPlatformId() + "");
                    }
                }
            }
        });
    }

    public void showWithRecords(boolean in, OpenPlatformWalletListInfo.DataBean.RecordsBean record, List<OpenPlatformWalletListInfo.DataBean.RecordsBean> records) {
        // show() runs before the fields are set, so refreshTotals is called explicitly once record
        // and records are in place.
        show();
        this.records = records;
        this.transferIn = in;
        this.record = record;
        updateHeader();
        refreshTotals();
        adapter = new PlatformMoneyInOrOutAdapter(R.layout.item_platform_money_in_or_out, context, records);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // Each edit in the list recomputes the total and balance labels.
        adapter.setInputChangedListener(new PlatformMoneyInOrOutAdapter.InputChangedListener() {
            @Override
            public void onInputChanged() {
                refreshTotals();
            }
        });
    }

    private void updateHeader() {
        if (transferIn) {
            nameText.setText("从以下账户转入到" + record.getAppName());
            remainTagText.setText(context.getString(R.string.Balance_of_after_transfer, record.getAppName()));
        } else {
            nameText.setText("从" + record.getAppName() + "转出到以下账户");
            remainTagText.setText(context.getString(R.string.transfer_out_remain_money, record.getAppName()));
        }

        // Every record's inOrOut flag is set to the opposite of transferIn, for example false for
        // a transfer in.
        for (int i = 0; i < records.size(); i++) {
            records.get(i).setInOrOut(!transferIn);
        }
    }

    /**
     * Example: a record amount of 100 with entered amounts of 30 and 20 gives a total of 50. A
     * transfer in yields 150 and a transfer out yields 50. Entries of 80 and 40 on a transfer out
     * yield -20, which is shown in red.
     */
    private void refreshTotals() {
        totalMoney = 0;
        remainMoney = 0;
        for (int i = 0; i < records.size(); i++) {
            OpenPlatformWalletListInfo.DataBean.RecordsBean recordsBean = records.get(i);
            totalMoney += recordsBean.getInOrOutMoney();
        }

        if (transferIn) {
            remainMoney = record.getAmount() + totalMoney;
        } else {
            remainMoney = record.getAmount() - totalMoney;
        }

        // Red marks a balance the confirm button will reject; zero or more shows black.
        if (remainMoney < 0) {
            remainText.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            remainText.setTextColor(context.getResources().getColor(R.color.black));
        }

        totalText.setText(context.getString(R.string.show_amount, StrNumUtil.keepTwoDecimal(totalMoney)));
        remainText.setText(context.getString(R.string.show_amount, StrNumUtil.keepTwoDecimal(remainMoney)));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_platform_money_in_or_out;
    }

    @Override
    protected boolean shouldSetSize() {
        return true;
    }

    @Override
    protected float getWidthRatio() {
        return 0.9f;
    }

    @Override
    protected float getHeightRatio() {
        return 0.7f;
    }

    @Override
    protected AnimatorSet createShowAnimator() {
        return null;
    }

    @Override
    protected AnimatorSet createDismissAnimator() {
        return null;
    }

    public interface TransferConfirmListener {
        /**
         * remainMoney is the target's balance after the transfer, not the amount moved.
         */
        void onConfirm(boolean transferIn, double remainMoney, String gamePlatformId);
    }

}
