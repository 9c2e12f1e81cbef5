/*
 * Renders search-result rows from the item_find_search layout with a fixed count of eight. A row's
 * title and description change only when prefix is non-null; then the prefix goes before the texts
 * and the row position after them.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltenor.mechat.R;

import java.util.ArrayList;
import java.util.List;

public class FindSearchAdapter extends RecyclerView.Adapter {

    private List<Object> items = new ArrayList<>();
    private Context context;

    @Override
    public int getItemCount() {
        // Constant and independent of items, so RecyclerView always asks for positions 0 through
        // 7.
        return 8;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItemViewHolder((ThisViewHolder) holder, position);
    }

    public ThisViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_search, parent, false);
        return new ThisViewHolder(itemView);
    }

    public void bindItemViewHolder(ThisViewHolder holder, final int position) {
        holder.bind(null);

        if (prefix != null) {
            // With prefix "a", description text "d" and position 3, desc becomes "ad3" and title
            // becomes "a3".
            holder.descView.setText(prefix + holder.descView.getText().toString() + position);
            holder.titleView.setText(prefix + position);
        }
    }

    private String prefix;

    protected class ThisViewHolder extends RecyclerView.ViewHolder {
        private View lineView;
        private TextView titleView;
        private TextView descView;

        public ThisViewHolder(View itemView) {
            super(itemView);
            lineView = itemView.findViewById(R.id.line);
            titleView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.desc);
        }

        public void bind(Object object) {

        }
    }

}
