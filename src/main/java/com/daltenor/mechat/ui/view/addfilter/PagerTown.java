/*
 * Shows the cities of one province, loaded on demand through ApiRequests.getCitiesByProvince for a
 * parent id. loadData is empty, so nothing loads at construction and a caller must invoke
 * loadTowns. On success, the item matching the selected id is flagged and the list is swapped into
 * the shared addressList on the UI thread. On failure the list is emptied, so cities from an
 * earlier parent do not stay on screen.
 */
package com.daltenor.mechat.ui.view.addfilter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import com.belralio.im.api.ApiRequests;
import com.belralio.im.callback.ResultCallback;
import com.belralio.im.model.AddressModel;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 市级
 *
 */
public class PagerTown extends PagerViewBase {
    public PagerTown(Context context) {
        super(context);
    }

    public PagerTown(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerTown(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void loadData() {
    }

    /**
     * parentId is sent as the request's last argument. selectedId may be null, because the match
     * below calls equals on the converted id rather than on selectedId.
     */
    public void loadTowns(String parentId, String selectedId) {
        ApiRequests.getCitiesByProvince(context, new ResultCallback() {
            @Override
            public void Success(Object data) throws JSONException {
                onTownsLoaded((ArrayList<AddressModel>) data);
            }

            @Override
            public void Failure(Object error) {
                // Clearing the list and notifying the adapter keeps the view in step with the now
                // empty addressList.
                PagerTown.this.post(new Runnable() {
                    public void run() {
                        addressList.clear();
                        adapter.setAddresses(addressList);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void otherData(String enc, int flag) {

            }

            public void onTownsLoaded(final ArrayList<AddressModel> data) throws JSONException {
                PagerTown.this.post(new Runnable() {
                    public void run() {
                        // Any exception while updating the list or the RecyclerView is caught and
                        // printed. The rest of the update is then skipped and the app keeps
                        // running.
                        try {
                            // Example: with selectedId "7", only an item whose getId gives 7 is
                            // flagged.
                            for (int i = 0; i < data.size(); i++) {
                                //设置选中
                                if (("" + data.get(i).getId()).equals(selectedId))
                                    data.get(i).isSelect = true;
                            }
                            addressList.clear();
                            addressList.addAll(data);

                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(new LinearLayoutManager(context));
                            adapter.setAddresses(addressList);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, parentId);
    }
}
