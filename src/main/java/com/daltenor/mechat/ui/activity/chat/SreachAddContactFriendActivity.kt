/*
 * Lets the user search a contact list handed in by the screen that started it, and act on the
 * matches. The full list arrives as a Serializable extra under "str1Key", written by sartt and
 * read back in initViews. Each change in the search box runs filterContacts, which rebuilds
 * listResult in place; the adapter holds that same list object, so notifyDataSetChanged shows the
 * new matches. Taps on the add button either invite the contact or open friend validation, and
 * taps on a row open details for existing friends only. initListeners needs the adapter that
 * initViews creates.
 */
package com.daltenor.mechat.ui.activity.chat

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.belralio.im.model.ContactListInfo
import com.belralio.im.model.ContactListInfo.DataBean
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.helper.ContactInviter
import com.daltenor.mechat.helper.FriendInfoManager
import com.daltenor.mechat.ui.adapter.AddContactFriendAdapter
import com.daltenor.mechat.ui.adapter.SreachAddContactFriendAdapter
import com.daltenor.mechat.util.repeatclick.ClickFilter
import kotlinx.android.synthetic.main.activity_sreach_add_contact.*

class SreachAddContactFriendActivity : BaseActivity() {
    // Full, unfiltered contact list; it is replaced by the extra in initViews and only read after
    // that.
    private var allContacts = ArrayList<DataBean>()
    // Matches shown on screen; the adapter holds this same instance, so it is cleared and refilled
    // rather than reassigned.
    val listResult: ArrayList<DataBean> = ArrayList()
    lateinit var adapter: SreachAddContactFriendAdapter
    lateinit var manager: LinearLayoutManager
    private var searchKey: String = ""

    override fun getLayoutId() = R.layout.activity_sreach_add_contact

    companion object {
        /**
         * initViews reads the list back under the same key string, so the two keys must stay
         * identical.
         */
        fun sartt(context: Context, list: ArrayList<DataBean>) {
            val intent = Intent(context, SreachAddContactFriendActivity::class.java)
            intent.putExtra("str1Key",list)
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        FriendInfoManager.getOrCreateInstance(bActivity)
        // The cast is not nullable, so a missing extra or one that is not an ArrayList throws
        // here.
        allContacts = intent.getSerializableExtra("str1Key") as ArrayList<ContactListInfo.DataBean>;
        // The adapter starts with an empty list, and nothing shows until a non-blank key is typed.
        adapter= SreachAddContactFriendAdapter(bActivity,listResult)

        manager = LinearLayoutManager(bActivity)
        rv_contact.layoutManager = manager
        rv_contact.adapter = adapter
    }

    override fun initListeners() {
        cancel.setOnClickListener {
            finish()
        }

        search_content_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                filterContacts(search_content_et.text.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        adapter.setActionClickListener(object :
            AddContactFriendAdapter.ContactAddClickListener {
            override fun onAddClick(view: View?, position: Int) {
                // ClickFilter drops a second tap that comes too fast, so one tap cannot start two
                // invites or two validation screens.
                if (!ClickFilter.isFastDoubleClick()) {
                    // A friendId of 0 takes the invite path using the entry's id. Any other value
                    // opens validation only for a non-friend, so add on an existing friend does
                    // nothing.
                    if (listResult[position].friendId == 0L) {
                        val mobileNum = listResult[position].id
                        ContactInviter.inviteUser(bActivity, listResult[position].id)
                    } else {
                        if (!listResult[position].isFriend) {
                            FriendValidateActivity.launch(
                                bActivity, listResult[position].friendId.toString())

                        }
                    }
                }
            }
        })
        adapter.setItemClickListener(object :
            AddContactFriendAdapter.ContactItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Only friends open details, and the tap is ignored when MessageManager returns no
                // record for the friendId.
                if (listResult[position].isFriend) {
                    val friend = MessageManager.getInstance().getFriend(listResult[position].friendId)
                    if (null ==friend){
                        return;
                    }
                    // This assigns the activity's own intent property before starting, so later
                    // reads of intent see this one.
                    intent = Intent(bActivity, FriendDetailInfoActivity::class.java)
                    intent.putExtra("FRIEND", friend as Parcelable)
                    startActivity(intent)
                }
            }
        })
    }

    /**
     * 根据输入框中的值来过滤数据并更新列表
     */
    fun filterContacts(key: String) {
        // Clearing first means a blank key leaves an empty list instead of the previous matches.
        listResult!!.clear()
        if (TextUtils.isEmpty(key.trim()) || key == "") {

        } else {
            listResult!!.addAll(allContacts!!.filter {
                //Check if item contains letters or mobile number as the searching text.
                var name: String = ""
                // Builds the name used for matching: first and last name joined with no space when
                // both exist, otherwise whichever is present. For example, "Ann" and "Lee" give
                // "AnnLee", so the key "nle" matches but "n l" does not.
                if (!TextUtils.isEmpty(it!!.firstName) && !TextUtils.isEmpty(it!!.lastName)) {
                    name = it!!.firstName + it!!.lastName;
                } else if (!TextUtils.isEmpty(it!!.firstName)) {
                    name = it!!.firstName
                } else {
                    name = it!!.lastName
                }
                // The match is a case-insensitive substring test on the name or the phone number,
                // using the untrimmed key. For example, "55" matches the phone "0555123", but "
                // ann" with a leading space does not match "AnnLee".
                val contains = name.toUpperCase().contains(key.toUpperCase()) ||
                        it.phoneNumber.toUpperCase().contains(key.toUpperCase());
                contains
            }
            )
        }
        adapter!!.notifyDataSetChanged()
    }
}
