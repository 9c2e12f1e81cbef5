/*
 * Shows SortModel contacts in a RecyclerView, grouped under first-letter headers. Each row has an
 * on or off select icon, chosen by whether the model is in the selectedMembers list. Taps go to an
 * OnMemberSelectListener. A header shows only on the first row whose letter matches the row's own
 * letter, found by a linear scan. The row whose id equals currentId ignores taps. Both lists are
 * held by reference and read on every bind, so changes to them appear only once rows are bound
 * again.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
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

public class SelectGroupMemberAdapter extends RecyclerView.Adapter {
    private List<SortModel> sortModels;
    private OnMemberSelectListener memberSelectListener;
    private LayoutInflater inflater;
    private Context context;
    private String currentId; //不能被选择变为非选中
    /**
     * 已经被选中的用户
     */
    private List<SortModel> selectedMembers;

    public SelectGroupMemberAdapter(Context context, List<SortModel> sortModels,
                                    String currentId,
                                    List<SortModel> selectedMembers) {
        // The inflater is built once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
        this.sortModels = sortModels;
        this.context = context;
        this.currentId = currentId;
        this.selectedMembers = selectedMembers;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView adds the row itself.
        View itemView = inflater.inflate(R.layout.item_add_to_group_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        viewHolder.letterView = itemView.findViewById(R.id.first_letter);
        viewHolder.nameView = itemView.findViewById(R.id.name);
        viewHolder.iconView = itemView.findViewById(R.id.icon);
        viewHolder.selectView = itemView.findViewById(R.id.img_select);
        viewHolder.checkBox=itemView.findViewById(R.id.isCheck);
        return viewHolder;
    }

    public void bindHolder(ViewHolder holder, final int position) {
        int section = getSectionForPosition(position);
        // For letters A, A, B, rows 0 and 2 show a header and row 1 hides its header.
        if (position == getPositionForSection(section)) {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText(sortModels.get(position).getLetter());
        } else {
            holder.letterView.setVisibility(View.GONE);
        }
        // contains compares by equals, so the icon depends on how SortModel defines equality.
        if (selectedMembers.contains(sortModels.get(position))) {
            holder.selectView.setImageResource(R.drawable.chat_edit_select_on);
        } else {
            holder.selectView.setImageResource(R.drawable.chat_edit_select_no);
        }
        // The icon URL is loaded rounded, with ic_head as placeholder.
        GlideLoadUtils.getInstance().loadUrlRound(context, sortModels.get(position).getIcon(),
                holder.iconView, R.drawable.ic_head);
        // Attached only if a listener was set before this bind; rows bound earlier get none until
        // they are bound again.
        if (memberSelectListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is compared as a string by appending "", so id 42 matches a currentId
                    // of "42".
                    if ((sortModels.get(position).getId() + "").equals(currentId)) {
                        //当前成员是不可以选择移除的
                        return;
                    }
                    // onItemClick fires before onMemberSelected; the adapter itself never changes
                    // selectedMembers.
                    memberSelectListener.onItemClick(holder.itemView, position);
                    memberSelectListener.onMemberSelected(sortModels.get(position));
                }
            });
        }
        holder.nameView.setText(sortModels.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // sortModels must not be null here.
        return sortModels.size();
    }

    public void setMemberSelectListener(OnMemberSelectListener memberSelectListener) {
        this.memberSelectListener = memberSelectListener;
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
    public int getSectionForPosition(int position) {
        // Gives the character code of the first letter, e.g. "B" gives 66. An empty letter string
        // throws.
        return sortModels.get(position).getLetter().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first row whose upper-cased first letter equals
        // section, or -1 if none matches.
        for (int section_ = 0; section_ < getItemCount(); section_++) {
            String sortStr = sortModels.get(section_).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return section_;
            }
        }
        return -1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView letterView;
        TextView nameView;
        ImageView iconView;
        ImageView selectView;
         CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives row taps; never called for the row matching currentId.
     */
    public interface OnMemberSelectListener {
        void onItemClick(View view, int position);

        void onMemberSelected(SortModel sortModel);
    }
}
