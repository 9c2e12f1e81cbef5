/*
 * RecyclerView adapter for chat-history search results, one row per conversation whose messages
 * matched. bindHolder checks isGroup to choose between the group and the friend fields, their
 * default avatar, and their message list. When exactly one message matched, that message is shown
 * with the keyword marked through matcherSearchTitle and rendered as HTML; otherwise the row shows
 * a count. A tap reports the row position to the listener set through setOnItemClickListener, if
 * one is set.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.model.GroupInfo;
import com.belralio.im.model.GroupMessage;
import com.daltenor.mechat.R;
import com.daltenor.mechat.entity.ChatRecordWithMsgs;
import com.daltenor.mechat.util.TextViewUtils;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.util.List;

/**
 * <按聊天记录，搜索的结果>
 */
public class SearchChatRecordAdapter extends RecyclerView.Adapter {
    /**
     * Package-private and possibly null at construction; createHolder fills it from the parent
     * before any bind uses it.
     */
    Context context;
    List<ChatRecordWithMsgs> chatRecords;
    /**
     * Only used when a conversation has exactly one matching message; setKeyword does not refresh
     * rows that are already bound.
     */
    private String keyword;
    private ChatRecordClickListener listener;

    public SearchChatRecordAdapter(Context context, List<ChatRecordWithMsgs> chatRecords) {
        this.context = context;
        this.chatRecords = chatRecords;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ChatRecordViewHolder) holder, position);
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
    public ChatRecordViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_record, parent, false);
        return new ChatRecordViewHolder(view);
    }

    public void bindHolder(@NonNull ChatRecordViewHolder holder, final int position) {
        // Only one of the two info and message pairs is read for a record, chosen by isGroup; the
        // other pair is never touched.
        if (chatRecords.get(position).isGroup()) {
            GroupInfo group = chatRecords.get(position).getGroupInfo();
            List<GroupMessage> groupMsgs = chatRecords.get(position).getGroupMessages();
            GlideLoadUtils.getInstance().loadUrlRound(context, group.getIcon(), holder.avatar,
                    R.drawable.default_group_icon);
            holder.titleText.setText(group.getGroupName());
            // With exactly one message the highlighted snippet is shown; with any other count the
            // count is put before the Related_records text, so 3 messages show "3" followed by
            // that string.
            if (groupMsgs.size() == 1) {
                holder.contentText.setText(Html.fromHtml(TextViewUtils.matcherSearchTitle(groupMsgs.get(0).getMsg(),
                        keyword)));
            } else {
                holder.contentText.setText(groupMsgs.size() + context.getString(R.string.Related_records));
            }
        } else {
            FriendInfo friend = chatRecords.get(position).getFriendInfo();
            List<FriendMessage> friendMsgs = chatRecords.get(position).getFriendMessages();
            GlideLoadUtils.getInstance().loadUrlRound(context, friend.getHeadImg(), holder.avatar,
                    R.drawable.ic_head);
            holder.titleText.setText(friend.getNickName());
            if (friendMsgs.size() == 1) {
                String chatContent=friendMsgs.get(0).getMsg();
                holder.contentText.setText(Html.fromHtml(TextViewUtils.matcherSearchTitle(chatContent,
                        keyword)));
            } else {
                holder.contentText.setText(friendMsgs.size() + context.getString(R.string.Related_records));
            }
        }
        // The listener field is read at click time, so a listener set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(ChatRecordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return chatRecords.size();
    }

    /**
     * Keeps its own itemView field, which is the same view passed to the base class, so that click
     * handling has a direct reference.
     */
    class ChatRecordViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView avatar;
        TextView titleText;
        TextView contentText;

        public ChatRecordViewHolder(View view) {
            super(view);
            itemView = view;
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            titleText = (TextView) view.findViewById(R.id.tv_name);
            contentText = (TextView) view.findViewById(R.id.tv_record);
        }
    }

    /**
     * Gives back only the adapter position; the caller looks the record up in its own list.
     */
    public interface ChatRecordClickListener {
        void onItemClick(int position);
    }
}
