/*
 * Edits one FenXiao group rule passed in through a bundle, then either saves it or deletes it on
 * the server. initViews unpacks the bean and group id and sets levelTitle. It then fills the
 * checkbox, stage and period fields and builds a SmartTable. The table has one row per grade and
 * one percentage column per level, with a fixed grade column first and an add column last. Cell
 * clicks add a level or edit a rate, and delete icons on column titles remove a level. levelCount
 * and tableDataArr are the shared state behind every rebuilt TableData, and getRateReq turns them
 * into the rate list that submitChange sends.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bin.david.form.data.format.bg.BaseCellBackgroundFormat
import com.bin.david.form.data.format.title.TitleImageDrawFormat
import com.bin.david.form.data.CellInfo
import com.bin.david.form.data.table.TableData
import com.bin.david.form.data.column.Column
import com.bin.david.form.data.column.ColumnInfo
import com.bin.david.form.data.style.FontStyle
import com.bin.david.form.data.style.LineStyle
import com.bin.david.form.listener.OnColumnClickListener
import com.bin.david.form.core.SmartTable
import com.belralio.im.api.ApiRequests
import com.belralio.im.http.GroupChangeRuleRequest
import com.belralio.im.http.GroupChangeRuleRequestRow
import com.belralio.im.model.GroupRuleFenXiaoBean
import com.belralio.im.model.JustCodeAndMsgInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.util.Constant
import com.daltenor.mechat.util.GetValueUtil
import com.daltenor.mechat.util.OnObjectCallBackListener
import com.daltenor.mechat.util.OnStringCallBackListener
import com.daltenor.mechat.util.StrNumUtil
import com.daltenor.mechat.util.dialog.CommonDialogEmpty
import com.daltenor.mechat.util.popwindow.SimpleTextPopItemBean
import com.daltenor.mechat.util.popwindow.SimpleTextPopWidth200
import com.daltenor.mechat.util.repeatclick.ClickFilter
import com.daltenor.mechat.util.tableneed.FenXiaoFlatBean
import com.daltenor.mechat.util.tableneed.FenXiaoTableRow
import java.io.Serializable

/**
 * Holds the rule being edited and the editable rate grid; every table rebuild reads levelCount and
 * tableDataArr, so those two must be updated before columns are rebuilt.
 */
class GroupRuleFenXiaoEditActivity : BaseActivity(), View.OnClickListener {


    /**
     * Set once in initViews from the launch bundle; its id, active, stage and ruleRateDTOS are
     * read both for display and for the save and delete requests.
     */
    private lateinit var bean: GroupRuleFenXiaoBean
    /**
     * Forms part of each rate column title, and title clicks and the title icon format find rate
     * columns by the text "${levelTitle}(%)", so it must not change after the columns are built.
     */
    private var levelTitle = "层"


    /**
     * Bound to the gradeTitle field and fixed, so the grade names stay visible while the rate
     * columns scroll sideways; it is always column 0.
     */
    private val gradeData = Column<String>("","gradeTitle").also { it.setFixed(true) }
    /**
     * Replaced with a new instance whenever a level is added or removed, which is why each rebuild
     * attaches the click listener and title format again.
     */
    private lateinit var tableData: TableData<FenXiaoTableRow>
    private var group_id = ""

    /**
     * Number of rate columns shown and number of levels sent on save; adding stops at 9 and
     * deleting stops at 1, matching the nine entries of levelData.
     */
    private var levelCount=0
    /**
     * One FenXiaoTableRow per grade, filled by setTableData; each rebuilt TableData is given this
     * same list, so edits made to its rows survive a rebuild.
     */
    private val tableDataArr = ArrayList<FenXiaoTableRow>()

    /**
     * These titles are built on first use, after initViews assigns levelTitle, so they use the
     * localized level string. The nine entries match rate1 to rate9 of
     * FenXiaoTableRow and set the upper bound for levelCount.
     */
    private val levelData by lazy { arrayListOf(
        Column<Float>("1${levelTitle}(%)","rate1"),
        Column<Float>("2${levelTitle}(%)","rate2"),
        Column<Float>("3${levelTitle}(%)","rate3"),
        Column<Float>("4${levelTitle}(%)","rate4"),
        Column<Float>("5${levelTitle}(%)","rate5"),
        Column<Float>("6${levelTitle}(%)","rate6"),
        Column<Float>("7${levelTitle}(%)","rate7"),
        Column<Float>("8${levelTitle}(%)","rate8"),
        Column<Float>("9${levelTitle}(%)","rate9")
    ) }
    /**
     * Bound to addSymbol and always placed last, so its column index is levelCount + 1, which the
     * cell click listener uses to detect an add request.
     */
    private val addCol = Column<String>("","addSymbol")
    override fun getLayoutId(): Int {
        return R.layout.activity_group_rule_fenxiao_edit
    }

    override fun initViews() {

        // Keys and nesting must match Launcher.start; a launch without this bundle, bean or group
        // id fails here through the non-null assertions.
        val  budnleExtra = intent.getBundleExtra("budnleKey")!!
        bean = budnleExtra.getParcelable("beanKey")!!
        group_id = budnleExtra.getString("groupIDKey")!!
        findViewById<TextView>(R.id.center_title).text = getString(R.string.bianjifenxiaoguiz)
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        // Assigned before initRuleView reaches bindTable, which is the first access of the lazy
        // levelData, so column titles pick up this string rather than the default.
        levelTitle = getString(R.string.level)
        findViewById<TextView>(R.id.tv_rule_edit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_rule_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_rule_del).setOnClickListener(this)
        initRuleView()

    }

    /**
     * Dispatches the three bottom buttons; delete asks for confirmation first, while save sends at
     * once.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_rule_cancel->{
                finish()
            }
            R.id.tv_rule_del->{
                confirmDelete(bean.id)
            }
            R.id.tv_rule_edit->{
                //保存
                submitChange()
            }
        }
    }


    private fun initRuleView() {

        // Checkbox state is read back in submitChange, so the screen, not the bean, holds the
        // edited value.
        findViewById<CheckBox>(R.id.cb_relation_fold).isChecked = bean.reduce

        findViewById<TextView>(R.id.tv_by_way).text = Constant.transGroupRuleStage(bean.stage,bActivity)

        // Only the displayed text stores the chosen period; submitChange converts it back to an id
        // with transGroupRulePeriodId.
        findViewById<TextView>(R.id.tv_withdraw_period).text = Constant.transGroupRulePeriod(bean.period,bActivity)

        findViewById<TextView>(R.id.tv_rule).setOnClickListener {
            val w = CommonDialogEmpty.Builder(bActivity)
            // Shows a one-button tip dialog whose handler only closes the dialog.
            val container = CommonDialogEmpty.getGroupRuleTip(bActivity,"0", View.OnClickListener {
                w.closeDialog()
            })
            w.setContainer(container).create().show()
        }


        findViewById<LinearLayout>(R.id.ll_withdraw_period).setOnClickListener {
            // Drops a second click that arrives too soon after the first, so two popups do not
            // open.
            if (ClickFilter.isFastDoubleClick()) {
                return@setOnClickListener
            }
            showPeriodPop()
        }
        bindTable()
    }




    /**
     * Lists the period choices from Constant under the period row; picking one only rewrites the
     * period text and dismisses the popup, with no request sent until save.
     */
    private fun showPeriodPop() {
        val spinnerInfo = SimpleTextPopWidth200(bActivity)
        spinnerInfo.setDatas(Constant.getGroupRulePeriodPopList(bActivity), object : OnObjectCallBackListener{
            override fun onObjectCallBack(obj: Any?) {
                // Cast assumes the popup reports SimpleTextPopItemBean items from
                // getGroupRulePeriodPopList.
                val po = obj as SimpleTextPopItemBean
                findViewById<TextView>(R.id.tv_withdraw_period).text = po.text
                spinnerInfo.dismiss()
            }
        })
        spinnerInfo.setAutoLocatePopup(true)
        spinnerInfo.setPopupGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        spinnerInfo.showPopupWindow(findViewById<LinearLayout>(R.id.ll_withdraw_period))

    }

    /**
     * Shows loading and asks the server to delete rule bianid of this group; on a non-null reply
     * it hides loading, shows a toast and closes the screen.
     */
    private fun deleteRule(bianid:String){

        val callback = object: BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(obj: Serializable?) {
                val baseInfo = obj as JustCodeAndMsgInfo?
                handleResult(baseInfo)
            }

            fun handleResult(info: JustCodeAndMsgInfo?) {
                // Work in the reply is posted to the UI thread because it touches the loading view
                // and finishes the activity.
                if (info != null) {
                    runOnUiThread {
                        hideLoading()
                        com.blankj.utilcode.util.ToastUtils.showShort(getString(R.string.shanchuqunguizecg))
                        finish()
                    }
                }
            }
        }
        showLoading()
        ApiRequests.delGroupRule(bActivity,callback, group_id, bianid)
    }
    /**
     * Shows a warning dialog with two buttons; only the confirm button calls deleteRule, and both
     * close the dialog.
     */
    private fun confirmDelete(bianid:String) {


        val w = CommonDialogEmpty.Builder(bActivity)
        val container = CommonDialogEmpty.getTwoButtonTitleTip(bActivity,getString(R.string.jingao), getString(R.string.qunrenshanguiz), View.OnClickListener {

            deleteRule(bianid)
            w.closeDialog()

        }, View.OnClickListener {
            w.closeDialog()
        })
        w.setContainer(container).create().show()
    }


    /**
     * Collects the edited rule into a GroupChangeRuleRequest: the bean's active flag, id and
     * stage, the period id from the displayed text, the checkbox state and the rate grid. It sends
     * this and, on a non-null reply, shows a toast and closes the screen.
     */
    private fun submitChange(){

        val changeRuleRequest = GroupChangeRuleRequest(bean.active
            ,group_id
            ,bean.id, Constant.transGroupRulePeriodId(findViewById<TextView>(R.id.tv_withdraw_period).text.toString(),bActivity)
            , findViewById<CheckBox>(R.id.cb_relation_fold).isChecked
            ,getString(R.string.fenxiaomoshi)
            , "0"
            , bean.stage)

        // Rates come from tableDataArr and levelCount as edited in the table, not from
        // bean.ruleRateDTOS.
        changeRuleRequest.rateList = getRateReq()


        val callback = object: BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(obj: Serializable?) {
                val baseInfo = obj as JustCodeAndMsgInfo?
                handleResult(baseInfo)
            }

            fun handleResult(info: JustCodeAndMsgInfo?) {
                if (info != null) {
                    runOnUiThread {
                        hideLoading()
                        com.blankj.utilcode.util.ToastUtils.showShort(getString(R.string.xiugaiqungz))
                        finish()
                    }
                }
            }
        }
        showLoading()
        ApiRequests.changeGroupRule(bActivity,callback, changeRuleRequest)
    }



    private fun bindTable() {

        configTable()

        //Mark:表格用
        levelCount = bean.ruleRateDTOS.flatMap { row ->
            row.ruleRates.map { FenXiaoFlatBean(StrNumUtil.Str2Int(it.idx),
                it.gradeNo,
                row.gradeTitle,
                StrNumUtil.Str2Float(it.rate))
            }
        }.map { it.idx }.maxOrNull() ?: 0

        // levelCount, set just above, is the largest idx parsed from any grade's ruleRates, or 0
        // when there are none; for idx values 1, 2 and 3 it is 3, giving columns grade, 1–3, add.
        val cols = buildTableColumns()

        // Appends rows to tableDataArr without clearing it first, so this setup must run only once
        // per screen.
        setTableData()


        tableData  = TableData<FenXiaoTableRow>(getString(R.string.fenxiaobiao), tableDataArr, cols)


        val cellClickListener = createCellClickListener()

        // The cell listener and title format are set on this TableData instance; later rebuilds in
        // the listeners set them again on their new instances.
        tableData.setOnItemClickListener(cellClickListener)
        tableData.setTitleDrawFormat(createTableFormat())


        // Set on the SmartTable itself, not on TableData, so it outlives the TableData rebuilds.
        findViewById<SmartTable<FenXiaoTableRow>>(R.id.table).setOnColumnClickListener(createColumnClickListener())

        findViewById<SmartTable<FenXiaoTableRow>>(R.id.table).tableData = tableData
    }

    /**
     * 构建表样式
     */
    private fun configTable() {
        // Hides sequence numbers and the table title, and sets a minimum width, cell padding, grid
        // colours and fonts before any data is bound.
        val tableBuilder = findViewById<SmartTable<FenXiaoTableRow>>(R.id.table).config
        tableBuilder.setShowYSequence(false)
        tableBuilder.setShowTableTitle(false)
        tableBuilder.setShowXSequence(false)
        tableBuilder.setMinTableWidth(GetValueUtil.getDimensInt(bActivity, R.dimen.group_rule_table_width))
        tableBuilder.setVerticalPadding(20)
        tableBuilder.setHorizontalPadding(20)

        //线条颜色
        val tableBorderStyle = LineStyle()
        tableBorderStyle.setColor(GetValueUtil.getColor(bActivity, R.color.gray_c2))
        tableBuilder.setColumnTitleGridStyle(tableBorderStyle)

        val tableGridStyle = LineStyle()
        tableGridStyle.setColor(GetValueUtil.getColor(bActivity, R.color.gray_c2))
        tableBuilder.setContentGridStyle(tableGridStyle)

        //字体样式
        tableBuilder.setContentStyle(FontStyle(bActivity, 10,  GetValueUtil.getColor(bActivity, R.color.gray_33)))

        tableBuilder.setColumnTitleStyle(FontStyle(bActivity, 10,  GetValueUtil.getColor(bActivity, R.color.gray_33)))

        //背景格式
        tableBuilder.setContentCellBackgroundFormat(object: BaseCellBackgroundFormat<CellInfo<Any>>() {
            public override fun getBackGroundColor(cellInfo: CellInfo<Any>): Int {
                // Even rows get a light grey fill and odd rows return 0, so the table shows
                // alternating stripes.
                return if (cellInfo.row % 2 == 0) GetValueUtil.getColor(bActivity, R.color.gray_f2) else 0
            }
        })
    }

    /**
     * 构建表列标题
     */
    private fun buildTableColumns():ArrayList<Column<out Any>>{

        // Order fixes the column indices the listeners rely on: 0 is the grade, 1 to levelCount
        // are rate1 to rateN, and levelCount + 1 is the add column. With levelCount 0 only grade
        // and add remain.
        val cols = arrayListOf<Column<out Any>>(gradeData)
        if (levelCount > 0) {
            for (index in 0 until levelCount) {
                cols.add(levelData[index])
            }
        }
        cols.add(addCol)
        return cols
    }

    /**
     * 将返回的等级与比例填充至表格模型
     */
    private fun setTableData() {

        // Each DTO row becomes one table row; gradeNo is taken from its rate entries, so a grade
        // with no rates keeps the default gradeNo.
        bean.ruleRateDTOS.forEach { row ->

            val  tb =  FenXiaoTableRow()

            row.ruleRates.forEach {

                tb.gradeNo=it.gradeNo
                tb.gradeTitle=row.gradeTitle

                // Matches idx by its string form, so only "1" to "9" fill a rate field; any other
                // idx is ignored, and missing levels keep their default values.
                when (it.idx.toString()){
                    "1" -> tb.rate1 = StrNumUtil.Str2Float(it.rate)
                    "2" -> tb.rate2 = StrNumUtil.Str2Float(it.rate)
                    "3" -> tb.rate3 = StrNumUtil.Str2Float(it.rate)
                    "4" -> tb.rate4 = StrNumUtil.Str2Float(it.rate)
                    "5" -> tb.rate5 = StrNumUtil.Str2Float(it.rate)
                    "6" -> tb.rate6 = StrNumUtil.Str2Float(it.rate)
                    "7" -> tb.rate7 = StrNumUtil.Str2Float(it.rate)
                    "8" -> tb.rate8 = StrNumUtil.Str2Float(it.rate)
                    "9" -> tb.rate9 = StrNumUtil.Str2Float(it.rate)
                }
            }
            tableDataArr.add(tb)

        }

    }







    /**
     * 表格单元格点击事件各列
     */
    private fun createCellClickListener(): TableData.OnItemClickListener<Any> {
        return object : TableData.OnItemClickListener<Any> {
            /**
             * Handles a tap on a table cell; col is the column index from buildTableColumns and
             * row indexes tableDataArr.
             */
            override fun onClick(columnInfo: Column<Any>, value: String?, obj: Any?, col: Int, row: Int) {
                //value单元格内容  row第几行  col:第几列

                if (col == 0) {
                    //第一列为等级标题，不处理
                } else if ( col == levelCount+1) {
                    // A tap in the add column grows the grid by one level up to 9; the new column
                    // shows each row's current value for that field, which is the default unless
                    // it was filled earlier.
                    if (levelCount>=9){
                        com.blankj.utilcode.util.ToastUtils.showShort(getString(R.string.zuidacengji))
                        return
                    }
                    //添加列
                    levelCount += 1
                    // Columns and TableData are rebuilt because levelCount changed; the listener
                    // and title format must be attached again to the new instance.
                    val cols = buildTableColumns()
                    tableData  = TableData<FenXiaoTableRow>(getString(R.string.fenxiaobiao), tableDataArr, cols)
                    tableData.setTitleDrawFormat(createTableFormat())
                    tableData.setOnItemClickListener(createCellClickListener())
                    findViewById<SmartTable<FenXiaoTableRow>>(R.id.table).tableData = tableData

                } else {

                    val w = CommonDialogEmpty.Builder(bActivity)
                    // Any other column is a rate cell; its current value is passed as Float into
                    // the edit dialog, which returns the new rate as a string.
                    val container = CommonDialogEmpty.getChangeTableValue(bActivity,obj as Float?, object : OnStringCallBackListener {
                        override fun onStringCallBack(rateStr: String?) {

                            val tableDataModel = tableDataArr[row]
                            val newRate = StrNumUtil.Str2Float(rateStr)
                            // Column index equals level number because the grade column sits at 0,
                            // so col 2 writes rate2.
                            when (col) {
                                1 -> tableDataModel.rate1 = newRate
                                2 -> tableDataModel.rate2 = newRate
                                3 -> tableDataModel.rate3 = newRate
                                4 -> tableDataModel.rate4 = newRate
                                5 -> tableDataModel.rate5 = newRate
                                6 -> tableDataModel.rate6 = newRate
                                7 -> tableDataModel.rate7 = newRate
                                8 -> tableDataModel.rate8 = newRate
                                9 -> tableDataModel.rate9 = newRate
                            }
                            // Also patches the column's cached cell values so invalidate redraws
                            // the new number without rebuilding the table.
                            columnInfo.datas[row] = newRate
                            findViewById<SmartTable<*>>(R.id.table).invalidate()
                            w.closeDialog()
                        }
                    })
                    w.setContainer(container).create().show()

                }
            }

        }

    }


    /**
     * Draws an icon beside column titles; the four numbers are passed straight to the
     * TitleImageDrawFormat constructor.
     */
    private fun createTableFormat(): TitleImageDrawFormat {
        return object: TitleImageDrawFormat(40,40,2, 10) {
            override fun getContext(): Context {
                return bActivity
            }

            override fun getResourceID(column: Column<*>): Int {
                val value = column.columnName
                // Only rate columns, found by their "${levelTitle}(%)" suffix, get the delete
                // icon; returning 0 leaves grade and add titles without one.
                return if (value.contains("${levelTitle}(%)", false)) R.drawable.icon_delete else 0
            }



        }
    }


    /**
     * 列标题点击事件
     */
    private fun createColumnClickListener(): OnColumnClickListener {
        return object : OnColumnClickListener {
            /**
             * Handles a tap on a column title; a rate column is removed and the later levels shift
             * down one place.
             */
            override fun onClick(columnInfo: ColumnInfo) {

                // Checked before the column type, so with a single level a tap on any title shows
                // the last-level toast.
                if (levelCount == 1) {
                    com.blankj.utilcode.util.ToastUtils.showShort(getString(R.string.zuihouyiceng))
                    return
                }
                val columnToDelete: Column<*> = columnInfo.column
                val rMenuTitle = columnToDelete.columnName //单个展示标题
                // Grade and add titles lack this text and are ignored; columnIndex is the level
                // number parsed from the front of the title with splitFront.
                if (rMenuTitle.contains("${levelTitle}(%)", false)) { //含关键字“层(%)”的列可删除
                    //被删除列号
                    val columnIndex = StrNumUtil.Str2Int(StrNumUtil.splitFront(rMenuTitle,levelTitle))

                    //计算出更新后的数据
                    val newTableData = tableDataArr.map {
                        // Snapshot of all nine rates so the removed level can be skipped by
                        // position.
                        val indexValues = arrayListOf(it.rate1,it.rate2,it.rate3,it.rate4,it.rate5,it.rate6,it.rate7,it.rate8,it.rate9)
                        val listWithoutIndex = ArrayList<Float>()
                        for (v in 0 until columnIndex - 1) { listWithoutIndex.add(indexValues[v]) }
                        // Keeps levels before and after the removed one. Example: levelCount 4,
                        // delete level 2, rates a,b,c,d: the first loop keeps a (index 0), the
                        // second keeps c and d (indices 2 and 3), giving a,c,d.
                        for (v in columnIndex until levelCount) { listWithoutIndex.add(indexValues[v]) }
                        // Shifted values fill rate1 onward and every slot past the list end
                        // becomes 0f, so the vacated last level is zeroed instead of keeping its
                        // old value.
                        FenXiaoTableRow(
                            gradeNo = it.gradeNo,
                            gradeTitle = it.gradeTitle,
                            rate1 = listWithoutIndex.getOrZero(0),
                            rate2 = listWithoutIndex.getOrZero(1),
                            rate3 = listWithoutIndex.getOrZero(2),
                            rate4 = listWithoutIndex.getOrZero(3),
                            rate5 = listWithoutIndex.getOrZero(4),
                            rate6 = listWithoutIndex.getOrZero(5),
                            rate7 = listWithoutIndex.getOrZero(6),
                            rate8 = listWithoutIndex.getOrZero(7),
                            rate9 = listWithoutIndex.getOrZero(8),
                            addSymbol  =it.addSymbol
                        )
                    }

                    //更新集合内容
                    tableDataArr.clear()
                    // The list is refilled in place, so later rebuilds see the same shifted rows.
                    tableDataArr.addAll(newTableData)

                    //层数减一
                    levelCount -= 1

                    // Rebuilt with the reduced levelCount, so the last rate column disappears and
                    // the add column moves left by one.
                    val cols = buildTableColumns()
                    tableData  = TableData<FenXiaoTableRow>(getString(R.string.fenxiaobiao), tableDataArr, cols)

                    tableData.setOnItemClickListener(createCellClickListener())

                    tableData.setTitleDrawFormat(createTableFormat())

                    findViewById<SmartTable<FenXiaoTableRow>>(R.id.table).tableData = tableData
                }
            }

        }

    }

    /**
     * Emits one request row per grade per active level, with idx "1" to levelCount; for example 2
     * grades and levelCount 3 give 6 rows, and levelCount 0 gives an empty list.
     */
    private fun getRateReq(): ArrayList<GroupChangeRuleRequestRow> {

        val rateDataArr = arrayListOf<GroupChangeRuleRequestRow>()

        tableDataArr.forEach {
            if (levelCount > 0) {
                // Each nested check adds the next level only when levelCount covers it, so rates
                // beyond levelCount are never sent even if a row still holds them.
                rateDataArr.add(GroupChangeRuleRequestRow(it.gradeNo,"1",it.rate1.toString()))
                if (levelCount > 1) {
                    rateDataArr.add(GroupChangeRuleRequestRow(it.gradeNo,"2",it.rate2.toString()))
                    if (levelCount > 2) {
                        rateDataArr.add(GroupChangeRuleRequestRow(it.gradeNo,"3",it.rate3.toString()))
                        if (levelCount > 3) {
                            rateDataArr.add(GroupChangeRuleRequestRow(it.gradeNo,"4",it.rate4.toString()))
                            if (levelCount > 4) {
                                rateDataArr.add(GroupChangeRuleRequestRow(it.gradeNo,"5",it.rate5.toString()))
                                if (levelCount > 5) {
                                    rateDataArr.add(GroupChangeRuleRequestRow(it.gradeNo,"6",it.rate6.toString()))
                                    if (levelCount > 6) {
                                        rateDataArr.add(GroupChangeRuleRequestRow(it.gradeNo,"7",it.rate7.toString()))
                                        if (levelCount > 7) {
                                            rateDataArr.add(GroupChangeRuleRequestRow(it.gradeNo,"8",it.rate8.toString()))
                                            if (levelCount > 8) {
                                                rateDataArr.add(GroupChangeRuleRequestRow(it.gradeNo,"9",it.rate9.toString()))
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }

            }
        }
        return rateDataArr
    }

    /**
     * Returns 0f for positions past the end, which is how the delete code pads the rates it no
     * longer has.
     */
    private fun ArrayList<Float>.getOrZero(index:Int):Float{
        return if (this.size>index) this[index] else 0f
    }


    /**
     * Builds the intent with the nested bundle that initViews unpacks; the keys here and there
     * must stay identical.
     */
    companion object Launcher{
        /**
         * 启动当前页
         */
        fun start(context: Context,groupId:String, bean: GroupRuleFenXiaoBean) {

            val intent = Intent(context, GroupRuleFenXiaoEditActivity::class.java)
            val bn = Bundle()
            bn.putString("groupIDKey", groupId)
            bn.putParcelable("beanKey", bean)
            intent.putExtra("budnleKey", bn)
            context.startActivity(intent)
        }
    }
}
