/*
 * Shows the group-settings grid of admins. In each GroupUserInfo, getManageType picks the tile: 0
 * is a member with a round avatar from getHeadImg, 1 is an add tile and any other value is a
 * remove tile. A tap runs the same three-way check against the list at tap time and calls
 * onItemClick with the position, onAddClick or onRemoveClick on GroupSetActionListener, which must
 * be set before the first tap.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralio.im.model.GroupUserInfo;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.util.ArrayList;

/***
 * 群设置里面的管理列表
 *
 */

public class GroupSetManagerAdapter extends RecyclerView.Adapter {

    /**
     * Holds the add and remove tiles as ordinary entries, distinguished only by manageType, so
     * getItemCount includes them.
     */
    private ArrayList<GroupUserInfo> members = null;
    private GroupSetActionListener listener;
    private Context context;
    public String searchText;

    public GroupSetManagerAdapter(ArrayList<GroupUserInfo> members) {
        this.members = members;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return members == null ? 0 : members.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItemViewHolder((ThisViewHolder) holder, position);
    }

    public ThisViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            // Filled from the first parent; the Glide loads in binding need it.
            context = parent.getContext();
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_group_list, parent, false);
        return new ThisViewHolder(itemView);
    }

    public void bindItemViewHolder(ThisViewHolder holder, final int position) {

        //显示加号
        GroupUserInfo userInfo = members.get(position);
        // A list holding three type-0 members, then a type 1 and a type 2, shows three avatars, an
        // add tile and a remove tile, in that order.
        if (members.get(position).getManageType() == 0) {
            GlideLoadUtils.getInstance().loadUrlRound(context, userInfo.getHeadImg(), holder.avatarView, R.drawable.ic_head,6);
            holder.nameView.setVisibility(View.VISIBLE);
        } else if (members.get(position).getManageType() == 1) {
            // The add tile shows a local image and hides the name but keeps its space.
            GlideLoadUtils.getInstance().loadResRound(context, R.mipmap.add_persion, holder.avatarView);
            holder.nameView.setVisibility(View.INVISIBLE);
        } else{
            GlideLoadUtils.getInstance().loadResRound(context, R.mipmap.sub_menber, holder.avatarView);
            // Tiles hide the name but keep its space. The member branch makes nameView visible
            // again.
            holder.nameView.setVisibility(View.INVISIBLE);
        }

        // Looks up the entry again when tapped rather than using the one read while binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (members.get(position).getManageType() == 0) {
                    listener.onItemClick(position);
                }else if (members.get(position).getManageType() ==1)
                {
                    listener.onAddClick();
                }else
                {
                    listener.onRemoveClick();
                }
            }
        });
    }

    protected class ThisViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private View rootView;

        public ThisViewHolder(View itemView) {
            super(itemView);
            // rootView is the same view as itemView, which carries the click handler.
            rootView = itemView;
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.names);
        }
    }

    /**
     * Every click branch calls this listener, so it must be set before the grid is tapped.
     */
    public void setListener(GroupSetActionListener listener) {
        this.listener = listener;
    }

    public interface GroupSetActionListener {
        void onItemClick(int position);

        void onAddClick();

        void onRemoveClick();
    }
}
