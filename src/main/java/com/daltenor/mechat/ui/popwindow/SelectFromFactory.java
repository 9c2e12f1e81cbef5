/*
 * Pop-up grid of choices from which the caller picks one ValueItem. The caller fills items and
 * sets listener and returnOnSelect, then initViews builds an 8-column grid over the items and
 * records which one is already selected. Tapping a row moves the selected flag to it. With
 * returnOnSelect the item goes to the listener and the pop-up animates away; otherwise the grid
 * redraws with the new choice and stays open. Tapping the background also animates it away.
 */
package com.daltenor.mechat.ui.popwindow;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltenor.mechat.R;

import java.util.ArrayList;

public class SelectFromFactory extends BaseDialogFragment implements View.OnClickListener {
    public interface OnItemSelectedListener {
        void onItemSelected(ValueItem item);
    }

    View bgView;
    Context context;
    RecyclerView recyclerView;
    ItemAdapter adapter;
    String[] names = {};
    ArrayList<ValueItem> items = new ArrayList<>();
    OnItemSelectedListener listener;
    /**
     * When true, one tap picks the item and closes the pop-up; when false, taps only move the mark
     * and listener is not called.
     */
    boolean returnOnSelect = true;
    String title = "";
    /**
     * The item whose selected flag is set, tracked so that the next tap can clear it.
     */
    ValueItem selectedItem;

    @Override
    protected void startEnterAnimation() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.popshow_anim);
        rootView.setAnimation(anim);
    }


    @Override
    protected void startExitAnimation() {
        // Dismissal waits for the end of the hide animation, so it plays in full.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.pophidden_anim);
        rootView.setAnimation(anim);
        rootView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    void initViews() {
        context = getActivity();
        adapter = new ItemAdapter();
        bgView = rootView.findViewById(R.id.bg_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_select);

        // A span count of 8 puts the items in rows of eight cells.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 8));
        recyclerView.setAdapter(adapter);

        // If several items arrive marked, the last one becomes selectedItem.
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).selected) {
                selectedItem = items.get(i);
            }
        }
        adapter.notifyDataSetChanged();

        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startExitAnimation();
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.pop_select_from_layout;
    }

    class ItemAdapter extends RecyclerView.Adapter {


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }


        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_layout, null);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        }

        public void bindItemViewHolder(ItemViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the grid shows no cells.
            if (items != null) {
                return items.size();
            }

            return 0;
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout selectedLayout;
        TextView nameView;
        ImageView checkView;
        View rootView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // Makes the whole row respond to taps; bind sets the listener on this root.
            rootView.setClickable(true);
        }

        public void bind(int index) {
            ValueItem item = items.get(index);
            // Concatenating with "" turns any label type into text.
            nameView.setText("" + item.label);
            // A selected item shows the check view in place of the selected layout.
            if (item.selected) {
                selectedLayout.setVisibility(View.GONE);
                checkView.setVisibility(View.VISIBLE);
            } else {
                selectedLayout.setVisibility(View.VISIBLE);
                checkView.setVisibility(View.GONE);
            }
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the previous choice first, so the old item loses its mark.
                    if (selectedItem != null) {
                        selectedItem.selected = false;
                    }
                    item.selected = true;

                    // In this branch selectedItem is left unchanged because the pop-up closes, and
                    // listener must be non-null here.
                    if (returnOnSelect == true) {
                        listener.onItemSelected(item);
                        startExitAnimation();
                    } else {
                        selectedItem = item;
                        // Redraws every row, so both the old and the new item update their check
                        // view.
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }
}
