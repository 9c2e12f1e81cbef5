/*
 * Shows the caller's ValueItem bank list in a RecyclerView inside a full-width popup anchored to
 * the bottom of a parent view. showAt displays it and dims the activity window to 0.7 alpha.
 * Choosing a row records it in selectedBank, marks the adapter's selected position, passes the
 * bank to the OnBankSelectedListener and dismisses the popup. The dismiss listener then sets the
 * alpha back to 1. The listener must be registered before any row is tapped, because it is called
 * without a null check.
 */
package com.daltenor.mechat.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.adapter.SelectBankAdapter;
import com.daltenor.mechat.ui.popwindow.ValueItem;

import java.util.ArrayList;

public class SelectBankPopupWindow extends PopupWindow {

    private Activity activity;
    private View contentView;
    private RecyclerView recyclerView;
    private SelectBankAdapter adapter;
    private ArrayList<ValueItem> banks = new ArrayList<>();
    private OnBankSelectedListener listener;
    // 选中的银行
    private ValueItem selectedBank;

    public interface OnBankSelectedListener {
        void onBankSelected(ValueItem bank);
    }

    public void setOnBankSelectedListener(OnBankSelectedListener l) {
        listener = l;
    }

    public SelectBankPopupWindow(Activity activity, ArrayList<ValueItem> banks) {
        super(activity);
        this.activity = activity;
        // The caller's list object replaces the empty default and is the same list handed to the
        // adapter below.
        this.banks = banks;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_select_bank, null);

        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.popwindow_bottom_anim_style);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setActivityAlpha(activity, 1f);
            }
        });

        adapter = new SelectBankAdapter(banks);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_bank);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Must come after the adapter is created, because setItemClickListener calls a method on
        // adapter and would fail on null.
        setItemClickListener();


    }

    public void setItemClickListener() {
        adapter.setListener(new SelectBankAdapter.BankSelectListener() {
            @Override
            public void onBankSelected(ValueItem bank, int position) {
                selectedBank = bank;
                // The position is stored on the adapter and every row is rebound, since both the
                // previously selected row and the new one change appearance.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
                listener.onBankSelected(bank);
                // Dismissing fires the dismiss listener, which restores the alpha that showAt
                // lowered.
                dismiss();
            }
        });
    }


    private void setActivityAlpha(Activity activity, float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Shown at the bottom edge with no offset, and dimmed only after it is shown; any later
     * dismissal, by row tap or outside touch, sets the alpha back to 1.
     */
    public void showAt(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        setActivityAlpha(activity, 0.7f);
    }

}
