/*
 * Shows mini-app entries, each with an icon that Glide loads from getImgUrl and a name, and opens
 * the entry's URL in the in-app web view when tapped. The optional OnItemClickListener hears the
 * tapped position first, and the page opens whether or not a listener is set.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belralio.im.model.MiniAppList;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.WebUtils;

import java.util.List;

public class FindAdapter extends RecyclerView.Adapter {

    private List<MiniAppList.DataBean> dataList = null;
    private OnItemClickListener itemClickListener;
    /**
     * May be null from the constructor; createItemViewHolder then takes it from the parent, and it
     * is the context used for Glide loads and for opening the web view.
     */
    Context context;

    public FindAdapter(Context context, List<MiniAppList.DataBean> list) {
        this.context = context;
        this.dataList = list;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, since its size is read directly.
        return dataList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        bindItemViewHolder((MiniAppViewHolder) holder, position);
    }

    @NonNull
    public MiniAppViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Holders are created before they are bound, so context is non-null by the time
        // bindItemViewHolder uses it.
        if (context == null) {
            context = parent.getContext();
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_find, parent, false);
        return new MiniAppViewHolder(itemView);
    }

    public void bindItemViewHolder(@NonNull MiniAppViewHolder holder, final int position) {
        final MiniAppList.DataBean bean = dataList.get(position);
        // Glide.with ties the request to that context's lifecycle, and loading into the view
        // replaces any earlier request a recycled row had.
        Glide.with(context).load(bean.getImgUrl()).into(holder.iconView);
        holder.nameView.setText(bean.getName());
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is the one captured when this row was last bound.
                    itemClickListener.onItemClick(position);
                }
                WebUtils.INSTANCE.toWebView(context, bean.getUrl(),null);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Looks up the views once, in the constructor, so that binding only sets their content.
     */
    class MiniAppViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView nameView;
        View rootView;

        public MiniAppViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iconView = itemView.findViewById(R.id.icons);
            nameView = itemView.findViewById(R.id.name);
        }
    }

}
