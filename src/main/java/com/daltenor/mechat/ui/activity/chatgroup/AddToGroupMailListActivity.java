/*
 * Lets the user pick people for a group chat in one of three modes read from the launching Intent:
 * creating a group from friends, inviting friends into an existing group (isAdd), or expelling
 * members from it (isRemove). initViews runs initData first, which loads the friend list and, in
 * the add and remove modes, starts an asynchronous fetch of the group's members. initListeners
 * then builds the adapter, and refreshList turns either friends or members into SortModel rows
 * sorted by PinyinComparator2. The search box filters the current rows and the side bar scrolls to
 * a letter. The complete button sends the checked ids to ApiRequests to create, invite or expel,
 * and the submitting flag blocks repeat create and expel requests while one is pending.
 */
package com.daltenor.mechat.ui.activity.chatgroup;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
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

import com.lzy.imagepicker.util.KeyboardUtil;
import com.belralio.im.api.ApiRequests;
import com.belralio.im.callback.ResultCallback;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.GroupUserInfo;
import com.belralio.im.tools.BaseModel;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.LogUtil;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.base.BaseActivity;
import com.daltenor.mechat.callback.BaseActivityCallback;
import com.daltenor.mechat.entity.SortModel;
import com.daltenor.mechat.helper.ChannelIds;
import com.daltenor.mechat.helper.GroupInfoManager;
import com.daltenor.mechat.ui.adapter.AddToGroupAdapter;
import com.daltenor.mechat.ui.view.sort.PinyinComparator2;
import com.daltenor.mechat.ui.view.sort.UpgradeSideBar;
import com.daltenor.mechat.util.ActivityUtils;
import com.daltenor.mechat.util.Msg;
import com.daltenor.mechat.util.PinyinUtils;
import com.daltenor.mechat.util.StrNumUtil;
import com.daltenor.mechatimlibrary.TimestampConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class AddToGroupMailListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private View toolbar;
    private TextView titleText, completeButton, leftTitle, letterHint;
    private LinearLayout filterLayout;
    private EditText searchEdit;

    private LinearLayoutManager layoutManager;
    private AddToGroupAdapter adapter;
    private UpgradeSideBar sideBar;
    /**
     * Friends from MessageManager, filled in initData; in add mode anyone already in the group is
     * taken out before rows are built.
     */
    private ArrayList<FriendInfo> friendList;// 显示数据

    private String groupId;
    /**
     * 是否是添加成员
     */
    private boolean isAdd = false;
    /**
     * Stays null until loadGroupUsers succeeds, then holds the fetched members plus the extra
     * entries appended there; setWhiteStatusBar writes tags into these objects.
     */
    private ArrayList<GroupUserInfo> groupUsers = null;

    private PinyinComparator2 pinyinComparator;
    /**
     * Rows behind the adapter; refreshList replaces the list, while filterContacts hands the
     * adapter filtered copies holding the same objects, so getCheckedIds and getCheckedCount still
     * see checks made on filtered rows.
     */
    private List<SortModel> sortModels;

    private boolean isRemove = false;// 是否是移除成员
    /**
     * Fallback kept when ConfigInfo gives an empty uid or throws.
     */
    private String myUid = "-1223";
    /**
     * Set when a create or expel request starts and cleared by its callbacks, so a second tap on
     * complete does nothing meanwhile.
     */
    private boolean submitting = false;

    /**
     * Lower values rank higher: setWhiteStatusBar protects members whose level is not above what
     * this user may remove, and loadGroupUsers adds a manage entry only for levels 0 and 1.
     */
    private int myGroupLevel = 2; // 我在群中的群成员等级



    @Override
    public void initViews() {
        // Created before anything else so the adapter built in initListeners starts with an empty
        // list when rows arrive later from the network.
        sortModels = new ArrayList<>();

        // Must run before the views are set up, because it sets isAdd, which picks the title a few
        // lines below.
        initData();

        pinyinComparator = new PinyinComparator2();
        searchEdit = (EditText) findViewById(R.id.search_edit);
        filterLayout = (LinearLayout) findViewById(R.id.toFilter);
        leftTitle = (TextView) findViewById(R.id.left_create);
        titleText = (TextView) findViewById(R.id.title_center_text);
        completeButton = (TextView) findViewById(R.id.done);

        toolbar = findViewById(com.luck.picture.lib.R.id.toolbar);
        leftTitle.setTextColor(this.getResources().getColor(R.color.title_tv));

        toolbar.setBackgroundResource(R.color.title_bg);

        titleText.setText(getString(R.string.select_frend));
        titleText.setTextColor(this.getResources().getColor(R.color.title_tv));
        // completeButton is the same R.id.done view, so the VISIBLE set just after is what takes
        // effect.
        findViewById(R.id.done).setVisibility(View.GONE);
        completeButton.setText(getString(R.string.complete));
        completeButton.setVisibility(View.VISIBLE);


        if (isAdd) {
            titleText.setText(getString(R.string.Add_a_group_of_friends));
        }

        // 右侧边栏按钮
        sideBar = (UpgradeSideBar) findViewById(R.id.sideBar);
        // 右侧边栏字母按钮上显示的字母
        letterHint = (TextView) findViewById(R.id.dialog);
        // The side bar shows the letter being touched in this hint view.
        sideBar.setTextView(letterHint);

        recyclerView = (RecyclerView) findViewById(com.luck.picture.lib.R.id.recyclerView);

    }

    @Override
    public void initListeners() {
        sideBar.setOnTouchingLetterChangedListener(new UpgradeSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String str) {
                int position = adapter.getPositionForLetter(str
                        .charAt(0));
                // getPositionForLetter gives -1 when no row has that letter; then the list stays
                // where it is, otherwise that row is scrolled to the top.
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AddToGroupAdapter(this, sortModels, myUid);
        recyclerView.setAdapter(adapter);

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View view) {
                // Tapping the placeholder swaps it for the edit box and opens the keyboard;
                // filterContacts swaps them back when the text becomes empty.
                filterLayout.setVisibility(View.GONE);
                searchEdit.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                setTransparentStatusBar();
            }
        });

        // 根据输入框输入值的改变来过滤搜索
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterContacts(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        adapter.setSelectListener(new AddToGroupAdapter.OnGroupMemberSelectListener() {
            @Override
            public void onMemberChecked(SortModel model) {

            }

            @Override
            public void onItemClick(View view, final int position) {
                hideSoftInput();
            }
        });

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add mode invites directly; otherwise onConfirmClick handles both creating a
                // group and expelling members.
                if (!isAdd) {
                    onConfirmClick();
                } else {
                    addMembersToGroup();
                }
            }
        });

      recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

          @Override
          public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
              super.onScrollStateChanged(recyclerView, newState);
              // Any change of scroll state closes the keyboard so it does not cover the list.
              hideSoftInput();
          }

          @Override
          public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
              super.onScrolled(recyclerView, dx, dy);
          }
      });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                hideSoftInput();
                // Returning false leaves the editor action to its default handling after the
                // keyboard is hidden.
                return false;
            }
        });



        // Create mode builds rows from friends right away; add and remove modes wait until
        // loadGroupUsers has the members and calls refreshList itself.
        if(!isAdd && !isRemove ){
            refreshList();
        }
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
        // Hides the keyboard after the base back handling, keyed to the search box.
        KeyboardUtil.hideSoftInput(AddToGroupMailListActivity.this, searchEdit);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_add_group_mail_list;
    }

    private void setTransparentStatusBar() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open for the search box.
        inputManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
    }



    private void initData() {

        GroupInfoManager.Companion.getOrCreate(activity);

        // If ConfigInfo.getUid throws, the trace is printed and myUid keeps its fallback.
        try {
            myUid = ConfigInfo.getUid();
            if(TextUtils.isEmpty(myUid)){
                myUid = "-1223";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 获取Intent
        Intent intent = getIntent();
        // Defaults to 0; used only by createGroup when the channel lookup returns 1.
        createGroupType = intent.getIntExtra("CREATE_GROUP_TYPE_KEY",0);
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        isRemove = getIntent().getBooleanExtra("isRemove", false);

        friendList = new ArrayList<>();
        friendList.addAll(MessageManager.getInstance().getFriendList(1,10,true));
        for(int i=0;i<friendList.size();i++){
            FriendInfo ff = friendList.get(i);
            // Friends whose revUid equals TimestampConstants.endTime are dropped from the picker.
            if(ff.getRevUid() == TimestampConstants.endTime.longValue()){
                friendList.remove(ff);
            }
        }

        if (isAdd || isRemove) {
            groupId = getIntent().getStringExtra("group_id");
            // Defaults to 2 when the caller passes no level.
            myGroupLevel = getIntent().getIntExtra("myGroupLevel",2);
            // The member fetch happens only in add and remove modes; create mode needs only
            // friends.
            loadGroupUsers();
        }
    }


    private void loadGroupUsers() {
        BaseActivityCallback callback = new BaseActivityCallback(activity) {
            @Override
            public void Success(Object result) throws JSONException {
                handleUsers((ArrayList<GroupUserInfo>) result);
            }
            public void handleUsers(final ArrayList<GroupUserInfo> users){
                // The member list and adapter are updated inside runOnUiThread, and the loading
                // indicator shown before the request is hidden there.
                AddToGroupMailListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        if (users != null) {
                            ArrayList<GroupUserInfo> invite_users;
                            // Copies the result so the appended entries do not go into the
                            // callback's list.
                            invite_users = new ArrayList<>(users);
                            invite_users.add(new GroupUserInfo(1));
                            //判断是否是管理员
                            if(myGroupLevel == 0 || myGroupLevel == 1) {

                                GroupUserInfo manageItem = new GroupUserInfo();
                                manageItem.setManageType(2);
                                invite_users.add(manageItem);
                            }
                            // Assigned before refreshList, which reads groupUsers in remove mode.
                            groupUsers = invite_users;
                            if (isAdd) {
                                // Only add mode removes existing members from the friends; remove
                                // mode needs them listed.
                                removeExistingFriends();//移除已经在群中的群成员
                            }
                            refreshList();

                        }
                    }
                });
            }

        };
        showLoading();
        ApiRequests.getGroupUsers(activity,callback, groupId, Integer.MAX_VALUE);
    }

    /**
     * 生成可移除的群成员列表
     */
    protected List<SortModel> setWhiteStatusBar(){
        // In remove mode refreshList runs only from loadGroupUsers after groupUsers is set, so
        // this null return is not reached on that path.
        if(groupUsers==null){
            return null;
        }
        List<SortModel> mSortList = new ArrayList<SortModel>();
        // First pass tags -1 every entry that must not be listed. An owner (level 0) cannot remove
        // other level-0 entries. An admin (level 1) cannot remove anyone below level 2, so a
        // level-1 member is tagged and a level-2 member is kept. Entries without a revUid and the
        // current user are always tagged.
        for(int i=0;i<groupUsers.size();i++){
            if(groupUsers.get(i).getRevUid()!=null){
                if(myGroupLevel == 0){
                    //群主
                    if(groupUsers.get(i).getIdentityLevel() == 0){
                        groupUsers.get(i).setTag(-1);
                    }
                }else if(myGroupLevel == 1){
                    //管理员
                    if(groupUsers.get(i).getIdentityLevel() < 2){
                        //不能删除自己的上级
                        groupUsers.get(i).setTag(-1);
                    }
                }
            }

            if(groupUsers.get(i).getRevUid()==null || myUid.equals(groupUsers.get(i).getRevUid())){
                groupUsers.get(i).setTag(-1);
            }
        }
        // Second pass turns each untagged entry into a row, naming it by remark or nickname.
        for(int i=0;i<groupUsers.size();i++){
            SortModel sortModel;
            if(groupUsers.get(i).getTag()==-1){
                continue;
            }
            sortModel = new SortModel();
            String remarkName = groupUsers.get(i).getFriendsRemarks();
            if(TextUtils.isEmpty(remarkName))
                remarkName = groupUsers.get(i).getNickName();
            sortModel.setName(remarkName);
            sortModel.setIcon(groupUsers.get(i).getHeadImg());
            // Safe to parse because entries with a null revUid were tagged and skipped.
            sortModel.setId( Long.parseLong(groupUsers.get(i).getRevUid()) );
            //汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(remarkName);
            // The shown name must give non-empty pinyin, otherwise substring(0, 1) throws. The first
            // character picks the index letter. For example "abc" gives "A", and "3x" gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            if(groupUsers.get(i).getRevUid() == myUid) sortModel.setCheck(true);

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setLetter(sortString.toUpperCase());
            } else {
                sortModel.setLetter("#");
            }

            mSortList.add(sortModel);
        }
        LogUtil.i("mSortList~"+mSortList.size());
        return mSortList;
    }

    //讲群中好友排除
    private void removeExistingFriends() {
        String id;
        List<FriendInfo> removeFriends = new ArrayList<>();
        System.out.print(friendList);
        for (int i = 0; i < friendList.size(); i++) {
            // The friend's numeric id is turned into a string to compare with the member's string
            // revUid.
            id = "" + friendList.get(i).getRevUid();
            for (int j = 0; j < groupUsers.size(); j++) {
                if (id.equals(groupUsers.get(j).getRevUid())) {
                    removeFriends.add(friendList.get(i));
                }
            }
        }

        // Removal happens after the scan so friendList is not changed while it is being indexed.
        for (int i = 0; i < removeFriends.size(); i++) {
            FriendInfo info = removeFriends.get(i);
            friendList.remove(info);
        }
        System.out.print(friendList);
    }


    private void refreshList(){
        // Remove mode lists group members; the other modes list friends.
        if (isRemove) {
            sortModels = setWhiteStatusBar();
        } else {
            sortModels = buildFriendSortModels();
        }
        // Sorted before being handed over, so the adapter and side bar get letter order.
        Collections.sort(sortModels, pinyinComparator);
        adapter.setMembers(sortModels);
    }

    /**
     * 获取单前选中的好友数量
     *
     */
    private int getCheckedCount() {
        // Returns 0 when StrNumUtil.notEmptyList rejects the list, otherwise counts rows with
        // their check set.
        if (StrNumUtil.notEmptyList(sortModels)) {
            int count = 0;
            for (SortModel model:sortModels){
                if(model.isCheck()) count++;;
            }
            return count;
        }
        return 0;
    }

    /**
     * 确定按钮
     */
    private void onConfirmClick() {
        ArrayList<String> checkedIds = getCheckedIds();
        // An empty selection shows a toast and returns before submitting is set.
        if (getCheckedCount() == 0) {
            Msg.showToast(getString(R.string.Select_members_to_join_the_group));
            return;
        }
        if (submitting) return;
        submitting = true;

        // onConfirmClick is only reached when isAdd is false, so this branch is the expel path.
        if (isAdd || isRemove) {

            if(isRemove){
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void Failure(Object result) {
                        // Clearing submitting on failure lets the button send again.
                        submitting = false;
                        AddToGroupMailListActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                    }

                    @Override
                    public void Success(Object result) throws JSONException {
                        handleResult((BaseModel)result);
                    }

                    @Override
                    public void otherData(String tag, int position) {

                    }

                    public void handleResult(BaseModel result) throws JSONException {
                        submitting = false;
                        hideLoading();
                        Msg.showToast(result.getMessage());
                        // Code 0 closes the screen and toasts success; any other code toasts the
                        // server's msg after the message already shown.
                        if (result.getCode() == 0) {
                            finish();
                            Msg.showToast(getString(R.string.Kicked_out_successful));
                        } else {
                            Msg.showToast(result.getMsg());
                        }
                    }
                };

                showLoading();
                // Sends the checked ids and groupId; loading stays up until a callback hides it.
                ApiRequests.expelGroupMembers(AddToGroupMailListActivity.this,callback,checkedIds, groupId);

            }

        } else {
            // Create mode sends the checked friend ids.
            createGroup(checkedIds);
        }
    }



    private void createGroup(final ArrayList<String> ids) {
        BaseActivityCallback callback = new BaseActivityCallback(activity) {
            @Override
            public void Success(Object result) throws JSONException {
                handleResult((BaseModel)result);
            }

            public void handleResult(final BaseModel result) throws JSONException {
                // Cleared before the UI work so a failed result lets the user try again.
                submitting = false;
                AddToGroupMailListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Msg.showToast(result.getMessage());
                        // Only a code 0 with data closes the open chat and chat detail screens
                        // held in ActivityUtils, finishes this screen and enters the new group,
                        // whose id is the data turned into a string.
                        if(result.getCode() ==0){
                            if(result.getData()!=null){

                                if(ActivityUtils.mChatActivity!=null)
                                    ActivityUtils.mChatActivity.finish();
                                if(ActivityUtils.mChatDetailActivity!=null)
                                    ActivityUtils.mChatDetailActivity.finish();

                                finish();

                                String gid = ""+result.getData();
                                if(!TextUtils.isEmpty(gid)) {
                                    // myUid always parses here, since it is either the configured
                                    // uid or the numeric fallback.
                                    GroupInfoManager.Companion.getInstance().enterGroup(activity, gid, Long.parseLong(myUid));
                                }

                            }
                        }

                    }
                });
            }

            @Override
            public void Failure(Object result) {
                // Failure and otherData both clear submitting and hide loading so the screen can
                // be used again.
                super.Failure(result);
                submitting = false;
                AddToGroupMailListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }

            @Override
            public void otherData(String tag, int position) {
                super.otherData(tag, position);
                submitting = false;
                AddToGroupMailListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                });
            }
        };

        showLoading();
        // When this channel lookup returns 1 the request also carries createGroupType from the
        // Intent; otherwise the plain create call is used.
        if(ChannelIds.Companion.getChannelId("greenYunXunAio")==1){
            ApiRequests.createGroupByType(AddToGroupMailListActivity.this,callback, ids, createGroupType);
        }else{
            ApiRequests.createGroup(AddToGroupMailListActivity.this,callback,ids);
        }
    }

    /**
     * Collects ids of checked rows from the full sortModels, as strings for the request.
     */
    private ArrayList<String> getCheckedIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (int i=0; i < sortModels.size(); i++) {
            if (sortModels.get(i).isCheck()) {
                ids.add(""+sortModels.get(i).getId());
            }
        }
        return ids;
    }

    private void addMembersToGroup() {
        final ArrayList<String> ids = getCheckedIds();
        if (getCheckedCount() == 0) {
            Msg.showToast(getString(R.string.Select_members_to_join_the_group));
            return;
        }

        // Shown as soon as the request is about to start.
        Msg.showToast(getString(R.string.zhengzaijiaru));
        ResultCallback callback = new ResultCallback() {
            @Override
            public void Failure(Object result) {
                // Failure hides loading and toasts the add failure; this path has no submitting
                // flag to reset.
                AddToGroupMailListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Msg.showToast(getString(R.string.add_failure));
                    }
                });
            }

            @Override
            public void Success(Object result) throws JSONException {
                handleResult((BaseModel)result);
            }

            @Override
            public void otherData(String tag, int position) {

            }

            public void handleResult(final BaseModel result) throws JSONException {
                AddToGroupMailListActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        Msg.showToast(result.getMessage());
                        // Code 0 closes the screen with a success toast; other codes keep it open
                        // and show the failure text.
                        if (result.getCode()==0) {
                            finish();
                            Msg.showToast( getString(R.string.add_successful));
                        }else{
                            Msg.showToast( getString(R.string.add_failure));
                        }
                    }
                });
            }
        };

        showLoading();
        // Sends the checked friend ids and groupId as the invite.
        ApiRequests.inviteGroupMembers(AddToGroupMailListActivity.this,callback, ids, groupId);
    }


    /**
     * Friend rows show the remark name if one is set, otherwise the nickname. The index letter
     * comes from the shown name. If the current user shows up among the friends, that row
     * starts checked.
     */
    private List<SortModel> buildFriendSortModels() {
        // A local list; refreshList stores it in the field.
        List<SortModel> sortModels = new ArrayList<>();

        for (int i = 0; i < friendList.size(); i++) {
            SortModel sortModel = new SortModel();
            String remarkName = friendList.get(i).getFriendsRemarks();
            if(TextUtils.isEmpty(remarkName))
                remarkName = friendList.get(i).getNickName();
            sortModel.setName(remarkName );
            sortModel.setIcon(friendList.get(i).getHeadImg());
            sortModel.setId(friendList.get(i).getRevUid());
            // Compared as a string because myUid is a string and revUid is numeric.
            if((""+friendList.get(i).getRevUid()).equals(myUid)){
                sortModel.setCheck(true);
            }
            //汉字转换成拼音
            String pinyin = PinyinUtils.getPingYin(remarkName);
            // An empty pinyin gives "#" instead of calling substring on it.
            String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setLetter(sortString.toUpperCase());
            } else {
                sortModel.setLetter("#");
            }

            sortModels.add(sortModel);
        }

        return sortModels;
    }


    // 根据输入框中的值来过滤数据并更新RecyclerView
    private void filterContacts(String filterStr) {
        List<SortModel> mSortList = new ArrayList<>();
        // Clearing the text restores the full list, hides the keyboard and puts the placeholder
        // back in place of the edit box.
        if (TextUtils.isEmpty(filterStr)) {
            mSortList = sortModels;
            hideSoftInput();
            filterLayout.setVisibility(View.VISIBLE);
            searchEdit.setVisibility(View.GONE);
        } else {
            mSortList.clear();
            for (SortModel sortModel : sortModels) {
                String name = sortModel.getName();
                // A row matches if its name contains the text as typed, or if the initials from
                // getFirstSpell, as given, in lower case or in upper case, start with it, so
                // typing all lower or all upper case initials finds the row.
                if (name.indexOf(filterStr.toString()) != -1
                        || PinyinUtils.getFirstSpell(name).startsWith(filterStr.toString())
                        || PinyinUtils.getFirstSpell(name).toLowerCase().startsWith(filterStr.toString())
                        || PinyinUtils.getFirstSpell(name).toUpperCase().startsWith(filterStr.toString())) {
                    mSortList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(mSortList, pinyinComparator);
        adapter.setMembers(mSortList);
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Closes the keyboard using the search box's window token.
        imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
    }

    /**
     * Set from the CREATE_GROUP_TYPE_KEY extra in initData, 0 when absent.
     */
    private int createGroupType = 0;
}
