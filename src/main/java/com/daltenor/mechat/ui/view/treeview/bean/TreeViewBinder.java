package com.daltenor.mechat.ui.view.treeview.bean;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltenor.mechat.ui.view.treeview.node.NodeViewIds;
import com.daltenor.mechat.ui.view.treeview.node.TreeNode;

/**
 * 绑定器，将数据生成视图后显示在 {@link android.support.v7.widget.RecyclerView} 中
 *
 * @param <VH> ViewHolder
 */
public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements NodeViewIds {


    /**
     * 创建视图
     *
     * @param view 项目视图
     * @return 创建的视图
     */
    public abstract VH createViewHolder(View view);

    /**
     * 绑定视图
     *
     * @param holder   ViewHolder
     * @param position 位置
     * @param node     节点
     * @param selected 是否已被选中
     */
    public abstract void bindView(VH holder, final int position, TreeNode node, boolean selected);

    /**
     * 一个基础的 ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * ViewHolder is an inner class, so each instance keeps a reference to the binder that
         * created it.
         */
        public ViewHolder(View v) {
            super(v);
        }

        /**
         * TreeViewBinder 中可通过此方法，便捷的获取 view 的实例
         *
         * @param id  view id
         * @param <T> view 类型
         * @return 一个 View 实例
         */
        public <T extends View> T findView(int id) {
            // The cast is unchecked, so the caller's expected type decides T. A view of another
            // type fails with ClassCastException where the result is used, not here.
            return (T) itemView.findViewById(id);
        }
    }
}
