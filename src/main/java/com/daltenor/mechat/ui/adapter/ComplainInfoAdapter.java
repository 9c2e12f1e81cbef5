/*
 * Shows complaint reasons as single-line text rows and reports the tapped row's position to a
 * listener. The list is supplied at construction and read directly on every bind. Any change to it
 * must be followed by a notify call from the caller.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belralio.im.model.ComplainInfoList;
import com.daltenor.mechat.R;

import java.util.List;

public class ComplainInfoAdapter extends RecyclerView.Adapter {
    /**
     * Must be non-null, because getItemCount calls size() on it with no check.
     */
    private List<ComplainInfoList.DataBean> data = null;
    private OnComplainItemClickListener listener;
    /**
     * Falls back to the first parent's context when the constructor received null.
     */
    Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ComplainViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return createItemViewHolder(parent, viewType);
    }

    public ComplainInfoAdapter(Context context, List<ComplainInfoList.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    public ComplainViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complain_info, parent, false);
        ComplainViewHolder holder = new ComplainViewHolder(itemView);
        return holder;
    }

    /**
     * Each bind replaces the row's click listener so that it captures the position it was bound
     * at. The listener reports that position, not the DataBean itself.
     */
    public void bindViewHolder(@NonNull ComplainViewHolder holder, final int position) {
        ComplainInfoList.DataBean dataBean = data.get(position);
        holder.descText.setText(dataBean.getDesc());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setListener must have been called before a row is tapped.
                listener.onComplainItemClick(position);
            }
        });
    }

    public void setListener(OnComplainItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ComplainViewHolder extends RecyclerView.ViewHolder {
        TextView descText;
        View itemView;

        public ComplainViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // The description goes into the view with id name inside item_complain_info.
            descText = (TextView) itemView.findViewById(R.id.name);
        }
    }

    public interface OnComplainItemClickListener {
        void onComplainItemClick(int position);
    }
}
