/*
 * RecyclerView with pull-down refresh. setAdapter wraps the caller's adapter so that position 0 is
 * always a MsgHeadView row, and an observer forwards the wrapped adapter's change events to the
 * wrapper. onTouchEvent stretches that header while position 0 is fully visible and the finger
 * moves down. Releasing with the header taller than its natural height calls the listener and
 * holds the header at that height until finishLoading collapses it. loading blocks new pulls in
 * the meantime, and hasMore switches all pull handling off.
 */
package com.daltenor.mechat.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MsgRecyclerView extends RecyclerView {

    private MsgHeadView headView;

    public OnLoadingListener loadingListener;

    private LinearLayoutManager layoutManager;

    /**
     * True from the listener call until finishLoading; while it is set, pulls do not grow the
     * header and a release cannot call the listener again.
     */
    private boolean loading = false;

    /**
     * Last raw Y seen in the gesture, or -1 when none is held.
     */
    private float touchY =-1;

    private HeaderAdapterWrapper wrapperAdapter;

    /**
     * False turns off all pull handling in onTouchEvent, though events still reach super.
     */
    private boolean hasMore = true;

    public MsgRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MsgRecyclerView(Context context) {
        this(context,null);
    }

    public MsgRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    private void initView(){
        // onTouchEvent queries this stored instance rather than getLayoutManager(), so it must
        // stay the list's layout manager.
        layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
        headView = new MsgHeadView(getContext());
    }

    public interface OnLoadingListener {

        void onLoading();
    }

    /**
     * 下拉刷新完毕
     */
    public void finishLoading(){
        headView.setVisibleHeight(0);
        loading = false;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches from the previous adapter so it stops forwarding into the new wrapper.
        if (wrapperAdapter != null) {
            wrapperAdapter.getWrappedAdapter().unregisterAdapterDataObserver(adapterObserver);
        }
        wrapperAdapter = new HeaderAdapterWrapper(adapter);
        super.setAdapter(wrapperAdapter);
        adapter.registerAdapterDataObserver(adapterObserver);
        // Refreshes the list once for the new adapter.
        adapterObserver.onChanged();
    }

    @Override
    public Adapter getAdapter() {
        // Returns the caller's adapter, not the wrapper, and needs setAdapter to have run first,
        // because wrapperAdapter starts null.
        return wrapperAdapter.getWrappedAdapter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(hasMore) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // touchY stays -1 when no DOWN was seen, so the first MOVE then takes its
                    // own position as the start.
                    touchY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchY == -1) {
                        touchY = ev.getRawY();
                    }
                    //计算下拉的距离，头部按1.8的比例跟随拉伸
                    float moveY = ev.getRawY();
                    float deltaY = moveY - touchY;
                    // Reset on every move, so deltaY is the step since the last event: moving from
                    // 100 to 118 gives 18, which grows the header by 10 px.
                    touchY = ev.getRawY();
                    int findFirstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // Only a downward move while position 0 is completely visible grows the
                    // header; moving back up does not shrink it here.
                    if (findFirstCompletelyVisibleItemPosition == 0 && deltaY > 0 && !loading) {
                        // Checked before growing, so the header can pass twice headHeight by one
                        // step: with headHeight 60 it still grows at 120 and stops at 130.
                        if (headView.getVisibleHeight() <= headView.getHeadHeight() * 2) {
                            headView.setVisibleHeight((int) (deltaY / 1.8f + headView.getVisibleHeight()));
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touchY = -1;
                    int findFirstCompletelyVisibleItemPosition1 = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // If position 0 is not fully visible on release, the header keeps its current
                    // height.
                    if (findFirstCompletelyVisibleItemPosition1 == 0) {
                        // With headHeight 60, releasing at 75 calls the listener and snaps the
                        // header back to 60, while releasing at 50 collapses it to 0.
                        if (!loading && headView.getVisibleHeight() > headView.getHeadHeight()) {
                            if (loadingListener != null) {
                                loadingListener.onLoading();
                                // Without a listener, loading stays false and the header just
                                // snaps to its natural height.
                                loading = true;
                            }
                            headView.setVisibleHeight(headView.getHeadHeight());
                        } else {
                            finishLoading();
                        }
                    }
                    break;
            }
        }
        // The event always goes on to super so that normal scrolling still works.
        return super.onTouchEvent(ev);
    }

    public void setHasMore(boolean hasMore){
        this.hasMore = hasMore;
    }

    public void setLoadingListener(OnLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

//================================  adapter wrapper

    private class HeaderAdapterWrapper extends Adapter<ViewHolder> {

        private Adapter wrappedAdapter;

        public HeaderAdapterWrapper(Adapter adapter) {
            wrappedAdapter = adapter;
        }

        public Adapter getWrappedAdapter() {
            return wrappedAdapter;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                // 100001 is the header's view type, so the wrapped adapter's types must differ
                // from it.
                return 100001;
            }
            return wrappedAdapter.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 100001) {
                // Every header holder wraps the same headView instance.
                return new HeaderViewHolder(headView);
            }
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position == 0) {
                //头部不设置
                return;
            }
            wrappedAdapter.onBindViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            // One extra row for the header.
            return wrappedAdapter.getItemCount() + 1;
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            wrappedAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            wrappedAdapter.onViewRecycled(holder);
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            return wrappedAdapter.onFailedToRecycleView(holder);
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            wrappedAdapter.unregisterAdapterDataObserver(observer);
        }

        /**
         * Observers registered on the wrapper, including the RecyclerView's own, are attached to
         * the wrapped adapter instead.
         */
        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            wrappedAdapter.registerAdapterDataObserver(observer);
        }

        private class HeaderViewHolder extends ViewHolder {

            HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    private class AdapterObserver extends RecyclerView.AdapterDataObserver {

        @Override
        public void onChanged() {
            // The other callbacks skip this check because the observer is registered only in
            // setAdapter, after the wrapper has been created.
            if (wrapperAdapter != null) {
                wrapperAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapperAdapter.notifyItemMoved(fromPosition, toPosition);
        }

    }

    /**
     * 监听原始adapter的数据变化，并转发给HeaderAdapterWrapper
     */
    private final AdapterDataObserver adapterObserver = new AdapterObserver();




}
