// Stand-in for BRVAH's BaseQuickAdapter (the support-library 2.x line is not served here): a
// RecyclerView.Adapter over one item layout and a data list, with item/child click listeners,
// an empty view, paging ("load more") and a top-reached callback, under the names the callers use.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int EMPTY_VIEW = 0x555;
    private static final int LOAD_IDLE = 0, LOAD_LOADING = 1, LOAD_END = 2;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener childClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private UpFetchListener upFetchListener;
    private View emptyView;
    private int loadState = LOAD_IDLE;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    /** Replaces the shown list. */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /** Shown in place of the rows while the list is empty. */
    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        childClickListener = listener;
    }

    /** Asks the listener for the next page whenever the last row is shown. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadState = LOAD_IDLE;
    }

    /** Told when the first row is shown again (the user reached the top). */
    public void setUpFetchListener(UpFetchListener listener) {
        upFetchListener = listener;
    }

    /** No more pages: stop asking. */
    public void loadMoreEnd() {
        loadState = LOAD_END;
    }

    /** A page arrived: ask again when the last row shows. */
    public void loadMoreComplete() {
        loadState = LOAD_IDLE;
    }

    /** The page request failed: ask again the next time the last row shows. */
    public void loadMoreFail() {
        loadState = LOAD_IDLE;
    }

    @Override
    public int getItemCount() {
        return mData.isEmpty() && emptyView != null ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.isEmpty() && emptyView != null ? EMPTY_VIEW : 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        K holder;
        if (viewType == EMPTY_VIEW) {
            FrameLayout box = new FrameLayout(mContext);
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (emptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) emptyView.getParent()).removeView(emptyView);
            }
            box.addView(emptyView);
            return (K) new BaseViewHolder(box);
        }
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        final K h = holder;
        view.setOnClickListener(v -> {
            int position = h.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (getItemViewType(position) == EMPTY_VIEW) {
            return;
        }
        convert(holder, mData.get(position));
        if (position == 0 && upFetchListener != null) {
            upFetchListener.onUpFetch();
        }
        if (position == mData.size() - 1 && loadMoreListener != null && loadState == LOAD_IDLE) {
            loadState = LOAD_LOADING;
            holder.itemView.post(() -> loadMoreListener.onLoadMoreRequested());
        }
    }

    /** A child registered with addOnClickListener was tapped; without a child listener it counts as a row tap. */
    void onChildClick(View view, int position) {
        if (childClickListener != null) {
            childClickListener.onItemChildClick(this, view, position);
        } else if (itemClickListener != null) {
            itemClickListener.onItemClick(this, view, position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Child-view click listener. */
    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /** Next-page request listener. */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /** Top-reached listener. */
    public interface UpFetchListener {
        void onUpFetch();
    }
}
