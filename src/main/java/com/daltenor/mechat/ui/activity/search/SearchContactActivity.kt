/*
 * Searches contacts for a key passed in the "inputStr" extra, lists the matching friends and opens
 * a chat with a tapped one. initViews copies the incoming key into the field, binds the adapter to
 * friendInfos and runs a first search. initListeners then wires cancel, the Enter key, cursor
 * display and a text watcher that searches again on every change. searchContacts always empties
 * friendInfos and notifies the adapter. It fills the list from MessageManager's search result only
 * when the key is not blank.
 */
package com.daltenor.mechat.ui.activity.search

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.belralio.im.model.FriendInfo
import com.belralio.im.model.SearchBean
import com.belralio.im.websocket.MessageManager
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.activity.chat.ImChatActivity
import com.daltenor.mechat.ui.adapter.SearchContactAdapter
import kotlinx.android.synthetic.main.activity_search_contact.*

class SearchContactActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        finish()
    }


    private var searchBean: SearchBean? = null

    override fun initViews() {
        inputText = intent.getStringExtra("inputStr")
        search_content_et!!.setText(inputText)
        // The adapter receives the friendInfos instance itself, which searchContacts later changes
        // in place.
        adapter = SearchContactAdapter(this, friendInfos)
        rv_contact.setLayoutManager(LinearLayoutManager(this))
        rv_contact.setAdapter(adapter)
        searchContacts(inputText)
    }

    private var adapter: SearchContactAdapter? = null
    override fun initListeners() {
        cancel.setOnClickListener(this)
        search_content_et!!.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Reacts to Enter only on release and returns false, leaving the event to the
                // EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event != null && event.getAction() == KeyEvent.ACTION_UP) {
                    KeyboardUtils.hideSoftInput(this@SearchContactActivity)
                    val inputStr = search_content_et!!.text.toString()
                    if (inputStr.length > 0 && !inputStr.isEmpty()) {

                    } else {

                    }
                }
                return false
            }
        })
        search_content_et!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Shows the cursor again whenever the field is tapped.
                search_content_et!!.setCursorVisible(true)
            }
        })
        search_content_et!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                searchContacts(search_content_et!!.text.toString())
            }
        })
        adapter?.setOnItemClickListener(object : SearchContactAdapter.ContactClickListener {
            override fun onItemClick(position: Int) {
                // position indexes friendInfos directly, which assumes the adapter shows this list
                // in the same order. The chosen FriendInfo goes as "data" and its revUid as "id".
                val friendInfo = friendInfos[position]
                val intent = Intent(this@SearchContactActivity, ImChatActivity::class.java)
                intent.putExtra("data", friendInfo)
                intent.putExtra("id", friendInfo.revUid)
                startActivity(intent)
            }
        })
    }

    private fun searchContacts(key: String) {
        // Clearing first means a blank key leaves the list empty while tvTag is shown.
        friendInfos.clear()
        if (TextUtils.isEmpty(key.trim()) || key == "") {
            tvTag.visibility = View.VISIBLE
        } else {
            searchBean = MessageManager.getInstance().search(key)
            // Requires search to return a bean whose friendInfos is non-null; if either is null,
            // !! throws a NullPointerException.
            friendInfos.addAll(searchBean?.friendInfos!!)
            adapter?.setKeyword(key)
            tvTag.visibility = View.GONE

        }
        // Notified on both paths, so a blank key also clears the visible results.
        adapter?.notifyDataSetChanged()
    }

    private var inputText: String = ""
    // Shared with the adapter from initViews onward; it is mutated by searchContacts and read by
    // the item click handler.
    private var friendInfos = arrayListOf<FriendInfo>()
    override fun getLayoutId(): Int {
        return R.layout.activity_search_contact
    }


}
