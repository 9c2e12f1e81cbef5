/*
 * RecyclerView adapter for the bank list in withdrawal. Each row loads an icon from the item's
 * hint with Glide, shows the label, and shows a check mark only on the row at selectedPosition. A
 * tap passes the bank and its position to the listener, but the adapter does not move the check
 * mark by itself. The caller must call setSelectedPosition and then refresh the list.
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
import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.popwindow.ValueItem;

import java.util.ArrayList;

/**
 * <处理提现中的选择银行的列表的Adapter>
 */
public class SelectBankAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<ValueItem> banks;
    /**
     * Public and 0 by default, so the first bank shows as selected until the caller sets another
     * position.
     */
    public int selectedPosition;
    private BankSelectListener listener;

    public SelectBankAdapter(ArrayList<ValueItem> banks) {
        this.banks = banks;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ThisViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Does not call notify, so the check mark moves only after the caller refreshes.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    public ThisViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdrawal_layout,
                parent, false);
        ThisViewHolder mHolder = new ThisViewHolder(view);
        return mHolder;
    }

    public void bindHolder(@NonNull ThisViewHolder holder, int position) {
        holder.bind(banks.get(position), position);
    }

    @Override
    public int getItemCount() {
        return banks.size();
    }

    public void setListener(BankSelectListener listener) {
        this.listener = listener;
    }

    protected class ThisViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView iconView;
        private TextView nameText;
        private ImageView selectIcon;

        public ThisViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            nameText = (TextView) itemView.findViewById(R.id.name);
            selectIcon = (ImageView) itemView.findViewById(R.id.isSelect);
        }

        public void bind(final ValueItem bank, final int position) {
            // The item's hint field is the image source and its label is the display name.
            Glide.with(context).load(bank.hint).into(iconView);
            nameText.setText(bank.label);
            // INVISIBLE rather than GONE keeps the check mark's space, so rows stay aligned
            // whether selected or not.
            if (position == selectedPosition) {
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                selectIcon.setVisibility(View.INVISIBLE);
            }
            // Both the bank and its position are captured per bind, so the callback gets the
            // values of the row that was tapped.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBankSelected(bank, position);
                    }
                }
            });
        }
    }

    public interface BankSelectListener {
        void onBankSelected(ValueItem bank, int position);
    }

}
