package com.daltenor.mechat.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.dao.ContactInfoManager
import com.belralio.im.dao.FriendInfoManager
import com.belralio.im.dao.GroupInfoManager
import com.belralio.im.dao.GroupMessageManager
import com.belralio.im.model.ContactInfo
import com.belralio.im.model.CreateGroupXinInfo
import com.belralio.im.model.CreateGroupYiInfo
import com.belralio.im.model.FriendInfo
import com.belralio.im.model.GroupInfo
import com.belralio.im.tools.ApiConfig
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.LogUtil
import com.belralio.im.tools.SPUtils
import com.belralio.im.tools.SignType
import com.belralio.im.tools.TimeLogUtil
import com.belralio.im.websocket.CurrentUser
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.base.BaseFragment
import com.daltenor.mechat.callback.BaseFragmentCallback
import com.daltenor.mechat.helper.ChannelIds
import com.daltenor.mechat.helper.ChatManager
import com.daltenor.mechat.helper.FriendInfoManager as FriendInfoHelper
import com.daltenor.mechat.helper.GroupInfoManager as GroupInfoHelper
import com.daltenor.mechat.ui.activity.MainActivity
import com.daltenor.mechat.ui.activity.chat.ImChatActivity
import com.daltenor.mechat.ui.activity.chatgroup.AddToGroupMailListActivity
import com.daltenor.mechat.ui.activity.search.SearchContentActivity
import com.daltenor.mechat.ui.adapter.ImAdapter
import com.daltenor.mechat.ui.popwindow.CreateGroupWindow
import com.daltenor.mechat.ui.popwindow.MainOptionMenuPopup
import com.daltenor.mechat.ui.view.MyLinearLayoutManager
import com.daltenor.mechat.ui.view.dialog.MessageOptionDialog
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.RefreshCallback
import com.daltenor.mechat.util.StrNumUtil
import java.util.ArrayList
import java.util.Observable
import java.util.Observer
import kotlin.concurrent.thread

class MainImFragment : BaseFragment(), Observer {
    private var initSession = false //是否初始化IM消息
    private var headerView: View? = null
    private var headerTitleView: View? = null
    private var adapter: ImAdapter? = null

    private lateinit var mMainOptionMenu: MainOptionMenuPopup
    private var networkReceiver: NetworkStateReceiver? = null
    private lateinit var refreshCallback: RefreshCallback
    private var userId: Long = 0

    private val contacts: ArrayList<ContactInfo> = ArrayList()
    private val handler = Handler()
    private val refreshHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            loadContacts()
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        val bundle = arg as Bundle
        val signType = bundle.getInt("TYPE")
        when (signType) {
            4021 -> {
                val groupId = bundle.getLong("MSG_ID")
                val icon = bundle.getString("MSG_TX")
                val groupInfo = MessageManager.getInstance().getGroup(groupId)
                if (groupInfo != null) {
                    groupInfo.icon = icon
                    GroupInfoManager.getInstance().saveGroup(groupInfo)
                }
                scheduleRefresh()
            }
            -3 -> hideLoading()
            -2 -> showLoading()
            -1 -> scheduleRefresh()
            4033 -> SPUtils.getInstance().putBoolean("h5LoginStatus", true)
            4034 -> SPUtils.getInstance().putBoolean("h5LoginStatus", false)
        }
        try {
            if (signType == SignType.CONNECTED.type) {
                requireView().findViewById<LinearLayout>(R.id.network_notice_ll).visibility = View.GONE
                //隐藏
            } else if (signType == SignType.CONNECTING.type) { //弹出
                requireView().findViewById<LinearLayout>(R.id.network_notice_ll).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.network_notice_tv).text = getString(R.string.zhengzaiyufuwuqijianlilianjie)
            } else if (signType == -5) { //弹出
                requireView().findViewById<LinearLayout>(R.id.network_notice_ll).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.network_notice_tv).text = "正在拉取好友关系，请耐心等待..."
            } else if (signType == -6) { //弹出
                requireView().findViewById<LinearLayout>(R.id.network_notice_ll).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.network_notice_tv).text = "正在更新基本信息..."
            } else if (signType == -7) {
                requireView().findViewById<LinearLayout>(R.id.network_notice_ll).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.network_notice_tv).text = "正在更新好友消息..."
            } else if (signType == -8) {
                requireView().findViewById<LinearLayout>(R.id.network_notice_ll).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.network_notice_tv).text = "正在更新群消息..."
            } else if (signType == -9) {
                requireView().findViewById<LinearLayout>(R.id.network_notice_ll).visibility = View.GONE
            }
        } catch (e: java.lang.Exception) {

        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_main_im2
    }

    override fun initData() {
        //长按item
        if (adapter != null) {
            adapter!!.setLongClickListener(object : ImAdapter.OnItemLongClickListener {
                override fun onItemLongClick(position: Int) {
                    showItemMenu(position)
                }
            })

            adapter!!.setHeaderClickListener(object : ImAdapter.OnHeaderClickListener {
                override fun onHeaderClick() {
                    this@MainImFragment.startActivity(Intent(activity, SearchContentActivity::class.java))
                }
            })
            adapter!!.setItemClickListener(object :ImAdapter.OnItemClickListener{
                override fun onItemClick(unreadCount: Int, position: Int) {
                    // 列表含头部，位置减一
                    this@MainImFragment.openChat(unreadCount,position -1)

                }

            })
        }

        requireView().findViewById<ImageView>(R.id.optionMenu).setOnClickListener {
            mMainOptionMenu.setAnimated(false)
            mMainOptionMenu.showBelow(requireView().findViewById(R.id.optionMenu))
        }
        requireView().findViewById<ImageView>(R.id. search).setOnClickListener {
            this@MainImFragment.startActivity(Intent(activity, SearchContentActivity::class.java))
        }
    }
    /**
     * 显示item菜单
     *
     * @param position
     */
    private fun showItemMenu(position: Int) {
        val dialog = MessageOptionDialog(
            activity!!,
            contacts[position],
            object : MessageOptionDialog.OptionListener {
                override fun onOptionSelected(optionId: Int, contactInfo: ContactInfo) {
                    when (optionId) {
                        0 -> toggleUnreadCount(contactInfo)
                        1 -> toggleTopSort(contactInfo)
                        2 -> clearChatItem(contactInfo)
                        3 -> toggleIgnoreState(contactInfo)
                    }
                }
            }
        )
        dialog.show()
    }

    /**
     * 打开聊天页面
     *
     * @param position
     * @param unreadMessage
     */
    private fun openChat(unreadMessage: Int, position: Int) {
        val intent = Intent(activity, ImChatActivity::class.java)
        intent.putExtra("noReadNewNum_key", unreadMessage)
        if (contacts[position].type == 1) {
            // 发送消息给好友
            val friend =
                FriendInfoManager.getInstance().findFriend(contacts[position].revId, this.userId)
            if (friend != null) {
                intent.putExtra("data", friend)
                intent.putExtra("id", contacts[position].revId)
                activity?.startActivity(intent)
                TimeLogUtil.setTimeLog(this, "intoChatItem")
            } else {
                Msg.showToast("正在拉取个人信息，请稍后点击")
                showLoading()
                FriendInfoHelper.getInstance().fetchFriend(
                    activity as BaseActivity,
                    contacts[position].revId.toString(),
                    object : FriendInfoHelper.ResultListener<FriendInfo> {
                        override fun onResult(friendInfo: FriendInfo) {
                            friendInfo.userId = userId
                            friendInfo.status = 1
                            FriendInfoManager.getInstance().saveFriend(friendInfo)
                            if (activity != null) {
                                activity!!.runOnUiThread {
                                    hideLoading()
                                    scheduleRefresh()
                                }
                            }
                        }
                    })
            }
        } else if (contacts[position].type == 0) {
            // 发送消息给群
            val group = GroupInfoManager.getInstance().getGroup(contacts[position].revId, userId)
            if (group != null) {
                startGroupChatWith(intent, group)
            } else {
                showLoading()
                GroupInfoHelper.getInstance()
                    .loadGroupInfoSimple(
                        activity as MainActivity,
                        contacts[position].revId,
                        object :
                            GroupInfoHelper.OnGroupInfoListener {
                            override fun onGroupInfo(groupInfo: GroupInfo) {
                                GroupInfoManager.getInstance().saveGroup(groupInfo)
                                if (activity != null) {
                                    activity!!.runOnUiThread {
                                        hideLoading()
                                        startGroupChatWith(intent, groupInfo)
                                    }
                                }
                            }
                        })
            }
        }

        Thread(Runnable {
            val newContacts = MessageManager.getInstance().getContacts(1,1000)
            activity?.runOnUiThread {
                contacts.clear()
                contacts.addAll(newContacts)
                adapter?.notifyDataSetChanged()
            }

        }).start()
    }

    /**
     * 打开群聊
     *
     * @param intent
     * @param groupInfo
     */
    private fun startGroupChatWith(intent: Intent, groupInfo: GroupInfo) {
        intent.putExtra("data", groupInfo.groupId.toString())
        intent.putExtra("isGroup", true)
        intent.putExtra("title", groupInfo.groupName)
        activity?.startActivity(intent)
        TimeLogUtil.setTimeLog(this, "intoChatItem")
        // 清理群消息
        Thread(
            GroupTrimTask(
                groupInfo
            )
        ).start()
    }

    override fun initViews() {
        ChatManager.getInstance(context!!)
        userId = ConfigInfo.getUid().toLong()

        this@MainImFragment.initSession = SPUtils.getInstance().getBoolean("isInitSession", true)
        if (initSession) {
            SPUtils.getInstance().putBoolean("isInitSession", false)
        }
        MessageManager.getInstance().addObserver(this)
        mMainOptionMenu = MainOptionMenuPopup()
        mMainOptionMenu.init(activity)
        mMainOptionMenu.setClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                this@MainImFragment.checkGroupPermissionType()
            }

        })
        adapter = ImAdapter(contacts, activity)

        headerView = LayoutInflater.from(activity).inflate(R.layout.header_im_layout, null)
        headerTitleView =  headerView?.findViewById<View>(R.id.header_layout)

        val mListView =requireView().findViewById<RecyclerView>(R.id.mListView)
        mListView.layoutManager = MyLinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.mListView).adapter = adapter!!
        registerNetworkReceiver()
        if (ApiConfig.getRootUrl() == "https://api.chatapp.example") {
            requireView().findViewById<TextView>(R.id.tv_is_debug).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_is_debug).visibility = View.VISIBLE
        }

        // 按渠道标记切换标题样式
        if (ChannelIds.getChannelId("greenYunXunAio") == 3) {
            requireView().findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.img_title).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>( R.id.tv_title).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.img_title).visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        loadContacts()
        if (!com.blankj.utilcode.util.NetworkUtils.isConnected()) {
            requireView().findViewById<LinearLayout>(R.id.network_notice_ll).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.network_notice_ll).visibility = View.GONE
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        refreshCallback = context as RefreshCallback
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.unregisterReceiver(networkReceiver)
        MessageManager.getInstance().deleteObserver(this)
    }

    private fun checkGroupPermissionType() {
        when (ChannelIds.getChannelId("greenYunXunAio")) {
            1 -> checkYiGroupPermission()
            2 -> checkXinGroupPermission()
        }
    }

    private fun checkYiGroupPermission() {
        val callback = object : BaseFragmentCallback<CreateGroupYiInfo>(fragment) {
            override fun Success(model: CreateGroupYiInfo?) {
                handleYiInfo(model as CreateGroupYiInfo?)
            }

            fun handleYiInfo(it: CreateGroupYiInfo?) {
                if (it == null) return
                handler.post {
                    hideLoading()
                    it.data?.let { itt ->
                        val chargeNum = StrNumUtil.Str2Int(itt.chargeGroupNum)
                        val freeNum = StrNumUtil.Str2Int(itt.freeGroupNum)
                        if (chargeNum == 0 && freeNum == 0) {
                            com.blankj.utilcode.util.ToastUtils.showShort(getString(R.string.meiyouchuangqunquanxian))
                        } else {
                            showCreateGroupPopup(chargeNum, freeNum)
                        }
                    }

                }
            }

        }
        showLoading()
        ApiRequests.getMembershipYi(context, callback)
    }

    private fun checkXinGroupPermission() {
        val callback = object : BaseFragmentCallback<CreateGroupXinInfo>(fragment) {
            override fun Success(model: CreateGroupXinInfo?) {
                handleXinInfo(model as CreateGroupXinInfo?)
            }

            private fun handleXinInfo(createGroupXinInfo: CreateGroupXinInfo?) {
                if (createGroupXinInfo == null) return
                handler.post {
                    hideLoading()
                    createGroupXinInfo.data?.let { info ->
                        if (info.verifyStatus == 1) {
                            val intent =
                                Intent(activity, AddToGroupMailListActivity::class.java)
                            activity?.startActivity(intent)
                        } else {
                            com.blankj.utilcode.util.ToastUtils.showShort(getString(R.string.meiyouchuangqunquanxian))
                        }
                    }

                }
            }
        }
        showLoading()
        ApiRequests.getMembershipXin(context, callback)


    }

    private fun showCreateGroupPopup(charge: Int, free: Int) {
        val createGroupPopup = CreateGroupWindow(activity, charge, free)
        createGroupPopup.setListener(object : CreateGroupWindow.CreateGroupListener {
            override fun onCreateFee() {
                val intent = Intent(activity, AddToGroupMailListActivity::class.java)
                intent.putExtra("CREATE_GROUP_TYPE_KEY", 1)
                activity?.startActivity(intent)
            }

            override fun onCreateFree() {
                val intent = Intent(activity, AddToGroupMailListActivity::class.java)
                intent.putExtra("CREATE_GROUP_TYPE_KEY", 0)
                activity?.startActivity(intent)
            }

        })

        createGroupPopup.showAt(requireView().findViewById(R.id.optionMenu))
    }

    /**
     * 延迟刷新列表
     */
    private fun scheduleRefresh() {
        refreshHandler.removeMessages(1)
        refreshHandler.sendEmptyMessageDelayed(1, 200)  // 200ms延迟
    }

    /**
     * 加载分页列表
     */
    private fun loadContacts() {
        try {
            thread {
                val newContacts =
                    MessageManager.getInstance().getContacts(1, 1000) as ArrayList<ContactInfo>
                activity?.runOnUiThread {
                    contacts.clear()
                    contacts.addAll(newContacts)
                    adapter?.notifyDataSetChanged()
                    LogUtil.e("刷新界面")
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 切换消息置顶标志
     *
     * @param contactInfo
     */
    private fun toggleTopSort(contactInfo: ContactInfo) {
        val userId = contactInfo.userId
        val currentUserId = CurrentUser.DEFAULT_UID
        if (currentUserId != null && userId == currentUserId) {
            if (ConfigInfo.getIgnoreListTop()) {
                ConfigInfo.setIgnoreListTop(false)
            } else {
                ConfigInfo.setIgnoreListTop(true)
            }
        } else {
            if (contactInfo.topSort == 1L) {
                contactInfo.topSort = 0
            } else {
                contactInfo.topSort = 1
            }
            ContactInfoManager.getInstance().saveContact(contactInfo)
        }
        loadContacts()
    }

    /**
     * 切换未读数量
     *
     * @param contactInfo
     */
    private fun toggleUnreadCount(contactInfo: ContactInfo?) {
        if (contactInfo!!.lastMsg == null && contactInfo.unreadCount == 0) {
            Msg.showToast(getString(R.string.dangqianhuihuameiyouxiaoxi))
            return
        }
        if (contactInfo.unreadCount > 0) {
            contactInfo.unreadCount = 0
            contactInfo.atMark = 0L
            contactInfo.atIds = ArrayList()
        } else {
            contactInfo.unreadCount = 1
        }
        ContactInfoManager.getInstance().saveContact(contactInfo)
        loadContacts()
        (activity as MainActivity).setTransparentStatusBar()
    }

    /**
     * 清除聊天记录
     *
     * @param contactInfo
     */
    private fun clearChatItem(contactInfo: ContactInfo?) {
        val userId = contactInfo!!.userId
        val currentUserId = CurrentUser.DEFAULT_UID
        if (currentUserId == null || userId != currentUserId) {
            // 清空指定的聊天记录
            val id = contactInfo.id
            MessageManager.getInstance().deleteContact(id)
        } else {
            val ignoreContacts: List<ContactInfo> = MessageManager.getInstance().mutedContacts
            val ids: List<Long> = ignoreContacts.map { it.id }
            for (id in ids) {
                MessageManager.getInstance().deleteContact(id)
            }
        }
        loadContacts()
        refreshCallback.refresh()
    }

    /**
     * 切换消息免打扰
     *
     * @param contactInfo
     */
    private fun toggleIgnoreState(contactInfo: ContactInfo?) {
        if (contactInfo!!.type == 1) {
            // 设置好友免打扰
            val friendInfo = FriendInfoManager.getInstance()
                .findFriend(contactInfo.revId, ConfigInfo.getUid().toLong())
            if (friendInfo != null) {
                if (friendInfo.ignore == 1) {
                    friendInfo.ignore = 0
                    clearIgnoreRemote(friendInfo.revUid.toString(), "0")
                } else {
                    friendInfo.ignore = 1
                    setIgnoreRemote(friendInfo.revUid.toString(), "0")
                }
                FriendInfoManager.getInstance().saveFriend(friendInfo)
            }
        } else {
            // 设置群组免打扰
            val groupInfo = GroupInfoHelper.getInstance()
                .getGroupInfo(contactInfo.groupId)
            if (groupInfo != null) {
                if (groupInfo.ignore == 1) {
                    groupInfo.ignore = 0
                    clearIgnoreRemote(groupInfo.groupId.toString(), "1")
                } else {
                    groupInfo.ignore = 1
                    setIgnoreRemote(groupInfo.groupId.toString(), "1")
                }
                GroupInfoHelper.getInstance().onGroupInfo(groupInfo)
            }
        }
    }

    private fun setIgnoreRemote(revId: String, type: String) {
        val ignoreCallback = object : BaseFragmentCallback<BaseModel>(fragment) {
            override fun Success(model: BaseModel?) {
                handleResult(model as BaseModel?)
            }
            private fun handleResult(model: BaseModel?) {
                if (model == null || model.code != 0) return
                handler.post { loadContacts() }
            }
        }
        ApiRequests.forbidMessage(context, ignoreCallback, type, revId, "")
    }

    private fun clearIgnoreRemote(revId: String, type: String) {
        val ignoreCallback = object : BaseFragmentCallback<BaseModel>(fragment) {
            override fun Success(model: BaseModel?) {
                handleResult(model as BaseModel?)
            }
            private fun handleResult(model: BaseModel?) {
                if (model == null || model.code != 0) return
                handler.post { loadContacts() }
            }
        }
        ApiRequests.deleteForbidMessage(context, ignoreCallback, type, revId)
    }

    /**
     * 注册网络状态接收器，判断用户当前网络连接状态
     */
    private fun registerNetworkReceiver() {

        //实例化过滤器并设置要过滤的广播
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        networkReceiver = NetworkStateReceiver()
        networkReceiver!!.setHandler(object : Handler() {
            override fun handleMessage(msg: android.os.Message?) {
                super.handleMessage(msg)
                var code = -1
                if (msg != null) code = msg.what
                if (code == 0) {
                    if (view?.findViewById<LinearLayout>(R.id.network_notice_ll) != null) {
                        view!!.findViewById<LinearLayout>(R.id.network_notice_ll).visibility = View.GONE
                    }
                } else if (code == 1) {
                    if (view?.findViewById<LinearLayout>(R.id.network_notice_ll) != null) {
                        view!!.findViewById<LinearLayout>(R.id.network_notice_ll).visibility = View.VISIBLE
                    }
                }
            }
        })
        activity?.registerReceiver(networkReceiver, intentFilter)

    }


    private class GroupTrimTask internal constructor(var groupInfo: GroupInfo) : Runnable {
        override fun run() {

            //清理消息
            val count = GroupMessageManager.getInstance()
                .countValidMessages(groupInfo.groupId, java.lang.Long.parseLong(ConfigInfo.getUid()))
            if (count > 10000) {
                GroupMessageManager.getInstance().trimMessages(
                    groupInfo.groupId,
                    java.lang.Long.parseLong(ConfigInfo.getUid()),
                    (count - 5000).toInt()
                )
            }
        }
    }

    private class NetworkStateReceiver : BroadcastReceiver() {
        private var handler: Handler? = null
        fun setHandler(handler: Handler?) {
            this.handler = handler
        }

        override fun onReceive(context: Context?, intent: Intent?) {
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = cm.activeNetworkInfo
            val msg = android.os.Message()
            if (netInfo != null && netInfo.isAvailable) {
                msg.what = 0
                if (handler != null) handler!!.sendMessage(msg)

                ///////////////网络连接
            } else {
                msg.what = 1
                if (handler != null) handler!!.sendMessage(msg)
            }
        }
    }

    companion object {
        fun newInstance(): MainImFragment {
            val args = Bundle()
            val fragment = MainImFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
