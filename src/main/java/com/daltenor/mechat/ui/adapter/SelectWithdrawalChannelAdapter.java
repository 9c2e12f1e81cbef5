/*
 * Lists WithdrawalChannelInfo entries, each with an icon resource and a name, on top of
 * BaseLoadAdapter. A select mark shows only on the row at selectedIndex. Taps go to an
 * OnChannelClickListener with the channel and its position. When the base class asks to load more,
 * the request is passed on if a load-more listener is set.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.entity.WithdrawalChannelInfo;
import com.daltenor.mechat.ui.widget.BaseLoadAdapter;

import java.util.ArrayList;

public class SelectWithdrawalChannelAdapter extends BaseLoadAdapter<WithdrawalChannelInfo> {

    OnChannelClickListener channelClickListener;
    private Context context;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Starts at 0, so the first row is marked until the index is changed.
     */
    public int selectedIndex;

    /**
     * The given list becomes the base class's items as is.
     */
    public SelectWithdrawalChannelAdapter(ArrayList<WithdrawalChannelInfo> channels) {
        this.items = channels;
    }

    /**
     * Does not redraw rows; the mark moves only when rows are bound again.
     */
    public void setSelectedIndex(int position) {
        selectedIndex = position;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    @Override
    protected void loadMore() {
        // Returns early when no load-more listener is set.
        if (loadMoreListener == null) {
            return;
        }
        loadMoreListener.onLoadMore();
    }

    public void setChannelClickListener(OnChannelClickListener clickListener) {
        this.channelClickListener = clickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Taken from the parent on the first holder created.
        if (context == null) {
            context = parent.getContext();
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdrawal_layout, parent, false);
        ThisViewHolder viewHolder = new ThisViewHolder(itemView);
        return viewHolder;
    }

    /**
     * The holder does the binding itself with the item and position.
     */
    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ThisViewHolder) holder).bind(items.get(position), position);
    }

    /**
     * Looks up its child views once, in the constructor.
     */
    protected class ThisViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView iconView;
        private TextView nameView;
        private ImageView selectView;

        public ThisViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = itemView.findViewById(R.id.icon);
            nameView = itemView.findViewById(R.id.name);
            selectView = itemView.findViewById(R.id.isSelect);
        }

        public void bind(final WithdrawalChannelInfo info, final int position) {
            // The icon comes from a resource id, not a URL.
            iconView.setImageResource(info.getImgResId());
            nameView.setText(info.getName());
            // INVISIBLE keeps the mark's space in the layout whether it shows or not.
            selectView.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
            // Captures the position as it was at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing while no channel listener is set.
                    if (channelClickListener != null) {
                        channelClickListener.onChannelClick(info, position);
                    }
                }
            });
        }
    }

    public interface OnChannelClickListener {
        void onChannelClick(WithdrawalChannelInfo info, int position);
    }
}
