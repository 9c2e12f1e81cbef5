/*
 * Dialog that lets the user pick a province and then a city, and returns both in an
 * OnAddressModel. Picking a province records it, clears any city and reloads the town pager for
 * that province; picking a town fills in the city. Both update the summary text. The confirm
 * button hands the same model object to the listener while the dialog slides out.
 */
package com.daltenor.mechat.ui.popwindow;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belralio.im.model.AddressModel;
import com.daltenor.mechat.R;
import com.daltenor.mechat.entity.OnAddressModel;
import com.daltenor.mechat.ui.adapter.AddFilterAdapter;
import com.daltenor.mechat.ui.view.addfilter.PagerProvince;
import com.daltenor.mechat.ui.view.addfilter.PagerTown;

import java.util.ArrayList;
import java.util.List;

public class AddressFilter extends BaseDialogFragment implements View.OnClickListener {


    private List<String> mListView = new ArrayList<>();
    private List<LinearLayout> mLayoutsList = new ArrayList<>();
    private PagerProvince provinceView;
    private PagerTown townView;
    /**
     * Ids are kept as strings, and "0" means none picked yet; a picked id is turned into a string
     * with + "" before the comparison.
     */
    public String provinceId = "0";
    public String cityId = "0";
    private OnAddressModel resultModel;
    private TextView okSure;
    private TextView selectArea;

    @Override
    public void onClick(View v) {
        mListView.add(getString(R.string.no_select));
    }

    @Override
    void initViews() {
        // A model passed to setAddressModel before the views were built is kept.
        if (resultModel == null) {
            resultModel = new OnAddressModel();
        }
        provinceView = (PagerProvince) rootView.findViewById(R.id.filterProvince);
        townView = (PagerTown) rootView.findViewById(R.id.filterTown);
        okSure = rootView.findViewById(R.id.submitArea);
        selectArea = rootView.findViewById(R.id.selectArea);
        provinceView.setOnItemClickListener(new AddFilterAdapter.OnAddressSelectListener() {
            @Override
            public void onAddressSelected(AddressModel model) {
                // Picking the current province again, e.g. id 12 when provinceId is "12", returns
                // early, so the town list and the chosen city are kept.
                if ((model.getId() + "").equals(provinceId)) {
                    return;
                }
                provinceId = model.getId() + "";
                resultModel.setProvinceId(provinceId);
                resultModel.setProvinceName(model.getAreaName());
                // Changing province clears the city name and the model's city id (as in a new
                // model), so no city is marked in loadTowns and none is confirmed until picked.
                resultModel.setCityName(null);
                cityId = "0";
                resultModel.setCityId(null);
                townView.loadTowns(provinceId, resultModel.getCityId());
                // Until a city is picked the summary names only the province; the town listener
                // switches it to the two-name format.
                selectArea.setText(String.format(getString(R.string.yixuanzess), resultModel.getProvinceName()));
                okSure.setText(R.string.ok);
            }
        });
        townView.setOnItemClickListener(new AddFilterAdapter.OnAddressSelectListener() {
            @Override
            public void onAddressSelected(AddressModel model) {
                cityId = model.getId() + "";
                resultModel.setCityId(cityId);
                resultModel.setCityName(model.getAreaName());
                selectArea.setText(String.format(getString(R.string.yixuanzedd), resultModel.getProvinceName(), resultModel.getCityName()));
                okSure.setText(R.string.ok);
            }
        });
        okSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exit animation dismisses only when it ends, so the listener is called at
                // once while the dialog is still showing.
                startExitAnimation();
                if (listener != null) {
                    // This is the model given to setAddressModel, if any, so the caller sees the
                    // edits in its own object.
                    listener.onAddressConfirmed(resultModel);
                }
            }
        });
    }

    /**
     * A null model is ignored and the current one is kept.
     */
    public void setAddressModel(OnAddressModel model) {
        if (model != null) {
            this.resultModel = model;
        }
    }

    public interface OnAddressConfirmListener {
        void onAddressConfirmed(OnAddressModel resultModel);
    }

    private OnAddressConfirmListener listener;

    public void setOnAddressConfirmListener(OnAddressConfirmListener listener) {
        this.listener = listener;
    }

    public void openDialog(FragmentManager fm) {
        // show only commits a fragment transaction, so initViews runs after this returns.
        show(fm, "");
    }


    @Override
    int getLayoutId() {
        return R.layout.fragment_address_filter;
    }
}
