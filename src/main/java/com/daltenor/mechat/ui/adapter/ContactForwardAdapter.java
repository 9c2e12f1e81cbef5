/*
 * Lists contacts and groups as forward targets, sorted by letter, with a letter header above the
 * first item of each letter group. In select mode each row shows a tick whose image reflects
 * whether its model is in the shared selectedModels list. The caller owns that list, changes it
 * from the listener callbacks and then refreshes the adapter. Taps report the position first and
 * then the model.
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

public class ContactForwardAdapter extends RecyclerView.Adapter {
    private List<SortModel> models;
    private LayoutInflater inflater;
    private OnForwardClickListener listener;
    private Context context;
    /**
     * A public flag read at bind time that suppresses every header. Changing it does not notify
     * the adapter.
     */
    public boolean hideLetter = false;
    /**
     * Usually changed through setSelectMode, which redraws all rows. Assigning the field directly
     * does not.
     */
    public boolean selectMode = false;
    /**
     * Held by reference, and membership is checked with contains, so it depends on
     * SortModel.equals.
     */
    private List<SortModel> selectedModels;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return createItemViewHolder(parent, viewType);
    }

    public ContactForwardAdapter(Context context, List<SortModel> models,
                                 List<SortModel> selectedModels) {
        inflater = LayoutInflater.from(context);
        this.models = models;
        this.selectedModels = selectedModels;
        this.context = context;
    }

    public void setSelectMode(boolean mode) {
        this.selectMode = mode;
        notifyDataSetChanged();
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_contact_layout, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        holder.letterText = (TextView) itemView.findViewById(R.id.letter);
        holder.nameText = (TextView) itemView.findViewById(R.id.name);
        holder.icon = (ImageView) itemView.findViewById(R.id.icon);
        holder.selectImage = (ImageView) itemView.findViewById(R.id.img_select);
        return holder;
    }

    public void bindViewHolder(@NonNull ViewHolder holder, final int position) {
        // A header shows only when this row is the first holding its letter. With letters A, A, B,
        // row 0 finds 'A' at 0 and shows it, row 1 also finds 0 and hides it, and row 2 shows B.
        // findPositionByLetter upper-cases only the candidates, so letters are expected to be
        // upper case already.
        if (position == findPositionByLetter(getSectionLetter(position))) {
            holder.letterText.setVisibility(View.VISIBLE);
            holder.letterText.setText(models.get(position).getLetter());
        } else {
            holder.letterText.setVisibility(View.GONE);
        }
        // Checked after the header logic, so it overrides the visibility set above.
        if (hideLetter) {
            holder.letterText.setVisibility(View.GONE);
        }
        // Bound only when a listener is present. onItemClick always runs before onModelClick.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(holder.itemView, position);
                    listener.onModelClick(models.get(position));
                }
            });
        }
        if (models.get(position).isGroup()) {
            //群组
            GlideLoadUtils.getInstance().loadUrlRound(context, models.get(position).getIcon(), holder.icon, R.drawable.default_group_icon, 8);
        } else {
            //个人
            GlideLoadUtils.getInstance().loadUrlRound(context, models.get(position).getIcon(), holder.icon, R.drawable.default_group_icon, 8);
        }
        holder.nameText.setText(models.get(position).getName());

        // Visibility follows selectMode, but the on/off image is set either way, so it is already
        // correct when select mode is switched on.
        if (selectMode) {
            holder.selectImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectImage.setVisibility(View.GONE);
        }
        if (selectedModels.contains(models.get(position))) {
            holder.selectImage.setImageResource(R.drawable.chat_edit_select_on);
        } else {
            holder.selectImage.setImageResource(R.drawable.chat_edit_select_no);
        }
    }

    @Override
    public int getItemCount() {
        if (models == null) {
            return 0;
        } else {
            return models.size();
        }

    }

    public void setListener(OnForwardClickListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps the list reference and redraws every row. selectedModels is left untouched.
     */
    public void setModels(List<SortModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView letterText;
        TextView nameText;
        ImageView selectImage;
        ImageView icon;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnForwardClickListener {
        void onItemClick(View view, int position);

        void onModelClick(SortModel model);
    }

    private int getSectionLetter(int position) {
        return models.get(position).getLetter().charAt(0);
    }

    /**
     * Linear scan for the first model whose upper-cased first letter equals section, or -1 if none
     * does. Every model must have a non-empty letter.
     */
    public int findPositionByLetter(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            if (models.get(i).getLetter().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

}
