/*
 * Shows the user's blocked friends in a vertical list with dividers. Tapping a row opens a dialog;
 * confirming removes that friend from the block list on the server, and a code of 0 shows a toast
 * and reloads the whole list. The friends list is shared with the adapter and is only changed in
 * place, so the adapter always sees the current contents.
 */
package com.daltenor.mechat.ui.activity.setting

import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.FriendInfo
import com.belralio.im.tools.BaseModel
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.adapter.BlackListAdapter
import com.daltenor.mechat.ui.view.dialog.BlacklistDialog
import com.daltenor.mechat.util.Msg
import kotlinx.android.synthetic.main.activity_black_list.*

class BlackListActivity : BaseActivity() {

    // Assigned in initViews before the first load, so the callbacks can use it.
    lateinit var adapter: BlackListAdapter

    // The same instance is handed to the adapter, so replacing it would disconnect the list view.
    val friends = ArrayList<FriendInfo>()

    override fun getLayoutId(): Int {
        return R.layout.activity_black_list
    }

    override fun initViews() {
        center_title.text = getString(R.string.black_list)
        right_icon.visibility = View.GONE
        val manager = LinearLayoutManager(this)
        adapter = BlackListAdapter(this, friends)
        rv_contact.layoutManager = manager
        rv_contact.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rv_contact.adapter = adapter
        adapter.setItemClickListener(object : BlackListAdapter.BlackListItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The friend is taken at tap time, so the removal targets this object even if the
                // list reloads while the dialog is open.
                val friend = friends[position]
                val dialog =
                    BlacklistDialog(this@BlackListActivity, false, object : BlacklistDialog.BlacklistListener {
                        override fun onConfirm() {
                            ApiRequests.removeFromBlackList(
                                this@BlackListActivity,
                                object : ResultCallback<BaseModel> {
                                    override fun Success(obj: BaseModel?) {
                                        handleResult(obj as BaseModel?)
                                    }

                                    // Failures are ignored, and server messages only show as a
                                    // toast.
                                    override fun Failure(obj: Any?) {}

                                    override fun otherData(othermsg: String?, type: Int) {
                                        Msg.showToast(othermsg)
                                    }

                                    private fun handleResult(model: BaseModel?) {
                                        // Only code 0 counts as success. Any other code does
                                        // nothing, and the list is not reloaded.
                                        if (model != null && model.code == 0) {
                                            runOnUiThread {
                                                Msg.showToast(getString(R.string.cancleed_blacklist_tips))
                                                loadBlackList()
                                            }
                                        }
                                    }
                                }, "" + friend.revUid
                            )
                        }

                        override fun onCancel() {}
                    })
                dialog.show()
            }
        })
        // The first load runs after the click listener is set, and the list is empty until it
        // returns.
        loadBlackList()
    }


    private fun loadBlackList() {
        ApiRequests.getBlackList(this, object : ResultCallback<ArrayList<FriendInfo>> {
            override fun Failure(obj: Any?) {

            }

            override fun Success(obj: ArrayList<FriendInfo>?) {
                handleBlackList(obj as ArrayList<FriendInfo>)
            }


            private fun handleBlackList(result: ArrayList<FriendInfo>) {
                runOnUiThread {
                    // Clearing first and then adding replaces the contents without duplicates, and
                    // notifyDataSetChanged redraws every row.
                    friends.clear()
                    friends.addAll(result)
                    adapter.notifyDataSetChanged()
                }
            }

            override fun otherData(othermsg: String?, type: Int) {
                Msg.showToast(othermsg)
            }
        })
    }

}
