/*
 * Lists group names for deletion, reusing the add-to-group row layout with the letter header
 * always hidden. A tap on the row reports the position and then the model to the listener. A tap
 * on the name text instead shows the group's name in a short toast.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daltenor.mechat.R;
import com.daltenor.mechat.entity.SortModel;

import java.util.List;

public class DeleteGroupAdapter extends RecyclerView.Adapter {
    private List<SortModel> models;
    private LayoutInflater inflater;
    private OnDeleteGroupClickListener listener;
    private Context context;

    /**
     * models must be non-null, because getItemCount calls size() on it directly.
     */
    public DeleteGroupAdapter(Context context, List<SortModel> models) {
        this.context = context;
        this.models = models;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_add_to_group_layout, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        holder.letterText = (TextView) itemView.findViewById(R.id.letter);
        holder.nameText = (TextView) itemView.findViewById(R.id.name);
        return holder;
    }

    public void bindViewHolder(ViewHolder holder, final int position) {
        getSectionLetter(position);
        // Headers are never shown here, whatever letter each model has.
        holder.letterText.setVisibility(View.GONE);
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder.itemView, position);
                    listener.onModelClick(models.get(position));
                }
            });
        }
        holder.nameText.setText(models.get(position).getName());
        // Because the name view has its own click listener, taps that land on it are handled by
        // the name view and show the toast. They do not reach the row listener.
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, models.get(position).getName(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView letterText;
        TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnDeleteGroupClickListener {
        void onItemClick(View view, int position);

        void onModelClick(SortModel model);
    }

    /**
     * Returns the first character of the model's letter as a char code, and throws if the letter
     * is empty.
     */
    public int getSectionLetter(int position) {
        return models.get(position).getLetter().charAt(0);
    }

}
