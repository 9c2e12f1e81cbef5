/*
 * Lets the user choose one or more friends and returns them as an ArrayList of SortModel under
 * "KEY1". start passes the single-choice flag under that same key with request code 1. initViews
 * reads the flag, the current uid and the friend list. initListeners builds the adapter, wires
 * search, side bar and buttons, then fills the list through bindSortedFriends. In single-choice
 * mode a tapped row is returned at once with result code 1; otherwise the complete button returns
 * every checked model with result code 1, and a result received with code 200 is passed on with
 * code 200.
 */
package com.daltenor.mechat.ui.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lzy.imagepicker.util.KeyboardUtil;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.base.BaseActivity;
import com.daltenor.mechat.entity.SortModel;
import com.daltenor.mechat.ui.adapter.ContactForwardCreateAdapter;
import com.daltenor.mechat.ui.view.sort.PinyinComparator2;
import com.daltenor.mechat.ui.view.sort.UpgradeSideBar;
import com.daltenor.mechat.util.PinyinUtils;
import com.daltenor.mechat.util.StrNumUtil;
import com.daltenor.mechatimlibrary.TimestampConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactForwardCreateActivity extends BaseActivity {
    private EditText searchEdit;
    private LinearLayout filterLayout;
    private UpgradeSideBar sideBar;
    private ContactForwardCreateAdapter adapter;
    private PinyinComparator2 pinyinComparator;
    /**
     * Every friend model, sorted; the complete button scans this list, so checks on rows hidden by
     * a search still count.
     */
    private List<SortModel> sortModels;
    /**
     * The list the adapter currently shows, either sortModels itself or a search result; row
     * positions from onItemClick index into it, so it must change whenever the adapter is given a
     * new list.
     */
    private List<SortModel> shownModels;
    private LinearLayoutManager layoutManager;
    private ArrayList<FriendInfo> friends;
    private RecyclerView recyclerView;
    private TextView createGroupView;
    private TextView completeView;

    /**
     * Default used when the launching intent carries no "KEY1" flag; setTransparentStatusBar
     * replaces it.
     */
    private boolean singleChoice = true;
    /**
     * Fallback kept when ConfigInfo gives no uid; a friend whose revUid prints as this same string
     * is pre-checked.
     */
    private String currentUid = "-1223";

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_forward_create;
    }

    @Override
    public void initViews() {
        // Starts empty so the adapter built in initListeners has a list until bindSortedFriends
        // replaces it.
        sortModels = new ArrayList<>();
        // Reads the choice flag, the current uid and the friends before initListeners passes the
        // first two into the adapter.
        setTransparentStatusBar();
        pinyinComparator = new PinyinComparator2();
        searchEdit = (EditText) findViewById(R.id.search_edit);
        filterLayout = (LinearLayout) findViewById(R.id.toFilter);
        TextView backtTv = (TextView) findViewById(R.id.backtv);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);

        completeView = findViewById(R.id.tv_select_contact_set_title_right);
        View toolbar = findViewById(R.id.toolbar);
        backtTv.setTextColor(getResources().getColor(R.color.title_tv));
        toolbar.setBackgroundResource(R.color.title_bg);
        titleTv.setText("选择联系人");
        titleTv.setTextColor(getResources().getColor(R.color.title_tv));
        // Same view as completeView, so the later VISIBLE call wins and the complete button shows.
        findViewById(R.id.tv_select_contact_set_title_right).setVisibility(View.GONE);
        completeView.setText(getString(R.string.complete));
        completeView.setVisibility(View.VISIBLE);

        sideBar = (UpgradeSideBar) findViewById(R.id.sideBar_letter);
        TextView mTvLetter = (TextView) findViewById(R.id.tv_letter);
        sideBar.setTextView(mTvLetter);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        createGroupView = findViewById(R.id.tv_create_new_chat_group);

    }

    @Override
    public void initListeners() {
        createGroupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactForwardCreateGroupActivity.Launcher.start(activity);
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new UpgradeSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Brings the first row under the touched letter to the top; -1 from the adapter
                // leaves the list where it is.
                int position = adapter.findPositionByLetter(s.charAt(0));
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });


        // The adapter has to exist before setListener below and before bindSortedFriends fills it;
        // it starts with the empty list and the flag and uid read in initViews.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContactForwardCreateAdapter(this, sortModels,currentUid, singleChoice);
        recyclerView.setAdapter(adapter);
        filterLayout.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View v) {

                filterLayout.setVisibility(View.GONE);
                searchEdit.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                // Forces the soft keyboard open right after the input box takes focus.
                setWhiteStatusBar();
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
        adapter.setListener(new ContactForwardCreateAdapter.OnForwardCreateClickListener() {
            @Override
            public void onModelClick(SortModel model) {

            }

            @Override
            public void onItemClick(View v, int pos) {
                hideKeyboard();
                // In multi-choice mode this callback does nothing; that choice is returned through
                // the complete button.
                if (singleChoice) {
                    ArrayList<SortModel> sortModels = new ArrayList<>();
                    // pos is read from shownModels, so a tap in a searched list returns the model
                    // actually shown in that row.
                    sortModels.add(shownModels.get(pos));
                    Intent intent = new Intent();
                    intent.putExtra("KEY1", sortModels);
                    setResult(1, intent);
                    exit();
                    onBackAction();
                }
            }
        });
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<SortModel> sortModels = new ArrayList<>();
                for (int i = 0; i < ContactForwardCreateActivity.this.sortModels.size(); i++) {
                    SortModel sortModel = ContactForwardCreateActivity.this.sortModels.get(i);
                    if (sortModel.isCheck()) {
                        sortModels.add(sortModel);
                    }
                }
                // With nothing checked the screen stays open and only shows a toast.
                if (StrNumUtil.notEmptyList(sortModels)) {
                    Intent intent = new Intent();
                    intent.putExtra("KEY1", sortModels);
                    setResult(1, intent);
                    exit();
                    onBackAction();
                } else {
                    ToastUtils.showShort(R.string.qingxuanzelianxiren);
                }
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state, such as starting a drag, closes the keyboard.
                hideKeyboard();
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideKeyboard();

                // Returning false leaves the editor action to its default handling after the
                // keyboard is hidden.
                return false;
            }
        });
        bindSortedFriends();
    }


    @Override
    public void onBackAction() {
        super.onBackAction();
        // Also hides the keyboard tied to the search box after the parent's back handling.
        KeyboardUtil.hideSoftInput(this, searchEdit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 200 is handled: its "KEY1" list goes back to this
        // screen's caller under code 200, and any other result is ignored.
        if (requestCode == 1 && resultCode == 200) {
            ArrayList<SortModel> nums = (ArrayList<SortModel>) data.getSerializableExtra("KEY1");
            Intent intent = new Intent();
            intent.putExtra("KEY1", nums);
            setResult(200, intent);
            exit();
            onBackAction();
        }
    }

    private void setWhiteStatusBar() {
        // SHOW_FORCED opens the keyboard for the search box even where the system would not show
        // it by itself.
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
//                        开启输入法的显示
        imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
    }

    private void setTransparentStatusBar() {
        Intent intent = getIntent();
        // The same "KEY1" key that start writes; a missing extra means single choice.
        singleChoice = intent.getBooleanExtra("KEY1", true);
        try {
            // If getUid throws, the trace is printed and currentUid keeps its previous value,
            // "-1223" on first use; an empty uid is replaced by that same fallback.
            currentUid = ConfigInfo.getUid();
            if (TextUtils.isEmpty(currentUid)) {
                currentUid = "-1223";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        friends = new ArrayList<>();
        friends.addAll(MessageManager.getInstance().getFriendList(1, 10, true));
        // A friend whose revUid equals TimestampConstants.endTime is removed, so that friend is
        // left out of the list.
        for (int i = 0; i < friends.size(); i++) {
            FriendInfo friendInfo = friends.get(i);
            if (friendInfo.getRevUid() == TimestampConstants.endTime.longValue())
                friends.remove(friendInfo);
        }

    }

    private void bindSortedFriends() {
        // Builds, sorts and shows the full list; until a search starts, shownModels is the same
        // object as sortModels.
        sortModels = buildSortModels();
        Collections.sort(sortModels, pinyinComparator);
        shownModels = sortModels;
        adapter.setModels(sortModels);
    }

    private List<SortModel> buildSortModels() {
        List<SortModel> models = new ArrayList<>();
        for (int i = 0; i < friends.size(); i++) {
            SortModel sortModel = new SortModel();
            FriendInfo friendInfo = friends.get(i);
            // The shown and searched name prefers the friend remark over the nickname, and the
            // index letter below comes from it too.
            sortModel.setName(TextUtils.isEmpty(friendInfo.getFriendsRemarks()) ? friendInfo.getNickName() : friendInfo.getFriendsRemarks());
            sortModel.setIcon(friendInfo.getHeadImg());
            sortModel.setId(friendInfo.getRevUid());
            sortModel.setType(1);
            // revUid is turned into a string to compare with currentUid, e.g. revUid 7 matches
            // only "7"; a match starts checked, so the complete button includes it while it stays
            // checked.
            if (("" + friendInfo.getRevUid()).equals(currentUid)) {
                sortModel.setCheck(true);
            }
            //汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(sortModel.getName());
            // The first pinyin letter upper-cased gives the index letter, e.g. "li" gives "L";
            // anything outside A-Z goes under "#". An empty pinyin string also goes under "#".
            String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();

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
     * Uses the search box's window token; it runs on row taps, scroll changes, editor actions and
     * an emptied search.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
    }

    /**
     * An empty query returns to the full list, closes the keyboard and brings back the search bar
     * in place of the input box.
     */
    private void filterContacts(String string) {
        List<SortModel> searchList = new ArrayList<>();
        if (TextUtils.isEmpty(string)) {
            searchList = sortModels;
            hideKeyboard();
            filterLayout.setVisibility(View.VISIBLE);
            searchEdit.setVisibility(View.GONE);
        } else {
            searchList.clear();
            for (SortModel model : sortModels) {
                String name = model.getName();
                // A model matches if its name contains the query, or if the getFirstSpell result
                // starts with it as-is, lower-cased or upper-cased; a single-case query such as
                // "ls" or "LS" matches whichever case the helper returns, but mixed case needs an
                // exact match.
                if (name.contains(string) || PinyinUtils.getFirstSpell(name).startsWith(string)
                        || PinyinUtils.getFirstSpell(name).toLowerCase().startsWith(string)
                        || PinyinUtils.getFirstSpell(name).toUpperCase().startsWith(string)) {
                    searchList.add(model);
                }
            }
        }

        Collections.sort(searchList, pinyinComparator);
        // Kept in step with the adapter so onItemClick reads the row the user tapped.
        shownModels = searchList;
        adapter.setModels(searchList);
    }

    /**
     * Opens this screen for a result with request code 1; the caller later receives code 1 for a
     * direct choice or 200 for a passed-on one, both under "KEY1".
     */
    public static void start(Activity context, boolean singleChoice) {
        Intent starter = new Intent(context, ContactForwardCreateActivity.class);
        starter.putExtra("KEY1", singleChoice);
        context.startActivityForResult(starter, 1);
    }
}
