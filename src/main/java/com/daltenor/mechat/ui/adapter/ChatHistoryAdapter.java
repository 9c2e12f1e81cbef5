/*
 * Lists chat messages from a search, each with the sender's avatar and name, a time, and the
 * message text marked up around the keyword. The caller sets the messages and keyword, and tapping
 * a row hands the whole message to the click listener. The sender is looked up through
 * FriendInfoManager using the message's friend id and the current uid. When no friend is found,
 * the row shows the logged-in user's own profile from MeChatUtils.userInfo.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralio.im.dao.FriendInfoManager;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.MeChatUtils;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.StringUtil;
import com.daltenor.mechat.util.TextViewUtils;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.util.List;

public class ChatHistoryAdapter extends RecyclerView.Adapter<ChatHistoryAdapter.ThisViewHolder> {

    private List<FriendMessage> messages = null;
    private Context context;
    private String keyword;
    private OnHistoryClickListener clickListener;


    @Override
    public int getItemCount() {
        if (messages == null) {
            return 0;
        }
        return messages.size();
    }

    /**
     * Read on each bind, so a new keyword affects only rows bound afterwards unless the list is
     * refreshed.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Sends no change notification; the caller refreshes the adapter.
     */
    public void setMessages(List<FriendMessage> messages) {
        this.messages = messages;
    }

    @Override
    public ThisViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_history, parent, false);
        return new ThisViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ThisViewHolder holder, final int position) {
        holder.bind(messages.get(position));
    }

    public void setClickListener(OnHistoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnHistoryClickListener {
        void onHistoryClick(FriendMessage data);
    }

    protected class ThisViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private ImageView avatarView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;

        public ThisViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarView = (ImageView) itemView.findViewById(R.id.user_icon_iv);
            nameView = (TextView) itemView.findViewById(R.id.nike_name);
            timeView = (TextView) itemView.findViewById(R.id.time);
            contentView = (TextView) itemView.findViewById(R.id.content);
        }

        public void bind(final FriendMessage message) {
            // A NullPointerException from any step below is caught and printed, and the row keeps
            // whatever had been set before the failing step.
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // clickListener is read when the tap happens, outside the try block, so it
                        // must be set before any row can be tapped.
                        clickListener.onHistoryClick(message);
                    }
                });

                // The string returned by matcherSearchTitle is treated as HTML, and Html.fromHtml
                // renders it as styled text.
                contentView.setText(Html.fromHtml(TextViewUtils.matcherSearchTitle(message.getMsg(), keyword)));
                // getCreateTime() must be non-null here; its millisecond value is what
                // StringUtil.formatTime turns into the displayed time.
                long time = message.getCreateTime().getTime();
                timeView.setText(StringUtil.formatTime(time));

                // ConfigInfo.getUid() must be a numeric string, since Long.parseLong otherwise
                // throws NumberFormatException, which the NullPointerException catch does not
                // handle.
                FriendInfo info = FriendInfoManager.getInstance().findFriend(message.getFriendInfoId(), Long.parseLong(ConfigInfo.getUid()));

                // A null lookup result is shown as the user's own message, so the row uses the
                // current user's avatar and nickname.
                if (info == null) {
                    GlideLoadUtils.getInstance().loadUrlRound(context, MeChatUtils.userInfo.getHeadImg(), avatarView, R.drawable.ic_head);
                    nameView.setText(MeChatUtils.userInfo.getNickName());
                } else {
                    GlideLoadUtils.getInstance().loadUrlRound(context, info.getHeadImg(), avatarView, R.drawable.ic_head);
                    if (TextUtils.isEmpty(info.getFriendsRemarks())) {
                        nameView.setText(info.getNickName());
                    } else {
                        nameView.setText(info.getFriendsRemarks());
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
