/*
 * Lets the user pick contacts for a group, with a letter header, a tick image and a checkbox per
 * row, all driven by each SortModel's check flag. The id given at construction is drawn checked,
 * disabled and with the checked background, and taps on it are ignored. Other taps flip the
 * model's flag in place, update the tick at once and then notify the listener. The caller reads
 * the selection back from the models.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.entity.SortModel;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.util.List;

public class ContactForwardCreateAdapter extends RecyclerView.Adapter {
    private List<SortModel> models;
    private LayoutInflater inflater;
    private OnForwardCreateClickListener listener;
    private Context context;
    /**
     * Compared as a string against "" + getId(). For example, id 42 matches "42".
     */
    private String checkedId;
    /**
     * Keeps the constructor value for the adapter's whole life, so the click handler can still
     * recognize the special row after checkedId has changed.
     */
    private String lockedId;
    /**
     * Only ever hides the tick image. When false, the layout's own visibility is kept.
     */
    private boolean hideSelect;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ContactForwardCreateAdapter(Context context, List<SortModel> models, String checkedId, boolean hideSelect) {
        inflater = LayoutInflater.from(context);
        this.models = models;
        this.context = context;
        this.checkedId = checkedId;
        this.lockedId = checkedId;
        this.hideSelect = hideSelect;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_add_to_group_layout, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        holder.letterText = (TextView) itemView.findViewById(R.id.letter);
        holder.nameText = (TextView) itemView.findViewById(R.id.name);
        holder.icon = (ImageView) itemView.findViewById(R.id.icon);
        holder.selectImage = (ImageView) itemView.findViewById(R.id.img_select);
        holder.checkBox = (CheckBox) itemView.findViewById(R.id.isCheck);
        // Stored so that a recycled holder which once showed the locked row can get its normal
        // background back.
        holder.defaultBackground = holder.checkBox.getBackground();
        return holder;
    }

    public void bindViewHolder(final ViewHolder holder, final int position) {
        if (position == findPositionByLetter(getSectionLetter(position))) {
            holder.letterText.setVisibility(View.VISIBLE);
            holder.letterText.setText(models.get(position).getLetter());
        } else {
            holder.letterText.setVisibility(View.GONE);
        }
        if (hideSelect) {
            holder.selectImage.setVisibility(View.GONE);
        }
        // Read before any tap, so it reflects the model's flag at bind time.
        boolean checked = models.get(position).isCheck();
        if (("" + models.get(position).getId()).equals(checkedId)){
            holder.checkBox.setChecked(models.get(position).isCheck());
            holder.checkBox.setEnabled(false);
            Drawable layerDrawable = ContextCompat.getDrawable(context,R.drawable.checked);
            holder.checkBox.setBackground(layerDrawable);
            // After the first matching bind, checkedId becomes "-1", so later binds compare
            // against "-1".
            checkedId = "-1";
        } else {
            // Re-enables the box and restores the saved background, because this holder may have
            // been the locked row before it was recycled.
            holder.checkBox.setEnabled(true);
            holder.checkBox.setBackground(holder.defaultBackground);
            holder.checkBox.setChecked(models.get(position).isCheck());
        }
        if (checked) {
            holder.selectImage.setImageResource(R.drawable.chat_edit_select_on);
        } else {
            holder.selectImage.setImageResource(R.drawable.chat_edit_select_no);
        }

        GlideLoadUtils.getInstance().loadUrlRound(context, models.get(position).getIcon(), holder.icon, R.drawable.ic_head);
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on the locked id are always ignored.
                    if (("" + models.get(position).getId()).equals(lockedId)){
                        return;
                    }
                    // The image is chosen from the flag before it is flipped, so an unchecked
                    // model shows "on" right away with no adapter refresh. The CheckBox itself is
                    // not updated until the row is bound again.
                    if (!models.get(position).isCheck()) {
                        holder.selectImage.setImageResource(R.drawable.chat_edit_select_on);
                    } else {
                        holder.selectImage.setImageResource(R.drawable.chat_edit_select_no);
                    }
                    models.get(position).setCheck(!models.get(position).isCheck());
                    // Runs after the flag flip, so onModelClick sees the new check state.
                    listener.onItemClick(holder.itemView, position);
                    listener.onModelClick(models.get(position));
                }
            });
        }
        holder.nameText.setText(models.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // models must be non-null, because size() is called on it with no check.
        return models.size();
    }

    public void setListener(OnForwardCreateClickListener listener) {
        this.listener = listener;
    }

    public void setModels(List<SortModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    /**
     * Returns the first character of the letter as an int code, and throws if the letter string is
     * empty.
     */
    public int getSectionLetter(int position) {
        return models.get(position).getLetter().charAt(0);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView letterText;
        TextView nameText;
        ImageView selectImage;
        ImageView icon;
        CheckBox checkBox;
        Drawable defaultBackground;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnForwardCreateClickListener {
        void onItemClick(View view, int position);

        void onModelClick(SortModel model);
    }

    /**
     * Linear scan for the first model whose upper-cased letter starts with section, otherwise -1.
     * bindViewHolder uses it to decide whether a row starts a letter group.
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
