/*
 * Shows the user's phone contacts in a letter-indexed list, where contacts without a friend id can
 * be invited and contacts with one open a detail screen. initViews binds the adapter to the shared
 * `list`, registers with MessageManager and loads contacts. getContactInfo drops the user's own
 * number and keeps both the full and the registered-only lists. upList then copies one of them
 * into `list` according to the persisted switch, and refreshList assigns index letters and sorts
 * it. The sync button calls ContactInviter.invite and reloads, observer messages of type 304 or
 * 305 also reload, and the observer is removed in onDestroy.
 */
package com.daltenor.mechat.ui.activity.chat

import android.content.Context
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
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.helper.ContactInviter
import com.daltenor.mechat.helper.FriendInfoManager
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.adapter.AddContactFriendAdapter
import com.daltenor.mechat.ui.adapter.decoration.SpaceItemDecoration
import com.daltenor.mechat.ui.adapter.decoration.TitleItemDecoration
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.PinyinComparator
import com.daltenor.mechat.util.PinyinUtils
import com.daltenor.mechat.util.repeatclick.ClickFilter
import com.xp.wavesidebar.WaveSideBar

import java.util.Collections
import java.util.Locale
import java.util.Observable
import java.util.Observer

/**
 * @describe 添加通讯录好友
 */
class AddContactFriendActivity : BaseActivity(), Observer {

    /**
     * The adapter and the title decoration both hold the `list` reference, so the displayed data
     * is changed in place with clear and addAll rather than by reassignment.
     */
    lateinit var adapter: AddContactFriendAdapter
    lateinit var manager: LinearLayoutManager
    /**
     * When true, every contact is shown; when false, only contacts with a nonzero friendId are
     * shown. The value is persisted under KEY_IS_SHOW_NO_REGISTER.
     */
    var showNoRegister: Boolean = false
    val list = ArrayList<ContactListInfo.DataBean>()
    /**
     * Subset of allList whose friendId is not 0, rebuilt on each successful load.
     */
    var onlyShowRegister = ArrayList<ContactListInfo.DataBean>()
    /**
     * Contacts from the last load minus the user's own number; the search screen receives this
     * list, not the displayed one.
     */
    var allList = ArrayList<ContactListInfo.DataBean>()
    lateinit var mComparator: PinyinComparator

    override fun update(observable: Observable?, data: Any?) {

        // Expects the observable's payload to be a Bundle carrying an int under "TYPE"; types 304
        // and 305 both trigger a fresh contact load.
        val bundle = data as Bundle
        val type = bundle.getInt("TYPE")
        if (type == 304) {
            getContactInfo()
        } else if (type == 305) {
            getContactInfo()
        }


    }

    override fun initViews() {
        // Creates the FriendInfoManager instance that openContactDetail later reaches through
        // getInstance.
        FriendInfoManager.getOrCreateInstance(baseContext)
        findViewById<TextView>(R.id.center_title).text = getString(R.string.add_phone_contact)
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = getString(R.string.tongbu)
        adapter = AddContactFriendAdapter(bActivity, list)
        manager = LinearLayoutManager(bActivity)
        // Paired with deleteObserver in onDestroy so the activity stops receiving updates once
        // destroyed.
        MessageManager.getInstance().addObserver(this)

        findViewById<RecyclerView>(R.id.rv_contact).apply {
            // Receives the same list instance, so its headers reflect the letters that refreshList
            // writes into each item.
            addItemDecoration(
                    TitleItemDecoration(
                            bActivity,
                            list
                    )
            )
            addItemDecoration(
                    SpaceItemDecoration(
                            bActivity,
                            1
                    )
            )
            layoutManager = manager
            adapter = this@AddContactFriendActivity.adapter
        }

        // Restores the switch before the first load so that upList picks the matching source list.
        showNoRegister = SPUtils.getInstance().getBoolean("KEY_IS_SHOW_NO_REGISTER", false)
        findViewById<CheckBox>(R.id.setting_top_switch).isChecked = showNoRegister
        getContactInfo()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageManager.getInstance().deleteObserver(this)
    }

    override fun initListeners() {
        findViewById<WaveSideBar>(R.id.letter_view).setOnTouchLetterChangeListener(object : WaveSideBar.TouchLetterChangeListener {
            override fun onTouchLetterChange(letter: Int) {
                val position = adapter.getPositionForLetter(letter)
                // The adapter returns -1 when no row carries that letter, and the list then stays
                // where it is.
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position, 0)
                }
            }
        })

        adapter.setAddClickListener(object : AddContactFriendAdapter.ContactAddClickListener {
            override fun onAddClick(v: View?, position: Int) {
                // ClickFilter drops rapid repeat taps so that a double tap does not send two
                // invites or open two screens.
                if (!ClickFilter.isFastDoubleClick()) {
                    // A friendId of 0 marks an unregistered contact, which is invited by its
                    // contact id; any other value opens the friend's details.
                    if (list[position].friendId == 0L){
                        list[position].id
                        ContactInviter.inviteUser(bActivity, list[position].id)
                    }else {
                        openContactDetail(position)
                    }
                }
            }
        })

        adapter.setItemClickListener(object : AddContactFriendAdapter.ContactItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                if (!ClickFilter.isFastDoubleClick()) {
                    // Tapping a row of an unregistered contact does nothing; only its add button
                    // invites.
                    if (list[position].friendId != 0L)
                        openContactDetail(position)
                }
            }
        })

        findViewById<CheckBox>(R.id.setting_top_switch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (findViewById<CheckBox>(R.id.setting_top_switch).isChecked){
                    showNoRegister = true
                }else{
                    showNoRegister = false
                }
                // Both source lists are kept in memory, so toggling only persists the choice and
                // rebuilds from them without reloading.
                SPUtils.getInstance().putBoolean("KEY_IS_SHOW_NO_REGISTER", showNoRegister)

                upList()

            }


        })

        findViewById<LinearLayout>(R.id.toSearch).setOnClickListener {
            SreachAddContactFriendActivity.sartt(bActivity, allList)
        }
        findViewById<TextView>(R.id.tv_right).setOnClickListener{
            upUp()
        }
    }



    private fun openContactDetail(position: Int) {
        // A friend cached in MessageManager is passed directly as a Parcelable extra; otherwise
        // FriendInfoManager opens the detail by the id as a string.
        val info = MessageManager.getInstance().getFriend(list[position].friendId)
        if (info != null) {
            intent = Intent(bActivity, FriendDetailInfoActivity::class.java)
            intent.putExtra("FRIEND", info as Parcelable)
            startActivity(intent)

        } else {
            FriendInfoManager.getInstance().openFriendDetail(bActivity, list[position].friendId.toString())

        }
    }


    private fun getContactInfo() {
        ContactInviter.loadContactList(bActivity, object : ContactInviter.OnResultListener<ContactListInfo> {
            override fun onResult(result: ContactListInfo) {
                // A null or empty result leaves all lists unchanged and only shows a toast asking
                // the user to sync first.
                if (result.data!=null && result.data!!.size>0){
                    allList=result.data as java.util.ArrayList<ContactListInfo.DataBean>

                    //获取自己的手机号，并且剔除
                    val myPhoneNum = SPUtils.getInstance().getString(MeChatUtils.PHONE, "0")
                    // If no phone number is stored, "0" is compared instead, so normally no
                    // contact is removed.
                    val fillterList = ArrayList<ContactListInfo.DataBean>()
                    for (dataBean in allList) {
                        if (!dataBean.phoneNumber.equals(myPhoneNum)) {
                            fillterList.add(dataBean)
                        }
                    }
                    allList = fillterList

                    // For example, contacts A with friendId 0 and B with friendId 12 give
                    // onlyShowRegister = [B].
                    val fillterOnlyRegisterList = ArrayList<ContactListInfo.DataBean>()
                    for (dataBean in allList) {
                        if (dataBean.friendId != 0L) {
                            fillterOnlyRegisterList.add(dataBean)
                        }
                    }



                    //已注册的联系人，用作“仅注册用户显示”
                    onlyShowRegister = fillterOnlyRegisterList
                    upList()
                }else{
                    Msg.showToast("当前没有联系人，请先点击右上角“同步”")
                }

            }
        })

    }

    private fun upUp() {
        ContactInviter.invite(bActivity, object : ContactInviter.OnResultListener<BaseModel> {
            override fun onResult(result: BaseModel) {
              // Reloads after the invite call returns, whatever the content of the result.
              getContactInfo()
            }
        })
    }

    private fun upList() {
        // Order matters: refill, then assign letters and sort, then notify, so that the adapter
        // and the decoration see final data.
        list.clear()
        //1 如果开关打开，显示全部联系人，2 开关关闭，只显示已经注册的联系人
        if (showNoRegister) {
            list.addAll(allList)
        } else {
            list.addAll(onlyShowRegister)
        }
        refreshList()
        adapter.notifyDataSetChanged()
    }

     private fun refreshList() {

        for (dataBean in list) {
            val pinyinRemark: String
            when {
                // The name used for indexing is taken from the remark first, then lastName, then
                // firstName, and otherwise from the weizhi string resource.
                !TextUtils.isEmpty(dataBean.getRemark()) -> pinyinRemark = dataBean.getRemark()
                !TextUtils.isEmpty(dataBean.lastName) -> pinyinRemark = dataBean.lastName
                !TextUtils.isEmpty(dataBean.firstName) -> pinyinRemark = "" + dataBean.firstName
                else -> pinyinRemark = getString(R.string.weizhi)
            }


            // A value made only of whitespace skips letter assignment and keeps whatever letter
            // the item already had.
            if (pinyinRemark.isNotBlank()) {
                val pinYinName = PinyinUtils.getPingYin(pinyinRemark)
                val substring = pinYinName.substring(0, 1)
                val upperCase = substring.uppercase(Locale.getDefault())


                // If the pinyin starts with "z", the letter becomes "Z"; if it starts with a digit
                // such as "1", it fails [A-Z] and falls under "#".
                if (upperCase.matches("[A-Z]".toRegex())) {//符合A-Z
                    dataBean.letter = upperCase.uppercase(Locale.getDefault())
                } else {
                    dataBean.letter = "#"
                }
            }
        }

            mComparator = PinyinComparator()
            // Sorts `list` in place after every letter is set, and the adapter reads this order.
            Collections.sort(list, mComparator)


    }

    companion object Launcher {
        /**
         * Launches without extras; all data is loaded inside the activity.
         */
        fun start(context: Context) {
            val intent = Intent(context, AddContactFriendActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_contact_friends
    }
}
