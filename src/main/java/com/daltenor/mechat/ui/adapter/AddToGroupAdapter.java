/*
 * Binds sorted members to rows with an optional letter header, an avatar, a name, a checkbox and a
 * select image, and the checkbox and image are both driven by each SortModel's check flag. Tapping
 * a row flips that flag, swaps the image at once and reports both the row and the member to the
 * listener. A header appears when a row is the first one carrying its letter, so the list is
 * expected to be ordered by letter.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.graphics.drawable.Drawable;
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

/**
 * Member picker grouped by letter, with one checkbox per row. The member whose id equals
 * selectedId is shown checked-looking and disabled on every bind.
 */
public class AddToGroupAdapter extends RecyclerView.Adapter<AddToGroupAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<SortModel> members;
    private OnGroupMemberSelectListener selectListener;
    /**
     * The constructor's id, set to "-1" after the first row that matches; rows compare against
     * lockedId, which keeps it.
     */
    private String selectedId;
    private String lockedId;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * A null id locks no row, because the string comparisons in bindHolder are equals calls on a
     * non-null string, and equals(null) is false.
     */
    public AddToGroupAdapter(Context context, List<SortModel> members, String selectedId) {
        this.inflater = LayoutInflater.from(context);
        this.members = members;
        this.context = context;
        this.selectedId = selectedId;
        this.lockedId = selectedId;
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_add_to_group_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.letterView = (TextView) view.findViewById(R.id.catalog);
        viewHolder.nameView = (TextView) view.findViewById(R.id.name);
        viewHolder.avatarView = (ImageView) view.findViewById(R.id.icon);
        viewHolder.selectView = (ImageView) view.findViewById(R.id.img_select);
        viewHolder.checkBox = (CheckBox) view.findViewById(R.id.isCheck);
        // The layout's checkbox background is saved here so that unlocked rows can restore it
        // after the holder has been used for the locked member.
        viewHolder.defaultCheckBackground = viewHolder.checkBox.getBackground();
        return viewHolder;
    }

    public void bindHolder(final ViewHolder holder, final int position) {
        // Show the letter header only on the first item of its letter group
        int section = getSectionForPosition(position);
        // With letters A, A, B, row 1 has section 'A' (65) and the first 'A' row is 0, so its
        // header is hidden; row 2 is the first 'B' row and shows its header.
        if (position == getPositionForLetter(section)) {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText(members.get(position).getLetter());
        } else {
            holder.letterView.setVisibility(View.GONE);
        }
        boolean isSelected = members.get(position).isCheck();
        // Ids are compared as strings, so a numeric id of 42 matches a lockedId of "42".
        if (("" + members.get(position).getId()).equals(lockedId)) {
            holder.checkBox.setChecked(members.get(position).isCheck());
            holder.checkBox.setEnabled(false);
            holder.checkBox.setBackground(ContextCompat.getDrawable(context, R.drawable.checked));
            // This check and the click guard below compare against lockedId, so the member stays
            // locked when its row is bound again and taps on it stay ignored.
            selectedId = "-1";
        } else {
            // Unlocked rows must re-enable the checkbox and restore the saved background, since a
            // recycled holder may previously have shown the locked row.
            holder.checkBox.setEnabled(true);
            holder.checkBox.setBackground(holder.defaultCheckBackground);
            holder.checkBox.setChecked(members.get(position).isCheck());
        }

        if (isSelected) {
            holder.selectView.setImageResource(R.drawable.chat_edit_select_on);
        } else {
            holder.selectView.setImageResource(R.drawable.chat_edit_select_no);
        }
        GlideLoadUtils.getInstance().loadUrlRound(context, members.get(position).getIcon(), holder.avatarView,
                R.drawable.ic_head);

        if (selectListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (("" + members.get(position).getId()).equals(lockedId)) {
                        return;
                    }

                    // The image is chosen from the flag before the next line flips it, so the
                    // image and the flag end up agreeing on the new state.
                    if (!members.get(position).isCheck()) {
                        holder.selectView.setImageResource(R.drawable.chat_edit_select_on);
                    } else {
                        holder.selectView.setImageResource(R.drawable.chat_edit_select_no);
                    }
                    members.get(position).setCheck(!members.get(position).isCheck());
                    // The listener receives the row first and then the member, whose flag has
                    // already been flipped.
                    selectListener.onItemClick(holder.itemView, position);
                    selectListener.onMemberChecked(members.get(position));
                }
            });
        }
        holder.nameView.setText(members.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public void setSelectListener(OnGroupMemberSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Replaces the list and redraws every row. lockedId is kept, so a member with the same id
     * stays locked in the new list.
     */
    public void setMembers(List<SortModel> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView letterView;
        TextView nameView;
        ImageView avatarView;
        ImageView selectView;
        CheckBox checkBox;
        Drawable defaultCheckBackground;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnGroupMemberSelectListener {

        void onItemClick(View view, int position);

        void onMemberChecked(SortModel groupUserInfo);
    }

    /**
     * Returns the raw first char of the letter as an int; for example, "B" gives 66. This is the
     * value bindHolder passes to getPositionForLetter.
     */
    public int getSectionForPosition(int position) {
        return members.get(position).getLetter().charAt(0);
    }

    //根据所传字符判断第一次出现的位置用以列表定位
    public int getPositionForLetter(int c) {
        // Returns the first index whose upper-cased letter starts with c, or -1. bindHolder calls
        // it on every bind, so each bind scans forward to the first row of its letter.
        for (int i = 0; i < getItemCount(); i++) {
            if (members.get(i).getLetter().toUpperCase().charAt(0) == c) {
                return i;
            }
        }
        return -1;
    }


}
