/*
 * Lists group chat messages that matched a search: each row shows the sender's round avatar,
 * nickname, a short timestamp and the message text with the keyword marked up as HTML. The host
 * sets the message list, keyword and click listener before rows are bound. setMessages does not
 * notify the RecyclerView, so the caller must refresh it afterwards. Each bind looks up the sender
 * in MessageManager's group-member cache, and a tap hands that row's GroupMessage to the listener.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralio.im.model.GroupMember;
import com.belralio.im.model.GroupMessage;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.StringUtil;
import com.daltenor.mechat.util.TextViewUtils;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.util.List;

public class ChatHistoryGroupAdapter extends RecyclerView.Adapter {

    /**
     * There is no constructor, so this is filled from the first parent seen in
     * createItemViewHolder and then used for every avatar load.
     */
    private Context context;
    /**
     * Stays null until setMessages is called, and getItemCount reports 0 while it is null.
     */
    private List<GroupMessage> messages = null;
    private OnItemClickListener listener;
    /**
     * Read at bind time, so a new keyword only reaches rows bound after it is set.
     */
    private String keyword;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ThisViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMessages(List<GroupMessage> messages) {
        this.messages = messages;
    }

    /**
     * Only the first call stores the parent's context; later calls keep the stored one.
     */
    public ThisViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_history, parent, false);
        return new ThisViewHolder(itemView);
    }

    /**
     * Assumes messages is non-null, which holds whenever getItemCount returned a positive count.
     */
    public void bindViewHolder(ThisViewHolder holder, final int position) {
        holder.bind(messages.get(position));
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the row's views once per inflated view, so recycled rows skip the findViewById
     * lookups.
     */
    protected class ThisViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView avatar;
        private TextView nicknameText;
        private TextView timeText;
        private TextView contentText;

        public ThisViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            nicknameText = (TextView) itemView.findViewById(R.id.nike_name);
            timeText = (TextView) itemView.findViewById(R.id.time);
            contentText = (TextView) itemView.findViewById(R.id.content);
        }

        /**
         * Sets a new click listener on every bind, because the message captured by a recycled row
         * changes. The adapter listener must be set before any row is tapped, since onClick calls
         * it directly.
         */
        public void bind(final GroupMessage message) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(message);
                }
            });
            // Avatar and nickname come from the cached group member. When no member is found,
            // the default avatar and an empty nickname are shown.
            GroupMember groupMember = MessageManager.getInstance().getGroupMember(message.getGroupSId(), message.getFromUid());
            if (message != null && groupMember != null && groupMember.getHeadImg() != null) {
                GlideLoadUtils.getInstance().loadUrlRound(context, groupMember.getHeadImg(), avatar, R.drawable.ic_head);
            } else {
                GlideLoadUtils.getInstance().loadUrlRound(context, null, avatar, R.drawable.ic_head);
            }

            if (groupMember != null) {
                nicknameText.setText(groupMember.getNickname());
            } else {
                nicknameText.setText("");
            }

            // getCreateTime must be non-null, because its millisecond value drives both the day
            // check and the formatting.
            long createTimeLong = message.getCreateTime().getTime();
            String date = StringUtil.format(createTimeLong);
            // When StringUtil.format returns this same-day label, only the clock time is shown,
            // for example "09:05". Any other result shows month and day.
            if (date.equals("今天")) {
                String formatDate = StringUtil.getFormatDate(createTimeLong, "HH:mm");
                timeText.setText(formatDate);
            } else {
                String formatDate = StringUtil.getFormatDate(createTimeLong, "MM-dd");
                timeText.setText(formatDate);
            }
            // matcherSearchTitle builds HTML around the keyword, and Html.fromHtml turns it into
            // styled text for the content view.
            contentText.setText(Html.fromHtml(TextViewUtils.matcherSearchTitle(message.getMsg(), keyword)));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(GroupMessage message);
    }
}
