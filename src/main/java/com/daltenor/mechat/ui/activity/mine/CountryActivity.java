/*
 * Lets the user pick a country from a list fetched from the server, shown sorted with a letter
 * side bar and a search box, and returns its name, id and phone area code to the caller. initViews
 * wires the views and requests the list. When the response code is 0 and its data is non-null,
 * setTransparentStatusBar converts the entries into SortModels. The UI thread then sorts them and
 * creates the adapter. Side bar touches and search text are ignored until that adapter and list
 * exist.
 */
package com.daltenor.mechat.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.luck.picture.lib.R;
import com.belralio.im.api.ApiRequests;
import com.belralio.im.callback.ResultCallback;
import com.belralio.im.model.Country;
import com.daltenor.mechat.base.BaseActivity;
import com.daltenor.mechat.entity.SortModel;
import com.daltenor.mechat.ui.adapter.CountrySortAdapter;
import com.daltenor.mechat.ui.view.sort.UpgradeSideBar;
import com.daltenor.mechat.ui.view.sort.PinyinComparator2;
import com.daltenor.mechat.util.Msg;
import com.daltenor.mechat.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class CountryActivity extends BaseActivity {
    private TextView tvCancel, tvTitle;
    private View toolbar;
    private TextView tvLetterOverlay;
    private RecyclerView recyclerView;
    private UpgradeSideBar sideBar;
    private PinyinComparator2 pinyinComparator;
    private CountrySortAdapter adapter;
    private List<Country.DataBean> countryData;
    private EditText etSearch;
    List<SortModel> sortModels;

    LinearLayoutManager layoutManager;

    /**
     * The request code is sent both as the "KEY2" extra and as the startActivityForResult code.
     */
    public static void start(Activity context, int requestCode) {
        Intent intent = new Intent(context, CountryActivity.class);
        intent.putExtra("KEY2", requestCode);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return com.daltenor.mechat.R.layout.activity_country_list;
    }

    @Override
    public void initViews() {
        pinyinComparator = new PinyinComparator2();
        etSearch = findViewById(com.daltenor.mechat.R.id.et_input);
        tvCancel = findViewById(com.daltenor.mechat.R.id.tv_left_title);
        tvTitle = findViewById(com.daltenor.mechat.R.id.tv_title_name);

        toolbar = findViewById(R.id.toolbar);

        tvCancel.setText(getString(com.daltenor.mechat.R.string.cancel));
        tvTitle.setText(getString(com.daltenor.mechat.R.string.selectCa));
        findViewById(android.support.v4.R.id.right_icon).setVisibility(View.GONE);
        sideBar = findViewById(com.daltenor.mechat.R.id.side_bar);
        tvLetterOverlay = findViewById(com.daltenor.mechat.R.id.tv_letter_overlay);
        sideBar.setTextView(tvLetterOverlay);
        recyclerView = findViewById(R.id.recyclerView);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new UpgradeSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter == null || layoutManager == null) {
                    return;
                }
                int position = adapter.findPositionByLetter(s.charAt(0));
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        setWhiteStatusBar();
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }


            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // sortModels is null until the response has been converted, so typing before then
                // filters nothing.
                if (sortModels == null || sortModels.size() <= 0) {
                    return;
                }
                filterByKeyword(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        Msg.e("Thread.currentThread():" + Thread.currentThread());

        // hideLoading is called at the start of handleCountries and in Failure.
        showLoading();
        ApiRequests.getCountryList(this, new ResultCallback() {
            @Override
            public void Success(Object responseObj) throws JSONException {
                Country country = (Country) responseObj;
                handleCountries(country);
            }

            public void handleCountries(Country country) throws JSONException {
                Log.e("test", "");
                Msg.e("Thread network back.currentThread():" + Thread.currentThread());

                hideLoading();
                // Only response code 0 fills the list; any other code, or null data, leaves the
                // screen empty with no message.
                if (country.getCode() == 0) {

                    countryData = country.getData();
                    if (countryData != null) {
                        // The models are built on the callback's thread, while sorting and the
                        // RecyclerView setup are posted to the UI thread because they touch views.
                        sortModels = setTransparentStatusBar();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Collections.sort(sortModels, pinyinComparator);
                                layoutManager = new LinearLayoutManager(CountryActivity.this);
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                recyclerView.setLayoutManager(layoutManager);
                                adapter = new CountrySortAdapter(CountryActivity.this, sortModels);
                                recyclerView.setAdapter(adapter);
                                adapter.setListener(new CountrySortAdapter.OnCountryClickListener() {
                                    @Override
                                    public void onModelClick(SortModel sortModel) {
                                        // The result carries the country name under
                                        // "COUNTRY_NAME", the numeric id as text under "AREA_ID",
                                        // and the phone area code under "AREA_CODE".
                                        Intent intent = new Intent();
                                        intent.putExtra("COUNTRY_NAME", sortModel.getName());
                                        intent.putExtra("AREA_ID", sortModel.getId().toString());
                                        intent.putExtra("AREA_CODE", sortModel.getCode());
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }

                                    @Override
                                    public void onItemClick(View v, int pos) {

                                    }
                                });
                            }
                        });
                    }

                }

            }

            @Override
            public void Failure(Object responseObj) {
                hideLoading();
                // The toast shows String.valueOf of the failure object.
                Msg.showToast(String.valueOf(responseObj));
            }

            @Override
            public void otherData(String data, int responseType) {

            }
        });

    }

    private void setWhiteStatusBar() {
    }

    private List<SortModel> setTransparentStatusBar() {
        List<SortModel> sortModels = new ArrayList<SortModel>();
        // Requires a non-null countryData, which handleCountries checks. The letter is the
        // uppercased first character of the country name's pinyin if it is A to Z, for example "F"
        // from a pinyin starting with "f", and "#" otherwise; an empty pinyin string makes
        // substring(0, 1) throw.
        for (int i = 0; i < countryData.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(countryData.get(i).getCountryName());
            sortModel.setCode(countryData.get(i).getPhoneArea());
            sortModel.setId((long) countryData.get(i).getId());
            //汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(countryData.get(i).getCountryName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            //正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setLetter(sortString.toUpperCase());
            } else {
                sortModel.setLetter("#");
            }
            sortModels.add(sortModel);
        }
        return sortModels;
    }

    private void filterByKeyword(String keyword) {

        List<SortModel> filterDateList = new ArrayList<SortModel>();

        // An empty keyword restores the full sortModels list itself, and the search box stays
        // visible.
        if (TextUtils.isEmpty(keyword)) {
            filterDateList = sortModels;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : sortModels) {
                String name = sortModel.getName();
                // A country matches when the keyword occurs anywhere in its name, or when
                // getFirstSpell(name) starts with it as it is, lowercased or uppercased; for
                // example "c" matches a first-spell value "CN" through the lowercased check.
                if (name.indexOf(keyword.toString()) != -1 ||
                        PinyinUtils.getFirstSpell(name).startsWith(keyword.toString())
                        || PinyinUtils.getFirstSpell(name).toLowerCase().startsWith(keyword.toString())
                        || PinyinUtils.getFirstSpell(name).toUpperCase().startsWith(keyword.toString())
                ) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The filtered list is sorted again before the adapter takes it, so results keep the same
        // letter order as the full list.
        adapter.setModels(filterDateList);
    }
}
