/*
 * Loads the province list through ApiRequests.getProvinces and shows it in the list inherited from
 * PagerViewBase. The base constructor calls loadData, which requests the provinces with selected
 * id "0". On success, items matching the selected id are flagged, and the result is copied into
 * the shared addressList on the UI thread and handed to the adapter.
 */
package com.daltenor.mechat.ui.view.addfilter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.belralio.im.api.ApiRequests;
import com.belralio.im.callback.ResultCallback;
import com.belralio.im.model.AddressModel;
import com.daltenor.mechat.R;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 省级
 *
 */

public class PagerProvince extends PagerViewBase {
    private PagerTown townPager;

    public PagerProvince(Context context) {
        super(context);
    }

    public PagerProvince(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerProvince(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPagerTown(PagerTown town) {
        this.townPager = town;
    }

    @Override
    public void loadData() {
        // This runs from the PagerViewBase constructor, so the request starts as soon as the view
        // is built. "0" is matched against each item's id converted to a string.
        loadProvinces("0");
    }

    /**
     * selectedId must not be null, because the match below calls equals on it.
     */
    public void loadProvinces(String selectedId) {
        ApiRequests.getProvinces(context, new ResultCallback() {
            @Override
            public void Success(Object data) throws JSONException {
                // The unchecked cast expects getProvinces to deliver an ArrayList of AddressModel.
                onProvincesLoaded((ArrayList<AddressModel>) data);
            }

            @Override
            public void Failure(Object error) {
            }

            @Override
            public void otherData(String enc, int flag) {
            }

            public void onProvincesLoaded(final ArrayList<AddressModel> data) throws JSONException {
                // post runs the update on the UI thread, where the list and the adapter are
                // changed.
                PagerProvince.this.post(new Runnable() {
                    public void run() {
                        // Ids are compared as strings: an id of 12 becomes "12" and is flagged
                        // only when selectedId is "12". Flags are only set here, never cleared.
                        for (int i = 0; i < data.size(); i++) {
                            //设置选中
                            if (selectedId.equals ("" + data.get (i).getId ()))
                                data.get (i).isSelect = true;
                        }
                        // addressList is the list given to the adapter, so it is refilled in
                        // place.
                        addressList.clear();
                        addressList.addAll(data);

                        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(new LinearLayoutManager(context));
                        adapter.setAddresses(addressList);
                        recyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
