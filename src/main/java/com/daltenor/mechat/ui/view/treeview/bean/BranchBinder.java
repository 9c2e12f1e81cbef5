/*
 * Renders a tree row for a BranchNode. The holder built at creation caches the node icon view.
 * Each bind looks up the name, check icon and background views and fills them from the node's
 * name, selection and expansion state. The layout and view ids it reports match those that
 * BranchNode reports.
 */
package com.daltenor.mechat.ui.view.treeview.bean;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.view.treeview.node.TreeNode;

public class BranchBinder extends TreeViewBinder {

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, TreeNode node, boolean selected) {
        // The cast holds only for holders made by this binder's createViewHolder.
        bindBranch((BranchViewHolder) holder, position, node, selected);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return createBranchHolder(view);
    }

    public BranchViewHolder createBranchHolder(View v) {
        return new BranchViewHolder(v);
    }


    public void bindBranch(BranchViewHolder holder, int position, TreeNode node, boolean selected) {
        // The node's content must be a BranchNode, or this cast throws.
        final BranchNode branch = (BranchNode) node.getContent();
        TextView tv = (TextView) holder.findView(R.id.tvName);
        tv.setText(branch.getName());
        ImageView edit = (ImageView) holder.findView(R.id.ivCheck);
        // Selection drives both the check icon and, just below, a blue or white row background.
        edit.setImageResource(node.isSelected() ? R.drawable.chat_edit_select_on : R.drawable.chat_edit_select_no);
        View ll = holder.findView(R.id.llParent);
        ll.setBackgroundColor(holder.itemView.getContext().getResources().getColor(node.isSelected() ? R.color.blue : R.color.white));
        // An expanded node shows ic_svg_unfold and a collapsed one shows ic_svg_fold.
        holder.icon.setImageResource(node.isExpanded() ? R.drawable.ic_svg_unfold : R.drawable.ic_svg_fold);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_branch;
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

    /**
     * Finds the node icon once, when the holder is created; other views are looked up again on
     * every bind through findView.
     */
    class BranchViewHolder extends TreeViewBinder.ViewHolder {
        ImageView icon;

        public BranchViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.ivNode);
        }
    }
}
