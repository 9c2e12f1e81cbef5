/*
 * Content object for a leaf row: a mutable display name, plus the item_leaf layout id and view
 * ids, with 0 as its node icon id.
 */
package com.daltenor.mechat.ui.view.treeview.bean;

import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.view.treeview.node.NodeViewIds;

public class LeafNode implements NodeViewIds {
    public String getName() {
        return name;
    }

    /**
     * Stays null until setName is called.
     */
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_leaf;
    }

    @Override
    public int getNodeIconId() {
        return 0;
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
