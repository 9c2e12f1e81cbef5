/*
 * Shows one application form whose title, extra website row and submit endpoint depend on an
 * integer role passed in the starting Intent under "typeKey". initViews reads the role, builds the
 * bank-card list and then fills the form from SPUtils values saved per user and role. Submitting
 * validates the text fields and the last bank row, reads the current view text into fields and
 * sends them with the bank list through the ApiRequests call for that role. Only after a server
 * result with code 0 is the form saved back under the same keys, a close event posted on EventBus
 * and the screen finished.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.ApplyBankBean
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.MeChatUtils
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.BuildConfig
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.receiver.BusEvent
import com.daltenor.mechat.ui.activity.mine.CountryActivity
import com.daltenor.mechat.ui.popwindow.DeleteBankDialog
import com.daltenor.mechat.util.Msg

import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

import org.greenrobot.eventbus.EventBus

/**
 * 申请收款代理、进入商户、申请商务代理 （统一入口）
 */
class ApplyInActivity : BaseActivity(), View.OnClickListener {

    private var shopName: String = ""// 门店名称
    private var webUrl: String = ""// 网址
    private var contactName: String = ""// 联系人名称
    private var imPhoneNumber = ""
    private var telephone: String? = ""// 联系方式
    private var userAreaCode = ""
    private var userAreaId = ""
    /**
     * Starting area id; loadSavedData replaces it with the saved or preference value, and a
     * country pick replaces it again.
     */
    private var areaId: String = "461" //默认areaId
    private var areaCode: String = "" //区域编号
    private var qq: String = ""// qq号
    private var imUserId: String = ""// userId
    private var areaName: String = "" //地域
    /**
     * Role read from the "typeKey" extra; it picks the title, the endpoint and the suffix of every
     * preference key, so each role keeps its own saved draft.
     */
    private var userRole = 0//当前用户角色
    /**
     * Request code for the country picker; onActivityResult compares against this field as
     * this.requestCode because its own parameter has the same name.
     */
    private val requestCode = 1000// 弹出地区窗口REQ_CODE


    private lateinit var deleteWarnDialog: DeleteBankDialog
    /**
     * Bank rows shown by adapter; this same list is what gets sent, saved as JSON and edited in
     * place by the row text watchers.
     */
    private lateinit var dataList: ArrayList<ApplyBankBean>
    private lateinit var adapter: MultiTypeAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_in
    }

    /**
     * Besides choosing the title, this also changes the layout: roles 3 and 5 reveal the website
     * row and its divider, and role 5 also shows the right-hand review-list link. Any other role
     * gets an empty title and no layout change.
     */
    private fun getTitleText(): String {
        var title: String
        when (userRole) {
            1 -> {
                title = getString(R.string.Apply_to_be_the_payee_agent)
                return title
            }
            3 -> {
                title = getString(R.string.Application_for_merchant)
                val llContaiWebsite = findViewById<LinearLayout>(R.id.ll_container_websit)
                llContaiWebsite.visibility = View.VISIBLE
                val llDividerWebsite = findViewById<View>(R.id.ll_divide_websit)
                llDividerWebsite.visibility = View.VISIBLE
                return title
            }
            4 -> {
                title = getString(R.string.Apply_to_be_a_merchant_agent)
                return title
            }
            5 -> {//商务代理 (申请到审核记录)
                title = getString(R.string.Enter_the_businessman)
                val llContaiWebsite = findViewById<LinearLayout>(R.id.ll_container_websit)
                llContaiWebsite.visibility = View.VISIBLE
                val llDividerWebsite = findViewById<View>(R.id.ll_divide_websit)
                llDividerWebsite.visibility = View.VISIBLE
                val tvRight = findViewById<TextView>(R.id.tv_right)
                tvRight.visibility = View.VISIBLE
                tvRight.text = getString(R.string.shenheliebiao)
                return title
            }
        }
        return ""
    }

    /**
     * userRole must be read first because getTitleText and every preference key depend on it.
     */
    override fun initViews() {
        //根据传递的值做判断展示不同的文字
        userRole = intent.getIntExtra("typeKey", 0)

        // Used as the key prefix when loadSavedData runs below.
        imUserId = ConfigInfo.getUid()
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<TextView>(R.id.center_title).text = getTitleText()
        // Must run before loadSavedData, which writes into dataList and adapter; both are lateinit
        // and would throw if read earlier.
        initRecyclerView()
        // initListeners registers a listener on this dialog, so it has to exist before that method
        // runs.
        deleteWarnDialog = DeleteBankDialog(this)
        loadSavedData()

        // The test-fill shortcut is shown only when the build type is "debug".
        if (BuildConfig.BUILD_TYPE == "debug") {
            findViewById<TextView>(R.id.tv_test_complete_base_info).visibility = View.VISIBLE
        }

    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_more_bank).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_test_complete_base_info).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.lin_select_area).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this)


        // The dialog reports the row position it was opened with; that row is removed and the list
        // redrawn. Row 0 never offers delete, so the list keeps at least one row.
        deleteWarnDialog.setListener(object : DeleteBankDialog.DeleteBankListener {
            override fun onChange(index: Int) {
                dataList.remove(dataList[index])
                adapter.notifyDataSetChanged()
                Msg.showToast(getString(R.string.shanchucg))
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_more_bank -> {//添加银行卡
                addBankRow()
            }
            R.id.tv_submit -> {//提交申请
                submitApply()
            }
            R.id.tv_test_complete_base_info -> {//开发/测试人员辅助功能
                fillTestData()
            }
            R.id.lin_select_area -> {// 选择地区
                CountryActivity.start(activity, requestCode)
            }
            R.id.tv_right -> {// 进入申请列表
                ApplyReviewListActivity.start(activity)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores cancelled results and results without data.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == this.requestCode) {
                // The !! calls make a result lacking any of these three extras throw instead of
                // leaving stale values.
                areaName = data.getStringExtra("COUNTRY_NAME")!!
                areaCode = data.getStringExtra("AREA_CODE")!!
                areaId = data.getStringExtra("AREA_ID")!!
                findViewById<TextView>(R.id.tv_areaName).text = areaName
                // Shows areaCode with a "+" prefix, e.g. "86" becomes "+86"; loadSavedData fills
                // this same view from userAreaCode instead.
                findViewById<TextView>(R.id.tv_areaCode).text = "+$areaCode"
            }
        }
    }

    //添加一组银行卡信息
    private fun addBankRow() {
        if (dataList.size == 0) {
            dataList.add(ApplyBankBean())
            adapter.notifyDataSetChanged()
            return
        }
        if (isLastBankComplete()) {
            dataList.add(ApplyBankBean())
            adapter.notifyDataSetChanged()
        } else {
            ToastUtils.showShort(getString(R.string.Please_perfect_the_bank_information))
        }
    }

    /**
     * Runs validateInput first, then the last-row check; only if both pass are the view texts
     * copied into fields and a request sent.
     */
    private fun submitApply() {
        if (!validateInput()) return
        if (!isLastBankComplete()) {
            ToastUtils.showShort(getString(R.string.Please_perfect_the_bank_information))
            return
        }
        shopName = findViewById<EditText>(R.id.et_name).text.toString()
        webUrl = findViewById<EditText>(R.id.et_website).text.toString()
        contactName = findViewById<EditText>(R.id.et_username).text.toString()
        // The account phone comes from the logged-in user info, not from the form.
        imPhoneNumber = MeChatUtils.userInfo.phone
        telephone = findViewById<EditText>(R.id.et_telephone).text.toString()
        qq = findViewById<EditText>(R.id.et_qq).text.toString()

        // Both values come from app-wide preferences with library defaults, not from the saved
        // draft.
        userAreaCode = SPUtils.getInstance().getString(
                MeChatUtils.USER_COUNTRY_CODE,
                MeChatUtils.DEFULT_AREA_CODE
        )
        userAreaId = SPUtils.getInstance().getString(
                MeChatUtils.USER_AREA_ID,
                MeChatUtils.DEFULT_AREA_ID
        )

        imUserId = ConfigInfo.getUid()

        // Shared by all four role branches. On code 0 it opens the next screen, saves the draft,
        // posts the close event and finishes; any other code shows the server message and keeps
        // the form open.
        val MyCallBack = object : BaseActivityCallback<BaseModel>(activity) {
            override fun Success(any: BaseModel?) {
                handleResult(any as BaseModel)
            }

            private fun handleResult(connect: BaseModel?) {
                if (connect != null) {
                    // Runs on the UI thread because it hides loading, starts activities and
                    // finishes this one.
                    runOnUiThread {
                        hideLoading()
                        if (connect.code == 0) {

                            // Role 5 goes to the review list; every other role opens the review
                            // screen with its role code.
                            if (userRole == 5) {
                                ApplyReviewListActivity.start(activity)
                            } else {
                                ApplyAgentReviewActivity.ApplyAgentReviewLauncher.startWithCode(
                                        activity,
                                        userRole
                                )//进入审核页面保存状态
                            }
                            // Draft is saved only after a successful submit, so failed attempts
                            // leave the previously saved values untouched.
                            saveFormData()
                            EventBus.getDefault().post(BusEvent<String>("CLOSE_ApplyAgentActivity"))
                            finish()
                        } else {
                            Msg.showToast(connect.message)
                        }
                    }
                }
            }
        }


        // An unlisted role sends nothing and never calls showLoading.
        when (userRole) {
            1 -> {//申请收款代理
                showLoading()
                ApiRequests.createCashierAgentAccount(
                        activity,
                        MyCallBack,
                        shopName,
                        webUrl,
                        contactName,
                        imPhoneNumber,
                        telephone,
                        qq,
                        areaCode,
                        userAreaCode,
                        imUserId,
                        dataList
                )
            }


            3 -> {//商户门店信息
                showLoading()
                ApiRequests.createShopAccount(
                        activity,
                        MyCallBack,
                        shopName,
                        webUrl,
                        contactName,
                        imPhoneNumber,
                        telephone,
                        qq,
                        areaCode,
                        userAreaCode,
                        imUserId,
                        dataList
                )
            }

            4 -> {//申请商务代理
                showLoading()
                ApiRequests.createShopAgentAccount(
                        activity,
                        MyCallBack,
                        shopName,
                        webUrl,
                        contactName,
                        imPhoneNumber,
                        telephone,
                        qq,
                        areaCode,
                        userAreaCode,
                        imUserId,
                        dataList
                )

            }

            5 -> {//商务代理 (申请)
                showLoading()
                // Role 5 uses a different call whose arguments also carry userAreaId and dataList;
                // telephone and areaCode each appear twice in its list.
                ApiRequests.inputBusinessInfo(
                        activity,
                        MyCallBack,
                        shopName,
                        webUrl,
                        contactName,
                        telephone,
                        telephone,
                        qq,
                        areaCode,
                        areaCode,
                        imUserId,
                        userAreaId,
                        dataList
                )
            }
        }
    }

    //bind data
    private fun loadSavedData() {

        /* 首先根据 imUserId 来分离 key  然后bind数据 */
        shopName = SPUtils.getInstance().getString(getShopNameKey(imUserId, userRole), "")
        // Each value is read with a key built from imUserId and userRole; when no saved value
        // exists, contact name and phones fall back to the current user info and area fields to
        // app-wide preferences.
        webUrl = SPUtils.getInstance().getString(getWebUrlKey(imUserId, userRole), "")
        contactName =
                SPUtils.getInstance().getString(getNameKey(imUserId, userRole), MeChatUtils.userInfo.nickName)
        imPhoneNumber =
                SPUtils.getInstance().getString(getImPhoneKey(imUserId, userRole), MeChatUtils.userInfo.phone)
        telephone =
                SPUtils.getInstance().getString(getPhoneKey(imUserId, userRole), MeChatUtils.userInfo.phone)
        qq = SPUtils.getInstance().getString(getQqKey(imUserId, userRole), "")
        areaCode = SPUtils.getInstance().getString(
                getUserAreaCodeKey(imUserId, userRole),
                SPUtils.getInstance().getString(
                        MeChatUtils.USER_COUNTRY_CODE,
                        MeChatUtils.DEFULT_AREA_CODE
                )
        )
        userAreaCode = SPUtils.getInstance().getString(
                getImAreaCodeKey(imUserId, userRole),
                SPUtils.getInstance().getString(
                        MeChatUtils.USER_COUNTRY_CODE,
                        MeChatUtils.DEFULT_AREA_CODE
                )
        )
        // imUserId is reassigned here, so the area-name, area-id and bank-list keys below are
        // built from the value just read.
        imUserId = SPUtils.getInstance().getString(getImUserIdKey(imUserId, userRole), ConfigInfo.getUid())
        areaName = SPUtils.getInstance().getString(
                getUserAreaNameKey(imUserId, userRole),
                SPUtils.getInstance().getString(
                        MeChatUtils.REGISTER_COUNTRY_NAME,
                        MeChatUtils.DEFULT_COUNTRY
                )
        )
        areaId = SPUtils.getInstance().getString(
                getUserAreaIdKey(imUserId, userRole),
                SPUtils.getInstance().getString(
                        MeChatUtils.USER_AREA_ID,
                        MeChatUtils.DEFULT_AREA_ID
                )
        )
        val json = SPUtils.getInstance().getString(getDataListKey(imUserId, userRole), "")
        // A blank string means no saved bank list, so the single empty row from initRecyclerView
        // stays.
        if (!json.isBlank()) {
            val gson = Gson()
            val type = object : TypeToken<List<ApplyBankBean>>() {}.type
            // The saved JSON replaces the current rows entirely, including that starting empty
            // row.
            val loadedBankList = gson.fromJson<List<ApplyBankBean>>(json, type)

            dataList.clear()
            dataList.addAll(loadedBankList)
            adapter.notifyDataSetChanged()
        }


        findViewById<EditText>(R.id.et_name).setText(shopName)
        findViewById<EditText>(R.id.et_website).setText(webUrl)
        findViewById<EditText>(R.id.et_username).setText(contactName)
        findViewById<EditText>(R.id.et_telephone).setText(telephone)
        findViewById<EditText>(R.id.et_qq).setText(qq)

        findViewById<TextView>(R.id.tv_areaName).text = areaName
        findViewById<TextView>(R.id.tv_areaCode).text = "+$userAreaCode"
        adapter.notifyDataSetChanged()
    }

    /**
     * Writes every field under the same keys loadSavedData reads, plus the bank list as JSON, so
     * reopening with the same user and role restores the submitted form.
     */
    private fun saveFormData() {
        SPUtils.getInstance().putString(getShopNameKey(imUserId, userRole), shopName)
        SPUtils.getInstance().putString(getWebUrlKey(imUserId, userRole), webUrl)
        SPUtils.getInstance().putString(getNameKey(imUserId, userRole), contactName)
        SPUtils.getInstance().putString(getImPhoneKey(imUserId, userRole), imPhoneNumber)
        SPUtils.getInstance().putString(getPhoneKey(imUserId, userRole), telephone)
        SPUtils.getInstance().putString(getQqKey(imUserId, userRole), qq)
        SPUtils.getInstance().putString(getUserAreaCodeKey(imUserId, userRole), areaCode)
        SPUtils.getInstance().putString(getImAreaCodeKey(imUserId, userRole), userAreaCode)
        SPUtils.getInstance().putString(getImUserIdKey(imUserId, userRole), imUserId)
        SPUtils.getInstance().putString(getUserAreaNameKey(imUserId, userRole), areaName)
        SPUtils.getInstance().putString(getUserAreaIdKey(imUserId, userRole), areaId)
        val gson = Gson()
        SPUtils.getInstance().putString(getDataListKey(imUserId, userRole), gson.toJson(dataList))
    }


  //SP spKey helper
  companion object {
      /**
       * Keys are plain concatenation of user id, a label and the role; for user "42" in role 3
       * this gives "42SHOP_NAME3", so drafts differ per user and per role.
       */
      fun getShopNameKey(imUserId: String, userRole: Int) = imUserId + "SHOP_NAME" + userRole
      fun getWebUrlKey(imUserId: String, userRole: Int) = imUserId + "WEB_URL" + userRole
      fun getNameKey(imUserId: String, userRole: Int) = imUserId + "NAME" + userRole
      fun getImPhoneKey(imUserId: String, userRole: Int) = imUserId + "IM_PHONE_NUMBER" + userRole
      fun getPhoneKey(imUserId: String, userRole: Int) = imUserId + "PHONE_NUMBER" + userRole
      fun getQqKey(imUserId: String, userRole: Int) = imUserId + "QQ" + userRole
      fun getUserAreaCodeKey(imUserId: String, userRole: Int) = imUserId + "USER_AREA_CODE" + userRole //PhoneAreaCode
      fun getImAreaCodeKey(imUserId: String, userRole: Int) = imUserId + "IM_AREA_CODE" + userRole
      fun getImUserIdKey(imUserId: String, userRole: Int) = imUserId + "IM_USER_ID" + userRole
      fun getUserAreaNameKey(imUserId: String, userRole: Int) = imUserId + "UserAreaName" + userRole
      fun getUserAreaIdKey(imUserId: String, userRole: Int) = imUserId + "UserAreaId" + userRole
      fun getDataListKey(imUserId: String, userRole: Int) = imUserId + "DATA_LIST" + userRole

      /**
       * Callers must pass the role here; without it initViews reads 0, which gets no title and
       * submits nothing.
       */
      fun start(context: Context, userRole: Int) {
          val starter = Intent(context, ApplyInActivity::class.java)
          starter.putExtra("typeKey", userRole)
          context.startActivity(starter)
      }
  }

    /**
     * Requires a non-empty list: with no rows lastIndex is -1 and the lookup throws.
     * initRecyclerView adds one row and the first row cannot be deleted, which keeps at least one.
     */
    private fun isLastBankComplete(): Boolean {
        val lastBank = dataList[dataList.lastIndex]
        return lastBank.isComplete
    }

    //为空的EditText不能提交申请
    private fun validateInput(): Boolean {
        // Checks run in order and stop at the first failure with its own message: name, contact,
        // telephone, then phone length.
        val mobStr = findViewById<EditText>(R.id.et_telephone).text.toString()
        if (findViewById<EditText>(R.id.et_name).text.toString().isBlank()) {
            Msg.showToast(getString(R.string.mingchgkong))
            return false
        }

        if (findViewById<EditText>(R.id.et_username).text.toString().isBlank()) {
            Msg.showToast(getString(R.string.lianxirenkong))
            return false
        }

        if (findViewById<EditText>(R.id.et_telephone).text.toString().isBlank()) {
            Msg.showToast(getString(R.string.The_telephone_cannot_be_empty))
            return false
        }

        // Length must be 6 to 11 characters inclusive; "12345" (5) fails and an 11-digit number
        // passes. Content is not checked, only length.
        if (mobStr.length < 6 || mobStr.length > 11) {
            Msg.showToast(getString(R.string.The_phone_number_is_not_legal))
            return false
        }

        // The three blank checks repeat earlier ones that already passed, so this condition in
        // effect only demands a non-blank website for roles 3 and 5; other roles pass regardless
        // of the website field.
        if ((!findViewById<EditText>(R.id.et_name).text.toString().isBlank()) &&
                (!findViewById<EditText>(R.id.et_username).text.toString().isBlank()) &&
                (!findViewById<EditText>(R.id.et_telephone).text.toString().isBlank()) &&
                ((userRole != 3 && userRole != 5) || (userRole == 3 && !findViewById<EditText>(R.id.et_website).text.toString().isBlank()) || (userRole == 5 && !findViewById<EditText>(R.id.et_website).text.toString().isBlank()))
        ) {
            return true
        }

        ToastUtils.showShort(getString(R.string.Please_complete_the_basic_information))
        return false
    }

    //fill test data
    private fun fillTestData() {

        // Overwrites the form fields and the last bank row; the bank row values are written to the
        // bean directly and shown by the redraw below.
        findViewById<EditText>(R.id.et_name).setText("")
        findViewById<EditText>(R.id.et_website).setText("http://www.baidu.com")
        findViewById<EditText>(R.id.et_username).setText("")
        findViewById<EditText>(R.id.et_telephone).setText("")
        findViewById<EditText>(R.id.et_qq).setText("")
        dataList[dataList.lastIndex].bankAccountName = ""
        dataList[dataList.lastIndex].bankName = ""
        dataList[dataList.lastIndex].bankBranchName = "工商银行华阳支行"
        // Random value scaled by 1e9 and truncated to Int, giving a numeric string for the account
        // number.
        dataList[dataList.lastIndex].bankAccountNo = ((Math.random() * 9 + 1) * 1000000000).toInt().toString()

        adapter.notifyDataSetChanged()
    }


    //init recycleView
    private fun initRecyclerView() {
        // Builds the list and adapter that every other method writes into; the list object is
        // shared with the adapter, so changes only need notifyDataSetChanged.
        dataList = arrayListOf()
        adapter = MultiTypeAdapter(dataList)
        adapter.register(ApplyBankBean::class.java, BankBeanBinder())
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // Nested scrolling is off so the list scrolls with the rest of the page.
        findViewById<RecyclerView>(R.id.rv).isNestedScrollingEnabled = false
        addBankRow()//start with one empty bank row
    }


    /**
     * Binds ApplyBankBean rows to item_apply_bank views and copies typed text back into the bean,
     * so dataList always holds what the user entered.
     */
    inner class BankBeanBinder : ItemViewBinder<ApplyBankBean, ApplyBankViewHolder>() {
        override fun onBindViewHolder(holder: ApplyBankViewHolder, item: ApplyBankBean) {
            bindBank(holder, item)
        }

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ApplyBankViewHolder {
            return inflateBankItem(inflater, parent)
        }


        protected fun inflateBankItem(inflater: LayoutInflater, parent: ViewGroup): ApplyBankViewHolder {
            return ApplyBankViewHolder(inflater.inflate(R.layout.item_apply_bank, parent, false))
        }


        protected fun bindBank(holder: ApplyBankViewHolder, bankBean: ApplyBankBean) {
            // Position is read once when the row is bound; the delete listener below uses this
            // captured value.
            val index: Int = holder.adapterPosition
            // The first row never shows delete, so at least one bank row always remains.
            if (index == 0) {
                holder.deleteView.visibility = View.GONE
            } else {
                holder.deleteView.visibility = View.VISIBLE
            }

            holder.deleteView.setOnClickListener {
                deleteWarnDialog.showWithIndex(index)
            }


            // Only the last row shows the add-more control, which goes through the same
            // completeness check as the top button.
            if (index == dataList.lastIndex) {
                holder.addMoreLayout.visibility = View.VISIBLE
            } else {
                holder.addMoreLayout.visibility = View.GONE
            }

            holder.addMoreLayout.setOnClickListener {
                addBankRow()
            }

            // Loads the bean into the fields before the watchers are attached in the next lines.
            holder.bankNameEdit.setText(bankBean.bankName)
            holder.bankBranchEdit.setText(bankBean.bankBranchName)
            holder.bankNumberEdit.setText(bankBean.bankAccountNo)
            holder.bankUserEdit.setText(bankBean.bankAccountName)

            addFieldWatcher(holder.bankNameEdit, holder, 0)
            addFieldWatcher(holder.bankBranchEdit, holder, 1)
            addFieldWatcher(holder.bankNumberEdit, holder, 2)
            addFieldWatcher(holder.bankUserEdit, holder, 3)

        }

        /**
         * index picks the bean field the edit writes to: 0 bank name, 1 branch, 2 account number,
         * 3 account holder name. The bean is looked up by the holder's current position at each
         * change.
         */
        private fun addFieldWatcher(text: EditText, holder: ApplyBankViewHolder, index: Int) {
            text.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable?) {
                    val bean = dataList[holder.adapterPosition]
                    when (index) {
                        0 -> {
                            bean.bankName = editable?.toString()
                        }
                        1 -> {
                            bean.bankBranchName = editable?.toString()
                        }
                        2 -> {
                            bean.bankAccountNo = editable?.toString()
                        }
                        3 -> {
                            bean.bankAccountName = editable?.toString()
                        }
                    }
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    //pass
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    //pass
                }
            })
        }
    }

    /**
     * Looks up the four bank fields, the delete control and the add-more row once per inflated
     * item view.
     */
    class ApplyBankViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bankNameEdit: EditText = itemView.findViewById(R.id.et_bankname)
        val bankBranchEdit: EditText = itemView.findViewById(R.id.et_bankname_branch)
        val bankNumberEdit: EditText = itemView.findViewById(R.id.et_banknum)
        val bankUserEdit: EditText = itemView.findViewById(R.id.et_bank_user)
        val deleteView:TextView = itemView.findViewById(R.id.tv_delete)
        val addMoreLayout:LinearLayout = itemView.findViewById(R.id.lin_addMore)
    }
}
