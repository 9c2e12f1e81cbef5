package com.daltenor.mechat.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.widget.BaseLoadAdapter;

import java.util.ArrayList;

/**
 * The places around the map centre on the "send location" screen; the selected row is marked.
 */
public class NearbyAdapter extends BaseLoadAdapter<PoiItem> {
    private final OnLoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;
    private int selectedPosition = 0;

    public NearbyAdapter(ArrayList<PoiItem> pois, OnLoadMoreListener listener) {
        items = pois;
        loadMoreListener = listener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void loadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearby_layout, parent, false);
        return new ThisViewHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ThisViewHolder) holder).bind(items.get(position), position);
    }

    protected class ThisViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView addressText;

        public ThisViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tx_location_name);
            addressText = (TextView) view.findViewById(R.id.tx_location_from);
        }

        public void bind(final PoiItem poi, final int position) {
            nameText.setText(poi.getTitle());
            addressText.setText(poi.getSnippet());
            itemView.setSelected(position == selectedPosition);
            itemView.setBackgroundColor(position == selectedPosition ? Color.parseColor("#f2f2f2") : Color.TRANSPARENT);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(poi, position);
                    }
                }
            });
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(PoiItem item, int position);
    }
}
