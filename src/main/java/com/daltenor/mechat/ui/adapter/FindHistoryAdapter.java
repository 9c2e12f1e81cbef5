/*
 * Shows saved search keywords, each row with a delete button and a tap action. Delete removes the
 * record through SearchHistoryManager by its id, drops it from the in-memory list and rebinds all
 * rows. A tap on the row passes its SearchHistory to the OnHistoryClickListener if one is set. The
 * constructor's list is the one the adapter edits, so the caller's list shrinks along with the
 * stored history.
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
import com.daltenor.mechat.database.history.SearchHistoryManager;
import com.daltenor.mechat.entity.SearchHistory;

import java.util.List;

public class FindHistoryAdapter extends RecyclerView.Adapter {

    private List<SearchHistory> historyList;
    private Context context;

    public FindHistoryAdapter(List<SearchHistory> list) {
        this.historyList = list;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return historyList == null ? 0 : historyList.size();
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_history_layout, parent, false);
        return new ThisViewHolder(itemView);
    }

    public void bindItemViewHolder(ThisViewHolder holder, final int position) {
        holder.bind(historyList.get(position), position);
    }

    /**
     * Public and optional; setItemClickListener assigns the same field, and a null value makes row
     * taps do nothing.
     */
    public OnHistoryClickListener itemClickListener;

    public void setItemClickListener(OnHistoryClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnHistoryClickListener {
        void onHistoryClick(SearchHistory searchHistory);
    }

    protected class ThisViewHolder extends RecyclerView.ViewHolder {
        TextView keyWordView;
        ImageView deleteView;
        View rootView;

        public ThisViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            keyWordView = itemView.findViewById(R.id.keyWord);
            deleteView = itemView.findViewById(R.id.deleteThe);
        }

        public void bind(final SearchHistory searchHistory, final int position) {
            // Concatenating with "" turns a null keyword into the text "null" rather than passing
            // null to setText.
            keyWordView.setText("" + searchHistory.getKeyWord());
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getId is boxed, so the record must have a non-null id before longValue is
                    // called.
                    SearchHistoryManager.deleteById(searchHistory.getId().longValue());
                    // Removes by the position captured at bind time, not by object.
                    historyList.remove(position);
                    // Rebinds every row so each row's listeners capture its new position. For
                    // example, after row 1 of 3 is deleted, the old row 2 becomes index 1 and its
                    // rebind captures 1; without the rebind it would still remove index 2.
                    notifyDataSetChanged();
                }
            });
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onHistoryClick(searchHistory);
                    }
                }
            });
        }
    }
}
