/*
 * Shows a group's members with their grades, lets the user change any member's grade and the
 * group's default grade, and saves each change through ApiRequests. initViews fetches the grade
 * options first, and the group info lookup is chained after them. The member list loads in
 * parallel through the refresh controller, which calls loadMembers for each page and gets the
 * results back through showMembers. Both pickers read the shared gradeOptions list. A member
 * change is patched into the local list, while a default change reloads the group info.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.http.GroupSetGradeRequest
import com.belralio.im.model.GroupGradeInfo
import com.belralio.im.model.GroupInfoForManage
import com.belralio.im.model.GroupMemberGradeInfo
import com.belralio.im.model.JustCodeAndMsgInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.fragment.seekneed.GroupSetGradeItemBean
import com.daltenor.mechat.util.DemoUtil
import com.daltenor.mechat.util.OnObjectCallBackListener
import com.daltenor.mechat.util.RefreshListController
import com.daltenor.mechat.util.StrNumUtil
import com.daltenor.mechat.util.image.GlideLoadUtils
import com.daltenor.mechat.util.popwindow.SimpleTextPopItemBean
import com.daltenor.mechat.util.popwindow.SimpleTextPopWidth100
import com.daltenor.mechat.util.repeatclick.ClickFilter
import me.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.ItemViewBinder
import java.io.Serializable

class GroupSetGradeActivity : BaseActivity() {

    // 群成员adapter
    private val mAdapter : MultiTypeAdapter by lazy {
        // The adapter holds the same members list that loadMembers and the controller fill. The
        // lazy delegate matters because members is declared further down, so an eager initializer
        // would read it before it was set.
        MultiTypeAdapter(members).apply {
            register(GroupSetGradeItemBean::class.java, GroupMemberBinder())
        }
    }

    /**
     * Set from the intent extra in initViews and sent with every request on this screen.
     */
    private var groupId : String = ""

    //刷新列表控制器
    private val refreshListController by lazy {
        // Lazy because findViewById only works once the layout is set, and the first access comes
        // from refresh() at the end of initViews. The controller gets the swipe layout, list,
        // empty view and shared members list, calls back into getList with a page number, and
        // receives results through onNewData.
        object : RefreshListController<GroupSetGradeItemBean>(
            findViewById(R.id.srl_root),
            findViewById(R.id.rv_list),
            findViewById(R.id.ll_empty),
            members
        ) {
            override fun injectAdapter(): MultiTypeAdapter {
                return mAdapter
            }

            override fun getList(page: Int) {
                loadMembers(page)
            }
        }
    }

    /**
     * After loadGradeList, the first entry is a "none" option with an empty id, followed by the
     * server grades in server order. Entries are appended without clearing, so this relies on
     * loadGradeList running once.
     */
    private val gradeOptions : ArrayList<SimpleTextPopItemBean> = ArrayList()
    private val members : ArrayList<GroupSetGradeItemBean> = ArrayList()

    companion object {
        // The extra key must match the one read in initViews.
        fun start(context : Context, groupId : String) {
            val starter = Intent(context, GroupSetGradeActivity::class.java)
            starter.putExtra("groupIDKey", groupId)
            context.startActivity(starter)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_set_grade
    }

    override fun initViews() {
        groupId = intent.getStringExtra("groupIDKey")

        val title = findViewById<TextView>(R.id.center_title)
        title.text = getString(R.string.shezhidengji)

        val rightIcon = findViewById<ImageView>(R.id.right_icon)
        rightIcon.visibility = View.GONE

        val rvList = findViewById<RecyclerView>(R.id.rv_list)
        rvList.adapter = mAdapter

        val gradeIn = findViewById<LinearLayout>(R.id.ll_grade_in)
        gradeIn.setOnClickListener(GradeInClickListener())

        // The grade options load first and then trigger the default-grade lookup.
        loadGradeList()

        // Starts the member list load in parallel with the grade options.
        refresh()
    }

    private fun loadGroupInfo() {
        val request = object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(t: Serializable?) {
                val groupInfo = t as GroupInfoForManage?
                groupInfo?.let {
                    onGroupInfo(groupInfo)
                }
            }
            private fun onGroupInfo(groupInfo: GroupInfoForManage?) {
                runOnUiThread {
                    hideLoading()
                    groupInfo?.let {
                        if (StrNumUtil.notEmptyList(groupInfo.data)) {
                            val info = groupInfo.data!![0]
                            // The server uses "0" for "no default grade", so "0" also matches the
                            // empty-id "none" option. For example, defaultGradeNo "3" picks the
                            // option whose id is "3". With "0", both "none" and any real grade
                            // with id "0" match, and sortedBy(isEmpty) puts non-empty ids first
                            // (false before true), so the real grade wins.
                            val defaultGradeList = gradeOptions.filter { o -> o.id == info.defaultGradeNo || (info.defaultGradeNo == "0" && o.id.isEmpty()) }.sortedBy { o -> o.id.isEmpty() }
                            if (StrNumUtil.notEmptyList(defaultGradeList)) {
                                val tvGradeIn = findViewById<TextView>(R.id.tv_grade_in)
                                tvGradeIn.text = defaultGradeList[0].text
                            }
                        }
                    }
                }
            }
        }
        showLoading()
        ApiRequests.searchGroupForManage(
            bActivity,
            request,
            groupId
        )
    }

    private fun loadMembers(page : Int) {

        // The demo-data branch replaces the whole list, ignores the page number and bypasses the
        // controller.
        if (StrNumUtil.isNeedTestData()) {
            val temp = DemoUtil.getGroupSetGradeList()
            members.clear()
            members.addAll(temp)
            mAdapter.notifyDataSetChanged()
            return
        }

        val request = object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(t: Serializable?) {
                val memberGradeInfo = t as GroupMemberGradeInfo?
                memberGradeInfo?.let {
                    onMembers(memberGradeInfo)
                }
            }
            private fun onMembers(memberGradeInfo: GroupMemberGradeInfo?) {
                runOnUiThread {
                    hideLoading()
                    // Empty or missing records leave total at 0 and data empty, and that result is
                    // still passed on to showMembers.
                    var data: ArrayList<GroupSetGradeItemBean> = ArrayList()
                    var total = 0
                    memberGradeInfo?.data?.let {
                        if (StrNumUtil.notEmptyList(it.records)) {
                            total = it.total
                            data = it.records.map { info ->
                                GroupSetGradeItemBean(
                                    info.revUid,
                                    info.headImg,
                                    info.nickName,
                                    info.gradeTitle,
                                    info.gradeNo
                                )
                            } as ArrayList
                        }
                    }
                    showMembers(total, data)
                }
            }
        }
        showLoading()
        // Requests pages of 20 members.
        ApiRequests.getGroupMemberGradeList(
            bActivity,
            request,
            groupId,
            page,
            20
        )

    }

    private fun loadGradeList() {
        val request = object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(t: Serializable?) {
                val gradeInfo = t as GroupGradeInfo?
                gradeInfo?.let {
                    onGradeList(gradeInfo)
                }
            }
            private fun onGradeList(gradeInfo: GroupGradeInfo?) {
                runOnUiThread {
                    hideLoading()
                    // 无
                    gradeOptions.add(SimpleTextPopItemBean(getString(R.string.wu), ""))

                    var list : List<SimpleTextPopItemBean> = ArrayList()
                    if (StrNumUtil.notEmptyList(gradeInfo?.data?.list)) {
                        // Each server grade becomes a popup item, with the title as its text and
                        // the grade number as its id.
                        list = gradeInfo?.data?.list?.map { info ->
                            SimpleTextPopItemBean(
                                info.gradeTitle,
                                info.gradeNo
                            )
                        }!!
                    }
                    gradeOptions.addAll(list)
                    // Chained here rather than started in initViews so the default-grade match at
                    // the top of loadGroupInfo sees the filled options.
                    loadGroupInfo()
                }
            }
        }
        showLoading()
        ApiRequests.getGroupGradeList(
            bActivity,
            request,
            groupId
        )
    }

    /**
     * On success, only the local member's gradeName is updated to the picked title. The list is
     * not reloaded from the server.
     */
    private fun updateMemberGrade(gradeNo: String, revUid: String, position: Int, gradeTitle: String) {
        val request = object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(t: Serializable?) {
                val b = t as JustCodeAndMsgInfo?
                b?.let {
                    onGradeUpdated(b)
                }
            }
            private fun onGradeUpdated(b: JustCodeAndMsgInfo?) {
                runOnUiThread {
                    hideLoading()
                    b?.let {
                        // The member is found by id, not by position. If no member matches,
                        // nothing changes, but the list is still redrawn.
                        members.find { m -> m.id == revUid }?.gradeName = gradeTitle
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        showLoading()
        ApiRequests.setGroupGrade(
            bActivity,
            request,
            GroupSetGradeRequest(gradeNo),
            groupId,
            revUid
        )
    }

    /**
     * "0" means no default grade. On success the label is refreshed by reloading the group info
     * rather than being set locally.
     */
    private fun updateDefaultGrade(defaultGradeNo: String) {
        val request = object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(t: Serializable?) {
                val b = t as JustCodeAndMsgInfo?
                b?.let {
                    onResult(b)
                }
            }
            private fun onResult(b: JustCodeAndMsgInfo?) {
                runOnUiThread {
                    hideLoading()
                    b?.let {
                        loadGroupInfo()
                    }
                }
            }
        }
        showLoading()
        ApiRequests.setGroupDefaultGrade(
            bActivity,
            request,
            groupId,
            defaultGradeNo
        )
    }

    fun showMembers(total : Int, data : List<GroupSetGradeItemBean>) {
        // The page data goes to the controller together with the server total.
        refreshListController.onNewData(total, data)
    }

    /**
     * 刷新数据
     */
    fun refresh() {
        refreshListController.refresh()
    }

    /**
     * Registered only for GroupSetGradeItemBean, so the casts in onBindViewHolder expect that type
     * and GroupSetGradeViewHolder.
     */
    inner class GroupMemberBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
            bindHolder(holder as GroupSetGradeViewHolder, item as GroupSetGradeItemBean)
        }

        override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): RecyclerView.ViewHolder {
            // 返回 ViewHolder 对象
            return createHolder(inflater, group)
        }

        protected fun createHolder(inflater: LayoutInflater, parent: ViewGroup): GroupSetGradeViewHolder {
            val itemView = inflater.inflate(R.layout.item_group_set_grade, parent, false)
            return GroupSetGradeViewHolder(itemView)
        }

        protected fun bindHolder(holder: GroupSetGradeViewHolder, userBean: GroupSetGradeItemBean) {
            holder.nameText.text = userBean.name
            // getEmptyStr gets the "none" string as its alternative for an empty grade name.
            holder.gradeText.text = StrNumUtil.getEmptyStr(userBean.gradeName, getString(R.string.wu))
            GlideLoadUtils.getInstance().loadUrlTopRound(
                bActivity,
                userBean.head,
                holder.headImage,
                R.drawable.ic_head
            )

            // A new listener is set on every bind so that it captures the bean and holder
            // currently shown in this row.
            holder.gradeLayout.setOnClickListener(GradeClickListener(userBean, holder))
        }

        private inner class GradeClickListener(
            private val userBean: GroupSetGradeItemBean,
            private val holder: GroupSetGradeViewHolder
        ) :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Rapid repeat taps are dropped so the popup does not open twice.
                if (ClickFilter.isFastDoubleClick()) {
                    return
                }

                val mSimpleTextPopWidth100 = SimpleTextPopWidth100(bActivity)
                // The popup is rebuilt on each tap from whatever gradeOptions holds at that
                // moment. Before loadGradeList finishes, that list is empty.
                mSimpleTextPopWidth100.setDatas(gradeOptions, GradePickCallback(mSimpleTextPopWidth100, v))
                mSimpleTextPopWidth100.setAutoLocatePopup(true)
                mSimpleTextPopWidth100.setPopupGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                mSimpleTextPopWidth100.showPopupWindow(v)
            }

            private inner class GradePickCallback(private val mSimpleTextPopWidth100 : SimpleTextPopWidth100, private val v: View) :
                OnObjectCallBackListener {

                override fun onObjectCallBack(t: Any?) {
                    mSimpleTextPopWidth100.dismiss()
                    val type = t as SimpleTextPopItemBean
                    // The picked option's id and text go with this row's member id. The "none"
                    // option sends an empty gradeNo.
                    updateMemberGrade(type.id, userBean.id, holder.getAdapterPosition(), type.text)
                }
            }

        }
    }

    private inner class GradeInClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickFilter.isFastDoubleClick()) {
                return
            }

            val mSimpleTextPopWidth100 = SimpleTextPopWidth100(bActivity)
            mSimpleTextPopWidth100.setDatas(gradeOptions, GradeInPickCallback(mSimpleTextPopWidth100))
            mSimpleTextPopWidth100.setAutoLocatePopup(true)
            mSimpleTextPopWidth100.setPopupGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            // The popup is anchored to the default-grade row, which is the view this listener is
            // attached to.
            mSimpleTextPopWidth100.showPopupWindow(findViewById(R.id.ll_grade_in) as LinearLayout)
        }

        private inner class GradeInPickCallback(private val mSimpleTextPopWidth100 : SimpleTextPopWidth100) :
            OnObjectCallBackListener {

            override fun onObjectCallBack(t: Any?) {
                mSimpleTextPopWidth100.dismiss()
                val type = t as SimpleTextPopItemBean
                // The empty id of the "none" option is mapped to "0", the same value loadGroupInfo
                // reads as "none".
                if (type.id.isEmpty()) {
                    updateDefaultGrade("0")
                } else {
                    updateDefaultGrade(type.id)
                }
            }
        }

    }

    /**
     * Looks up the child views once, when the holder is created, so bindHolder only sets their
     * values.
     */
    class GroupSetGradeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val headImage = view.findViewById(R.id.img_head) as ImageView
        val nameText = view.findViewById(R.id.tv_name) as TextView
        val gradeText = view.findViewById(R.id.tv_grade) as TextView
        val gradeLayout = view.findViewById(R.id.ll_grade) as LinearLayout
    }

}
