/*
 * Renders a tree row for a RootNode: the label with an optional red highlight and suffix, the
 * selection check icon and background, a round avatar loaded from a URL, a fold icon, an edit
 * button, and a member id that copies itself to the clipboard when tapped. The holder finds the
 * icon, avatar, edit button and id views once; other views are looked up on each bind. Row state
 * comes from three sources: the TreeNode's selected flag, the RootNode's own expanded flag, and
 * the selected argument passed in.
 */
package com.daltenor.mechat.ui.view.treeview.bean;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.application.MeChatApp;
import com.daltenor.mechat.ui.view.treeview.node.TreeNode;
import com.daltenor.mechat.util.Msg;
import com.daltenor.mechat.util.StringUtil;
import com.daltenor.mechat.util.image.GlideLoadUtils;

public class RootBinder extends TreeViewBinder {
    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, TreeNode node, boolean selected) {
        bindRoot((RootViewHolder) holder, position, node, selected);
    }


    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return createRootHolder(view);
    }

    public RootViewHolder createRootHolder(View v) {
        return new RootViewHolder(v);
    }

    public void bindRoot(RootViewHolder holder, int position, TreeNode node, boolean selected) {
        final RootNode root = (RootNode) node.getContent();
        // With a highlight, the name is built as HTML so the highlight shows in red. For example,
        // label "Ann ", highlight "42" and a null suffix give Ann <font color='#FF0000'>42</font>
        // followed by a non-breaking space. A null suffix becomes an empty string in both
        // branches.
        if (!TextUtils.isEmpty(root.getHighlight())) {
            ((TextView) holder.findView(R.id.tvName)).setText(Html.fromHtml(root.getLabel() + "<font color='#FF0000'>" + root.getHighlight() + "</font>\u00a0" + (root.getSuffix() == null ? "" : root.getSuffix())));
        } else
            ((TextView) holder.findView(R.id.tvName)).setText(root.getLabel() + (root.getSuffix() == null ? "" : root.getSuffix()));
        ImageView edit = (ImageView) holder.findView(R.id.ivCheck);
        edit.setImageResource(node.isSelected() ? R.drawable.chat_edit_select_on : R.drawable.chat_edit_select_no);
        View ll = holder.findView(R.id.llParent);
        ll.setBackgroundColor(holder.itemView.getContext().getResources().getColor(node.isSelected() ? R.color.blue : R.color.white));
        holder.icon.setImageResource(node.isExpanded() ? R.drawable.ic_svg_unfold : R.drawable.ic_svg_fold);
        GlideLoadUtils.getInstance().loadUrlRound(MeChatApp.getInstance(), root.getAvatarUrl(), holder.avatar, R.drawable.ic_head);

        // This replaces the image set above, so the icon follows RootNode's expanded flag, with
        // the mapping reversed: an expanded root shows ic_svg_fold.
        holder.icon.setImageResource(root.isExpanded() ? R.drawable.ic_svg_fold : R.drawable.ic_svg_unfold);
        // The icon is visible only while the root is expanded; INVISIBLE still keeps its space in
        // the row.
        if (root.isExpanded()) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.INVISIBLE);
        }

        // The edit button follows the selected argument, not the node's own selected flag; GONE
        // also removes its space.
        if (selected) {
            holder.editButton.setVisibility(View.VISIBLE);
        } else {
            holder.editButton.setVisibility(View.GONE);
        }

        holder.idText.setText(String.format(MeChatApp.getInstance().getString(R.string.chengyuanid), root.getId()));
        // Each bind sets a new listener in place of the old one, so a recycled view copies the id
        // of the root it now shows.
        holder.idText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = root.getId();
                StringUtil.clipBord(MeChatApp.getInstance(), text);
                Msg.showToast(MeChatApp.getInstance().getString(R.string.fuzhichengg));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_root;
    }

    @Override
    public int getNodeIconId() {
        return R.id.ivNode;
    }

    @Override
    public int getCheckIconId() {
        return R.id.ivCheck;
    }

    @Override
    public int getNameViewId() {
        return R.id.tvName;
    }

    @Override
    public int getEditViewId() {
        return R.id.tvEdit;
    }

    class RootViewHolder extends TreeViewBinder.ViewHolder {
        ImageView icon;
        ImageView avatar;
        TextView editButton;
        TextView idText;


        public RootViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.ivNode);
            avatar = (ImageView) v.findViewById(R.id.iv_avatar);
            editButton = (TextView) v.findViewById(R.id.tvEdit);
            idText = (TextView) v.findViewById(R.id.tvId);

        }
    }
}
