package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralio.im.dao.FriendInfoManager;
import com.belralio.im.dao.GroupInfoManager;
import com.belralio.im.model.ContactInfo;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.GroupInfo;
import com.belralio.im.tools.MeChatUtils;
import com.belralio.im.tools.SPUtils;
import com.belralio.im.websocket.CurrentUser;
import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.activity.chat.IgnoreChatListActivity;
import com.daltenor.mechat.util.StringUtil;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.util.ArrayList;

/**
 * The recent chats: a search header in row 0, then one row per conversation (type 1 a friend,
 * type 0 a group). Item clicks report the adapter position, long clicks the index in contacts.
 */
public class ImAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    protected final ArrayList<ContactInfo> contacts;
    protected Context context;
    /** Whether row 0 is the search header. */
    protected boolean hasHeader = true;
    private float textSize;
    private OnItemLongClickListener longClickListener;
    private OnHeaderClickListener headerClickListener;
    private OnItemClickListener itemClickListener;

    public ImAdapter(ArrayList<ContactInfo> contacts, Context context) {
        this.contacts = contacts;
        this.context = context;
        if (context != null) loadTextSizes(context);
    }

    public void loadTextSizes(Context context) {
        textSize = MeChatUtils.getChatListTextSize(SPUtils.getInstance().getInt(MeChatUtils.RAT_SETTING, 1), context);
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setHeaderClickListener(OnHeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private int headerCount() {
        return hasHeader ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return contacts.size() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            View header = inflater.inflate(R.layout.header_im_layout, parent, false);
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headerClickListener != null) headerClickListener.onHeaderClick();
                }
            });
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return new ContactHolder(inflater.inflate(R.layout.item_group_im, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContactHolder) {
            ((ContactHolder) holder).bind(contacts.get(position - headerCount()));
        }
    }

    class ContactHolder extends RecyclerView.ViewHolder {
        final ImageView avatarView;
        final TextView nameView;
        final TextView subtitleView;
        final TextView timeView;
        final TextView msgNumView;

        ContactHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.avatar);
            nameView = view.findViewById(R.id.item_name);
            subtitleView = view.findViewById(R.id.subtitle);
            timeView = view.findViewById(R.id.times);
            msgNumView = view.findViewById(R.id.msg_num);
        }

        void bind(final ContactInfo contact) {
            if (contact.getType() == 1) {
                FriendInfo friend = FriendInfoManager.getInstance().findFriend(contact.getRevId(), contact.getUserId());
                if (friend != null) {
                    nameView.setText(TextUtils.isEmpty(friend.getFriendsRemarks()) ? friend.getNickName() : friend.getFriendsRemarks());
                    GlideLoadUtils.getInstance().loadUrlRound(context, friend.getHeadImg(), avatarView, R.drawable.ic_head);
                } else {
                    nameView.setText(String.valueOf(contact.getRevId()));
                    avatarView.setImageResource(R.drawable.ic_head);
                }
            } else {
                GroupInfo group = GroupInfoManager.getInstance().getGroup(contact.getRevId(), contact.getUserId());
                if (group != null && !TextUtils.isEmpty(group.getHeaderImg())) {
                    GlideLoadUtils.getInstance().loadUrlRound(context, group.getHeaderImg(), avatarView, R.mipmap.group_defult);
                } else {
                    avatarView.setImageResource(R.mipmap.group_defult);
                }
                nameView.setText(group != null ? group.getGroupName() : String.valueOf(contact.getRevId()));
            }
            // The row MessageManager.getSortedContacts folds the muted chats into opens their folder.
            final boolean mutedFolder = contact.getUserId() == CurrentUser.DEFAULT_UID;
            if (mutedFolder) nameView.setText(R.string.xiaoximiandaraoliebiao);
            if (textSize > 0) nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            subtitleView.setText(contact.getLastMsg() == null ? "" : contact.getLastMsg());
            timeView.setText(contact.getLastTime() == null ? "" : StringUtil.formatTime(contact.getLastTime().getTime()));
            msgNumView.setVisibility(contact.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            msgNumView.setText(contact.getUnreadCount() > 99 ? "99+" : String.valueOf(contact.getUnreadCount()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mutedFolder) {
                        IgnoreChatListActivity.Companion.start2(context);
                    } else if (itemClickListener != null) {
                        itemClickListener.onItemClick(contact.getUnreadCount(), getAdapterPosition());
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener == null) return false;
                    longClickListener.onItemLongClick(getAdapterPosition() - headerCount());
                    return true;
                }
            });
        }
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnHeaderClickListener {
        void onHeaderClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int unreadCount, int position);
    }
}
