/*
 * Builds a display tree: each node wraps a content item, tracks expanded and selected flags, links
 * to its parent and children, and keeps a depth level. setChildren keeps the links consistent: it
 * points each child at this node, then recomputes depths down the subtree from this node's level.
 * Equality compares content, parent content, child lists and flags. copy makes a detached node
 * that shares the content.
 */
package com.daltenor.mechat.ui.view.treeview.node;

import java.util.ArrayList;
import java.util.List;

public class TreeNode<T extends LayoutItem> implements Cloneable {
    private T content;
    private boolean expanded;
    private boolean selected;
    private TreeNode parent;
    /**
     * Depth in the tree, 0 by default; setChildren sets it from the parent's level.
     */
    private int level = 0;
    private List<TreeNode> children = new ArrayList<>();

    public TreeNode(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    /**
     * @return 父节点
     */
    public TreeNode getParent() {
        return parent;
    }

    /**
     * 更新父节点
     *
     * @param parentNode 父节点对象
     */
    public void setParent(TreeNode parentNode) {
        parent = parentNode;
    }

    /**
     * @return 子节点列表
     */
    public List<TreeNode> getChildren() {
        return children;
    }

    /**
     * 更新子节点列表
     *
     * @param children 子节点列表
     */
    public void setChildren(List<TreeNode> children) {
        // A null list is replaced by an empty one, so children is never null after this call.
        if (children == null) children = new ArrayList<>();
        // Parents must be set before updateChildLevels runs, since it reads each child's parent
        // level.
        for (int i = 0; i < children.size(); i++) {
            children.get(i).setParent(this);
        }
        updateChildLevels(children);
        // The list passed in is stored itself, so if the caller later changes that list, this
        // node's children change too.
        this.children = children;
    }

    /**
     * @return 是否展开
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * @return 是否已选中
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * 更新选中状态
     *
     * @param selected 新的选中状态
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * @return 层级
     */
    public int getLevel() {
        return level;
    }

    /**
     * 更新结点深度
     *
     * @param level 新的深度
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 展开或关闭节点
     *
     * @return 节点新的展开状态
     */
    public boolean toggleExpanded() {
        expanded = !expanded;
        return expanded;
    }

    /**
     * 判断结点是否为叶子结点
     *
     * @return 是否为叶子结点
     */
    public boolean isLeaf() {
        return children == null || children.isEmpty();
    }

    /**
     * 更新子节点的深度
     *
     * @param children 子节点列表
     */
    private void updateChildLevels(List<TreeNode> children) {
        for (TreeNode node : children) {
            // Example: if this node is at level 1, its children get level 2 and their children
            // level 3. Grandchildren need their parent links already set, which an earlier
            // setChildren call on their parent provides.
            node.setLevel(node.getParent().getLevel() + 1);
            if (!node.getChildren().isEmpty()) {
                updateChildLevels(node.children);
            }
        }
    }


    /**
     * 重写 equals 方法
     *
     * @param o 输入对象
     * @return true：对象相等 false：对象不相等
     */
    @Override
    public boolean equals(Object o) {
        // Child lists are compared with List.equals, which compares children one by one and so
        // walks the whole subtree; parents are compared by content only.
        TreeNode nodeToBeCompared = (TreeNode) o;
        // Compares content, parent content, children and both flags. Level is not part of equality.
        return content.equals(nodeToBeCompared.getContent())
                && (parent != null && nodeToBeCompared.getParent() != null
                && parent.getContent().equals(nodeToBeCompared.getParent().getContent())
                || parent == null && nodeToBeCompared.getParent() == null)
                && children.equals(nodeToBeCompared.getChildren())
                && expanded == nodeToBeCompared.isExpanded()
                && selected == nodeToBeCompared.isSelected();
    }

    /**
     * 生成对象副本
     *
     * @return 对象副本
     */
    public TreeNode<T> copy() throws CloneNotSupportedException {
        // The copy shares the same content object and has no parent, no children and level 0.
        TreeNode<T> newObj = new TreeNode<T>(this.content);
        newObj.expanded = this.expanded;
        newObj.selected = this.selected;
        return newObj;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}
