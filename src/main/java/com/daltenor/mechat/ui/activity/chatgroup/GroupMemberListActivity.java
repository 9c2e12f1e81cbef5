/*
 * Shows the members of a group in a letter-indexed list where one member can be picked, either to
 * return as a mention target to the caller or to hand the group over through GroupInfoManager.
 * initViews reads the intent extras, seeds groupUsers from a file, wires the side bar and search
 * box, and builds the list at once. In at mode, setWhiteStatusBar then fetches the members over
 * the network and rebuilds the list. setTransparentStatusBar turns groupUsers into sorted
 * SortModels and creates a new adapter that shares selectedModels. The finish button needs a pick
 * recorded by the adapter's listener, then returns it in at mode or calls transferGroup in
 * transfer mode.
 */
package com.daltenor.mechat.ui.activity.chatgroup;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belralio.im.api.ApiRequests;
import com.belralio.im.callback.ResultCallback;
import com.belralio.im.model.GroupUserInfo;
import com.belralio.im.tools.BaseModel;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.websocket.CurrentUser;
import com.daltenor.mechat.R;
import com.daltenor.mechat.helper.GroupInfoManager;
import com.daltenor.mechat.base.BaseActivity;
import com.daltenor.mechat.entity.SortModel;
import com.daltenor.mechat.ui.adapter.SelectGroupMemberAdapter;
import com.daltenor.mechat.ui.view.sort.UpgradeSideBar;
import com.daltenor.mechat.ui.view.sort.PinyinComparator2;
import com.daltenor.mechat.util.FileUtil;
import com.daltenor.mechat.util.Msg;
import com.daltenor.mechat.util.PinyinUtils;
import com.daltenor.mechat.util.repeatclick.ClickFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class GroupMemberListActivity extends BaseActivity {
    private ImageView ivRightIcon;
    private TextView tvCancel, tvTitle,tvFinish;
    private View toolbar;
    private TextView tvLetterOverlay;
    private RecyclerView recyclerView;
    private UpgradeSideBar sideBar;
    private PinyinComparator2 pinyinComparator;
    private SelectGroupMemberAdapter adapter;
    private EditText etSearch;
    private LinearLayout llFilter;
    private LinearLayoutManager layoutManager;
    private String myUid;
    private List<SortModel> sortModels;
    /**
     * Shared by reference with each adapter built in setTransparentStatusBar; the selection
     * listener empties it and then adds the picked model, so after a pick it holds exactly that
     * one model.
     */
    private List<SortModel> selectedModels=new ArrayList<>();
    /**
     * Null until the adapter reports a pick; while it is null the finish button only shows a
     * toast.
     */
    private SortModel selectedModel;

    /**
     * Both flags come from intent extras; if both are true the finish button takes the at-mode
     * path, and if neither is, a pick is recorded but finishing does nothing further.
     */
    boolean atMode = false;
    boolean transferMode = false;
    private ArrayList<GroupUserInfo> groupUsers = new ArrayList<GroupUserInfo>();
    private LinearLayout linAtAll;
    private String groupId;

    private int manageLevel = 2 ;//1表示群主  2表示普通用户

    @Override
    public int getLayoutId() {
        return R.layout.activity_mail_list;
    }

    @Override
    public void initViews() {
        // The list starts with members read from file. In at mode, fetched members replace the
        // contents of this same list later.
        groupUsers.addAll(FileUtil.groupUserFileToBean());
        atMode = getIntent().getBooleanExtra("isAt",false);
        manageLevel = getIntent().getIntExtra("manageLevel",2);
        transferMode = getIntent().getBooleanExtra("isTransfer",false);

        // groupId is used only by the member fetch and transferGroup, which run only in these
        // modes, so elsewhere it stays null.
        if(transferMode || atMode){
            groupId = getIntent().getStringExtra("id");
        }

        myUid = ConfigInfo.getUid();
        pinyinComparator = new PinyinComparator2();
        etSearch = findViewById(R.id.et_input);
        llFilter = findViewById(R.id.toFilter);
        tvCancel = findViewById(R.id.tv_left_title);
        ivRightIcon = findViewById(R.id.iv_right);
        linAtAll = findViewById(R.id.lin_atAll);
        tvTitle = findViewById(R.id.tv_title_name);
        tvFinish = findViewById(R.id.tv_wancheng);

        toolbar = findViewById(com.luck.picture.lib.R.id.toolbar);

        ivRightIcon.setVisibility(View.GONE);
        tvFinish.setVisibility(View.VISIBLE);
        tvFinish.setText(R.string.wancheng);

        tvCancel.setText(getString(R.string.cancel));
        tvCancel.setTextColor(getResources().getColor(R.color.text_color1));
        toolbar.setBackgroundResource(R.color.white);
        tvTitle.setText(getString(R.string.select_frend));
        tvTitle.setTextColor(getResources().getColor(R.color.text_color1));
        findViewById(android.support.v4.R.id.right_icon).setVisibility(View.GONE);
        sideBar = findViewById(R.id.side_bar);
        tvLetterOverlay = findViewById(R.id.tv_letter_overlay);
        sideBar.setTextView(tvLetterOverlay);
        recyclerView = findViewById(com.luck.picture.lib.R.id.recyclerView);
        sideBar.setOnTouchingLetterChangedListener(new UpgradeSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row carries that letter, so the list is left where it is.
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        // Building the list here means adapter and layoutManager already exist before any side bar
        // touch or search text reaches them.
        setTransparentStatusBar();
        llFilter.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View view) {
                // Tapping the filter bar swaps it for the search box; filterByKeyword swaps them
                // back once the text is cleared.
                llFilter.setVisibility(View.GONE);
                etSearch.setVisibility(View.VISIBLE);
                etSearch.requestFocus();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }


            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                filterByKeyword(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        if(atMode){
            tvTitle.setText(getString(R.string.Choose_the_person_who_reminds_you));
            setWhiteStatusBar();

            // Only a manageLevel below 2 shows the mention-everyone row; when the extra is absent,
            // the default of 2 keeps it hidden.
            if(manageLevel < 2){
                linAtAll.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void initListeners() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        linAtAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickFilter.isFastDoubleClick()){
                    // The mention-everyone choice is a synthetic model with id
                    // CurrentUser.ALL_MEMBERS_ID and the R.string.suoyouren text, returned the
                    // same way as a real member.
                    SortModel model = new SortModel();
                    model.setId(CurrentUser.ALL_MEMBERS_ID);
                    model.setSendNames(getString(R.string.suoyouren));
                    finishWithSelection(model);
                }
            }
        });

        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedModel==null){
                    Msg.showToast("还未选择任何成员");
                    return;
                }
                if(atMode){
                    finishWithSelection(selectedModel);
                }else if(transferMode){
                    long selectedId = selectedModel.getId();
                    transferGroup(selectedId);
                }
            }
        });
    }

    private void setWhiteStatusBar() {
        // hideLoading runs on the success path and in Failure, and otherData also goes through
        // Failure.
        showLoading();
        // Fetches members of groupId (the call also passes 2000). On success they replace the
        // contents of groupUsers and the list is rebuilt on the UI thread.
        ApiRequests.getGroupUsers(this, new ResultCallback() {
            @Override
            public void Success(Object responseObj) throws JSONException {
                ArrayList<GroupUserInfo> tempUsers = (ArrayList<GroupUserInfo>) responseObj;
                handleGroupUsers(tempUsers);
            }

            // This may run off the UI thread, so it changes only the member list directly and
            // posts hideLoading and the list rebuild through runOnUiThread, because those touch
            // views.
            public void handleGroupUsers(ArrayList<GroupUserInfo> tempUsers) throws JSONException {
                groupUsers.clear();
                groupUsers.addAll(tempUsers);
                if(atMode){
                    for (int i = 0; i < groupUsers.size(); i++) {
                        // Both sides are parsed as longs, so uid strings that differ only in
                        // leading zeros still count as the current user; a non-numeric uid throws
                        // NumberFormatException out of this callback.
                        if(Long.parseLong(groupUsers.get(i).getRevUid())== Long.parseLong(myUid)){
                            groupUsers.remove(groupUsers.get(i));
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        setTransparentStatusBar();
                    }
                });
            }

            @Override
            public void Failure(Object responseObj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Msg.showToast("获取群成员失败");
                    }
                });
            }

            @Override
            public void otherData(String data, int responseType) {
                Failure(data);
            }
        }, groupId, 2000);
    }

    /**
     * Each call stores a fresh sorted list, layout manager and adapter in the fields, so the side
     * bar and search handlers act on the latest ones; the existing selection list is handed to the
     * new adapter.
     */
    private void setTransparentStatusBar() {
        sortModels = buildSortModels();
        Collections.sort(sortModels, pinyinComparator);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SelectGroupMemberAdapter(this, sortModels, myUid,selectedModels);
        recyclerView.setAdapter(adapter);
        adapter.setMemberSelectListener(new SelectGroupMemberAdapter.OnMemberSelectListener() {
            @Override
            public void onMemberSelected(SortModel model) {
                // Clearing before adding keeps the choice single, and notifyDataSetChanged redraws
                // every row so the adapter can show the new selection.
                selectedModels.clear();
                selectedModels.add(model);
                adapter.notifyDataSetChanged();
                selectedModel = model;
            }

            @Override
            public void onItemClick(View v, int pos) {

            }
        });
    }

    public void transferGroup(long transUid) {
        // The uid goes to GroupInfoManager as a string. The returned BaseModel is not inspected,
        // and the screen closes after the R.string.dengdaiduifangjieshou toast without setting a
        // result.
        GroupInfoManager.Companion.getInstance().updateMember(activity, groupId, "" + transUid, new GroupInfoManager.OnBaseResultListener() {
            @Override
            public void onResult(BaseModel baseModel) {
                Msg.showToast(getString(R.string.dengdaiduifangjieshou));
                finish();
            }
        });
    }

    public void finishWithSelection(SortModel sortModel) {
        Intent intent = new Intent();
        // The caller gets the id as a long under "id" and the name as a String under "name";
        // concatenating with "" turns a null name into the text "null".
        intent.putExtra("id", sortModel.getId());
        intent.putExtra("name", "" + sortModel.getSendNames());
        setResult(RESULT_OK,intent);
        finish();
    }

    private List<SortModel> buildSortModels() {
        // The uid is read again from ConfigInfo instead of the field, and it is compared with each
        // revUid as a plain string.
        String myUid = ConfigInfo.getUid();
        List<SortModel> sortModels = new ArrayList<SortModel>();
        for (int i = 0; i < groupUsers.size(); i++) {
            GroupUserInfo user = groupUsers.get(i);
            // Members with manage type 1 or 2 are never offered, and neither is the current user,
            // so a group with only such members yields an empty list.
            if(user.getManageType() == 1 || user.getManageType() == 2){//群主 管理员
                continue;
            }
            if(myUid.equals(user.getRevUid())){//自己排除在外
                continue;
            }
            SortModel sortModel = new SortModel();
            // sendNames always keeps the nickname, which finishWithSelection returns, while name
            // prefers a non-empty friend remark and drives the index letter and the search.
            sortModel.setSendNames(groupUsers.get(i).getNickName());
            if(TextUtils.isEmpty(groupUsers.get(i).getFriendsRemarks())){
                sortModel.setName(groupUsers.get(i).getNickName());
            }else {
                sortModel.setName(groupUsers.get(i).getFriendsRemarks());
            }
            sortModel.setIcon(groupUsers.get(i).getHeadImgMini());
            sortModel.setId(Long.parseLong(groupUsers.get(i).getRevUid()));
            //汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(sortModel.getName());
            // substring(0, 1) needs a non-empty pinyin string. Only a first character in A to Z
            // after uppercasing becomes the section letter: a pinyin starting with "w" gives "W",
            // and one starting with "3" gives "#".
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

        // An empty keyword shows the full sortModels list itself, not a copy, and folds the search
        // box back into the filter bar.
        if (TextUtils.isEmpty(keyword)) {
            filterDateList = sortModels;
            llFilter.setVisibility(View.VISIBLE);
            etSearch.setVisibility(View.GONE);
        } else {
            filterDateList.clear();
            for (SortModel sortModel : sortModels) {
                String name = sortModel.getName();
                // A member matches when the keyword occurs anywhere in its name, or when
                // getFirstSpell(name) starts with it as it is, lowercased or uppercased; for
                // example "zs" matches a first-spell value "ZS" through the lowercased check.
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
        // Only the adapter's list changes, so sortModels keeps the full set for the next search.
        adapter.setSortModels(filterDateList);
    }
}
