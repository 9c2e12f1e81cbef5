/*
 * Dialog fragment that lists ValueItem entries as radio rows, each with an icon and a label, and
 * reports the picked item. showWithItems copies the items in and shows the fragment, and initViews
 * builds the RecyclerView and recovers the item already marked. Picking a row, through the row
 * itself or its radio button, marks it, starts the exit animation, notifies SelectListener and
 * unmarks the old choice. The fragment is only dismissed when the exit animation ends, and a tap
 * on the root view plays that same animation.
 */
package com.daltenor.mechat.ui.popwindow;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daltenor.mechat.R;

import java.util.ArrayList;

public class SelectWindowFactory extends BaseDialogFragment implements View.OnClickListener {

    Context context;
    boolean checkable = true;
    ArrayList<ValueItem> items = new ArrayList<>();
    RecyclerView recyclerView;
    ItemAdapter adapter;
    SelectListener listener;
    /**
     * The current choice, set by setSelectedItem, by initViews from the items' selected flags, and
     * by each pick; rows compare against it to decide their checked state.
     */
    ValueItem selectedItem;

    public void setSelectedItem(ValueItem selected) {
        selectedItem = selected;
    }

    /**
     * The list is cleared and refilled, so later changes to the caller's list are not seen.
     */
    public void showWithItems(FragmentManager fragmentManager, ArrayList<ValueItem> values) {
        items.clear();
        items.addAll(values);
        show(fragmentManager, "");
    }

    @Override
    protected void startEnterAnimation() {
        Animation enterAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.popshow_anim);
        rootView.setAnimation(enterAnim);
    }

    @Override
    protected void startExitAnimation() {
        final Animation exitAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.pophidden_anim);
        // Setting the animation and then starting it runs it at once; dismiss waits for
        // onAnimationEnd, so the fragment stays until the animation has played.
        rootView.setAnimation(exitAnim);
        rootView.startAnimation(exitAnim);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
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
    int getLayoutId() {
        return R.layout.pop_select_layout;
    }

    @Override
    void initViews() {
        context = getActivity();
        adapter = new ItemAdapter();
        recyclerView = rootView.findViewById(R.id.items_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startExitAnimation();
            }
        });
        recyclerView.setAdapter(adapter);

        // Remember the item that is already marked as selected
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                selectedItem = items.get(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView iconView;
        RadioButton radioButton;
        LinearLayout downLayout;
        View rootView;

        public ItemViewHolder(View v) {
            super(v);
            rootView = v;
            rootView.setClickable(true);
            nameView = v.findViewById(R.id.name);
            radioButton = v.findViewById(R.id.selectTag);
            downLayout = v.findViewById(R.id.downSelect);
            iconView = v.findViewById(R.id.icon);

        }

        /**
         * Order: the new item is marked and checked, the exit animation starts, the listener
         * (called unchecked, so it must be set) is told, and only then is the previous choice
         * unmarked and replaced.
         */
        private void selectItem(ValueItem item) {
            item.selected = true;
            radioButton.setChecked(true);
            startExitAnimation();
            listener.onItemSelected(item);
            if (selectedItem != null) {
                selectedItem.selected = false;
            }
            selectedItem = item;
        }

        public void bind(int position) {
            final ValueItem item = items.get(position);
            // The old listener is removed before setChecked, so a recycled holder's programmatic
            // check does not fire selectItem for the row being bound.
            radioButton.setOnCheckedChangeListener(null);
            // Rows are matched by comparing the value fields with ==, not by comparing the
            // ValueItem objects.
            if (selectedItem != null && selectedItem.value == item.value) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        selectItem(item);
                    }
                }
            });

            Glide.with(context).load(item.hint).into(iconView);
            // Appending an empty string turns the label into text, so a null label shows as
            // "null".
            nameView.setText(item.label + "");

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectItem(item);
                }
            });
        }
    }

    public interface SelectListener {
        void onItemSelected(ValueItem item);

    }


    class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {


        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindItemHolder(holder, position);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }


        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            ItemViewHolder holder;
            View mediaItemRoot = LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_item_select_layout, null);
            holder = new ItemViewHolder(mediaItemRoot);
            return holder;
        }

        public void bindItemHolder(ItemViewHolder holder, int position) {
            holder.bind(position);
        }


        @Override
        public int getItemCount() {
            if (items != null) {
                return items.size();
            } else {
                return 0;
            }
        }

    }
}
