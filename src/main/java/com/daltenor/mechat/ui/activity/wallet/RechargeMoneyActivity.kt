/*
 * Runs a wallet recharge screen with two forms, and a channel id check decides which form is
 * visible. In the normal form the user enters an amount and picks a pay type, and a recharge order
 * is requested that opens PayActivity. In the other form the user enters an amount and a bank
 * serial number and picks a receipt image. The image is uploaded to object storage with a
 * temporary token, and its URL is then submitted for audit together with payeeId. loadPayTypes
 * fills payName, payTypeId, payTypeList and payeeId, and uploadReceipt fills receiptUrl, so both
 * must finish before the matching submit can pass its checks.
 */
package com.daltenor.mechat.ui.activity.wallet

import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.ChargeBankInfo
import com.belralio.im.model.StsTokenInfo
import com.belralio.im.model.TradeInfo
import com.belralio.im.tools.BaseModel
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.ChannelIds
import com.daltenor.mechat.ui.activity.chatfile.ChatFileOss
import com.daltenor.mechat.ui.activity.chatfile.UploadUrlListener
import com.daltenor.mechat.ui.popwindow.SelectWindowFactory
import com.daltenor.mechat.ui.popwindow.ValueItem
import com.daltenor.mechat.ui.view.cardview.CardView
import com.daltenor.mechat.util.CashierInputFilter
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.PhotoUtils
import com.daltenor.mechat.util.StrNumUtil
import com.daltenor.mechat.util.image.GlideLoadUtils
import org.json.JSONArray
import org.json.JSONException
import java.io.File
import java.util.ArrayList

class RechargeMoneyActivity : BaseActivity() {
    /**
     * Current pay type; starts as the first entry from loadPayTypes and is replaced whenever the
     * user picks another item, and setWhiteStatusBar refuses to submit while payTypeId is null or
     * empty.
     */
    private var payName: String? = null
    private var payTypeId: String? = null
    /**
     * Parsed amounts for the two forms; a value of 0 is treated as not filled in.
     */
    private var amount = 0f
    private var chargeAmount = 0f
    private var payTypeWindow: SelectWindowFactory? = null
    /**
     * Filled once by loadPayTypes in server order; index 0 is the default pay type and the source
     * of payeeId.
     */
    private val payTypeList = ArrayList<ValueItem>()

    /**
     * receiptUrl stays empty until the upload listener sets it, and the audit submit is blocked
     * while it is empty; payeeId stays empty unless pay types loaded in the bank-transfer channel.
     */
    private var serialNumber = ""
    private var payeeId = ""
    private var receiptUrl = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_recharge_money
    }

    override fun initViews() {
        payTypeWindow = SelectWindowFactory()
        findViewById<ImageView>(R.id.right_icon).visibility = View.GONE
        findViewById<TextView>(R.id.center_title).visibility = View.VISIBLE
        findViewById<TextView>(R.id.center_title).text = getString(R.string.racharge_in_this)
        findViewById<TextView>(R.id.left_back).text = getString(R.string.cancel)

        findViewById<EditText>(R.id.inputAmt).filters = arrayOf<InputFilter>(CashierInputFilter())
        findViewById<EditText>(R.id.et_charge_amount).filters = arrayOf<InputFilter>(CashierInputFilter())
        // The pay type request starts before the channel check, so in the bank-transfer branch it
        // runs alongside loadChargeBankInfo.
        loadPayTypes()

        // Channel id 1 shows the bank-transfer card and loads the bank details; any other value
        // shows the normal card.
        if (ChannelIds.getChannelId("greenYunXunAio") == 1) {
            findViewById<CardView>(R.id.card_yishangbao).visibility = View.VISIBLE
            findViewById<CardView>(R.id.card_normal).visibility = View.GONE
            loadChargeBankInfo()
        } else {
            findViewById<CardView>(R.id.card_yishangbao).visibility = View.GONE
            findViewById<CardView>(R.id.card_normal).visibility = View.VISIBLE
        }
    }

    override fun initListeners() {
        payTypeWindow?.setListener(object : SelectWindowFactory.SelectListener {
            override fun onItemSelected(item: ValueItem?) {
                payName = item?.label
                payTypeId = item?.value
                findViewById<TextView>(R.id.payName).text = payName!!
            }
        })
        // The window shows payTypeList as it is now, so a tap before the pay type response arrives
        // shows an empty list.
        findViewById<LinearLayout>(R.id.btn_set_pay_type).setOnClickListener { payTypeWindow?.showWithItems(supportFragmentManager, payTypeList) }
        findViewById<Button>(R.id.mStepNext).setOnClickListener { setWhiteStatusBar() }
        // Request code 1 here must match the requestCode check in onActivityResult.
        findViewById<ImageView>(R.id.iv_receipt).setOnClickListener { PhotoUtils.choosePhoto(activity, 1) }
        findViewById<Button>(R.id.btn_audit).setOnClickListener { setTransparentStatusBar() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other result code are ignored without a message.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data == null || requestCode != 1) {
                ToastUtils.showShort(getString(R.string.meiyoushuju))
            } else {
                // Only the first picked image is uploaded.
                val imgs = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                val path = imgs[0].path
                uploadReceipt(path)
            }
        }
    }

    // Validates the amount and the chosen pay type, then requests a recharge order and opens the payment page.
    private fun setWhiteStatusBar() {
        // Range check: 0 is rejected as empty, above 100000 is rejected (150000 fails, 100000
        // passes).
        amount = StrNumUtil.Str2Float(findViewById<EditText>(R.id.inputAmt).text.toString())
        if (amount == 0f) {
            Msg.showToast(getString(R.string.weitianchonzhi))
        } else if (amount > 100000f) {
            Msg.showToast(getString(R.string.danbishiwan))
        } else if (payTypeId == null || TextUtils.isEmpty(payTypeId)) {
            Msg.showToast(getString(R.string.xuanzezhifu))
        } else {
            val callback: BaseActivityCallback<TradeInfo>? = object : BaseActivityCallback<TradeInfo>(activity) {
                override fun Success(o: TradeInfo?) {
                    handleTradeInfo(o as TradeInfo)
                }
                fun handleTradeInfo(result: TradeInfo?) {
                    if (result != null) {
                        runOnUiThread {
                            // Code 0 always finishes the activity, after opening PayActivity with
                            // the QR URL and order number when data is present; a non-zero code
                            // keeps the screen open with the server message.
                            if (result.code == 0) {
                                if (result.data != null) {
                                    val tradeInfoVo = result.data
                                    PayActivity.start(activity, tradeInfoVo.qrcode_url, tradeInfoVo.order_no)
                                } else {
                                    Msg.showToast(result.message)
                                }
                                finish()
                            } else {
                                Msg.showToast(result.message)
                            }
                            hideLoading()
                        }
                    }
                }
            }
            // Loading is hidden only inside the success handler, on the UI thread.
            com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(activity)
            showLoading()
            // The amount goes out as Float.toString, so a typed 50 is sent as "50.0".
            ApiRequests.recharge(activity, callback, amount.toString(), payTypeId)
        }
    }

    // Validates the bank transfer details and the uploaded receipt, then submits them for audit.
    private fun setTransparentStatusBar() {
        chargeAmount = StrNumUtil.Str2Float(findViewById<EditText>(R.id.et_charge_amount).text.toString())
        if (chargeAmount == 0f) {
            Msg.showToast(getString(R.string.weitianchonzhi))
        } else if (chargeAmount > 100000f) {
            Msg.showToast(getString(R.string.danbishiwan))
        } else {
            // The serial number is read only after the amount passes its checks.
            serialNumber = findViewById<EditText>(R.id.et_serial_num).text.toString()
            if (TextUtils.isEmpty(serialNumber)) {
                Msg.showToast(getString(R.string.zhuanzhangdeyinhangliushui))
            } else if (TextUtils.isEmpty(receiptUrl)) {
                Msg.showToast(getString(R.string.shagnchuanhuizhidan))
            } else {
                val callback: BaseActivityCallback<TradeInfo>? = object : BaseActivityCallback<TradeInfo>(activity) {
                    override fun Success(o: TradeInfo?) {
                        handleResult(o as TradeInfo)
                    }
                    fun handleResult(info: TradeInfo?) {
                        if (info != null) {
                            // Any non-null response hides loading, shows the success toast and
                            // closes the screen.
                            runOnUiThread {
                                hideLoading()
                                ToastUtils.showShort(getString(R.string.faqishenhecg))
                                finish()
                            }
                        }
                    }
                }
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(activity)
                showLoading()
                // payeeId is sent as it stands, empty if pay types had not loaded.
                ApiRequests.chargeAudit(activity, callback, chargeAmount.toString(), serialNumber, receiptUrl, payeeId)
            }
        }
    }

    /**
     * Fetches pay types as a JSON array string in model.data, takes the first entry as default and
     * fills payTypeList.
     */
    private fun loadPayTypes() {
        showLoading()
        showLoading()
        ApiRequests.getPayServiceType(activity, object :
            BaseActivityCallback<BaseModel>(activity) {
            @Throws(JSONException::class)
            override fun Success(o: BaseModel?) {
                handleModel(o as BaseModel)
            }

            @Throws(JSONException::class)
            fun handleModel(model: BaseModel?) {
                if (model != null) {
                    // Parsing happens on the callback thread before switching to the UI thread; a
                    // malformed payload throws JSONException out of Success.
                    val responseArray = JSONArray(model.data)
                    runOnUiThread {
                        hideLoading()
                        // Returning on an empty array guarantees that the payTypeList[0] reads
                        // below see at least one item.
                        if (responseArray.length() == 0) return@runOnUiThread
                        payName = responseArray.getJSONObject(0).optString("desc")
                        findViewById<TextView>(R.id.payName).text = payName!!
                        payTypeId = responseArray.getJSONObject(0).optString("id")
                        for (i in 0 until responseArray.length()) {
                            // Each entry maps desc to label, id to value and icon to hint.
                            val level = ValueItem()
                            val object1 = responseArray.getJSONObject(i)
                            level.label = object1.optString("desc")
                            level.value = object1.optString("id")
                            level.hint = object1.optString("icon")
                            if (payTypeList != null) {
                                payTypeList.add(level)
                            }
                        }

                        // In the bank-transfer channel the first id becomes payeeId for
                        // chargeAudit; otherwise the first item is marked selected in the window.
                        if (ChannelIds.getChannelId("greenYunXunAio") == 1) {
                            if (StrNumUtil.notEmptyList(payTypeList)) {
                                payeeId = payTypeList[0].value
                            }
                        } else {
                            payTypeWindow?.setSelectedItem(payTypeList[0])
                        }
                    }
                }
            }
        })
    }

    private fun loadChargeBankInfo() {
        showLoading()
        ApiRequests.getPayInfo(activity, object :
            BaseActivityCallback<ChargeBankInfo>(activity) {
            override fun Success(o: ChargeBankInfo?) {
                handleBankInfo(o as ChargeBankInfo)
            }
            fun handleBankInfo(result: ChargeBankInfo?) {
                if (result != null) {
                    runOnUiThread {
                        hideLoading()
                        val info = result.data
                        // Bank name and number, and the account name, are formatted into string
                        // resources.
                        findViewById<TextView>(R.id.tv_charge_bank).text = getString(R.string.qingchongzhidao, info.bankName, info.bankNo)
                        findViewById<TextView>(R.id.tv_charge_company).text = getString(R.string.zhanghaomingcheng, info.accountName)
                    }
                }
            }
        })
    }

    /**
     * A path whose file does not exist is dropped with no message. The token request passes the
     * file extension ("jpg" for a.jpg) and "FOREVER".
     */
    private fun uploadReceipt(path: String) {
        val f = File(path)
        if (f.exists()) {
            ApiRequests.getBucketStsToken(activity, object :
                BaseActivityCallback<StsTokenInfo>(activity) {
                override fun Success(o: StsTokenInfo?) {
                    handleStsToken(o as StsTokenInfo)
                }
                fun handleStsToken(result: StsTokenInfo?) {
                    if (result != null) {
                        runOnUiThread {
                            // The server message is shown whatever the code; only code 0 continues
                            // to the upload.
                            Msg.showToast(result.message)
                            if (result.code == 0) {
                                val listener = object : UploadUrlListener {
                                    override fun onUploaded(imgUrl: String) {
                                        // receiptUrl is assigned on the listener's thread before
                                        // switching to the UI thread, and the preview loads only
                                        // while the activity is alive, with icon_add passed to the
                                        // loader.
                                        receiptUrl = imgUrl
                                        runOnUiThread {
                                            hideLoading()
                                            if (!activity.isDestroyed) {
                                                GlideLoadUtils.getInstance().loadUrl(activity, imgUrl, findViewById<ImageView>(R.id.iv_receipt), R.drawable.icon_add)
                                            }
                                        }
                                    }
                                }
                                // Loading starts just before the upload and is hidden only in
                                // onUploaded; the object name is the first of the token's
                                // fileNames.
                                showLoading()
                                ChatFileOss.uploadFileWithUrlListener(
                                        activity,
                                        result.data.accessKeyId, result.data.secretAccessKey, result.data.securityToken, result.data.endpoint, result.data.bucketName,
                                        result.data.fileNames[0],
                                        path, listener)
                            }
                        }
                    }
                }
            }, f.extension, "FOREVER")
        }
    }
}
