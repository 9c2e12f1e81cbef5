package com.daltenor.mechat.ui.view.treeview;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltenor.mechat.ui.view.treeview.bean.TreeViewBinder;
import com.daltenor.mechat.ui.view.treeview.node.LayoutItem;
import com.daltenor.mechat.ui.view.treeview.node.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree as a flat list: the given nodes, and under each expanded node its children. A
 * row's view type is its content's layout id, and the binder with that layout id makes and binds
 * it. Tapping a row with children expands or collapses it, tapping its check icon selects it, a
 * long press reports the node. The callbacks are no-ops for subclasses to override.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<? extends TreeNode<?>> nodes;
    private final List<? extends TreeViewBinder<?>> binders;
    private final List<TreeNode> displayNodes = new ArrayList<>();
    private boolean editMode;

    public TreeViewAdapter(List<TreeNode<LayoutItem>> nodes, List<? extends TreeViewBinder<?>> binders) {
        this.nodes = nodes;
        this.binders = binders;
        flatten();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void updateNodes(List<? extends TreeNode<?>> nodes) {
        this.nodes = nodes;
        refresh();
    }

    public void setNodes(List<? extends TreeNode<?>> nodes) {
        updateNodes(nodes);
    }

    public void refresh() {
        flatten();
        notifyDataSetChanged();
    }

    private void flatten() {
        displayNodes.clear();
        if (nodes != null) addVisible((List) nodes);
    }

    private void addVisible(List<TreeNode> list) {
        for (TreeNode node : list) {
            displayNodes.add(node);
            if (node.isExpanded() && !node.isLeaf()) addVisible(node.getChildren());
        }
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder<?> binder : binders) {
            if (binder.getLayoutId() == layoutId) return binder;
        }
        throw new IllegalStateException("no binder for layout " + layoutId);
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((LayoutItem) displayNodes.get(position).getContent()).getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return (RecyclerView.ViewHolder) binderFor(viewType).createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final TreeNode node = displayNodes.get(position);
        final TreeViewBinder binder = binderFor(getItemViewType(position));
        binder.bindView(holder, position, node, editMode);
        final TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder vh = (TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder) holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!node.isLeaf()) {
                    boolean expanded = node.toggleExpanded();
                    onExpandIconChanged(vh, v, expanded, node);
                    onExpanded(vh, v, expanded, node);
                    refresh();
                }
                onItemClick(vh, v, node);
                onWidgetCLick(vh, v, node);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemLongClick(vh, v, node);
                return true;
            }
        });
        View check = holder.itemView.findViewById(binder.getCheckIconId());
        if (check != null) {
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    node.setSelected(!node.isSelected());
                    onItemChecked(vh, v, node.isSelected(), node);
                    onChecked(vh, v, node.isSelected(), node);
                    onItemSelected(vh, v, node.isSelected(), node);
                    onSelected(vh, v, node.isSelected(), node);
                }
            });
        }
    }

    public void onExpandIconChanged(TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder viewHolder, View view, boolean expanded, TreeNode<LayoutItem> treeNode) {
    }

    public void onExpanded(TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder viewHolder, View view, boolean isExpanded, TreeNode<LayoutItem> treeNode) {
    }

    public void onItemClick(TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder viewHolder, View view, TreeNode<LayoutItem> treeNode) {
    }

    public void onWidgetCLick(TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder viewHolder, View view, TreeNode<LayoutItem> treeNode) {
    }

    /** Declared for subclasses; the adapter reports row taps through onItemClick and onWidgetCLick. */
    public void onClicked(TreeViewBinder<?>.ViewHolder holder, View view, TreeNode<?> node) {
    }

    public void onItemChecked(TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder viewHolder, View view, boolean checked, TreeNode<LayoutItem> treeNode) {
    }

    public void onChecked(TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder viewHolder, View view, boolean isChecked, TreeNode<LayoutItem> treeNode) {
    }

    public void onItemSelected(TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder viewHolder, View view, boolean selected, TreeNode<LayoutItem> treeNode) {
    }

    public void onSelected(TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder viewHolder, View view, boolean isSelected, TreeNode<LayoutItem> treeNode) {
    }

    public void onItemLongClick(TreeViewBinder<?>.ViewHolder viewHolder, View view, TreeNode<?> treeNode) {
    }
}
