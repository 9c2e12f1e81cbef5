/*
 * BaseAdapter for the friend request list, built on the ViewHolder pattern. getView inflates
 * list_item_new_friend only when there is no view to reuse, caches the child views in its tag, and
 * then fills the avatar, name, verification text and a status label from the FriendRequestInfo at
 * that position. The label text and style and the reject view depend on getIsRev and getStatus.
 * Only a row with isRev 0 and status 0 gets click handlers, and these pass the row position to
 * whichever accept or reject listener the host has set.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belralio.im.model.FriendRequestInfo;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.Constant;
import com.daltenor.mechat.util.image.GlideLoadUtils;
import com.daltenor.mechat.util.repeatclick.RxView;

import java.util.ArrayList;

public class NewFriendAdapter extends BaseAdapter {
    private ArrayList<FriendRequestInfo> friendRequests;
    private Context context;

    public NewFriendAdapter(Context context, ArrayList<FriendRequestInfo> friendRequests) {
        this.friendRequests = friendRequests;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (friendRequests == null)
            return 0;
        return friendRequests.size();
    }

    @Override
    public Object getItem(int position) {
        return friendRequests.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when entries before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final FriendRequestInfo friendInfo = friendRequests.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so layout_ attributes on the item's root view are not
            // applied from a parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_new_friend, null);
            holder.timeLayout = (LinearLayout) convertView.findViewById(R.id.list_item_new_friend_time_ll);
            holder.timeText = (TextView) convertView.findViewById(R.id.list_item_new_friend_time_tv);
            holder.avatar = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.new_friend_name);
            holder.verifyText = (TextView) convertView.findViewById(R.id.new_friend_verify);
            holder.statusText = (TextView) convertView.findViewById(R.id.list_item_new_friend_status);
            holder.rejectText = (TextView) convertView.findViewById(R.id.list_item_new_friend_reject);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only position 0 shows the time header. Every other row hides it, which also clears a
        // header left visible on a recycled view.
        if (position == 0) {
            holder.timeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.timeLayout.setVisibility(View.GONE);
        }

        GlideLoadUtils.getInstance().loadUrlRound(this.context,
                friendInfo.getHeadImg(),
                holder.avatar,
                R.drawable.ic_head);

        if (!TextUtils.isEmpty(friendInfo.getFriendsRemarks())) {
            holder.verifyText.setText(friendInfo.getFriendsRemarks());
        }

        // A non-empty remark takes the name slot in place of the nickname, and both null and ""
        // fall back to the nickname.
        if (friendInfo.getFriendsRemarks() == null || friendInfo.getFriendsRemarks().isEmpty()) {
            holder.nameText.setText(friendInfo.getNickName());

        } else
            holder.nameText.setText(friendInfo.getFriendsRemarks());
        // Cleared to "" when there is no verification, so a recycled row never keeps the previous
        // request's text.
        if (friendInfo.getVerification() != null)
            holder.verifyText.setText(friendInfo.getVerification());
        else
            holder.verifyText.setText("");
        // With isRev 0 and status 0 the label is styled as a blue button with white text, and the
        // reject view is shown only while Constant.isFriendReject is set. Statuses 1 to 4 only
        // change the label text and hide the reject view.
        if (friendInfo.getIsRev() == 0) {
            if (friendInfo.getStatus() == 0) {
                holder.statusText.setText(context.getResources().getString(R.string.recevie));
                holder.statusText.setBackgroundResource(R.drawable.shape_round_blue);
                holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
                if (Constant.isFriendReject)
                    holder.rejectText.setVisibility(View.VISIBLE);
            } else if (friendInfo.getStatus() == 1 || friendInfo.getStatus() == 2) {
                holder.statusText.setText(context.getResources().getString(R.string.hava_add));
                holder.rejectText.setVisibility(View.GONE);
            } else if (friendInfo.getStatus() == 3) {
                holder.statusText.setText(context.getResources().getString(R.string.have_refuse));
                holder.rejectText.setVisibility(View.GONE);
            } else if (friendInfo.getStatus() == 4) {
                holder.statusText.setText(context.getResources().getString(R.string.have_delete));
                holder.rejectText.setVisibility(View.GONE);
            }
        } else {
            // For any isRev other than 0 the row is display-only. The reject view is hidden and
            // the label is plain grey, and a status outside 0 to 4 leaves the label text from the
            // previous bind.
            holder.rejectText.setVisibility(View.GONE);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.main_fu_title));
            // 0xffffff has a zero alpha byte, so the label background becomes transparent rather
            // than opaque white.
            holder.statusText.setBackgroundColor(0xffffff);
            if (friendInfo.getStatus() == 0) {
                holder.statusText.setText(R.string.dengdaiduifangtongyi);
            } else if (friendInfo.getStatus() == 1 || friendInfo.getStatus() == 2) {
                holder.statusText.setText(R.string.yitongyi);
            } else if (friendInfo.getStatus() == 3) {
                holder.statusText.setText(R.string.duifangyijujue);
            } else if (friendInfo.getStatus() == 4) {
                holder.statusText.setText(R.string.yishanchu);
            }
        }

        // Both handlers capture position and are set again on every bind, so the host gets the
        // index into friendRequests. A listener that is still null turns the click into a no-op.
        if (friendInfo.getIsRev() == 0 && friendInfo.getStatus() == 0) {
            RxView.setOnClickListeners(new RxView.Action1<View>() {
                @Override
                public void onClick(View v) {
                    if (acceptListener != null) {
                        acceptListener.onAccept(position);
                    }
                }
            }, holder.statusText);

            RxView.setOnClickListeners(new RxView.Action1<View>() {
                @Override
                public void onClick(View v) {
                    if (rejectListener != null) {
                        rejectListener.onReject(position);
                    }
                }
            }, holder.rejectText);
        } else {
            // Every other row resets the label style and removes its click listener. Without this,
            // a recycled view that last showed an isRev 0, status 0 row would keep responding to
            // taps.
            holder.statusText.setTextColor(context.getResources().getColor(R.color.main_fu_title));
            holder.statusText.setBackgroundColor(0xffffff);
            holder.statusText.setOnClickListener(null);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView avatar;
        TextView nameText;
        TextView verifyText;
        TextView statusText;
        LinearLayout timeLayout;
        TextView timeText;
        TextView rejectText;
    }

    /**
     * Public, set through the setters below. Either one may stay null, in which case that click
     * does nothing.
     */
    public OnAcceptListener acceptListener;
    public OnRejectListener rejectListener;

    public void setAcceptListener(OnAcceptListener acceptListener) {
        this.acceptListener = acceptListener;
    }

    public void setRejectListener(OnRejectListener rejectListener) {
        this.rejectListener = rejectListener;
    }


    public interface OnAcceptListener {
        void onAccept(int position);
    }

    public interface OnRejectListener {
        void onReject(int position);
    }
}
