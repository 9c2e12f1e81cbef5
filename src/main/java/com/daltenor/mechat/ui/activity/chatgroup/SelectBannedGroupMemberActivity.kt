/*
 * Lets the user pick one group member and then either forbid or allow that member to speak,
 * depending on the boolean addOrRemove extra. initViews first copies the intent into groupId,
 * title, addOrRemove and groupUsers. It then turns groupUsers into SortModel rows with index
 * letters, sorts them and gives them to the adapter, with a side bar for jumping to a letter.
 * Picking a row makes it the only selection and records selectedUid; in the ban flow it also opens
 * a duration screen whose result updates duration. The complete button sends setNotAllowSpeak or
 * setAllowSpeak with groupId and selectedUid, and the screen closes when the server answers with
 * code 0.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.GroupUserInfo
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.entity.SortModel
import com.daltenor.mechat.ui.adapter.SelectGroupMemberAdapter
import com.daltenor.mechat.ui.view.sort.PinyinComparator2
import com.daltenor.mechat.ui.view.sort.UpgradeSideBar
import com.daltenor.mechat.util.FileUtil
import com.belralio.im.tools.LogUtil
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.PinyinUtils
import kotlinx.android.synthetic.main.activity_select_group_member.*
import java.util.Collections
import java.io.Serializable

class SelectBannedGroupMemberActivity : BaseActivity() {

    private var adapter: SelectGroupMemberAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var pinyinComparator: PinyinComparator2? = null

    /**
     * True runs the ban flow (duration screen, forbidSpeak); false runs the unban flow
     * (allowSpeak).
     */
    private var addOrRemove = false

    private var groupId: String? = null
    private var title: String? = null

    /**
     * Never reassigned in this class, so both requests send "0".
     */
    private var type = 0
    private var sortModels = ArrayList<SortModel>()
    /**
     * Holds at most one model, because each selection clears the list before adding.
     */
    private var selectedModels: ArrayList<SortModel> = ArrayList<SortModel>()
    private var groupUsers: ArrayList<GroupUserInfo> = ArrayList()
    private var currentUid: String = "-1223"
    private val REQUEST_CODE = 1650
    /**
     * Seconds sent to setNotAllowSpeak; stays 600 unless the duration screen returns
     * INTENT_DURATION.
     */
    private var duration = 600L
    var selectedUid = ""


    override fun getLayoutId(): Int {
        return R.layout.activity_select_group_member
    }


    override fun initViews() {
        // Must run first: it fills groupUsers and title, which the title bar and setWhiteStatusBar
        // read below.
        setTransparentStatusBar()
        left_back.setText(getString(R.string.cancel))
        left_back.setTextColor(resources.getColor(R.color.white))
        center_title.setTextColor(resources.getColor(R.color.white))
        center_title.setText(title)
        right_menu.setVisibility(View.GONE)
        right_menu.setText(getString(R.string.complete))
        right_menu.setVisibility(View.VISIBLE)
        // Set before setWhiteStatusBar so that the filter there drops the signed-in user's own
        // row.
        currentUid = ConfigInfo.getUid()
        sideBar.setTextView(dialog)
        sideBar.setOnTouchingLetterChangedListener(object : UpgradeSideBar.OnTouchingLetterChangedListener {
            override fun onTouchingLetterChanged(s: String) {
                // The letter's character code is the section key, so "B" looks up 66; a result of
                // -1 means no row has that letter.
                val position: Int? = adapter?.getPositionForSection(s[0].toInt())
                if (position != -1) {
                    // An offset of 0 puts the first row of that letter at the top of the list.
                    layoutManager?.scrollToPositionWithOffset(position!!, 0)
                }
            }
        })
        sortModels = setWhiteStatusBar()
        pinyinComparator = PinyinComparator2()
        Collections.sort(sortModels, pinyinComparator)
        layoutManager = LinearLayoutManager(this)
        layoutManager?.orientation = LinearLayoutManager.VERTICAL
        recyclerView.setLayoutManager(layoutManager)

        // The same selectedModels list is later cleared and refilled in setListeners, followed by
        // notifyDataSetChanged.
        adapter = SelectGroupMemberAdapter(this, sortModels!!, currentUid, selectedModels)
        recyclerView.setAdapter(adapter)
        setListeners()
    }

    private fun setTransparentStatusBar() {
        groupId = intent.getStringExtra("group_id")
        title = intent.getStringExtra("title")
        addOrRemove = intent.getBooleanExtra("addOrRemove", false)
        if (addOrRemove) {
            groupUsers = FileUtil.noBanGroupUserFileToBean()
        } else {
            // In the unban flow the caller must put an ArrayList of GroupUserInfo under "data"; a
            // missing extra fails this non-null cast.
            groupUsers = intent.getSerializableExtra("data") as ArrayList<GroupUserInfo>
        }
    }


    private fun setListeners() {
        adapter?.setMemberSelectListener(object : SelectGroupMemberAdapter.OnMemberSelectListener {
            override fun onMemberSelected(model: SortModel) {
                // The row's manage type was filled from identityLevel, so only members whose level
                // is 2 or more can be picked.
                if (model.getManageType() < 2) {
                    Msg.showToast(getString(R.string.guanliyuanbunengbeijinyan))
                }else{
                    selectedModels.clear()
                    selectedModels.add(model)
                    adapter?.notifyDataSetChanged()
                    // Kept as a string because both requests take the member id as text.
                    selectedUid = model.getId().toString()
                    if (addOrRemove) {
                        val intent = Intent(this@SelectBannedGroupMemberActivity, SetNotAllowSpeakDurationActivity::class.java)
                        startActivityForResult(intent, REQUEST_CODE)
                    }
                }
            }

            override fun onItemClick(view: View, position: Int) {}
        })

        right_menu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (addOrRemove) {
                    forbidSpeak()
                } else {
                    allowSpeak()
                }
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If the duration screen returns no intent, duration keeps its current value, even on
        // RESULT_OK.
        if (data == null) {
            return
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // The fallback is 10 * 60 = 600, the same as the field's starting value.
            duration = data.getLongExtra("INTENT_DURATION", (10 * 60).toLong())
        }
    }

    protected fun setWhiteStatusBar(): ArrayList<SortModel> {
        val result = java.util.ArrayList<SortModel>()
        // Drops entries whose identityLevel is 0 and the entry whose revUid equals currentUid,
        // logging each entry it checks.
        val filterlist = groupUsers.filter {
            LogUtil.e(it.toString())
            it.identityLevel != 0 && it.revUid != currentUid
        }
        val length = filterlist.size
        // Members of manage type 1 or 2 are skipped; the ones after them are still listed.
        for (i in 0 until length) {
            if (filterlist[i].getManageType() == 1 || filterlist[i].getManageType() == 2) continue
            val sortModel: SortModel = SortModel()
            // The displayed name prefers the friend remark, and the index letter comes from it.
            sortModel.setName(if (TextUtils.isEmpty(filterlist[i].getFriendsRemarks())) filterlist[i].getNickName() else filterlist[i].getFriendsRemarks())
            sortModel.setIcon(filterlist[i].getHeadImg())
            sortModel.setId(filterlist[i].getRevUid().toLong())
            sortModel.setManageType(filterlist[i].getIdentityLevel())
            // The index letter is the first pinyin character in upper case: pinyin "li" gives "L".
            val pinyin: String = PinyinUtils.getPingYin(sortModel.getName())
            val sortString: String = pinyin.substring(0, 1).toUpperCase()
            if (filterlist[i].getRevUid() === currentUid) {
                sortModel.check = true
            }
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]".toRegex())) {
                sortModel.setLetter(sortString.toUpperCase())
            } else {
                sortModel.setLetter("#")
            }
            result.add(sortModel)
        }
        return result
    }


    private fun forbidSpeak() {
        // The loading indicator is hidden on failure, on otherData, or once a code-0 reply
        // arrives.
        showLoading()
        ApiRequests.setNotAllowSpeak(this, object : ResultCallback<Serializable> {
            override fun Success(data: Serializable?) {
                handleSuccess(data as BaseModel?)
            }

            fun handleSuccess(data: BaseModel?) {
                if (data != null) {
                    Msg.showToast(data.getMessage())
                    // Only code 0 counts as success; the server message is shown as a toast before
                    // this check.
                    if (data.getCode() == 0) {
                        runOnUiThread {
                            hideLoading()
                            Msg.showToast(getString(R.string.not_allow_speak_success))
                            // Finishing returns to the previous screen after the ban has been
                            // applied.
                            finish()
                        }
                    }
                }
            }

            override fun Failure(data: Any?) {
                runOnUiThread { hideLoading() }
            }

            override fun otherData(entity: String?, type: Int) {
                runOnUiThread { hideLoading() }
            }
        }, groupId, selectedUid, type.toString(), duration.toString())
    }


    private fun allowSpeak() {
        showLoading()
        ApiRequests.setAllowSpeak(this, object : ResultCallback<Serializable> {
            override fun Success(data: Serializable?) {
                handleSuccess(data as BaseModel?)
            }

            fun handleSuccess(data: BaseModel?) {
                if (data != null) {
                    Msg.showToast(data.getMessage())
                    if (data.getCode() == 0) {
                        runOnUiThread {
                            hideLoading()
                            Msg.showToast(getString(R.string.allow_speak_success))
                            finish()
                        }
                    }
                }
            }

            override fun Failure(data: Any?) {
                runOnUiThread { hideLoading() }
            }

            override fun otherData(entity: String?, type: Int) {
                runOnUiThread { hideLoading() }
            }
        }, groupId, selectedUid, type.toString())
    }
}
