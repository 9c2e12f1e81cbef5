/*
 * Shows and edits a chat group's grade list and its rules, using the group id and an editable flag
 * from the launching intent. initViews wires the views and loads the grades, and onResume reloads
 * the rules each time the screen comes forward. Grade edits go into the working list grades while
 * viewGrades keeps the server snapshot; when editing finishes, save sends the difference between
 * the two, and some server codes lead to confirmation dialogs that may resend it with cover set to
 * true. Rule records are turned into two bean types, each drawn by its own binder, and one of them
 * renders a SmartTable. A new rule's type and stage are picked from two popups into ruleRequest,
 * and create submits it.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.bin.david.form.data.CellInfo
import com.bin.david.form.data.column.Column
import com.bin.david.form.data.format.IFormat
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat
import com.bin.david.form.data.style.FontStyle
import com.bin.david.form.data.style.LineStyle
import com.bin.david.form.data.table.TableData
import com.bin.david.form.core.SmartTable
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.HttpRequest
import com.belralio.im.http.GroupAddRuleRequest
import com.belralio.im.http.GroupEditGradeRequest
import com.belralio.im.model.GroupGradeInfo
import com.belralio.im.model.GroupRuleFenXiaoBean
import com.belralio.im.model.GroupRuleFenXiaoRow
import com.belralio.im.model.GroupRuleInfo
import com.belralio.im.model.GroupRuleJiChaBean
import com.belralio.im.model.JustCodeAndMsgInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.adapter.GroupRuleJiChaAdapter as GroupRuleJiChaRateAdapter
import com.daltenor.mechat.ui.fragment.seekneed.GroupGradeItemBean
import com.daltenor.mechat.util.Constant
import com.daltenor.mechat.util.GetValueUtil
import com.daltenor.mechat.util.OnObjectCallBackListener
import com.daltenor.mechat.util.OnStringCallBackListener
import com.daltenor.mechat.util.StrNumUtil
import com.daltenor.mechat.util.dialog.CommonDialogEmpty
import com.daltenor.mechat.util.popwindow.SimpleTextPopItemBean
import com.daltenor.mechat.util.popwindow.SimpleTextPopWidth100
import com.daltenor.mechat.util.repeatclick.ClickFilter
import com.daltenor.mechat.util.tableneed.FenXiaoFlatBean
import com.daltenor.mechat.util.tableneed.FenXiaoTableRow
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import java.io.Serializable

/**
 * 设置群规则
 */
class GroupRuleActivity : BaseActivity(), View.OnClickListener {

    /**
     * 群分层分级对象
     */
    private val grades = mutableListOf<GroupGradeItemBean>()

    /**
     * 界面上保存的分层分级对象
     */
    private val viewGrades = mutableListOf<GroupGradeItemBean>()

    /**
     * 群分层分级RecyclerView的Adapter
     */
    private val gradeAdapter by lazy {
        // The adapter wraps the grades list itself, so edits to grades appear after
        // notifyDataSetChanged, while viewGrades is never shown.
        MultiTypeAdapter(grades).apply {
            register(GroupGradeItemBean::class.java, GradeListItemBinder())
        }
    }

    /**
     * Mixed list of GroupRuleJiChaBean and GroupRuleFenXiaoBean items filled by getAllRule in
     * server record order; ruleAdapter picks a binder by each item's class.
     */
    private val rules = mutableListOf<Any>()

    private val ruleAdapter by lazy {
        MultiTypeAdapter(rules).apply {
            register(GroupRuleJiChaBean::class.java, JiChaListItemBinder())
            register(GroupRuleFenXiaoBean::class.java, FenXiaoListItemBinder())
        }
    }

    /**
     * Unit word placed in each rate column header; initViews replaces it with the localized string
     * before any rule table is built.
     */
    private var levelName = "层"
    /**
     * Taken from the intent in initViews and sent with every grade and rule request; create
     * refuses to submit while it is blank.
     */
    private var groupId: String = ""
    /**
     * Defaults to true when the intent has no flag, which is the case for the two-argument start.
     */
    private var editable = true
    override fun getLayoutId(): Int {
        return R.layout.activity_group_rule
    }

    override fun initViews() {
        // These keys match the extras written by the companion start methods.
        groupId = intent.getStringExtra("groupIDKey")
        editable = intent.getBooleanExtra("editableKey", true)
        findViewById<TextView>(R.id.center_title).text = getString(R.string.shezhiqunguize)
        findViewById<ImageView>(R.id.right_icon).apply {
            setImageResource(R.drawable.member_level)
        }
        levelName = getString(R.string.level)
        findViewById<RecyclerView>(R.id.rv_grade).apply {
            adapter = gradeAdapter
            // Grades are laid out three per row.
            layoutManager = GridLayoutManager(context, 3)
        }
        findViewById<RecyclerView>(R.id.rv_rule).apply {
            layoutManager = LinearLayoutManager(bActivity)
            // Nested scrolling is off so the rule list moves with the enclosing NestedScrollView
            // that scrollToBottom scrolls, instead of scrolling on its own.
            isNestedScrollingEnabled = false
            adapter = ruleAdapter
        }

        // Read-only mode hides the grade edit row, the new-rule row and the relation icon; the
        // rule binders also hide each rule's edit link.
        if (!editable) {
            findViewById<TextView>(R.id.tv_grade).text = getString(R.string.qundengji)
            findViewById<LinearLayout>(R.id.lin_eidt).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lin_eidtRule).visibility = View.GONE
            findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.right_icon).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_add_grade_edit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_add_grade_add).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_add_grade_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_set_grade).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_check_performance).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_new_model).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_new_way).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_new_create).setOnClickListener(this)

        // Only grades load here; rules load in onResume, which runs after this on first display.
        getGroupGrade()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the list each time the screen returns to the foreground, for
        // example after one of the rule edit screens opened from a rule item.
        getAllRule()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.right_icon -> GroupRelationshipActivity.launch(this, groupId)
            R.id.tv_add_grade_edit -> edit() //切换编辑状态
            R.id.tv_add_grade_add -> addDialog() //添加分层分级
            R.id.tv_add_grade_cancel -> cancelEdit() //取消编辑
            R.id.tv_set_grade -> v.let { GroupSetGradeActivity.start(bActivity, groupId) } //设置成员的等级
            R.id.tv_check_performance -> v.let { GroupAgentPerformActivity.start(bActivity, groupId) }
            R.id.ll_new_model -> showModelPop()
            R.id.ll_new_way -> showWayPop()
            R.id.tv_new_create -> create()
        }
    }

    /**
     * 获取当前群组的等级
     */
    private fun getGroupGrade() {
        // On a non-null response, both lists are rebuilt from the server data, so any unsaved
        // local grade edits are dropped. After this, grades and viewGrades hold the same item
        // instances, which save relies on to find unchanged items.
        val resultCallback = object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(o: Serializable) = handle(o as GroupGradeInfo?)

            private fun handle(b: GroupGradeInfo?) {
                b?.let { result ->
                    runOnUiThread {
                        hideLoading()
                        grades.clear()
                        viewGrades.clear()
                        result.data?.let { data ->
                            if (StrNumUtil.notEmptyList(data.list)) {
                                // The server gradeNo becomes the item's id; grades added locally
                                // get an empty id instead.
                                data.list.forEach { bean -> grades.add(GroupGradeItemBean(bean.gradeTitle, bean.gradeNo)) }
                                viewGrades.addAll(grades)
                            }
                        }
                        gradeAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
        showLoading()
        ApiRequests.getGroupGradeList(bActivity, resultCallback, groupId)
    }

    /**
     * 保存群分层分级
     */
    private fun save(cover: Boolean = false) {
        // Whatever the outcome, the callbacks below reload grades and rules so the screen matches
        // the server again.
        val resultCallback = object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(o: Serializable) = handle(o as JustCodeAndMsgInfo?)

            private fun handle(b: JustCodeAndMsgInfo?) {
                b?.let {
                    runOnUiThread {
                        hideLoading()
                        getGroupGrade()
                        getAllRule()
                    }
                }
            }

            override fun Failure(b: Any?) {
                super.Failure(b)
                runOnUiThread {
                    getGroupGrade()
                    getAllRule()
                }
            }

            // Handles non-success codes. CODE_100374 reloads and shows a toast, and CODE_100370
            // starts the chain showUndeletableTip, then cover, then save(true). Any other code
            // just reloads.
            override fun otherData(b: String?, i: Int) {
                super.otherData(b, i)
                runOnUiThread {
                    val code = StrNumUtil.getEmptyStr(b)
                    when (code) {
                        HttpRequest.CODE_100374 -> {
                            getGroupGrade()
                            getAllRule()
                            ToastUtils.showShort(getString(R.string.yushanchu))
                        }
                        HttpRequest.CODE_100370 -> showUndeletableTip()
                        else -> {
                            runOnUiThread {
                                getGroupGrade()
                                getAllRule()
                            }
                        }
                    }
                }
            }
        }
        // The diff is computed with contains, so it depends on equals. Example: viewGrades [A(id
        // 1), B(id 2)] and grades [A(id 1), C("")] give unchanged [A], addedNames [C] and
        // deletedIds [2].
        val unchangedGrades = grades.filter { viewGrades.contains(it) }
        val addedNames = grades.filterNot { unchangedGrades.contains(it) }.map { it.name }
        val deletedIds = viewGrades.filterNot { unchangedGrades.contains(it) }.map { it.id }
        // cover is false for a normal save and true only when the user allowed it in the dialog
        // opened by cover().
        val editGroupGradeRequest = GroupEditGradeRequest(addedNames, deletedIds, cover)
        showLoading()
        ApiRequests.editGroupGrade(bActivity, resultCallback, groupId, editGroupGradeRequest)
    }

    private var loadMore = false

    /**
     * 假如删除了将被联动删除的层，保存时显示不可删除的提示
     */
    private fun showUndeletableTip() {
        // "Yes" opens the second confirmation in cover and "no" reverts through cancelEdit; both
        // close this dialog first.
        val twoButtonDialog = CommonDialogEmpty.Builder(bActivity).apply {
            setContainer(
                CommonDialogEmpty.getTwoButtonTitleTip(bActivity,
                    getString(R.string.jingao),
                    getString(R.string.shanchuzuihou),
                    { cover().also { closeDialog() } },
                    { cancelEdit().also { closeDialog() } },
                    getString(R.string.shi),
                    getString(R.string.fou)
                )
            )
        }
        twoButtonDialog.noCancleTouchButCanBackPress().create().show()
    }

    /**
     * 删除了不可删除的层，再次保存时提示要覆盖要删除的哪一层
     */
    private fun cover() {
        // "Allow" resends the same diff computed from grades and viewGrades with cover set to
        // true; "cancel" reverts through cancelEdit.
        val twoButtonDialog = CommonDialogEmpty.Builder(bActivity).apply {
            setContainer(
                CommonDialogEmpty.getTwoButtonTitleTip(bActivity,
                    getString(R.string.jingao),
                    getString(R.string.shanchuchongfu),
                    { save(true).also { closeDialog() } },
                    { cancelEdit().also { closeDialog() } },
                    getString(R.string.yunxu),
                    getString(R.string.cancel)
                )
            )
        }
        twoButtonDialog.noCancleTouchButCanBackPress().create().show()
    }

    /**
     * Read by GradeListItemBinder when binding, to show or hide each grade's delete icon. edit
     * toggles it and cancelEdit clears it.
     */
    private var editing = false

    /**
     * Toggles editing mode; the with receiver is the edit button, so text sets its label. Leaving
     * edit mode hides the add and cancel buttons and calls save. Entering it shows them and
     * rebinds the grid so the delete icons appear.
     */
    private fun edit() = with(findViewById<TextView>(R.id.tv_add_grade_edit)) {
        if (editing) {
            editing = false
            this@GroupRuleActivity.findViewById<TextView>(R.id.tv_add_grade_add).visibility = View.INVISIBLE
            this@GroupRuleActivity.findViewById<TextView>(R.id.tv_add_grade_cancel).visibility = View.INVISIBLE
            text = getString(R.string.bianji)
            save()
        } else {
            editing = true
            this@GroupRuleActivity.findViewById<TextView>(R.id.tv_add_grade_add).visibility = View.VISIBLE
            this@GroupRuleActivity.findViewById<TextView>(R.id.tv_add_grade_cancel).visibility = View.VISIBLE
            text = getString(R.string.wancheng)
            gradeAdapter.notifyDataSetChanged()
        }
    }


    /**
     * Accepts a trimmed, non-blank name that no current grade already uses, including unsaved
     * additions. The dialog closes only on success, so after a duplicate the user can retype. The
     * new item's empty id keeps it out of viewGrades, so save reports it as added.
     */
    private fun addDialog() {
        val twoButtonDialog = CommonDialogEmpty.Builder(bActivity)
        twoButtonDialog.setContainer(CommonDialogEmpty.getAddGradeView(bActivity, object : OnStringCallBackListener {
            override fun onStringCallBack(b: String?) {
                // A null or blank entry falls through to the empty-name toast.
                b?.trim()?.takeIf { it.isNotBlank() }?.let {
                    val isRepeat = grades.map { bean -> bean.name }.contains(it)
                    if (isRepeat) ToastUtils.showShort(getString(R.string.qundegnjichongming)) else {
                        grades.add(GroupGradeItemBean(it, ""))
                        gradeAdapter.notifyDataSetChanged()
                        twoButtonDialog.closeDialog()
                    }
                } ?: ToastUtils.showShort(getString(R.string.qundengjikong))
            }
        }))
        twoButtonDialog.create().show()
    }

    /**
     * Sends no request; it discards local edits by resetting the buttons and reloading both grade
     * lists from the server.
     */
    private fun cancelEdit() = with(findViewById<TextView>(R.id.tv_add_grade_edit)) {
        editing = false
        this@GroupRuleActivity.findViewById<TextView>(R.id.tv_add_grade_add).visibility = View.INVISIBLE
        this@GroupRuleActivity.findViewById<TextView>(R.id.tv_add_grade_cancel).visibility = View.INVISIBLE
        text = getString(R.string.bianji)
        getGroupGrade()
    }

    /**
     * The picked item's text is shown in tv_new_model and its id is stored as
     * ruleRequest.ruleType. A fast second tap is ignored so two popups are not stacked.
     */
    private fun showModelPop() {
        if (ClickFilter.isFastDoubleClick()) return
        SimpleTextPopWidth100(bActivity).apply {
            val list = Constant.getGroupRuleModelPopList(bActivity)
            setDatas(list, object : OnObjectCallBackListener {
                override fun onObjectCallBack(b: Any?) {
                    this@GroupRuleActivity.findViewById<TextView>(R.id.tv_new_model).text = (b as SimpleTextPopItemBean).text
                    ruleRequest.ruleType = b.id
                    dismiss()
                }
            })
            setAutoLocatePopup(true)
            setPopupGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            showPopupWindow(this@GroupRuleActivity.findViewById<LinearLayout>(R.id.ll_new_model))
        }
    }

    /**
     * Same flow as showModelPop, but the picked id is stored as ruleRequest.stage and its text is
     * shown in tv_new_way.
     */
    private fun showWayPop() {
        if (ClickFilter.isFastDoubleClick()) return
        SimpleTextPopWidth100(bActivity).apply {
            val list = Constant.getGroupRuleWayPopList(bActivity)
            setDatas(list, object : OnObjectCallBackListener {
                override fun onObjectCallBack(b: Any?) {
                    this@GroupRuleActivity.findViewById<TextView>(R.id.tv_new_way).text = (b as SimpleTextPopItemBean).text
                    ruleRequest.stage = b.id
                    dismiss()
                }
            })
            setAutoLocatePopup(true)
            setPopupGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            showPopupWindow(this@GroupRuleActivity.findViewById<LinearLayout>(R.id.ll_new_way))
        }
    }

    /**
     * 创建规则
     */
    private fun create() {
        // Checks groupId, then ruleType, then stage; the first blank one shows its toast, and
        // nothing is sent.
        ruleRequest.groupId = groupId
        if (ruleRequest.groupId.isBlank()) {
            ToastUtils.showShort(getString(R.string.qunidkong))
            return
        }
        if (ruleRequest.ruleType.isBlank()) {
            ToastUtils.showShort(getString(R.string.xuanzemoshi))
            return
        }
        if (ruleRequest.stage.isBlank()) {
            ToastUtils.showShort(getString(R.string.fenchengxiangmu))
            return
        }

        // On success the request object and both labels are reset, so the next rule starts empty,
        // and the rule list is reloaded.
        val resultCallback = object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(o: Serializable) = handle(o as JustCodeAndMsgInfo?)

            private fun handle(b: JustCodeAndMsgInfo?) {
                b?.let {
                    runOnUiThread {
                        hideLoading()
                        ToastUtils.showShort(getString(R.string.cjqgzcg))
                        ruleRequest.clear()
                        findViewById<TextView>(R.id.tv_new_model).text = ""
                        findViewById<TextView>(R.id.tv_new_way).text = ""
                        getAllRule()
                    }
                }
            }
        }
        showLoading()
        ApiRequests.addGroupRule(bActivity, resultCallback, ruleRequest)
    }
    /**
     * [GroupAddRuleRequest]实体对象
     */
    private val ruleRequest = GroupAddRuleRequest()

    /**
     * 获取群规则列表
     */
    private fun getAllRule() {
        // Each response replaces the whole rule list and restarts fenXiaoCount from zero.
        val resultCallback = object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(o: Serializable) = handle(o as GroupRuleInfo?)

            private fun handle(b: GroupRuleInfo?) {
                b?.let {
                    runOnUiThread {
                        hideLoading()
                        rules.clear()
                        fenXiaoCount = 0
                        it.data?.let { data ->
                            if (StrNumUtil.notEmptyList(data.records)) {
                                // Each record goes through a Gson round trip into a concrete bean
                                // chosen by ruleType: "1" becomes GroupRuleJiChaBean, "0" becomes
                                // GroupRuleFenXiaoBean, and any other value is skipped.
                                data.records.forEach { record ->
                                    val gson = Gson()
                                    val recordStr = gson.toJson(record)
                                    if (record.ruleType == "1") rules.add(gson.fromJson(recordStr, GroupRuleJiChaBean::class.java))
                                    else if (record.ruleType == "0") {
                                        rules.add(gson.fromJson(recordStr, GroupRuleFenXiaoBean::class.java))
                                        fenXiaoCount++
                                    }
                                }
                            }
                        }
                        ruleAdapter.notifyDataSetChanged()
                        // Scrolls only when loadMore is set and at least two table-style rules
                        // were loaded.
                        if (loadMore && fenXiaoCount > 1) scrollToBottom()
                    }
                }
            }
        }
        showLoading()
        ApiRequests.getGroupGradeRule(bActivity, resultCallback, groupId)
    }


    /**
     * Number of GroupRuleFenXiaoBean items in the last rule response; scrollToBottom reads it and
     * resets it.
     */
    private var fenXiaoCount = 0

    /**
     * Waits 500 ms, scrolls the outer view to the bottom, then rebinds the rules after another 200
     * ms. If the count is still above one, it clears the count and repeats once. The second pass
     * sees zero and stops, so there are at most two scrolls.
     */
    private fun scrollToBottom() {
        Handler().postDelayed({
            findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
            Handler().postDelayed({
                ruleAdapter.notifyDataSetChanged()
                if (fenXiaoCount > 1) {
                    fenXiaoCount = 0
                    scrollToBottom()
                }
            }, 200L)
        }, 500L)
    }

    /**
     * 群分层分级Item的Binder
     */
    inner class GradeListItemBinder : ItemViewBinder<GroupGradeItemBean, GradeViewHolder>() {

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): GradeViewHolder =
            inflater.inflate(R.layout.item_add_grade, parent, false).run { GradeViewHolder(this) }

        override fun onBindViewHolder(holder: GradeViewHolder, item: GroupGradeItemBean) {
            holder.nameView.text = item.name
            holder.deleteView.visibility = if (editing) View.VISIBLE else View.GONE
            holder.deleteView.setOnClickListener {
                if (ClickFilter.isFastDoubleClick()) return@setOnClickListener
                // Removes from grades only, while viewGrades keeps the item, so save sends its id
                // as deleted. The position is read at click time, which keeps it correct after
                // earlier removals.
                grades.removeAt(holder.adapterPosition)
                gradeAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Caches the name label and the delete icon of one grade cell.
     */
    class GradeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView = itemView.findViewById<TextView>(R.id.tv_name)
        val deleteView = itemView.findViewById<ImageView>(R.id.img_delete)
    }

    /**
     * Draws one rule of the GroupRuleJiChaBean type: its stage and period text from Constant, a
     * tip dialog, an edit link that opens GroupRuleJiChaEditActivity with the item, and its rates
     * in a ListView.
     */
    inner class JiChaListItemBinder : ItemViewBinder<GroupRuleJiChaBean, JiChaHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): JiChaHolder =
            inflater.inflate(R.layout.in_group_rule_jicha, parent, false).run { JiChaHolder(this) }

        override fun onBindViewHolder(holder: JiChaHolder, item: GroupRuleJiChaBean) {
            if (!editable) holder.ruleEditView.visibility = View.GONE
            holder.stageView.text = Constant.transGroupRuleStage(item.stage, bActivity)
            holder.periodView.text = Constant.transGroupRulePeriod(item.period, bActivity)
            holder.ruleView.setOnClickListener {
                CommonDialogEmpty.Builder(bActivity).apply {
                    setContainer(CommonDialogEmpty.getGroupRuleTip(bActivity, "0") { closeDialog() })
                }.create().show()
            }
            holder.ruleEditView.setOnClickListener {
                GroupRuleJiChaEditActivity.start(bActivity, groupId, item)
            }
            holder.listView.apply {
                // A fresh rate adapter is set on every bind, so a recycled row shows only the
                // current item's rates.
                adapter = GroupRuleJiChaRateAdapter(bActivity, item.ruleRateDTOS)
            }
        }
    }

    /**
     * Caches the views of one GroupRuleJiChaBean row, including the ListView for its rates.
     */
    class JiChaHolder(view: View) : RecyclerView.ViewHolder(view) {
        val stageView = itemView.findViewById<TextView>(R.id.tv_by_way)
        val ruleView = itemView.findViewById<TextView>(R.id.tv_rule)
        val ruleEditView = itemView.findViewById<TextView>(R.id.tv_rule_edit)
        val periodView = itemView.findViewById<TextView>(R.id.tv_withdraw_period)
        val listView = itemView.findViewById<ListView>(R.id.lv)
    }

    /**
     * Draws one rule of the GroupRuleFenXiaoBean type. It differs from JiChaListItemBinder by the
     * reduce checkbox and a SmartTable of rates, and its edit link opens
     * GroupRuleFenXiaoEditActivity.
     */
    inner class FenXiaoListItemBinder : ItemViewBinder<GroupRuleFenXiaoBean, FenXiaoHolder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FenXiaoHolder =
            inflater.inflate(R.layout.in_group_rule_fenxiao, parent, false).run { FenXiaoHolder(this) }

        override fun onBindViewHolder(holder: FenXiaoHolder, item: GroupRuleFenXiaoBean) {
            if (!editable) holder.ruleEditView.visibility = View.GONE
            // The checkbox mirrors the item's reduce value on every bind.
            holder.checkBox.isChecked = item.reduce
            holder.stageView.text = Constant.transGroupRuleStage(item.stage, bActivity)
            holder.periodView.text = Constant.transGroupRulePeriod(item.period, bActivity)
            holder.ruleView.setOnClickListener {
                CommonDialogEmpty.Builder(bActivity).apply {
                    setContainer(CommonDialogEmpty.getGroupRuleTip(bActivity, "0") { closeDialog() })
                }.create().show()
            }
            holder.ruleEditView.setOnClickListener {
                GroupRuleFenXiaoEditActivity.start(bActivity, groupId, item)
            }
            // The table config, columns and rows are rebuilt on every bind.
            bindFenXiaoTable(holder.table, item)
        }
    }

    /**
     * Caches the views of one GroupRuleFenXiaoBean row, including the SmartTable that shows its
     * rates.
     */
    class FenXiaoHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox = itemView.findViewById<CheckBox>(R.id.cb_relation_fold)
        val stageView = itemView.findViewById<TextView>(R.id.tv_by_way)
        val ruleView = itemView.findViewById<TextView>(R.id.tv_rule)
        val ruleEditView = itemView.findViewById<TextView>(R.id.tv_rule_edit)
        val periodView = itemView.findViewById<TextView>(R.id.tv_withdraw_period)
        val table = itemView.findViewById<SmartTable<FenXiaoTableRow>>(R.id.table)
    }

    /**
     * The highest idx in the item decides how many rate columns appear, and the rows then fill
     * those columns by idx.
     */
    private fun bindFenXiaoTable(table: SmartTable<FenXiaoTableRow>, item: GroupRuleFenXiaoBean) {
        configureTable(table)
        val maxIdx = findMaxIdx(item.ruleRateDTOS)
        val columns = buildTableColumns(maxIdx)
        val tableRows = toTableRows(item.ruleRateDTOS)
        table.setTableData(TableData<FenXiaoTableRow>(getString(R.string.fenxiaobiao), tableRows, columns))
    }

    /**
     * Parses every rate's idx across all rows and returns the largest. The other fields of
     * FenXiaoFlatBean are filled but not used for the result.
     */
    private fun findMaxIdx(list: List<GroupRuleFenXiaoRow>): Int {
        val result = mutableListOf<FenXiaoFlatBean>()
        list.forEach { row ->
            row.ruleRates.forEach { rowBean ->
                result.add(FenXiaoFlatBean(StrNumUtil.Str2Int(rowBean.idx), rowBean.gradeNo, row.gradeTitle, StrNumUtil.Str2Float(rowBean.rate)))
            }
        }
        // An empty list, or rows with no rates, gives 0. Rates with idx "1", "3" and "2" give 3.
        return result.maxOfOrNull { bean -> bean.idx } ?: 0
    }

    /**
     * Each Column binds by field name to FenXiaoTableRow: the fixed first column reads gradeTitle,
     * and column n reads rate n.
     */
    private fun buildTableColumns(maxIdx: Int): ArrayList<Column<out Any>> {
        val title = Column<String>("", "gradeTitle").apply {
            setFixed(true)
            //截取字段
            setFormat(TextTruncator(10))
        }
        val list = listOf<Column<Any>>(
            Column<Any>("1" + levelName + "(%)", "rate1"),
            Column<Any>("2" + levelName + "(%)", "rate2"),
            Column<Any>("3" + levelName + "(%)", "rate3"),
            Column<Any>("4" + levelName + "(%)", "rate4"),
            Column<Any>("5" + levelName + "(%)", "rate5"),
            Column<Any>("6" + levelName + "(%)", "rate6"),
            Column<Any>("7" + levelName + "(%)", "rate7"),
            Column<Any>("8" + levelName + "(%)", "rate8"),
            Column<Any>("9" + levelName + "(%)", "rate9")
        )
        // Adds the first maxIdx rate columns after the title. A maxIdx of 3 gives title, 1, 2 and
        // 3, and 0 gives only the title column.
        return arrayListOf<Column<out Any>>(title).apply { if (maxIdx > 0) repeat(maxIdx) { idx -> add(list[idx]) } }
    }

    /**
     * Hides the row numbers, column letters and table title, applies a minimum width from dimens,
     * gray grid lines, 10-size fonts and striped rows.
     */
    private fun configureTable(table: SmartTable<FenXiaoTableRow>) {
        table.config.apply {
            setShowYSequence(false)
            setShowTableTitle(false)
            setShowXSequence(false)
            setMinTableWidth(GetValueUtil.getDimensInt(bActivity, R.dimen.group_rule_table_width))
            setVerticalPadding(20)
            setHorizontalPadding(20)
            setColumnTitleGridStyle(LineStyle().apply { setColor(GetValueUtil.getColor(bActivity, R.color.gray_c2)) })
            setContentGridStyle(LineStyle().apply { setColor(GetValueUtil.getColor(bActivity, R.color.gray_c2)) })

            setContentStyle(FontStyle(bActivity, 10, GetValueUtil.getColor(bActivity, R.color.gray_33)))
            setColumnTitleStyle(FontStyle(bActivity, 10, GetValueUtil.getColor(bActivity, R.color.gray_33)))
            //隔行变色
            setContentCellBackgroundFormat(object : BaseCellBackgroundFormat<CellInfo<Any>>() {
                // Even content rows get gray_f2, and odd rows get 0, a fully transparent color
                // int.
                override fun getBackGroundColor(cellInfo: CellInfo<Any>): Int = if (cellInfo.row % 2 == 0) GetValueUtil.getColor(bActivity, R.color.gray_f2) else 0
            })
        }
    }

    /**
     * Shortens a cell to maxLength characters and adds "..."; with 10, a 12-character title keeps
     * its first 10 characters plus the dots.
     */
    private class TextTruncator(private val maxLength: Int) : IFormat<String> {
        override fun format(s: String): String {
            var str = s
            if (str.length > maxLength) str = "${str.substring(0, maxLength)}..."
            return str
        }
    }

    /**
     * Builds one table row per GroupRuleFenXiaoRow. gradeTitle comes from the row, and gradeNo is
     * rewritten for each rate, so the last rate's value remains.
     */
    private fun toTableRows(ruleRateDTOS: List<GroupRuleFenXiaoRow>): ArrayList<FenXiaoTableRow> {
        val result = arrayListOf<FenXiaoTableRow>()
        ruleRateDTOS.forEach { bean ->
            //每一行
            val row = FenXiaoTableRow()
            bean.ruleRates.forEach {
                row.gradeNo = it.gradeNo
                row.gradeTitle = bean.gradeTitle
                // Each rate goes to the field named by its idx; idx values outside "1" to "9" are
                // ignored, and rates absent from the row keep FenXiaoTableRow's own defaults.
                when (it.idx) {
                    "1" -> row.rate1 = StrNumUtil.Str2Float(it.rate)
                    "2" -> row.rate2 = StrNumUtil.Str2Float(it.rate)
                    "3" -> row.rate3 = StrNumUtil.Str2Float(it.rate)
                    "4" -> row.rate4 = StrNumUtil.Str2Float(it.rate)
                    "5" -> row.rate5 = StrNumUtil.Str2Float(it.rate)
                    "6" -> row.rate6 = StrNumUtil.Str2Float(it.rate)
                    "7" -> row.rate7 = StrNumUtil.Str2Float(it.rate)
                    "8" -> row.rate8 = StrNumUtil.Str2Float(it.rate)
                    "9" -> row.rate9 = StrNumUtil.Str2Float(it.rate)
                }

            }
            result.add(row)
        }
        return result
    }

    companion object {
        /**
         * Opens the screen without an editable extra, so initViews treats it as editable.
         */
        fun start(context: Context, groupId: String) {
            val starter = Intent(context, GroupRuleActivity::class.java)
            starter.putExtra("groupIDKey", groupId)
            context.startActivity(starter)
        }

        /**
         * @param [editable] true 表示用户有编辑权限
         */
        fun start(context: Context, groupId: String, editable: Boolean) {
            // Writes both extras, so a caller can open the screen read-only by passing false.
            val starter = Intent(context, GroupRuleActivity::class.java)
            starter.putExtra("groupIDKey", groupId)
            starter.putExtra("editableKey", editable)
            context.startActivity(starter)
        }

    }
}
