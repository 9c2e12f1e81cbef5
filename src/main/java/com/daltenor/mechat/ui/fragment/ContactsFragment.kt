package com.daltenor.mechat.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.belralio.im.dao.FriendRequestManager
import com.belralio.im.model.FriendInfo
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseFragment
import com.daltenor.mechat.helper.ChatManager
import com.daltenor.mechat.ui.activity.chat.AddFriendActivity
import com.daltenor.mechat.ui.activity.chat.FriendDetailInfoActivity
import com.daltenor.mechat.ui.activity.chat.NewFriendActivity
import com.daltenor.mechat.ui.activity.chat.SystemMsgActivity
import com.daltenor.mechat.ui.activity.chatgroup.GroupListActivity
import com.daltenor.mechat.ui.activity.search.SearchContactActivity
import com.daltenor.mechat.ui.adapter.ContactAdapter
import com.daltenor.mechat.ui.adapter.decoration.SpaceItemDecoration
import com.daltenor.mechat.ui.adapter.decoration.TitleItemDecoration
import com.daltenor.mechat.util.PinyinComparator
import com.daltenor.mechat.util.PinyinUtils
import com.daltenor.mechat.util.repeatclick.ClickFilter
import com.xp.wavesidebar.WaveSideBar
import kotlinx.android.synthetic.main.fragment_contacts.*
import java.util.Collections
import java.util.Observable
import java.util.Observer
import kotlin.concurrent.thread

class ContactsFragment : BaseFragment(), View.OnClickListener, Observer {
    override fun getLayoutId(): Int {
        return R.layout.fragment_contacts
    }

    /*
    通讯录列表
     */
    var friends: ArrayList<FriendInfo>? = ArrayList<FriendInfo>()

    lateinit var adapter: ContactAdapter //好友列表适配器

    private var uid = "0"

    lateinit var mComparator: PinyinComparator
    lateinit var manager: LinearLayoutManager


    override fun initViews() {
        uid = ConfigInfo.getUid()
        updateAddMsgNum()
        updateSystemMsgNum()

        //标题栏
        center_title.text = getString(R.string.mail_list)
        center_title.textSize = 18F
        center_title.setTextColor(context?.resources?.getColor(R.color.black)!!)
        left_back.visibility = View.INVISIBLE
        img_back.visibility = View.INVISIBLE
        right_icon.setImageResource(R.drawable.ic_add_friend)
        right_icon.setOnClickListener(this)

        contact_header_new_friend.setOnClickListener(this)//添加朋友层
        contact_header_group_talk.setOnClickListener(this)//创建聊天群
        contact_header_systemMsg.setOnClickListener(this)//系统通知

        toSearch.setOnClickListener(this)//搜索框

        //好友列表

        //获取联系人列表
        friends =
            MessageManager.getInstance().getFriendList(1, 10, true) as ArrayList<FriendInfo>

        //排序联系人列表
        sortFriends()

        adapter = ContactAdapter(activity, friends)

        manager = LinearLayoutManager(activity)
        rv_contact.layoutManager = manager
        val decoration = TitleItemDecoration(
            activity,
            friends
        )
        rv_contact.addItemDecoration(decoration)
        rv_contact.addItemDecoration(SpaceItemDecoration(activity, 1))
        rv_contact.adapter = adapter

        MessageManager.getInstance().addObserver(this)

    }

    override fun initData() {
        letter_view.setOnTouchLetterChangeListener(object :WaveSideBar.TouchLetterChangeListener{
            override fun onTouchLetterChange(index: Int) {
                val position = adapter.findPositionByLetter(index)
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position, 0)
                }
            }
        })

        adapter.setListener(object : ContactAdapter.OnContactClickListener {
            override fun onContactClick(view: View, position: Int) {
                if (!ClickFilter.isFastDoubleClick()){
                    var intent = Intent(activity, FriendDetailInfoActivity::class.java)
                    intent.putExtra("FRIEND", friends!![position])
                    startActivity(intent)

                }
            }

        })

    }

    override fun onDetach() {
        super.onDetach()
        MessageManager.getInstance().deleteObserver(this)
    }

    override fun update(observable: Observable?, arg: Any?) {
        val type = (arg as Bundle).getInt("TYPE")
        when (type) {

            302 -> {
                updateAddMsgNum() //添加朋友响应

            }
            -4 -> loadFriends() //删除朋友响应

            4029 -> updateSystemMsgNum()//系统消息数
        }
    }

    fun loadFriends() {
        thread(start = true) {
            //获取联系人列表
            val list = MessageManager.getInstance().getFriendList(1, 10, true)
            activity?.runOnUiThread {
                friends?.clear()
                friends?.addAll(list)
                try {
                    sortFriends()
                } catch (e: Exception) {
                    e.stackTrace
                }
                adapter.notifyDataSetChanged()
                updateAddMsgNum()
                updateSystemMsgNum()
            }
        }
    }


    //消息点击绑定
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.right_icon -> {
                val intent = Intent(activity, AddFriendActivity::class.java) //查找并添加联系人
                startActivity(intent)
            }
            R.id.contact_header_new_friend -> {
                val intent = Intent(activity, NewFriendActivity::class.java) //添加新朋友消息
                startActivity(intent)
            }
            R.id.contact_header_group_talk -> {
                val intent = Intent(activity, GroupListActivity::class.java)
                startActivity(intent)
            }
            R.id.contact_header_systemMsg -> {
                val intent = Intent(activity, SystemMsgActivity::class.java) //系统消息
                startActivity(intent)
            }

            R.id.toSearch -> {
                val intent = Intent(activity, SearchContactActivity::class.java) //点击搜索框
                intent.putExtra("inputStr","")
                startActivity(intent)
            }


        }
    }


    override fun onResume() {
        super.onResume()
        loadFriends()
        //根据保存的设置加载字体大小
        val textSize = adapter.loadTextSize(activity)
        adapter.notifyDataSetChanged()
        if (textSize > 0) {
            tx1.textSize = textSize.toFloat()
            tx2.textSize = textSize.toFloat()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 设置加朋友消息
     */
    private fun updateAddMsgNum() {
        try {
            //获取未读的好友请求
            val count = FriendRequestManager.getInstance().countPendingRequests(uid.toLong())
            if (count > 0L) {
                add_msg_num.visibility = View.VISIBLE
                //获取未读的好友请求数量
                add_msg_num.text = count.toString()
            } else {
                add_msg_num.visibility = View.GONE
            }
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * 设置系统消息通知
     */
    private fun updateSystemMsgNum() {
        //获取未读系统消息数量
        val count = ChatManager.getInstance().getUnreadCount(uid)
        try {
            if (count > 0L) {
                system_msg_num.visibility = View.VISIBLE
                //获取未读的系统消息数量
                system_msg_num.text = count.toString()
            } else {
                system_msg_num.visibility = View.GONE
            }
        } catch (e: IllegalStateException) {
        }
    }

    /**
     * 按字母顺序对联系人数组进行排序
     */
    private fun sortFriends() {
        val regex = Regex("[A-Z]");
        for (item in friends!!) {

            /**
             * 获取输入源
             */
            var inputStr: String
            if (!TextUtils.isEmpty(item.friendsRemarks)) {
                inputStr = item.friendsRemarks
            } else if (!TextUtils.isEmpty(item.nickName)) {
                inputStr = item.nickName
            } else if (!TextUtils.isEmpty(item.nickName)) {
                inputStr = "" + item.nickName

            } else {
                inputStr = getString(R.string.weizhi)
            }

            /**
             * 判断字符串是否为空
             */
            if (!inputStr.isBlank()) {
                /*
                获取第一个字符的拼音
                 */
                val pinyin = PinyinUtils.getPingYin(inputStr)
                val sortString: String = pinyin.substring(0, 1).toUpperCase()

                if (sortString.matches(regex)) {
                    item.letter = sortString.toUpperCase()
                } else {
                    //非字母
                    item.letter = "#"
                }

            }

        }
        mComparator = PinyinComparator()
        Collections.sort(friends, mComparator)//排序
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
