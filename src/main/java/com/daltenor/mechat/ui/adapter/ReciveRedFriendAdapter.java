/*
 * RecyclerView adapter that shows one row per friend's share of a red packet: avatar, name,
 * amount, time and a badge. The framework calls onCreateViewHolder, which hands off to
 * createHolder to inflate the row and fill in the context if it is missing. It then calls
 * onBindViewHolder, which passes the list entry for the position to the holder's bind. The inner
 * holder reads the outer context field, so bind depends on createHolder having run first for that
 * holder.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.entity.ReciveRedBagFriendInfo;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <每个好友领到的红包>
 */
public class ReciveRedFriendAdapter extends RecyclerView.Adapter {

    /**
     * May be null from the constructor; createHolder takes it from the parent, and bind needs it
     * for image loading and the amount format string.
     */
    private Context context;

    /**
     * The constructor replaces this default list with its argument, so getItemCount needs a
     * non-null list.
     */
    private List<ReciveRedBagFriendInfo> friendList = new ArrayList<>();

    public ReciveRedFriendAdapter(Context context, List<ReciveRedBagFriendInfo> friendList) {
        this.context = context;
        this.friendList = friendList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because createHolder only ever builds ThisViewHolder.
        bindHolder((ThisViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return friendList.size();
    }

    public ThisViewHolder createHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        // attachToRoot is false so RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_recive_friend, parent, false);
        ThisViewHolder mHolder = new ThisViewHolder(view);
        return mHolder;
    }

    public void bindHolder(ThisViewHolder holder, int position) {
        holder.bind(friendList.get(position));
    }

    protected class ThisViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView nameText;
        private TextView amountText;
        private TextView timeText;
        private TextView luckyBadge;

        public ThisViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            nameText = (TextView) view.findViewById(R.id.name);
            amountText = (TextView) view.findViewById(R.id.amount);
            timeText = (TextView) view.findViewById(R.id.dateTime);
            luckyBadge = (TextView) view.findViewById(R.id.isMost);
        }

        public void bind(ReciveRedBagFriendInfo info) {
            GlideLoadUtils.getInstance().loadUrlRound(context, info.getFriendHeadImg(),
                    icon, R.drawable.ic_head);
            nameText.setText(info.getFriendName());
            // The amount arrives as text and is parsed to a float before formatting, for example
            // "1.5" gives 1.5f; a non-numeric or null string makes parseFloat throw.
            float amt = Float.parseFloat(info.getAmount());
            amountText.setText(String.format(context.getString(R.string.yuan), amt));
            timeText.setText(info.getTime());
            // Only "0" shows the badge, and any other non-empty value hides it. A null or empty
            // flag hides it too.
            luckyBadge.setVisibility(View.GONE);
            // The reset to GONE just above matters because a holder is reused, and a badge made
            // visible for an earlier row would otherwise stay on.
            if (info.isLuckly() != null && !TextUtils.isEmpty(info.isLuckly())) {
                if (info.isLuckly().equals("0")) {
                    luckyBadge.setVisibility(View.VISIBLE);
                } else {
                    luckyBadge.setVisibility(View.GONE);
                }
            }
        }
    }
}
