/*
 * Runs a withdrawal screen where the user moves wallet balance to a bank card, Alipay or WeChat
 * account. initViews builds the channel list and popups, wires every row and button, and starts
 * two requests: one for the balance and one for the bank list. Picking a channel sets channelType
 * and changes which rows the form shows. The next button then calls the submit method for that
 * channel. Each submit method copies the form into the activity's fields, checks them in a fixed
 * order, and only then calls requestWithdrawal, which sends those fields.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.BalanceInfo
import com.belralio.im.model.WithdrawalInfo
import com.belralio.im.tools.BaseModel
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.entity.OnAddressModel
import com.daltenor.mechat.entity.WithdrawalChannelInfo
import com.daltenor.mechat.ui.popwindow.AddressFilter
import com.daltenor.mechat.ui.popwindow.ValueItem
import com.daltenor.mechat.ui.view.SelectBankPopupWindow
import com.daltenor.mechat.ui.view.dialog.WithdrawalChannelPopup
import com.daltenor.mechat.util.CashierInputFilter
import com.daltenor.mechat.util.Msg
import kotlinx.android.synthetic.main.activity_money_cash.*
import org.json.JSONArray

class MoneyCashActivity : BaseActivity(), View.OnClickListener {

    private var channelDialog: WithdrawalChannelPopup? = null
    /**
     * Selected channel: 0 bank card, 1 Alipay, 2 WeChat. It starts at 0 to match the default
     * channel label set in initViews, and it picks both the form layout and the submit method.
     */
    var channelType: Int = 0
    private val channelList: ArrayList<WithdrawalChannelInfo> = ArrayList<WithdrawalChannelInfo>()
    /**
     * Defaults to the first entry of the loaded bank list. Submit for the wallet channels sets it
     * to an empty string, and submitBankCard replaces it with the chosen bank's label when there
     * is one.
     */
    var bankName: String? = null
    /**
     * Changed by the bank list load and by the bank popup. The wallet submit methods never clear
     * it, so its value is still sent for channels 1 and 2.
     */
    var bankCode: String? = null
    /**
     * This and the fields down to amount are filled by a submit method just before its checks.
     * requestWithdrawal reads only these fields, so a submit method must run before it.
     */
    private var cardNumber: String? = null
    private var provinceId: String? = null
    private var cityId: String? = null
    private var accountName: String? = null
    private var phone: String? = null
    /**
     * Set to 0f when the amount box is empty; otherwise it is the box text parsed as a Float.
     */
    private var amount: Float? = null
    var selectedBank: ValueItem? = null
    var selectedAddress: OnAddressModel? = null
    /**
     * This same list instance is given to SelectBankPopupWindow in initViews while still empty,
     * and loadBankList appends to it later.
     */
    var bankList: ArrayList<ValueItem> = ArrayList<ValueItem>()
    var addressFilter: AddressFilter? = null
    private var bankAdapter: SelectBankPopupWindow? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_money_cash
    }

    /**
     * Only the channel row is routed here. It opens the channel popup, anchored at the next
     * button.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.select_channel -> channelDialog?.showAtBottom(mStepNext)
        }
    }

    override fun initViews() {
        // Must run before the popup is built, because WithdrawalChannelPopup receives channelList.
        initChannels()
        channelDialog = WithdrawalChannelPopup(this,channelList)
        bankAdapter = SelectBankPopupWindow(this, bankList)
        addressFilter = AddressFilter()
        var rightIcon = findViewById<ImageView>(R.id.right_icon)
        rightIcon.visibility = View.GONE
        var centerTitle = findViewById<TextView>(R.id.center_title)
        centerTitle.text = getString(R.string.money_cash)
        var channel = findViewById<TextView>(R.id.tv_channel)
        // The default label is the bank channel, which matches the initial channelType of 0.
        channel.text = getString(R.string.bank)
        var amount = findViewById<EditText>(R.id.inputAmt)
        amount.filters = arrayOf<InputFilter>(CashierInputFilter())
       var select_channel= findViewById<LinearLayout>(R.id.select_channel)
        select_channel.setOnClickListener(this)
        loadBankList()

        addressFilter?.setOnAddressConfirmListener(object : AddressFilter.OnAddressConfirmListener {
            override fun onAddressConfirmed(model: OnAddressModel?) {
                selectedAddress = model
                // selectedAddress is stored even when it is null or missing a name. The area text
                // changes only when both the province name and the city name are present.
                if (model?.provinceName != null && model?.cityName != null) {
                    var areaTv = findViewById<TextView>(R.id.txArea)
                    // Shows "provinceName/cityName", for example "A/B" for province A and city B.
                    areaTv.setText("${model?.provinceName}/${model?.cityName ?: null}")
                }
            }
        })
        // Failure and otherData do nothing, so tx_balance keeps its layout text if this request
        // fails.
        ApiRequests.getUserBalance(this, object : ResultCallback<BalanceInfo> {
            override fun Success(o: BalanceInfo?) {
                onBalanceLoaded(o as BalanceInfo?)
            }

            override fun Failure(o: Any?) {
            }

            override fun otherData(message: String?, code: Int) {
            }


            private fun onBalanceLoaded(b: BalanceInfo?) {
                if(b!=null){
                    // The view update is posted to the UI thread, so it is done there whichever
                    // thread the callback uses.
                    runOnUiThread(Runnable {
                        var balance = b.data.balance
                        var tx_balance = findViewById<TextView>(R.id.tx_balance)
                        // This text is used in two places: the submit checks parse it as a Float
                        // for the balance limit, and the all-cash button copies it.
                        tx_balance.text=balance.toString()


                    })
                }
            }
        })
        var select_bank = findViewById<LinearLayout>(R.id.select_bank)
        select_bank.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                bankAdapter?.showAt(mStepNext)
            }
        })
        bankAdapter?.setOnBankSelectedListener(object : SelectBankPopupWindow.OnBankSelectedListener {
            // A selection updates bankCode and the shown label but not bankName. submitBankCard
            // reads bankName from selectedBank later.
            override fun onBankSelected(l1: ValueItem?) {
                this@MoneyCashActivity.selectedBank = l1
                this@MoneyCashActivity.bankCode = selectedBank?.value
                var tvBank = findViewById<TextView>(R.id.tv_bank)
                tvBank.text = selectedBank?.label
            }
        })
        var areaTv = findViewById<LinearLayout>(R.id.select_area)
        areaTv.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                // Passes the current selection in before opening, so the dialog can show the last
                // confirmed address.
                addressFilter?.setAddressModel(selectedAddress)
                addressFilter?.openDialog(supportFragmentManager)
            }
        })
        channelDialog?.setListener(object : WithdrawalChannelPopup.ChannelSelectListener{
            override fun onChannelSelected(info: WithdrawalChannelInfo) {
                this@MoneyCashActivity.channelType=info.type
                var tv_channel = findViewById<TextView>(R.id.tv_channel)
                tv_channel.setText(info.name)
                // The card number box is reused for every channel. Channel 0 shows the bank and
                // area rows. Channels 1 and 2 hide both rows and only change the label and hint of
                // that box.
                when (channelType) {
                    0 -> {
                        var select_bank = findViewById<LinearLayout>(R.id.select_bank)
                        select_bank.setVisibility(View.VISIBLE)
                        var tv_numName = findViewById<TextView>(R.id.tv_numName)
                        tv_numName.setText(getString(R.string.card_num))
                        var input_card_num = findViewById<EditText>(R.id.input_card_num)
                        input_card_num.setHint(getString(R.string.card_num))
                        var select_area = findViewById<LinearLayout>(R.id.select_area)
                        select_area.setVisibility(View.VISIBLE)
                    }

                    1 -> {
                        var select_bank = findViewById<LinearLayout>(R.id.select_bank)
                        select_bank.setVisibility(View.GONE)
                        var tv_numName = findViewById<TextView>(R.id.tv_numName)
                        tv_numName.setText(getString(R.string.zhifubaozhanghao))
                        var input_card_num = findViewById<EditText>(R.id.input_card_num)
                        input_card_num.setHint(getString(R.string.qingshuruzhifubao))
                        var select_area = findViewById<LinearLayout>(R.id.select_area)
                        select_area.setVisibility(View.GONE)
                    }

                    2 -> {
                        var select_bank = findViewById<LinearLayout>(R.id.select_bank)
                        select_bank.setVisibility(View.GONE)
                        var tv_numName = findViewById<TextView>(R.id.tv_numName)
                        tv_numName.setText(getString(R.string.weixinhao))
                        var input_card_num = findViewById<EditText>(R.id.input_card_num)
                        input_card_num.setHint(getString(R.string.qingshuruweiinxhao))
                        var select_area = findViewById<LinearLayout>(R.id.select_area)
                        select_area.setVisibility(View.GONE)
                    }
                }
            }

        })

        var btn_all_cash = findViewById<TextView>(R.id.btn_all_cash)
        btn_all_cash.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                var tx_balance = findViewById<TextView>(R.id.tx_balance)


                // Copies the displayed balance text as it is into the amount box, so "Withdraw
                // all" asks for exactly the shown balance.
                var amount = tx_balance.text.toString()

                var inputAmt = findViewById<EditText>(R.id.inputAmt)
                inputAmt.setText(amount)
            }
        })
        var mStepNext = findViewById<Button>(R.id.mStepNext)
        mStepNext.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {


                // 0 = bank card, 1 = Alipay, 2 = WeChat
                when (channelType) {
                    // A channelType outside 0..2 does nothing on tap.
                    0 -> submitBankCard()
                    1 -> submitAlipay()
                    2 -> submitWechat()
                }
            }
        })
    }

    /**
     * Wallet channels do not use a bank or a region, so bankName and both region ids are sent
     * empty. Checks run in order and stop at the first failure: account, phone length, name,
     * amount present, amount not above balance.
     */
    private fun submitAlipay() {
        var inputAmt = findViewById<EditText>(R.id.inputAmt)
        amount =
            if (TextUtils.isEmpty(inputAmt.text)) 0f
            else {
                var inputAmt = findViewById<EditText>(R.id.inputAmt)
                inputAmt.text.toString().toFloat()
            }
        bankName =""
        var input_card_num = findViewById<EditText>(R.id.input_card_num)
        cardNumber = input_card_num.text.toString()
        provinceId =""
        cityId = ""
        var input_phone_num = findViewById<EditText>(R.id.input_phone_num)
        phone = input_phone_num.text.toString()
        var input_name = findViewById<EditText>(R.id.input_name)
        accountName = input_name.text.toString()
        when {
            cardNumber.isNullOrEmpty() -> {
                Msg.showToast(getString(R.string.zhifubaokong));
            }
            // The phone must have at least 11 characters. For example, "1380013" has 7, so the
            // toast appears and the name is not checked.
            phone!!.length < 11 -> {
                Msg.showToast(getString(R.string.shoujihaoshao));
            }
            accountName.isNullOrEmpty() -> {
                Msg.showToast(getString(R.string.xingmingkong));
            }
            // An empty amount reaches this branch, even though amount was already set to 0f above,
            // so a blank box is rejected instead of sending 0.
            inputAmt.text.toString() == null || TextUtils.isEmpty(inputAmt.text.toString()) -> Msg.showToast(
                getString(
                    R.string.tixiankong
                )
            );
            // The check is strictly greater than the balance. With a balance of "100.50", an
            // amount of 120 is rejected and an amount of 100.5 passes.
            amount!! > tx_balance.text.toString().toFloat()-> Msg.showToast(getString(R.string.tixianchaoguoye));
            else -> {
                requestWithdrawal()
            }
        }
    }

    /**
     * Same flow and check order as submitAlipay. Only the toast for an empty account differs.
     */
    private fun submitWechat() {
        var inputAmt = findViewById<EditText>(R.id.inputAmt)
        amount =
            if (TextUtils.isEmpty(inputAmt.text)) 0.0f
            else {
                var inputAmt = findViewById<EditText>(R.id.inputAmt)
                inputAmt.text.toString().toFloat()
            }
        bankName =""
        var input_card_num = findViewById<EditText>(R.id.input_card_num)
        cardNumber = input_card_num.text.toString()
        provinceId =""
        cityId = ""
        var input_phone_num = findViewById<EditText>(R.id.input_phone_num)
        phone = input_phone_num.text.toString()
        var input_name = findViewById<EditText>(R.id.input_name)
        accountName = input_name.text.toString()
        when {
            cardNumber.isNullOrEmpty() -> {
                Msg.showToast(getString(R.string.weixinkong));
            }

            phone!!.length < 11 -> {
                Msg.showToast(getString(R.string.shoujihaoshao));
            }

            accountName.isNullOrEmpty() -> {
                Msg.showToast(getString(R.string.xingmingkong));
            }

            inputAmt.text.toString() == null || TextUtils.isEmpty(inputAmt.text.toString()) -> Msg.showToast(
                getString(
                    R.string.tixiankong
                )
            );
            amount!! > tx_balance.text.toString().toFloat()-> Msg.showToast(getString(R.string.tixianchaoguoye));
            else -> {
                requestWithdrawal()
            }
        }
    }


    /**
     * Checks run in order, and the first failure shows its toast: bank chosen, card present, card
     * length 16 to 20, region chosen, phone present, phone length at least 11, name, amount
     * present, amount not above balance.
     */
    private fun submitBankCard() {
        var inputAmt = findViewById<EditText>(R.id.inputAmt)
        amount =
            if (TextUtils.isEmpty(inputAmt.text)) 0.0f
            else {
                var inputAmt = findViewById<EditText>(R.id.inputAmt)
                inputAmt.text.toString().toFloat()
            }
        // If the user never opens the bank popup, the name preset from the first loaded bank is
        // kept.
        bankName = if (selectedBank == null) bankName else selectedBank?.label
        var input_card_num = findViewById<EditText>(R.id.input_card_num)
        cardNumber = input_card_num.text.toString()
        provinceId = selectedAddress?.provinceId
        cityId = selectedAddress?.cityId
        var input_phone_num = findViewById<EditText>(R.id.input_phone_num)
        phone = input_phone_num.text.toString()
        var input_name = findViewById<EditText>(R.id.input_name)
        accountName = input_name.text.toString()
        when {
            bankCode.isNullOrEmpty() -> {
                Msg.showToast(getString(R.string.plase_select_bank));
            }

            cardNumber.isNullOrEmpty() -> {
                Msg.showToast(getString(R.string.yinhankong));
            }
            // For example, 15 digits fail here, 21 digits fail on the next rule, and any length
            // from 16 to 20 passes.
            cardNumber!!.length < 16  -> {
                Msg.showToast(getString(R.string.yinhang16wei));
            }
            cardNumber!!.length > 20  -> {
                Msg.showToast(getString(R.string.yinhang20wei));
            }
            // The region ids come from the confirmed address, so a null address, or one with
            // either id missing, stops here.
            provinceId.isNullOrEmpty() || cityId.isNullOrEmpty() -> {
                Msg.showToast(getString(R.string.weixuanzediqu));
            }
            phone.isNullOrEmpty() -> {
                Msg.showToast(getString(R.string.shoujihaokong));
            }
            phone!!.length < 11 -> {
                Msg.showToast(getString(R.string.shoujihaoshao));
            }
            accountName.isNullOrEmpty() -> {
                Msg.showToast(getString(R.string.xingmingkong));
            }
            inputAmt.text.toString() == null || TextUtils.isEmpty(inputAmt.text.toString()) -> Msg.showToast(
                getString(
                    R.string.tixiankong
                )
            );
            amount!! > tx_balance.text.toString().toFloat()-> Msg.showToast(getString(R.string.tixianchaoguoye));
            else -> {
             requestWithdrawal()
            }
        }

    }

    /**
     * Sends the fields set by the last submit method, in the positional order withdraw expects.
     * amount.toString() on a Float gives, for example, "12.5" for 12.5f and "100.0" for 100f.
     * channelType tells the server which channel the account field belongs to.
     */
    private fun requestWithdrawal() {
        showLoading()
        ApiRequests.withdraw(this, object : BaseActivityCallback<WithdrawalInfo>(activity) {
            override fun Success(o: WithdrawalInfo?) {
                onWithdrawalResult(o as WithdrawalInfo)
            }

            private  fun onWithdrawalResult(b: WithdrawalInfo) {
                runOnUiThread(Runnable {
                    hideLoading()
                    if (b != null) {
                        // The server message is shown on every non-null reply, before the result
                        // is checked.
                        Msg.showToast(b?.message)
                        if (b?.code == 0) {
                            b?.let {
                                // The screen closes only when code is 0 and an orderId is present.
                                // Any other reply leaves the form open so it can be edited and
                                // sent again.
                                if (b.data?.orderId != null) {
                                    Msg.showToast(getString(R.string.tixiancg))
                                    finish()
                                }
                            }
                        } else{
                            hideLoading()
                        }
                    }
                    })
                }
            }, cardNumber,provinceId,cityId, accountName, amount.toString(), bankName,bankCode,phone,channelType)



    }

    private fun initChannels() {
        // The type numbers must match the branches in the channel listener and the next button's
        // dispatch.
        channelList.add(WithdrawalChannelInfo(0,getString(R.string.bank), R.drawable.ic_card))
        channelList.add(WithdrawalChannelInfo(1,getString(R.string.ali_pay), R.drawable.ic_zhifubao))
        channelList.add(WithdrawalChannelInfo(2,getString(R.string.weixin), R.drawable.ic_wechat))
    }

    private fun loadBankList() {
        // This loading indicator is hidden in every callback path: success, Failure and otherData.
        showLoading()
        ApiRequests.getBankList(this,object : ResultCallback<BaseModel> {
            override fun Success(o: BaseModel?) {
                onBankListLoaded(o as BaseModel?)
            }

            override fun Failure(o: Any?) {
                runOnUiThread { hideLoading() }
            }

            override fun otherData(message: String?, code: Int) {
                runOnUiThread {
                    hideLoading()
                    Msg.showToast(message)
                }
            }

            private  fun onBankListLoaded(model: BaseModel?) {

                // data is read as a JSON array of objects with desc, code and icon keys. It is
                // parsed before the UI work is posted.
                var array = JSONArray(model?.data)
                runOnUiThread {
                    if (array.length() > 0) {
                        // The first bank becomes the default. For an array whose first object is
                        // {"desc":"X","code":"Y"}, tv_bank shows X, bankCode becomes Y, and item 0
                        // is marked selected.
                        this@MoneyCashActivity.bankName = array.getJSONObject(0).optString("desc")
                        this@MoneyCashActivity.bankCode = array.getJSONObject(0).optString("code")
                        var tv_bank = findViewById<TextView>(R.id.tv_bank)
                        tv_bank.setText(bankName)
                    }
                    for (i in 0 until array.length()) {

                        var item: ValueItem = ValueItem()
                        val obj = array.getJSONObject(i)
                        item.label = obj.optString("desc")
                        item.value = obj.optString("code")
                        // The icon value is stored in the item's hint field.
                        item.hint = obj.optString("icon")
                        if (i == 0) {
                            item.selected = true
                        }

                        this@MoneyCashActivity.bankList.add(item)
                    }
                    hideLoading()
                }
            }
        })

    }
}
