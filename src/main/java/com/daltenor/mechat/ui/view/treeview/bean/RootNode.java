/*
 * Content object for a root row: mutable fields that RootBinder reads to build the row text,
 * avatar, id line and fold icon, plus the item_root layout and view ids.
 */
package com.daltenor.mechat.ui.view.treeview.bean;

import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.view.treeview.node.NodeViewIds;

public class RootNode implements NodeViewIds {
    private String id;
    private String name;
    /**
     * Starts as an empty string, so the label part of the row text is empty rather than "null"
     * until setLabel is called.
     */
    private String label = "";
    /**
     * When this is null or empty, RootBinder shows the plain label and suffix instead of HTML.
     */
    private String highlight;
    private String extra;
    private String suffix;
    /**
     * Set only by the constructor; there is no setter.
     */
    private String key;
    private String avatarUrl;
    /**
     * Separate from TreeNode's expanded flag; RootBinder uses this one for the fold icon's image
     * and visibility.
     */
    private boolean expanded;

    public RootNode(String key) {
        this.key = key;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }


    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }


    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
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
}
