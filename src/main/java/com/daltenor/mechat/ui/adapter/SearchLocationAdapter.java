/*
 * Adapter for choosing a location to send, built on BaseLoadAdapter over map PoiItem results. The
 * constructor stores the POI list in the inherited items field together with a load-more callback,
 * and the overridden loadMore hook passes the request on to that callback. Each row shows a title
 * and an address snippet, highlighted when a keyword is set, and a tap gives the chosen PoiItem to
 * the select listener.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.widget.BaseLoadAdapter;
import com.daltenor.mechat.util.TextViewUtils;

import java.util.ArrayList;

/**
 * <选择发送地址的列表>
 */
public class SearchLocationAdapter extends BaseLoadAdapter<PoiItem> {
    private Context context;
    private String keyword;
    private LocationSelectListener selectListener;

    private LoadMoreListener loadMoreListener;

    /**
     * The list goes into the items field inherited from the base class, which bindItemViewHolder
     * reads by position.
     */
    public SearchLocationAdapter(ArrayList<PoiItem> pois, LoadMoreListener listener) {
        items = pois;
        loadMoreListener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void loadMore() {
        // With no listener, a load-more request does nothing.
        if (loadMoreListener == null) {
            return;
        }
        loadMoreListener.onLoadMore();
    }

    public void setSelectListener(LocationSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Hook called in place of onCreateViewHolder for data rows.
     */
    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View itemView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nearby_layout, parent, false);
        return new ThisViewHolder(itemView);
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ThisViewHolder) holder).bind(items.get(position));
    }

    protected class ThisViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView nameText;
        private TextView addressText;

        public ThisViewHolder(View view) {
            super(view);
            itemView = view;
            nameText = (TextView) view.findViewById(R.id.tx_location_name);
            addressText = (TextView) view.findViewById(R.id.tx_location_from);

        }

        /**
         * The poi is final so the click handler can hand over the object itself instead of a
         * position.
         */
        public void bind(final PoiItem poi) {
            // Title and snippet are highlighted as HTML when a keyword is present, else shown plain.
            if (!TextUtils.isEmpty(keyword)) {
                nameText.setText(Html.fromHtml(TextViewUtils.matcherSearchTitle(poi.getTitle(), keyword)));
                addressText.setText(Html.fromHtml(TextViewUtils.matcherSearchTitle(poi.getSnippet(), keyword)));
            } else {
                nameText.setText(poi.getTitle());
                addressText.setText(poi.getSnippet());
            }
            // The selectListener field is read at click time, so it can be set after rows are
            // bound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onPoiSelected(poi);
                    }
                }
            });
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface LocationSelectListener {
        void onPoiSelected(PoiItem poi);
    }
}
