/*
 * A popup anchored to the bottom of the screen that lists withdrawal channels in a RecyclerView
 * and lets the user pick one. The constructor inflates the layout, configures the window and binds
 * the list. showAtBottom displays the popup and dims the activity window, and the dismiss listener
 * restores full opacity. A tap on a channel marks it selected in the adapter, reports it to
 * ChannelSelectListener and closes the popup.
 */
package com.daltenor.mechat.ui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.daltenor.mechat.R;
import com.daltenor.mechat.entity.WithdrawalChannelInfo;
import com.daltenor.mechat.ui.adapter.SelectWithdrawalChannelAdapter;

import java.util.ArrayList;

public class WithdrawalChannelPopup extends PopupWindow {
    private View contentView;
    private Activity activity;
    private ChannelSelectListener listener;
    private RecyclerView recyclerView;
    private SelectWithdrawalChannelAdapter adapter;
    private ArrayList<WithdrawalChannelInfo> channels = new ArrayList<>();
    private WithdrawalChannelInfo selectedChannel;

    public WithdrawalChannelPopup(final Activity mContext, ArrayList<WithdrawalChannelInfo> CHANNELS) {
        super(mContext);
        activity = mContext;
        channels = CHANNELS;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_select_withdrawal_channel, null);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT); //设置PopupWindow显示窗口宽度
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); //设置PopupWindow显示窗口高度
        // Focusable and outside-touchable with a transparent background set, so a touch outside
        // the list closes the popup and triggers the alpha restore.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.popwindow_bottom_anim_style);
        //设置 POPwindow 消失监听
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Whichever way the popup closes, this undoes the dimming applied by showAtBottom.
                setWindowAlpha(mContext, 1.0f);
            }
        });
        adapter = new SelectWithdrawalChannelAdapter(channels);
        recyclerView = contentView.findViewById(R.id.rv_channel);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        bindItemClick();
    }

    public void setListener(ChannelSelectListener onPopClickListener) {
        listener = onPopClickListener;
    }

    public void bindItemClick() {
        adapter.setChannelClickListener(new SelectWithdrawalChannelAdapter.OnChannelClickListener() {
            @Override
            public void onChannelClick(WithdrawalChannelInfo channelInfo, int position) {
                selectedChannel = channelInfo;
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
                listener.onChannelSelected(channelInfo);
                dismiss();
            }
        });
    }

    /**
     * 设置窗口透明度
     */
    private void setWindowAlpha(Activity context, float value) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        // Alpha applies to the whole activity window: 0.7 dims it behind the popup and 1.0
        // restores it.
        params.alpha = value;
        context.getWindow().setAttributes(params);
    }

    public void showAtBottom(View view) {
        // Shown full width at the bottom edge of the window that holds view, after which the
        // activity behind it is dimmed to 0.7.
        this.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(activity, 0.7f);
    }

    public interface ChannelSelectListener {
        void onChannelSelected(WithdrawalChannelInfo info);
    }
}
