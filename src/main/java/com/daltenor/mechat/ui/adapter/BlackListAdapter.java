/*
 * Lists blocked friends as rows with a name and an avatar, and forwards row taps with their
 * position to an optional listener. The name is the friend's remark, falling back to the nickname,
 * and Glide loads the avatar from the string form of the head image value.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belralio.im.model.FriendInfo;
import com.daltenor.mechat.R;

import java.util.List;

public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<FriendInfo> friends;
    private BlackListItemClickListener itemClickListener;

    /**
     * The list is kept by reference, so the caller must notify the adapter after changing it.
     */
    public BlackListAdapter(Context context, List<FriendInfo> friends) {
        this.inflater = LayoutInflater.from(context);
        this.friends = friends;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_contact, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.nameView = (TextView) view.findViewById(R.id.contact_name);
        viewHolder.avatarView = (ImageView) view.findViewById(R.id.contact_img);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The listener is read at bind time, so it must be set before rows are bound for taps to
        // be forwarded.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        // A remark that is null or empty falls back to the nickname.
        if (friends.get(position).getFriendsRemarks() != null && !friends.get(position).getFriendsRemarks().isEmpty()) {
            holder.nameView.setText(friends.get(position).getFriendsRemarks());
        } else {
            holder.nameView.setText(friends.get(position).getNickName());
        }
        // toString() is called on the head image value, so that value must be non-null for every
        // friend.
        Glide.with(context)
                .load(friends.get(position).getHeadImg().toString())
                .into(holder.avatarView);
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    public void setItemClickListener(BlackListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView avatarView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface BlackListItemClickListener {
        void onItemClick(View view, int position);
    }
}
