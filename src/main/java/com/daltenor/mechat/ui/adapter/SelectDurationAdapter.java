/*
 * RecyclerView adapter for choosing an interval or date option, one row per DurationInfo. A row is
 * checked when it equals selectedDuration, and setSelectedDuration redraws every row so the check
 * mark moves. Rows of duration type 1 also show an arrow and the format text of the current
 * selection. A tap gives the row position to the listener, which decides what to select.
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
import com.daltenor.mechat.entity.DurationInfo;

import java.util.List;

/**
 * <选择间隔、日期记录的Adapter>
 */
public class SelectDurationAdapter extends RecyclerView.Adapter {
    Context context;

    private List<DurationInfo> durations = null;
    /**
     * Starts as a fresh DurationInfo rather than null, so bindHolder can call equals against it
     * and read its format before anything has been selected.
     */
    private DurationInfo selectedDuration = new DurationInfo();

    private DurationClickListener listener;

    public SelectDurationAdapter(Context context, List<DurationInfo> durations) {
        this.context = context;
        this.durations = durations;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((DurationViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setSelectedDuration(DurationInfo selectedDuration) {
        this.selectedDuration = selectedDuration;
        // Rebinding every row moves the check mark and updates the format text on type-1 rows in
        // one pass.
        notifyDataSetChanged();
    }

    @NonNull
    public DurationViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_duration,
                parent, false);
        return new DurationViewHolder(view);
    }

    public void bindHolder(@NonNull DurationViewHolder holder, final int position) {
        DurationInfo info = durations.get(position);
        holder.nameText.setText(info.getDurationName());
        // The match is whatever DurationInfo.equals defines, so the argument given to
        // setSelectedDuration must compare equal to a list entry for a check mark to appear.
        if (info.equals(selectedDuration)) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        // For type 1 the format text comes from the current selection, not from this row's own
        // DurationInfo.
        if (info.getDurationType() == 1) {
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.formatText.setText(selectedDuration.getDurationFormat());
        } else {
            holder.arrowIcon.setVisibility(View.INVISIBLE);
        }
        // The row gives back only its position; the caller maps it to a DurationInfo and usually
        // calls setSelectedDuration.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(DurationClickListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return durations.size();
    }

    /**
     * Holds the four child views found once at creation so that each bind only sets their content.
     */
    class DurationViewHolder extends RecyclerView.ViewHolder {
        View itemView;

        ImageView selectedIcon;

        ImageView arrowIcon;

        TextView nameText;

        TextView formatText;

        public DurationViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            selectedIcon = (ImageView) itemView.findViewById(R.id.img_selected);
            arrowIcon = (ImageView) itemView.findViewById(R.id.img_into);
            nameText = (TextView) itemView.findViewById(R.id.tv_duration);
            formatText = (TextView) itemView.findViewById(R.id.tv_format);
        }
    }

    public interface DurationClickListener {
        void onItemClick(int position);
    }
}
