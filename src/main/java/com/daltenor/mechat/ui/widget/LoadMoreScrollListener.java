package com.daltenor.mechat.ui.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks a BaseLoadAdapter for its next page once the last row scrolls into view.
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final RecyclerView recyclerView;

    public LoadMoreScrollListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrolled(RecyclerView rv, int dx, int dy) {
        super.onScrolled(rv, dx, dy);
        if (!(recyclerView.getAdapter() instanceof BaseLoadAdapter)
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        BaseLoadAdapter<?> adapter = (BaseLoadAdapter<?>) recyclerView.getAdapter();
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (last >= adapter.getItemCount() - 1 && adapter.hasMore && !adapter.loading
                && adapter.getItemCount() > adapter.items.size()) {
            adapter.setLoading(true);
            adapter.footerState = BaseLoadAdapter.BASE_ITEM_LOARDONG;
            adapter.loadMore();
        }
    }
}
