package com.daltenor.mechat.ui.view.treeview.node;

/**
 * Content of a tree row: the layout that shows it.
 */
public interface LayoutItem {
    int getLayoutId();
}
