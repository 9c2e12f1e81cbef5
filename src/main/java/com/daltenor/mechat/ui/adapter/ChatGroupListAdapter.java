/*
 * Draws a group's member grid, where each GroupUserInfo is either a member or one of two action
 * tiles, chosen by its manage type. Member tiles show an avatar, a name and an identity tag, type
 * 1 shows a fixed add icon and any other type shows a remove icon. Taps pass through ClickFilter
 * and reach the action listener as a member click with its position, an add request or a remove
 * request. The context is taken from the first parent seen and is reused for image loading.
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

import com.belralio.im.model.GroupUserInfo;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.image.GlideLoadUtils;
import com.daltenor.mechat.util.repeatclick.ClickFilter;

import java.util.ArrayList;

public class ChatGroupListAdapter extends RecyclerView.Adapter {

    private ArrayList<GroupUserInfo> members = null;
    private Context context;
    private String groupId;
    private GroupMemberActionListener actionListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is declared with a raw type, so the holder has to be cast; createHolder
        // always returns a ThisViewHolder, which keeps the cast valid.
        bindViewHolder((ThisViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected class ThisViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private ImageView avatarView;
        private TextView nameView;
        private ImageView tagView;

        public ThisViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            avatarView = (ImageView) itemView.findViewById(R.id.iv_chat_menber);
            tagView = (ImageView) itemView.findViewById(R.id.img_tag);
            nameView = (TextView) itemView.findViewById(R.id.names);
        }
    }

    /**
     * The list may be null, in which case the grid is empty.
     */
    public ChatGroupListAdapter(ArrayList<GroupUserInfo> members) {
        this.members = members;
    }

    public void setActionListener(GroupMemberActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public int getItemCount() {
        if (members == null) {
            return 0;
        }
        return members.size();
    }

    public ThisViewHolder createHolder(ViewGroup parent, int viewType) {
        // The first parent's context is kept and reused by every later bind for Glide loads.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_group_list, parent, false);
        return new ThisViewHolder(view);
    }

    public void bindViewHolder(final ThisViewHolder holder, final int position) {
        GroupUserInfo info = members.get(position);
        // The name and identity tag are cleared first; only member rows (type 0) set them, and the
        // action tiles load only an icon.
        holder.nameView.setText("");
        holder.tagView.setVisibility(View.GONE);
        // The manage type picks the tile: 0 is a member, 1 is the add icon and any other value is
        // the remove icon. The click handler below repeats the same test.
        if (members.get(position).getManageType() == 0) {
            showUserInfo(holder, info);
            showIdentityTag(holder, info);
        } else if (members.get(position).getManageType() == 1) {
            GlideLoadUtils.getInstance().loadResRound(context, R.mipmap.add_persion, holder.avatarView);
        } else {
            GlideLoadUtils.getInstance().loadResRound(context, R.mipmap.sub_menber, holder.avatarView);
        }
        // A click listener is set on every bind and calls actionListener directly, so
        // setActionListener must be called before any tile is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (members.get(position).getManageType() == 0) {
                    // Each branch asks ClickFilter first and skips its callback whenever
                    // isFastDoubleClick returns true.
                    if (!ClickFilter.isFastDoubleClick()) {
                        actionListener.onMemberClick(position);
                    }
                } else if (members.get(position).getManageType() == 1) {
                    if (!ClickFilter.isFastDoubleClick()) {
                        actionListener.onAddMemberClick();
                    }
                } else {
                    if (!ClickFilter.isFastDoubleClick()) {
                        actionListener.onRemoveMemberClick();
                    }
                }
            }
        });
    }

    private void showUserInfo(ThisViewHolder holder, GroupUserInfo info) {
        GlideLoadUtils.getInstance().loadUrlRound(context, info.getHeadImg(), holder.avatarView, R.drawable.ic_head, 6);
        // A remark that is null or empty falls back to the nickname.
        if (TextUtils.isEmpty(info.getFriendsRemarks())) {
            holder.nameView.setText(info.getNickName());
        } else {
            holder.nameView.setText(info.getFriendsRemarks());
        }
    }

    private void showIdentityTag(ThisViewHolder holder, GroupUserInfo info) {
        // Level 0 shows ic_group_tag1 and level 1 shows ic_group_tag2; any other level, such as 2,
        // hides the tag.
        if (info.getIdentityLevel() == 0) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setImageResource(R.drawable.ic_group_tag1);
        } else if (info.getIdentityLevel() == 1) {
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setImageResource(R.drawable.ic_group_tag2);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
    }

    public interface GroupMemberActionListener {

        void onMemberClick(int position);

        void onAddMemberClick();

        void onRemoveMemberClick();
    }
}
