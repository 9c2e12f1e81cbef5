package com.daltenor.mechat.ui.view.treeview.node;

/**
 * Resource ids a node content type supplies so a binder can inflate its layout and find its views.
 */
public interface NodeViewIds extends LayoutItem {
    /**
     * 设置Layout的id,必须
     */
    int getLayoutId();

    /**
     * 设置NodeIcon的id,非必须
     */
    int getNodeIconId();

    /**
     * 设置CheckIcon的id，非必须
     */
    int getCheckIconId();

    /**
     * 设置 Name的控件id，必须
     */
    int getNameViewId();

    /**
     * 设置 Edit 的控件id，必须
     */
    int getEditViewId();
}
