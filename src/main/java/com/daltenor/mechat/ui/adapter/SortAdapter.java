/*
 * Shows SortModel contacts in a RecyclerView with a rounded icon, a name and a first-letter header
 * over the first row of each letter. Taps go to an OnContactSelectListener. The header check uses
 * getLetterAt to get the row's letter code and getPositionForSection to find the first row with
 * that letter. The public hideLetters flag overrides both and hides every header. setSortModels
 * swaps the list and redraws it.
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

import com.daltenor.mechat.R;
import com.daltenor.mechat.entity.SortModel;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.util.List;

public class SortAdapter extends RecyclerView.Adapter {
    private List<SortModel> sortModels;
    /**
     * When true, every header is hidden regardless of grouping.
     */
    public boolean hideLetters = false;
    private OnContactSelectListener contactSelectListener;
    private LayoutInflater inflater;
    private Context context;

    /**
     * The inflater is built once from the given context.
     */
    public SortAdapter(Context context, List<SortModel> sortModels) {
        inflater = LayoutInflater.from(context);
        this.sortModels = sortModels;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView attaches the row.
        View itemView = inflater.inflate(R.layout.item_contact_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.letterView = itemView.findViewById(R.id.first_letter);
        viewHolder.nameView = itemView.findViewById(R.id.name);
        viewHolder.iconView = itemView.findViewById(R.id.icon);
        return viewHolder;
    }

    public void bindHolder(@NonNull ViewHolder holder, final int position) {
        int section = getLetterAt(position);
        // For letters A, B, B, rows 0 and 1 show headers and row 2 hides its header.
        if (position == getPositionForSection(section)) {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText(sortModels.get(position).getLetter());
        } else {
            holder.letterView.setVisibility(View.GONE);
        }
        // Applied after the header logic so it takes precedence over it.
        if (hideLetters) {
            holder.letterView.setVisibility(View.GONE);
        }
        // Attached only when a listener was set before this bind.
        if (contactSelectListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onItemClick fires before onContactSelected.
                    contactSelectListener.onItemClick(holder.itemView, position);
                    contactSelectListener.onContactSelected(sortModels.get(position));
                }
            });
        }
        sortModels.get(position).isGroup();
        // default_group_icon is the placeholder while the URL loads or when it is missing.
        GlideLoadUtils.getInstance().loadUrlRound(context, sortModels.get(position).getIcon(), holder.iconView, R.drawable.default_group_icon, 8);
        holder.nameView.setText(sortModels.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return sortModels == null ? 0 : sortModels.size();
    }

    public void setContactSelectListener(OnContactSelectListener contactSelectListener) {
        this.contactSelectListener = contactSelectListener;
    }

    /**
     * Swapping the list redraws every row.
     */
    public void setSortModels(List<SortModel> sortModels) {
        this.sortModels = sortModels;
        notifyDataSetChanged();
    }

    /**
     * 返回该位置首字母的char值
     */
    private int getLetterAt(int position) {
        // Gives the first letter's character code, e.g. "C" gives 67; an empty letter throws.
        return sortModels.get(position).getLetter().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // A linear scan, so each header check may walk the whole list.
        for (int section_ = 0; section_ < getItemCount(); section_++) {
            String sortStr = sortModels.get(section_).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return section_;
            }
        }
        // Returned when no row's upper-cased first letter equals section.
        return -1;
    }

    /**
     * Holds the header, name and icon views of one row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView letterView;
        TextView nameView;
        ImageView iconView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnContactSelectListener {
        void onItemClick(View view, int position);

        void onContactSelected(SortModel sortModel);
    }

}
