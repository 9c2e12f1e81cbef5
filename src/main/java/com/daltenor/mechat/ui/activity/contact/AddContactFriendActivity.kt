/*
 * Shows the phone's contacts in a list with sticky initial-letter headers and a side bar for
 * jumping to a letter, and lets the user invite unregistered contacts or open registered ones.
 * ContactInviter loads the contacts. getContacts drops the user's own number, keeps the full set
 * in contactLists and the registered subset in contactedList, then refreshList copies one of them
 * into list. The checkbox picks which set is copied, and its choice is stored in SPUtils. list is
 * the same object held by the adapter and the header decoration, so it is only ever changed in
 * place. The screen also observes MessageManager: message types 304 and 305 reload the contacts,
 * and the sync button uploads contacts before reloading.
 */
package com.daltenor.mechat.ui.activity.contact

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belralio.im.model.ContactListInfo
import com.belralio.im.model.ContactListInfo.DataBean
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.helper.ContactInviter
import com.daltenor.mechat.helper.FriendInfoManager
import com.daltenor.mechat.ui.activity.chat.FriendDetailInfoActivity
import com.daltenor.mechat.ui.activity.chat.SreachAddContactFriendActivity
import com.daltenor.mechat.ui.adapter.AddContactFriendAdapter
import com.daltenor.mechat.ui.adapter.decoration.SpaceItemDecoration
import com.daltenor.mechat.ui.adapter.decoration.TitleItemDecoration
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.PinyinComparator
import com.daltenor.mechat.util.PinyinUtils
import com.daltenor.mechat.util.repeatclick.ClickFilter
import com.xp.wavesidebar.WaveSideBar
import java.util.Collections
import java.util.Observable
import java.util.Observer

class AddContactFriendActivity : BaseActivity(), Observer {

    /**
     * The adapter and TitleItemDecoration share this list, so refreshList clears and refills it
     * rather than replacing it; a new list object would leave both drawing stale data.
     */
    val list = ArrayList<DataBean>()
    /**
     * The contacts from contactLists whose friendId is not 0; getContacts rebuilds it on each
     * successful load.
     */
    var contactedList = ArrayList<DataBean>()
    /**
     * Every loaded contact except the one matching the logged-in phone number; this full set is
     * also what the search screen receives.
     */
    var contactLists = ArrayList<DataBean>()
    /**
     * True means list shows all contacts, including those with friendId 0; it mirrors the
     * "KEY_IS_SHOW_NO_REGISTER" preference.
     */
    var isContained = false
    lateinit var mComparator: PinyinComparator
    lateinit var manager: LinearLayoutManager
    lateinit var adapter: AddContactFriendAdapter


    /**
     * Called by MessageManager. data is cast to Bundle without a check, so any other payload
     * throws a ClassCastException. Types 304 and 305 both trigger a reload, and all other types
     * are ignored.
     */
    override fun update(observable: Observable?, data: Any?) {
        //如果有新消息到来,处理UI
        val message = data as Bundle
        val type = message.getInt("TYPE")
        if (type == 304) {
            getContacts()
        } else if (type == 305) {
            getContacts()
        }
    }

    companion object {}

    override fun getLayoutId(): Int = R.layout.activity_add_contact_friends


    /**
     * The adapter and layout manager are created before the observer is registered and before
     * getContacts runs, because both of those paths end in refreshList, which uses adapter.
     */
    override fun initViews() {
        FriendInfoManager.getOrCreateInstance(baseContext)
        val center_title = findViewById<TextView>(R.id.center_title)
        center_title.text = getString(R.string.add_phone_contact)
        val right_icon = findViewById<ImageView>(R.id.right_icon)
        right_icon.visibility = View.GONE
        //添加手机联系人同步
        val tv_right = findViewById<TextView>(R.id.tv_right)
        tv_right.visibility = View.VISIBLE
        tv_right.text = getString(R.string.tongbu)

        adapter = AddContactFriendAdapter(bActivity, list)
        manager = LinearLayoutManager(bActivity)
        // Matched by deleteObserver in onDestroy, so the shared MessageManager stops calling
        // update on this activity once it is destroyed.
        MessageManager.getInstance().addObserver(this)

        //RecycleView
        val rv_contact = findViewById<RecyclerView>(R.id.rv_contact)
        rv_contact.layoutManager = manager
        val itemDecoration = TitleItemDecoration(bActivity, list)//悬停的头部
        rv_contact.addItemDecoration(itemDecoration)
        //设置分隔线：
        rv_contact.addItemDecoration(SpaceItemDecoration(bActivity, 1))
        //添加adapte
        rv_contact.adapter = adapter

        // Read before getContacts so that the first refreshList already uses the saved choice.
        isContained = SPUtils.getInstance().getBoolean("KEY_IS_SHOW_NO_REGISTER", false)
        val cb = findViewById<CheckBox>(R.id.setting_top_switch)
        cb.isChecked = isContained
        //获取通讯录好友
        getContacts()

    }

    override fun onResume() {
        super.onResume()

    }

    override fun onDestroy() {
        super.onDestroy()
        MessageManager.getInstance().deleteObserver(this)
    }

    override fun initListeners() {
        val letter_view = findViewById<WaveSideBar>(R.id.letter_view)
        letter_view.setOnTouchLetterChangeListener(object : WaveSideBar.TouchLetterChangeListener {
            override fun onTouchLetterChange(letter: Int) {
                //滚动RecyclerView到索引位置
                val position = adapter.getPositionForLetter(letter)
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position, 0)
                }

            }
        })

        adapter.setAddClickListener(object : AddContactFriendAdapter.ContactAddClickListener {
            override fun onAddClick(view: View, position: Int) {
                if (!ClickFilter.isFastDoubleClick()) {
                    //0=还未注册，直接邀请
                    if (list[position].friendId == 0L) {
                        // An unregistered contact is invited by its contact id, because its
                        // friendId is 0.
                        val id = list[position].id
                        //邀请
                        ContactInviter.inviteUser(
                            bActivity,
                            id
                        )
                    } else {
                        //进入详情
                        openContactDeatil(position)
                    }
                }
            }
        })

        adapter.setItemClickListener(object : AddContactFriendAdapter.ContactItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (!ClickFilter.isFastDoubleClick()) {
                    // Tapping the row of an unregistered contact does nothing; only its add button
                    // sends an invite.
                    if (list[position].friendId == 0L) {
                        return
                    }
                    openContactDeatil(position)//进入详情
                }
            }
        })

        val switch = findViewById<CheckBox>(R.id.setting_top_switch)
        switch.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                val cb = findViewById<CheckBox>(R.id.setting_top_switch)
                // A CheckBox toggles its state before OnClickListener runs, so isChecked here is
                // already the new value.
                if (cb.isChecked) {
                    isContained = true
                } else {
                    isContained = false
                }
                // The choice is saved for the next visit. refreshList then rebuilds from the lists
                // already loaded, without calling the server again.
                SPUtils.getInstance().putBoolean("KEY_IS_SHOW_NO_REGISTER", isContained)
                refreshList()
            }
        })
        //搜索好友
        val toSearch = findViewById<LinearLayout>(R.id.toSearch)
        toSearch.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // The search screen always gets the full contactLists, whatever the checkbox says.
                SreachAddContactFriendActivity.sartt(
                    bActivity,
                    contactLists
                )
            }
        })
        val tv_right = findViewById<TextView>(R.id.tv_right)
        tv_right.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                //点击同步手机联系人
                syncContacts()
            }
        })
    }

    private fun openContactDeatil(position: Int) {
        val fim = MessageManager.getInstance()
        // A friend found in MessageManager opens the detail screen as a Parcelable extra. If none
        // is found, the add-friend page opens with the friendId converted to a string.
        val friend = fim.getFriend(list[position].friendId)
        if (friend != null) {
            intent = Intent(bActivity, FriendDetailInfoActivity::class.java)
            intent.putExtra("FRIEND", friend as Parcelable)
            startActivity(intent)
        } else {
            FriendInfoManager.getInstance().openAddFriendPage(
                bActivity,
                list[position].friendId.toString()
            )
        }
    }

    /**
     * 获取手机的联系人
     */
    private fun getContacts() {
        ContactInviter.loadContactList(bActivity, object : ContactInviter.OnResultListener<ContactListInfo> {
            override fun onResult(result: ContactListInfo) {
                // When data is null or empty, contactLists, contactedList and list keep their
                // previous contents, and only the toast is shown.
                if (null != result.data && result.data!!.size > 0) {
                    contactLists = result.data as ArrayList<DataBean>
                    // If no phone number is stored, the fallback "0" is compared instead. For
                    // example, with a stored number "13800000000", a contact with that same number
                    // is dropped.
                    var phone = SPUtils.getInstance().getString(MeChatUtils.PHONE, "0")//当前用户登陆的号码
                    val newlist = arrayListOf<DataBean>()
                    for (contact in contactLists) {
                        if (!contact.phoneNumber.equals(phone)) {
                            newlist.add(contact)
                        }
                    }
                    contactLists = newlist

                    // This is built from the list that already had the user's own number removed,
                    // so the user can never appear as a registered contact.
                    val contactlist = arrayListOf<DataBean>()//已注册联系人列表
                    for (contact in contactLists) {
                        //当返回的实体类中friendid不等于0时才为已注册联系人
                        if (contact.friendId != 0L) {
                            contactlist.add(contact)
                        }
                    }
                    contactedList = contactlist//已注册好友

                    //刷新界面
                    refreshList()
                } else {
                    Msg.showToast("当前没有联系人，请先点击右上角“同步”")
                }
            }
        })
    }

    /**
     * 点击同步后需要到服务器更新手机联系人，成功后会再次调获取联系人接口。
     */
    private fun syncContacts() {
        // getContacts runs whatever the result contains, so the list reloads after every reported
        // sync outcome.
        ContactInviter.Companion.invite(bActivity, object : ContactInviter.OnResultListener<BaseModel> {
            override fun onResult(result: BaseModel) {
                getContacts()
            }

        })
    }

    /**
     * 刷新界面
     */
    private fun refreshList() {
        // The list is refilled in place to keep the adapter's and decoration's references valid.
        list.clear()
        if (isContained) {
            list.addAll(contactLists)
        } else {
            list.addAll(contactedList)
        }
        //把数据根据A-Z进行排序源数据
        filledData()
        // A full refresh is used because the sort can move every row.
        adapter.notifyDataSetChanged()
    }


    /**
     * 为列表数据填充首字母并排序
     *
     */
    private fun filledData() {
        // Each item's display name comes from remark, then lastName, then firstName, and falls
        // back to the R.string.weizhi text when all are empty. The first letter of its pinyin
        // becomes the item's section letter.
        for (item in list) {
            //优先级为备注
            val name: String
            if (!TextUtils.isEmpty(item.remark)) {
                name = item.remark
            } else if (!TextUtils.isEmpty(item.lastName)) {
                name = item.lastName
            } else if (!TextUtils.isEmpty(item.firstName)) {
                name = "" + item.firstName
            } else name = getString(R.string.weizhi)


            // TextUtils.isEmpty accepts a whitespace-only remark such as "  ", which makes the
            // name blank. That item's letter is then not reassigned and keeps any earlier value.
            if (name.isNotBlank()) {
                val pinyin = PinyinUtils.getPingYin(name)
                val letter = pinyin.substring(0, 1).toUpperCase()
                // 正则表达式，判断首字母是否是英文字母
                if (letter.matches(Regex("[A-Z]"))) {
                    item.letter = letter.toUpperCase()
                } else {
                    item.letter = "#"
                }
            }
        }
        // 根据a-z进行排序
        mComparator = PinyinComparator()
        // The sort runs only after every item's letter has been set in the loop above. It reorders
        // the shared list in place, before notifyDataSetChanged is called in refreshList.
        Collections.sort(list, mComparator)
    }
}
