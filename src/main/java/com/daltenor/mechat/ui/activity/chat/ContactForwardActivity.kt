/*
 * Shows the user's recent chats as a pinyin-lettered list and sends either a forwarded message or
 * shared content to the chats the user picks. The companion launchers put the mode into intent
 * extras, and initViews reads them before it loads contacts from MessageManager and turns each
 * into a SortModel whose tag is its index in friendInfos. A tap in single mode opens
 * ImChatActivity for that chat, and a multi-select pass of up to nine chats sends through
 * ForwardSender. Selected groups are first checked against a speak-status request. The search box
 * swaps the adapter's list, and shownModels records that list so click positions resolve against
 * what is on screen.
 */
package com.daltenor.mechat.ui.activity.chat

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.belralio.im.dao.FriendInfoManager
import com.belralio.im.dao.GroupInfoManager
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.ContactInfo
import com.belralio.im.model.SpeakStatusListInfo
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.chatforward.ForwardSender
import com.daltenor.mechat.entity.SortModel
import com.daltenor.mechat.ui.activity.ShareMutableBean
import com.daltenor.mechat.ui.adapter.ContactForwardAdapter
import com.daltenor.mechat.ui.popwindow.SendCardDialog
import com.daltenor.mechat.ui.view.sort.PinyinComparator2
import com.daltenor.mechat.ui.view.sort.UpgradeSideBar
import com.daltenor.mechat.util.Constant
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.PinyinUtils
import com.daltenor.mechat.util.StrNumUtil
import com.daltenor.mechatimlibrary.TimestampConstants
import java.util.Locale
import org.json.JSONObject

class ContactForwardActivity : BaseActivity() {
    companion object Launcher {
        /**
         * 启动至分享面板
         */
        fun startShare(
            context: Context,
            isShare: Boolean,
            shareUrl: String,
            sharePath: String,
            shareVideo: String,
            shareMutableList: ArrayList<ShareMutableBean>
        ) {
            val intent = Intent(context, ContactForwardActivity::class.java)
            intent.putExtra("isShare", isShare)
            intent.putExtra("sharePath", sharePath)
            intent.putExtra("shareVideo", shareVideo)
            intent.putExtra("shareMutableList", shareMutableList)
            intent.putExtra("shareUrl", shareUrl)
            context.startActivity(intent)
        }

        /**
         * 启动至转发面板
         */
        fun startForward(
            context: Context,
            mForwardDataStr: String,
            manageLevel: Int
        ) {
            val intent = Intent(context, ContactForwardActivity::class.java)
            intent.putExtra("forwardDataStr", mForwardDataStr)
            intent.putExtra("manageLevel", manageLevel)
            context.startActivity(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles the request code 1 / result code 200 pair; the "KEY1" extra must hold a
        // serialized ArrayList of SortModel with id and type set, or the cast and the !! calls
        // throw.
        if (requestCode == 1 && resultCode == 200 && data != null) {
            val sel = data.getSerializableExtra("KEY1") as ArrayList<SortModel>
            // A single pick goes through the same path as a tap in single mode; two or more are
            // sent straight away with forwardToModels.
            if (sel.size == 1) {
                val id = sel[0].id!!
                val type = sel[0].type!!
                dispatchForward(id, type)
            } else {
                forwardToModels(sel)
            }
        }
    }

    /**
     * Holds every contact that got a non-empty name in buildModels, in friendInfos order; it is
     * null until initViews runs.
     */
    private var models: List<SortModel>? = null
    /**
     * Stays null until the first search; after that it is the list the adapter shows, so positions
     * from clicks must index it and not models.
     */
    private var shownModels: List<SortModel>? = null
    private var hintView: TextView? = null
    private var letterHintView: TextView? = null
    private var titleView: TextView? = null
    private var adapter: ContactForwardAdapter? = null
    private var sorter: PinyinComparator2? = null
    private var sendCardDialog: SendCardDialog? = null
    /**
     * Tracks the picks in multi-select mode, capped at nine by the click handler; the same list is
     * passed to the adapter with models.
     */
    private var selectedModels = ArrayList<SortModel>()
    private var multiSelect = false
    private var layoutManager: LinearLayoutManager? = null //线性布局管理器

    private var filterLayout: LinearLayout? = null
    private var searchEdit: EditText? = null

    private var isShare = false
    private var sharePath = ""
    private var shareMutableList = arrayListOf<ShareMutableBean>()
    private var shareVideo = ""
    private var shareUrl = ""
    private var forwardDataStr = ""//转发参数字符串
    /**
     * Raw contacts from MessageManager; a SortModel's tag is an index into this list, and that is
     * how clicks and sends find the ContactInfo again.
     */
    private val friendInfos = ArrayList<ContactInfo>()

    override fun initViews() {
        this.uid = ConfigInfo.getUid()
        findViewById<View>(R.id.right_icon).visibility = View.GONE
        sendCardDialog = SendCardDialog()
        sorter = PinyinComparator2()
        searchEdit = findViewById(R.id.fri_search_key)
        filterLayout = findViewById(R.id.toFilter)
        titleView = findViewById(R.id.title_text)
        hintView = findViewById(R.id.group_dialog)
        titleView!!.setTextColor(resources.getColor(R.color.white))
        hintView!!.text = ""
        sideBar = findViewById(R.id.sidrbar)
        letterHintView = findViewById(R.id.dialog)
        sideBar!!.setTextView(letterHintView)
        recyclerView = findViewById(R.id.recyclerView)
        val tvRight = findViewById<TextView>(R.id.tv_right)
        tvRight.visibility = View.VISIBLE
        val rightText = findViewById<TextView>(R.id.tv_right)
        rightText.text = getString(R.string.multi_select)
        // Multi-select is offered only when Constant.isOpenMultiFrowrd is set; share mode hides
        // the button again further down.
        if (Constant.isOpenMultiFrowrd) {
            findViewById<TextView>(R.id.tv_right).visibility= View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_right).visibility= View.GONE
        }
        // 设置右侧触摸监听
        sideBar!!.setOnTouchingLetterChangedListener(object :
            UpgradeSideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                val char0: Char = s[0]
                // Takes the character code of the touched letter and asks the adapter for its
                // first row; -1 means no row has that letter, so the list is not moved.
                val position = adapter!!.findPositionByLetter(char0.code)
                if (position != -1) {
                    //RecyclerView通过 scrollToPosition 来定位
                    layoutManager!!.scrollToPositionWithOffset(position, 0)
                }
            }
        })
        // Fills isShare and the share or forward extras from the intent, so it has to run before
        // the isShare check on the next line.
        setWhiteStatusBar()
        if (isShare) {
            findViewById<TextView>(R.id.tv_right).visibility= View.GONE
        }

        friendInfos.clear()
        var rooIds: MutableList<Long> = ArrayList<Long>()
        rooIds.add(TimestampConstants.endTime)
        // The end timestamp from TimestampConstants goes in as the only element of rooIds; the
        // result fills friendInfos, which buildModels then reads.
        val mlist = MessageManager.getInstance().getSortedContacts(1, 1000, rooIds, false)
        friendInfos.addAll(mlist)
        models = buildModels()
        layoutManager = LinearLayoutManager(this)
        layoutManager!!.orientation = RecyclerView.VERTICAL //设置为垂直布局，这也是默认的
        recyclerView!!.layoutManager = layoutManager
        adapter = ContactForwardAdapter(this, models, selectedModels)
        // Letter headers are hidden here, but the side bar still jumps by each model's letter.
        adapter!!.hideLetter = true
        recyclerView!!.adapter = adapter
        //点击搜索按钮，切换到编辑搜索
        filterLayout!!.setOnClickListener { v: View? ->
            filterLayout!!.setVisibility(View.GONE)
            searchEdit!!.setVisibility(View.VISIBLE)
            searchEdit!!.requestFocus()
        }
        //监听搜路输入框
        searchEdit!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            //搜索输入框
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Filters again on every keystroke, so clearing the text brings back the full list
                // at once.
                filterByKeyword(s.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Wires the list clicks and the buttons; the adapter must exist by now because this calls
        // adapter!! directly.
        setTransparentStatusBar()
    }

    private var uid: String? = null
    private var recyclerView: RecyclerView? = null
    private var sideBar: UpgradeSideBar? = null
    private fun setWhiteStatusBar() {
        // Share mode reads the four share extras and leaves forwardDataStr empty, and forward mode
        // reads only forwardDataStr.
        val itnIn = intent
        isShare = itnIn.getBooleanExtra("isShare", false)
        if (isShare) {
            sharePath = itnIn.getStringExtra("sharePath")
            shareVideo = itnIn.getStringExtra("shareVideo")
            shareMutableList = itnIn.getParcelableArrayListExtra("shareMutableList")
            shareUrl = itnIn.getStringExtra("shareUrl")
        } else {
            forwardDataStr = itnIn.getStringExtra("forwardDataStr")
        }
    }

    private fun setTransparentStatusBar() {
        //点击列表条目
        adapter!!.setListener(object : ContactForwardAdapter.OnForwardClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Resolves the tap against the filtered list when a search has run, otherwise
                // against the full list, so row numbers match the adapter's contents.
                val model = (shownModels ?: models)!![position]
                if (multiSelect) {
                    if (selectedModels.contains(model)) {
                        selectedModels.remove(model)
                    } else {
                        // Picking an item that is already selected removes it; a new pick beyond
                        // nine shows a toast with the limit put into the string and leaves the
                        // selection as it was.
                        if (selectedModels.size >= 9) {
                            Msg.showToast(
                                String.format(
                                    getString(R.string.zuiduoxuanzhegelianxirenhequnzu),
                                    9
                                )
                            )
                        } else {
                            selectedModels.add(model)
                        }
                    }
                    // The button text turns into the confirm label once anything is selected and
                    // back to the multi-select label when the selection is empty.
                    if (selectedModels.size > 0) {
                        findViewById<TextView>(R.id.tv_right).text = getString( R.string.wancheng)
                    }else{
                        findViewById<TextView>(R.id.tv_right).text = getString( R.string.multi_select)
                    }

                    adapter?.notifyItemChanged(position)
                } else {
                    // Uses tag to get back to the ContactInfo and sends to its revId, not to
                    // model.id, which buildModels set from revUid or groupId.
                    val pos = model.tag!!
                    val info = friendInfos[pos]
                    val id = info.revId
                    val type = model.type!!
                    dispatchForward(id, type)
                }

            }

            override fun onModelClick(model: SortModel) {

            }
        })
        sendCardDialog!!.setListener { _, _ -> }

        // Three states: in multi mode with picks it sends them, in multi mode with none it drops
        // back to single mode, and in single mode it turns multi mode on; the adapter is told the
        // new mode in every case.
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            if (multiSelect) {
                if (selectedModels.size > 0) {
                    forwardSelectedModels()
                } else {
                    multiSelect = false
                    findViewById<TextView>(R.id.tv_right).text = getString( R.string.multi_select)
                }

            } else {
                findViewById<TextView>(R.id.tv_right).text = getString( R.string.danxuan)
                multiSelect = true

            }
            adapter?.setSelectMode(multiSelect)
        }

        findViewById<TextView>(R.id.tv_create_new_chat).setOnClickListener {
            ContactForwardCreateActivity.start(bActivity,isShare)
        }
    }

    /**
     * 分发转发
     */
    private fun dispatchForward(id: Long, type: Int) {
        // Type 1 is a friend chat and every other type is treated as a group; either way the chat
        // screen opens first and then this activity finishes.
        if (type == 1) {
            //转发到好友
            if (!isShare) {
                forwardToFriend(id)
            } else {
                shareToFriend(id)
            }
            finish()
        } else {
            //转发到群聊
            if (!isShare) {
                forwardToGroup(id)
            } else {
                shareToGroup(id)
            }
            finish()
        }
    }

    /**
     * 转发给多个联系人
     *
     * @param sel
     */
    private fun forwardToModels(sel: List<SortModel>) {
        // Builds a fresh JSONObject from forwardDataStr for each target; revId is the model's id
        // only for type 0 and "-1" for all others, and the model's id is also passed on as the
        // last argument.
        for (model in sel) {
            val forwardData = JSONObject(forwardDataStr)
            val type = model.type

            val revId = if (type != null && type == 0) {
                model.id.toString()
            } else {
                "-1"
            }

            ForwardSender.getInstance().sendForward(
                bActivity,
                model.type!!, forwardData, revId, model.id.toString()
            )
            ToastUtils.showShort(this@ContactForwardActivity.getString(R.string.zhuanfachenggong))
            finish()
        }
    }

    /**
     * 转发给多个联系人
     */
    private fun forwardSelectedModels() {
        // Splits the picks into friends (type 1) and everything else, which is handled as groups
        // in the speak-status check.
        val peopleModes = ArrayList<SortModel>()
        for (model: SortModel? in selectedModels) {
            if (model!!.type == 1) {
                peopleModes.add(model)
            }
        }
        val groupModes = ArrayList<SortModel>()
        for (model: SortModel? in selectedModels) {
            if (model!!.type != 1) {
                groupModes.add(model)
            }
        }
        // When every pick is a friend, nothing needs a server check, so each one is sent right
        // away.
        if (peopleModes.size == selectedModels.size) {
            for (model: SortModel? in peopleModes) {
                val pos = model!!.tag!!
                val info = friendInfos[pos]
                forwardToContact(info)
                ToastUtils.showShort(getString(R.string.zhuanfachenggong))
                finish()
            }
        } else {
            // With mixed picks, the friends are sent at once and the groups wait for the
            // speak-status response.
            for (model: SortModel? in peopleModes) {
                val pos = model!!.tag!!
                val info = friendInfos[pos]
                forwardToContact(info)
            }
            //检查并转发
            checkSpeakAndForward(groupModes)
        }


    }

    /**
     * 转发给单个联系人 单条转发
     */
    private fun forwardToContact(info: ContactInfo) {
        // Same revId rule as forwardToModels: "-1" unless the contact's type is 0; this uses the
        // ContactInfo's revId instead of the SortModel's id.
        val forwardData = JSONObject(forwardDataStr)
        val revId = if (info.type != 0) "-1" else info.revId.toString()
        ForwardSender.getInstance().sendForward(
            bActivity,
            info.type, forwardData, revId, info.revId.toString()
        )
    }

    /**
     * 转发给好友
     */
    private fun forwardToFriend(id: Long) {
        // Hands the forward payload to ImChatActivity with isForward set; the friend is looked up
        // for the signed-in uid, and its name, avatar and the whole record go along with it.
        val friendInfo =
            FriendInfoManager.getInstance().findFriend(id, uid!!.toLong())
        val chatIntent = Intent(bActivity, ImChatActivity::class.java)
        chatIntent.putExtra("name", friendInfo.nickName)
        chatIntent.putExtra("header", friendInfo.headImg)
        chatIntent.putExtra("data", friendInfo)
        chatIntent.putExtra("id", id)
        chatIntent.putExtra("forwardDataStr", forwardDataStr)
        chatIntent.putExtra("isForward", true)
        bActivity.startActivity(chatIntent)
    }

    /**
     * Like forwardToFriend but carries the share path, URL, video and list in place of the forward
     * payload.
     */
    private fun shareToFriend(id: Long) {
        val friendInfo =
            FriendInfoManager.getInstance().findFriend(id, uid!!.toLong())
        val chatIntent = Intent(bActivity, ImChatActivity::class.java)
        chatIntent.putExtra("data", friendInfo)
        chatIntent.putExtra("id", id)
        chatIntent.putExtra("sharePath", sharePath)
        chatIntent.putExtra("shareUrl", shareUrl)
        chatIntent.putExtra("shareVideo", shareVideo)
        chatIntent.putExtra("shareMutableList", shareMutableList)
        chatIntent.putExtra("isShare", isShare)
        bActivity.startActivity(chatIntent)
    }

    /**
     * 转发给群聊
     */
    private fun forwardToGroup(id: Long) {
        val groupInfo = GroupInfoManager.getInstance().getGroup(id, uid!!.toLong())
        val groupIntent = Intent(bActivity, ImChatActivity::class.java)
        groupIntent.putExtra("name", groupInfo.groupName)
        groupIntent.putExtra("header", groupInfo.icon)
        // Group ids are put in as strings under both "data" and "groupid", while friend chats put
        // the friend object under "data".
        groupIntent.putExtra("data", "" + groupInfo.groupId.toString())
        groupIntent.putExtra("title", groupInfo.groupName)
        groupIntent.putExtra("groupid", "" + groupInfo.groupId.toString())
        groupIntent.putExtra("isGroup", true)
        groupIntent.putExtra("forwardDataStr", forwardDataStr)
        groupIntent.putExtra("isForward", true)
        bActivity.startActivity(groupIntent)
    }

    private fun shareToGroup(id: Long) {
        val groupInfo = GroupInfoManager.getInstance().getGroup(id, uid!!.toLong())
        val groupIntent = Intent(bActivity, ImChatActivity::class.java)
        groupIntent.putExtra("data", "" + groupInfo.groupId.toString())
        groupIntent.putExtra("isGroup", true)
        groupIntent.putExtra("title", groupInfo.groupName)
        groupIntent.putExtra("sharePath", sharePath)
        groupIntent.putExtra("shareVideo", shareVideo)
        groupIntent.putExtra("shareMutableList", shareMutableList)
        groupIntent.putExtra("shareUrl", shareUrl)
        groupIntent.putExtra("isShare", isShare)
        bActivity.startActivity(groupIntent)
    }

    /**
     * 为列表填充数据
     */
    private fun buildModels(): List<SortModel> {
        val items = ArrayList<SortModel>()

        for (i in friendInfos.indices) {
            val info = friendInfos[i]
            val sortModel = SortModel()
            sortModel.type = info.type
            sortModel.position = i
            sortModel.tag = i

            // For friends the display name is the remark when one exists, otherwise the nickname;
            // if the friend lookup returns null, the model has no name and is skipped below.
            if (info.type == 1) {
                val friendInfo =
                    FriendInfoManager.getInstance().findFriend(info.revId, ConfigInfo.getUid().toLong())
                if (friendInfo != null) {
                    if (TextUtils.isEmpty(friendInfo.friendsRemarks)) {
                        sortModel.name = friendInfo.nickName
                    } else {
                        sortModel.name = friendInfo.friendsRemarks
                    }
                    sortModel.icon = friendInfo.headImg
                    sortModel.id = friendInfo.revUid
                    sortModel.group = false
                }
            } else {
                val groupInfo = GroupInfoManager.getInstance().getGroup(info.revId, uid!!.toLong())
                sortModel.name = groupInfo.groupName
                sortModel.id = info.groupId
                sortModel.icon = groupInfo.icon
                sortModel.group = true
            }

            // 汉字转换成拼音
            if (!TextUtils.isEmpty(sortModel.name)) {
                val pinyin = PinyinUtils.getPingYin(sortModel.name!!)
                val sortString = pinyin.substring(0, 1).uppercase(Locale.getDefault())
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]".toRegex())) {
                    sortModel.letter = sortString.uppercase(Locale.getDefault())
                } else {
                    sortModel.letter = "#"
                }
                items.add(sortModel)
            }
        }

        return items
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private fun filterByKeyword(filterStr: String) {
        val filterList: List<SortModel>?
        if (TextUtils.isEmpty(filterStr)) {
            filterList = models
            filterLayout!!.visibility = View.VISIBLE
            searchEdit!!.visibility = View.GONE
        } else {
            filterList = ArrayList<SortModel>()
            for (sortModel: SortModel? in models!!) {
                val name = sortModel!!.name!!
                // A name matches if it contains the query, or if its first-letter spelling starts
                // with the query as typed, lowercased or uppercased; for example, a first spelling
                // of "ZS" matches both "zs" and "ZS".
                if (name.indexOf(filterStr) != -1
                    || PinyinUtils.getFirstSpell(name).startsWith(filterStr)
                    || PinyinUtils.getFirstSpell(name).lowercase(Locale.getDefault()).startsWith(filterStr)
                    || PinyinUtils.getFirstSpell(name).uppercase(Locale.getDefault()).startsWith(filterStr)
                ) {
                    filterList.add(sortModel)
                }
            }
        }
        // Keeps the filtered list so later clicks index the same rows the adapter now shows.
        shownModels = filterList
        adapter!!.setModels(filterList)
    }
    private fun checkSpeakAndForward(groupModes: List<SortModel>) {

        // Joins the picked groups' revIds with commas, for example 11 and 42 become "11,42", and
        // sends that string as the request's last argument.
        val joinGroupIds =
            groupModes.joinToString(separator = ",") { model ->
                friendInfos[model.tag!!].revId.toString()
            }

        ApiRequests.getSpeakStatusList(
            this,
            object : BaseActivityCallback<SpeakStatusListInfo>(bActivity) {

                override fun Success(body: SpeakStatusListInfo?) {
                    onResult(body as SpeakStatusListInfo)
                }

                // Each group whose revId appears in the returned list is skipped; every other
                // group gets the forward, or the share through shareToGroup in share mode.
                fun onResult(result: SpeakStatusListInfo) {
                    val speakIds = result.data

                    for (model in groupModes) {
                        val info = friendInfos[model.tag!!]

                        if (!speakIds.contains(info.revId.toString())) {
                            if (!isShare) {
                                forwardToContact(info)
                            }else{
                                shareToGroup(info.revId)
                            }
                        }
                    }

                    // Both branches show the same toast and finish, so the activity closes
                    // whatever the returned list holds.
                    if (StrNumUtil.notEmptyList(speakIds)) {
                        ToastUtils.showShort(getString(R.string.zhuanfachenggong))
                        finish()
                    } else {
                        ToastUtils.showShort(getString(R.string.zhuanfachenggong))
                        finish()
                    }
                }
            },
            joinGroupIds
        )
    }

    /**
     * Uses the mail-list layout, whose ids (sidrbar, recyclerView, tv_right and others) initViews
     * looks up.
     */
    override fun getLayoutId(): Int = R.layout.activity_mail_list

}
