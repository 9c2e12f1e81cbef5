/*
 * Lists complaint reasons from the server and submits the one the user picks. A complainType of
 * "0" loads the user reason list; any other value, including a missing extra, loads the group
 * reason list. Both lists are appended to data on code 0. Tapping a reason opens a confirmation
 * dialog, and confirming sends the target id, the reason's id and desc, and complainType. Success
 * shows a toast and closes the screen; any other code shows the server message.
 */
package com.daltenor.mechat.ui.activity.setting

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.ComplainInfoList
import com.belralio.im.tools.BaseModel
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.adapter.ComplainInfoAdapter
import com.daltenor.mechat.ui.view.dialog.ComplainCommitDialog
import com.daltenor.mechat.util.Msg
import kotlinx.android.synthetic.main.activity_complaint2.*

class ComplainActivity : BaseActivity() {

    // Nullable but assigned in initViews before setupAdapterListener, which dereferences it with
    // !!.
    var adapter: ComplainInfoAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_complaint2
    }

    private val data = ArrayList<ComplainInfoList.DataBean>()
    // The default "0" is replaced by the intent extra. If the extra is missing, the value becomes
    // null, null.equals("0") is false, and the group list loads.
    var complainType: String? = "0"
    // Id of the user or group being reported. It is sent as the first argument of complainUser.
    var id: String? = null

    override fun initViews() {
        complainType = intent.getStringExtra("complainType")
        id = intent.getStringExtra("id")
        center_title.text = getString(R.string.complaints)
        right_icon.visibility = View.GONE
        // The back label's text is cleared.
        left_back.text = ""

        adapter = ComplainInfoAdapter(this, data)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        // The click listener is set before the reasons load, so taps only ever refer to rows
        // already shown.
        setupAdapterListener()
        if (complainType.equals("0")) {
            ApiRequests.getComplainList(this, object : ResultCallback<ComplainInfoList> {
                override fun Failure(obj: Any) {

                }

                override fun Success(obj: ComplainInfoList?) {
                    handleComplainList(obj as ComplainInfoList)
                }

                override fun otherData(othermsg: String?, type: Int) {
                    Msg.showToast(othermsg)
                }

                private fun handleComplainList(result: ComplainInfoList) {
                    if (result.code == 0) {
                        runOnUiThread {
                            // Appends without clearing, so a reason list should load only once per
                            // screen.
                            data.addAll(result.data)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            })
        } else {
            ApiRequests.getComplainGroupList(this, object : ResultCallback<ComplainInfoList> {
                override fun Failure(obj: Any) {

                }

                override fun Success(obj: ComplainInfoList?) {
                    handleComplainList(obj as ComplainInfoList)
                }

                private fun handleComplainList(result: ComplainInfoList) {
                    if (result.code == 0) {
                        runOnUiThread {
                            data.addAll(result.data)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }

                override fun otherData(othermsg: String?, type: Int) {
                    Msg.showToast(othermsg)
                }
            })
        }

    }

    private fun setupAdapterListener() {
        adapter!!.setListener(object : ComplainInfoAdapter.OnComplainItemClickListener {
            override fun onComplainItemClick(position: Int) {
                val dialog = ComplainCommitDialog(this@ComplainActivity, object : ComplainCommitDialog.ComplainListener {
                    override fun onConfirm() {
                        // The reason is read when the user confirms, using the position that was
                        // tapped.
                        val bean = data[position]
                        ApiRequests.complainUser(this@ComplainActivity, object : ResultCallback<BaseModel> {
                            override fun Failure(obj: Any) {

                            }

                            override fun Success(obj: BaseModel?) {
                                handleResult(obj as BaseModel)
                            }

                            override fun otherData(othermsg: String?, type: Int) {
                                Msg.showToast(othermsg)
                            }

                            private fun handleResult(result: BaseModel) {
                                if (result.code == 0) {
                                    Msg.showToast(getString(R.string.Complaints_successfully))
                                    // The screen closes only after a complaint is accepted, so a
                                    // failed submit can be retried.
                                    finish()
                                } else {
                                    Msg.showToast(result.msg)
                                }
                            }
                        }, id, bean.id, bean.desc, complainType)
                    }
                })
                dialog.show()
            }
        })
    }

}
