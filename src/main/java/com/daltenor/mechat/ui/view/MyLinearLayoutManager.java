package com.daltenor.mechat.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.belralio.im.tools.LogUtil;

/**
 * A LinearLayoutManager that survives the list changing under a layout pass (the chat list is
 * refreshed from the message callbacks).
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("onLayoutChildren: " + e);
        }
    }
}
