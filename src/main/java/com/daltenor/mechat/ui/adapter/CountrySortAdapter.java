/*
 * Lists countries sorted by letter, with a letter header above the first country of each group and
 * the country's code beside its name. The list comes from the constructor or from setModels, which
 * redraws it. Taps report the position and then the model to the listener.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.entity.SortModel;

import java.util.List;

public class CountrySortAdapter extends RecyclerView.Adapter {
    private List<SortModel> models;
    private LayoutInflater inflater;
    private OnCountryClickListener listener;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public CountrySortAdapter(Context context, List<SortModel> models) {
        inflater = LayoutInflater.from(context);
        this.models = models;
        this.context = context;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_country_layout, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        holder.letterText = (TextView) itemView.findViewById(R.id.letter);
        holder.nameText = (TextView) itemView.findViewById(R.id.name);
        holder.codeText = (TextView) itemView.findViewById(R.id.country_code);
        return holder;
    }

    public void bindViewHolder(ViewHolder holder, final int position) {
        // Shows the header only on the first row of each letter. With letters A, A, C, rows 0 and
        // 2 get headers and row 1 does not.
        if(position == findPositionByLetter(getSectionLetter(position))) {
            holder.letterText.setVisibility(View.VISIBLE);
            holder.letterText.setText(models.get(position).getLetter());
        }else{
            holder.letterText.setVisibility(View.GONE);
        }
        // Attached only if a listener is set at bind time, so setListener should come before the
        // rows first appear.
        if(listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder.itemView, position);
                    listener.onModelClick(models.get(position));
                }
            });
        }
        holder.nameText.setText(models.get(position).getName());
        // getCode is shown as given, with no formatting added here.
        holder.codeText.setText(models.get(position).getCode());
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public void setListener(OnCountryClickListener listener){
        this.listener = listener;
    }

    /**
     * Replaces the list reference and redraws every row, so section headers are worked out again
     * from the new order.
     */
    public void setModels(List<SortModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView letterText;
        TextView nameText;
        TextView codeText;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnCountryClickListener{
        void onItemClick(View view, int position);
        void onModelClick(SortModel model);
    }

    /**
     * Takes the first character as written, while findPositionByLetter upper-cases its candidates.
     * A lowercase letter therefore matches no entry and that row gets no header.
     */
    public int getSectionLetter(int position) {
        return models.get(position).getLetter().charAt(0);
    }

    /**
     * Returns the index of the first model whose upper-cased initial equals section, or -1 when
     * none does. Each call scans from the start of the list.
     */
    public int findPositionByLetter(int section) {
        for(int i = 0;i<getItemCount();i++){
            if (models.get(i).getLetter().toUpperCase().charAt(0) == section){
                return i;
            }
        }
        return -1;
    }

}
