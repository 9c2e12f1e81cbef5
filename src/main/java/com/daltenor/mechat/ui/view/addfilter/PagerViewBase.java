/*
 * Base for vertical list pages that show AddressModel items in a RecyclerView. Every constructor
 * runs initView, which inflates the view_list layout, finds the RecyclerView, creates an
 * AddFilterAdapter and then calls the subclass's loadData. Subclasses fill addressList and bind it
 * to the adapter.
 */
package com.daltenor.mechat.ui.view.addfilter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belralio.im.model.AddressModel;
import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.adapter.AddFilterAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PagerViewBase extends LinearLayout {
    protected Context context;
    protected View rootView;
    protected RecyclerView recyclerView;
    protected AddFilterAdapter adapter;
    /**
     * Subclasses pass this list to the adapter through setAddresses, then clear and refill it on
     * each load.
     */
    protected List<AddressModel> addressList = new ArrayList<> ();

    public PagerViewBase(Context context) {
        super(context);
        initView(context);
    }

    public PagerViewBase(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PagerViewBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lps);
        this.setOrientation(LinearLayout.VERTICAL);

        // Inflating with a null parent and then calling addView attaches the layout as a child of
        // this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_list, null);
        addView(rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new AddFilterAdapter();
        // loadData runs inside the superclass constructor, before a subclass's own field
        // initializers run. An override may therefore rely only on the fields set above.
        loadData();
    }

    public abstract void loadData();

    public void setOnItemClickListener(AddFilterAdapter.OnAddressSelectListener listener) {
        if (adapter != null)
            adapter.setSelectListener(listener);
    }
}
