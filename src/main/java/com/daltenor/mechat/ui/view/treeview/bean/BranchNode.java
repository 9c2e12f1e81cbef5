/*
 * Content object for a branch row: it holds a display name and reports the item_branch layout and
 * the same view ids that BranchBinder uses.
 */
package com.daltenor.mechat.ui.view.treeview.bean;

import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.view.treeview.node.NodeViewIds;

public class BranchNode implements NodeViewIds {
    public String getName() {
        return name;
    }

    /**
     * Null until setName is called.
     */
    private String name;

    public void setName(String name) {
        this.name = name;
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
}
