/*
 * RecyclerView adapter for contact search results, one row per FriendInfo with avatar and name.
 * bindHolder first sets the plain nickname, then, when a keyword is set, replaces it with the
 * remark (or the nickname if the remark is empty) with the keyword highlighted as HTML. A row tap
 * passes its position to an optional listener. Neither setKeyword nor setOnItemClickListener
 * refreshes rows that are already bound.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralio.im.model.FriendInfo;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.TextViewUtils;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.util.List;

/**
 * <搜索联系人结果>
 */
public class SearchContactAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Replaced by the constructor argument; getItemCount calls size on it, so it must be non-null.
     */
    private List<FriendInfo> friends = null;
    private String keyword;
    private ContactClickListener listener;

    public SearchContactAdapter(Context context, List<FriendInfo> friends) {
        this.context = context;
        this.friends = friends;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ContactViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @NonNull
    public ContactViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_contact, parent, false);
        return new ContactViewHolder(view);
    }

    public void bindHolder(@NonNull ContactViewHolder holder, final int position) {
        FriendInfo friend = friends.get(position);
        GlideLoadUtils.getInstance().loadUrlRound(context, friend.getHeadImg(), holder.avatar,
                R.drawable.ic_head);
        holder.nameText.setText(friend.getNickName());
        // With a keyword set, a remark takes priority over the nickname; a friend with remark
        // "Bob" and nickname "Robert" searched for "Bo" shows the highlighted "Bob". With no
        // keyword, the plain nickname set above stays.
        if (!TextUtils.isEmpty(keyword)) {
            if(!TextUtils.isEmpty(friend.getFriendsRemarks())){
                holder.nameText.setText(Html.fromHtml(TextViewUtils.matcherSearchTitle(friend.getFriendsRemarks(),
                        keyword)));
            }else{
                holder.nameText.setText(Html.fromHtml(TextViewUtils.matcherSearchTitle(friend.getNickName(),
                        keyword)));
            }
        }

        // The listener is looked up at click time, so a null listener simply ignores taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(ContactClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    /**
     * Keeps a direct reference to the row view so a click listener can be attached to it on each
     * bind.
     */
    class ContactViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        ImageView avatar;

        TextView nameText;

        public ContactViewHolder(View view) {
            super(view);
            itemView = view;
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            nameText = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public interface ContactClickListener {
        void onItemClick(int position);
    }
}
