/*
 * RecyclerView adapter for group search results, one row per GroupWithMember. bindHolder shows the
 * group icon and the group name with the keyword highlighted. When a member list is present, it
 * also shows an "include" line with the first member's nickname, highlighted the same way. Taps
 * report the row position to an optional listener, and keyword changes take effect only on the
 * next bind.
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

import com.belralio.im.model.GroupInfo;
import com.belralio.im.model.GroupMember;
import com.daltenor.mechat.R;
import com.daltenor.mechat.entity.GroupWithMember;
import com.daltenor.mechat.util.TextViewUtils;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.util.List;

/**
 * <搜索群聊结果>
 */
public class SearchGroupAdapter extends RecyclerView.Adapter {

    /**
     * Package-private and may be null at construction; it is filled in createHolder and used for
     * Glide and for the include string.
     */
    Context context;
    List<GroupWithMember> groups;

    private String keyword;
    private GroupClickListener listener;

    public SearchGroupAdapter(Context context, List<GroupWithMember> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((GroupViewHolder) holder, position);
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
    public GroupViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_group, parent, false);
        return new GroupViewHolder(view);
    }

    public void bindHolder(@NonNull GroupViewHolder holder, final int position) {
        GroupInfo group = groups.get(position).getGroupInfo();
        List<GroupMember> members = groups.get(position).getGroupMemberList();
        GlideLoadUtils.getInstance().loadUrlRound(context, group.getIcon(), holder.avatar,
                R.drawable.default_group_icon);
        holder.nameText.setText(group.getGroupName());
        // Unlike the contact adapter, the name goes through the highlighter without first checking
        // whether the keyword is empty.
        holder.nameText.setText(Html.fromHtml(TextViewUtils.matcherSearchTitle(group.getGroupName(), keyword)));

        // Only the first member's nickname is joined to the include label; a null member list
        // instead clears the text.
        if (members != null) {
            String include = context.getString(R.string.include) + members.get(0).getNickname();
            holder.includeText.setText(Html.fromHtml(TextViewUtils.matcherSearchTitle(include, keyword)));
        } else {
            // The text is cleared so a recycled row does not keep the include line from a group it
            // showed before.
            holder.includeText.setText("");
        }
        // The position is captured at bind time and handed to the listener on each tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(GroupClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView avatar;
        TextView nameText;
        TextView includeText;

        public GroupViewHolder(View view) {
            super(view);
            itemView = view;
            avatar = (ImageView) view.findViewById(R.id.iv_avatar);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            includeText = (TextView) view.findViewById(R.id.tv_include);
        }
    }

    public interface GroupClickListener {
        void onItemClick(int position);
    }
}
