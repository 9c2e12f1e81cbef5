/*
 * Shows address areas as single-choice rows, marking the selected row with the theme colour and a
 * tag icon. The list comes in through setAddresses. Selection state lives in each AddressModel's
 * select flag, and selectedAddress remembers the last row the user tapped. Tapping an unselected
 * row flags it, unflags the previous pick, redraws every row and then informs the optional
 * listener.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belralio.im.model.AddressModel;
import com.daltenor.mechat.R;

import java.util.List;

public class AddFilterAdapter extends RecyclerView.Adapter<AddFilterAdapter.ThisViewHolder> {

    private List<AddressModel> addresses;
    private Context context;
    private OnAddressSelectListener selectListener;
    /**
     * Starts null and is set only by taps, so it tracks the user's pick rather than any flag
     * already present in the supplied list.
     */
    AddressModel selectedAddress = null;

    @Override
    public int getItemCount() {
        if (addresses == null) {
            return 0;
        }
        return addresses.size();
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do that after replacing the list.
     */
    public void setAddresses(List<AddressModel> addresses) {
        this.addresses = addresses;
    }

    @Override
    public ThisViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The context is taken from the first parent and reused for colour lookups while binding.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_filter_layout, parent, false);
        return new ThisViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ThisViewHolder holder, final int position) {
        holder.bind(addresses.get(position));
    }

    public void setSelectListener(OnAddressSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnAddressSelectListener {
        void onAddressSelected(AddressModel data);
    }

    protected class ThisViewHolder extends RecyclerView.ViewHolder {

        private View itemView;
        private LinearLayout layout;
        private TextView nameView;
        private ImageView selectTag;

        public ThisViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            nameView = (TextView) itemView.findViewById(R.id.name);
            selectTag = (ImageView) itemView.findViewById(R.id.select_tag);
        }

        public void bind(final AddressModel address) {
            // Only rows with area type 0 switch background: white when selected and the theme grey
            // otherwise.
            if (address.getAreaType() == 0) {
                if (address.isSelect()) {
                    itemView.setBackgroundResource(R.color.white);
                } else {
                    itemView.setBackgroundResource(R.color.theme_gray_color);
                }
            }
            if (address.isSelect()) {
                nameView.setTextColor(context.getResources().getColor(R.color.theme_color));
                selectTag.setVisibility(View.VISIBLE);
            } else {
                nameView.setTextColor(context.getResources().getColor(R.color.main_title));
                selectTag.setVisibility(View.GONE);
            }
            nameView.setText(address.getAreaName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the current pick does nothing, so repeated taps on one address never
                    // reach the listener again.
                    if (address.isSelect()) {
                        return;
                    }
                    address.setSelect(true);
                    if (selectedAddress != null) {
                        selectedAddress.setSelect(false);
                    }
                    selectedAddress = address;
                    // A full refresh is used because the previously selected row, wherever it sits
                    // in the list, must also be redrawn.
                    notifyDataSetChanged();
                    if (selectListener != null) {
                        selectListener.onAddressSelected(address);
                    }
                }
            });
        }
    }
}
