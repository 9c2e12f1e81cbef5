/*
 * Lets the user pick one friend and attach a message, then hands the choice back to the caller.
 * initViews loads the friends from MessageManager and turns each one into a SortModel that carries
 * its index in friends. It sorts the models with PinyinComparator2 and gives them to SortAdapter.
 * initListeners then wires the letter side bar, the search box and the selection callbacks, so it
 * needs the adapter built first. Picking a row opens SendCardDialog for the matching FriendInfo.
 * Confirming the dialog sets RESULT_OK with the friend's id, name, header and message, and
 * finishes.
 */
package com.daltenor.mechat.ui.activity.chat;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belralio.im.model.FriendInfo;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.base.BaseActivity;
import com.daltenor.mechat.entity.SortModel;
import com.daltenor.mechat.ui.adapter.SortAdapter;
import com.daltenor.mechat.ui.popwindow.SendCardDialog;
import com.daltenor.mechat.ui.view.sort.PinyinComparator2;
import com.daltenor.mechat.ui.view.sort.UpgradeSideBar;
import com.daltenor.mechat.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * 选择联系人
 * */
public class ContactActivity extends BaseActivity {
    private EditText searchEdit;
    private LinearLayout filterLayout;
    private UpgradeSideBar sideBar;
    private SortAdapter adapter;
    private PinyinComparator2 pinyinComparator;
    /**
     * Full list built from friends and sorted by pinyin; searching never changes its members and
     * only hands the adapter a subset.
     */
    private List<SortModel> sortModels;
    private LinearLayoutManager layoutManager;
    /**
     * Friend records in the order MessageManager returned them; each SortModel's tag is an index
     * into this list, so reordering it after the models are built would make tags point at the
     * wrong friend.
     */
    private ArrayList<FriendInfo> friends = new ArrayList<>();
    private SendCardDialog sendCardDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mail_list;
    }

    @Override
    public void initViews() {
        sendCardDialog = new SendCardDialog();
        pinyinComparator = new PinyinComparator2();
        searchEdit = (EditText) findViewById(R.id.search_edit);
        filterLayout = (LinearLayout) findViewById(R.id.toFilter);
        TextView backtTv = (TextView) findViewById(R.id.backtv);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        View toolbar = findViewById(R.id.toolbar);
        backtTv.setTextColor(getResources().getColor(R.color.title_tv));
        toolbar.setBackgroundResource(R.color.title_bg);
        titleTv.setText(getString(R.string.select_frend));
        titleTv.setTextColor(getResources().getColor(R.color.title_tv));
        sideBar = (UpgradeSideBar) findViewById(R.id.sideBar_letter);
        TextView mTvLetter = (TextView) findViewById(R.id.tv_letter);
        sideBar.setTextView(mTvLetter);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        findViewById(R.id.right_icon).setVisibility(View.GONE);
        // Cleared first so calling initViews again does not stack a second copy of the friends.
        friends.clear();
        friends.addAll(MessageManager.getInstance().getFriendList(1, 10, true));
        // Builds sortModels from friends, so it has to run after friends is filled and before the
        // sort below, which would throw on a null list.
        setWhiteStatusBar();
        Collections.sort(sortModels, pinyinComparator);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same list object as sortModels, not a copy.
        adapter = new SortAdapter(this, sortModels);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initListeners() {
        //点击一个字母,查找与之相同的
        sideBar.setOnTouchingLetterChangedListener(new UpgradeSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Brings the first row under the touched letter's first character to the top; a
                // result of -1 is skipped and the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {

                // Swaps the tap-to-search bar for the real input box; filterContacts swaps them
                // back once the text is empty.
                filterLayout.setVisibility(View.GONE);
                searchEdit.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
            }
        });
//根据输入框输入值的改变来过滤搜索
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterContacts(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        adapter.setContactSelectListener(new SortAdapter.OnContactSelectListener() {
            @Override
            public void onContactSelected(SortModel model) {
                // The tag picks the friend rather than the row position, because sorting and
                // searching reorder the models while each tag keeps the friend's index in friends.
                sendCardDialog.showFor(getSupportFragmentManager(), friends.get(model.getTag()));
            }

            @Override
            public void onItemClick(View v, int pos) {
            }
        });
        // The id extra is revUid turned into a string, e.g. 42 gives "42"; LeaveMessage is the
        // text handed over by the dialog.
        sendCardDialog.setListener((info, message) -> {
            Intent intent = new Intent();
            intent.putExtra("id", info.getRevUid() + "");
            intent.putExtra("name", info.getNickName());
            intent.putExtra("header", info.getHeadImg());
            intent.putExtra("LeaveMessage", message);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void setWhiteStatusBar() {
        sortModels = setTransparentStatusBar();
    }

    /**
     * One model per friend, tagged with its index in friends. The index letter is the first pinyin
     * letter upper-cased, e.g. "zhang" gives "Z". Anything outside A-Z, such as a leading digit,
     * goes under "#". An empty or missing pinyin string also goes under "#".
     */
    private List<SortModel> setTransparentStatusBar() {
        List<SortModel> models = new ArrayList<>();
        for (int i = 0; i < friends.size(); i++) {
            FriendInfo friendInfo = friends.get(i);
            SortModel sortModel = new SortModel();
            sortModel.setName(friendInfo.getNickName());
            sortModel.setIcon(friendInfo.getHeadImg());
            sortModel.setId(friendInfo.getRevUid());
            sortModel.setTag(i);

            //汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(friendInfo.getNickName());
            String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setLetter(sortString.toUpperCase());
            } else {
                sortModel.setLetter("#");
            }
            models.add(sortModel);
        }
        return models;
    }

    /**
     * An empty query shows the whole list again and also hides the input box and restores the
     * search bar, so deleting the last character closes the search.
     */
    private void filterContacts(String string) {
        List<SortModel> searchList = new ArrayList<>();
        if (TextUtils.isEmpty(string)) {
            // The full list itself is passed on, not a copy, so the sort below re-sorts sortModels
            // in place.
            searchList = sortModels;
            filterLayout.setVisibility(View.VISIBLE);
            searchEdit.setVisibility(View.GONE);
        } else {
            searchList.clear();
            for (SortModel model : sortModels) {
                String name = model.getName();
                // A model matches if its name contains the query, or if the getFirstSpell result
                // starts with it as-is, lower-cased or upper-cased; if that result is "ZS", both
                // "zs" and "ZS" match, but "Zs" matches only if the helper returns that exact
                // case.
                if (name.contains(string) || PinyinUtils.getFirstSpell(name).startsWith(string)
                        || PinyinUtils.getFirstSpell(name).toLowerCase().startsWith(string)
                        || PinyinUtils.getFirstSpell(name).toUpperCase().startsWith(string)) {
                    searchList.add(model);
                }
            }
        }

        // Sorting again keeps a subset in the same pinyin order as the full list.
        Collections.sort(searchList, pinyinComparator);
        adapter.setSortModels(searchList);
    }
}
