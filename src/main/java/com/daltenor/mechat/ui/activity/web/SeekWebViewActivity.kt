/*
 * Hosts a web page in a WebView and registers a JavaScript bridge named "webInterface" through
 * which the page can go back, share goods or orders to a group, read a version JSON, request an
 * authorization code and start a password-confirmed payment. Launcher.start clears the cache and
 * passes the URL plus an optional info array, which initViews turns into payEnabled and the share
 * fields before loading the page. Bridge methods that touch views or open screens hand their work
 * to runOnUiThread. Payment runs from payment through showPayPassword to submitPayment, and a
 * failed payment can reopen the password dialog with the same amounts.
 */
package com.daltenor.mechat.ui.activity.web

import android.content.Context
import android.content.Intent
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.AuthorCodeInfo
import com.belralio.im.model.OrderInfo
import com.belralio.im.tools.BaseModel
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.PayPasswordDialog
import com.daltenor.mechat.ui.activity.chat.ContactForwardActivity
import com.daltenor.mechat.ui.activity.chatgroup.FollowOrderSelectGroupActivity
import com.daltenor.mechat.ui.popwindow.SeekDetailPopup
import com.daltenor.mechat.ui.view.dialog.ConfirmInputDialog
import com.daltenor.mechat.util.StorageAndCacheUtil
import com.daltenor.mechat.util.StrNumUtil
import com.daltenor.mechat.util.WebViewUtil
import kotlinx.android.synthetic.main.activity_seek_web.*

/**
 * 带 JS 接口（分享、授权、支付）的网页浏览器
 */
class SeekWebViewActivity : BaseActivity() {

    // Becomes true only when the info array has exactly four entries and its first entry converts
    // to 0 or 1; shareMerch checks it before sharing an order.
    private var payEnabled = false
    private lateinit var webView : WebView
    private var url = ""
    private var extraInfo : Array<String>? = null
    private var loadingPopup : SeekDetailPopup? = null
    private var confirmDialog: ConfirmInputDialog? = null
    private var shareTitle = ""
    private var shareImage = ""
    private var shareId = ""
    private var appId : String? = null
    private var authState : String? = null
    private var backUrl : String? = null

    // Holds the visited URLs, starting with the launch URL; onBackPressed drops the last entry on
    // each in-page back step.
    private val urlHistory = ArrayList<String>()

    override fun initViews() {
        url = intent.getStringExtra("urlStrKey")
        extraInfo = intent.getStringArrayExtra("infoGroupKey")
        if (null != extraInfo){
            // Any other size leaves payEnabled false and the share fields empty; for example ["1",
            // "g7", "Title", "img"] gives payEnabled true, shareId "g7", shareTitle "Title" and
            // shareImage "img".
            if (extraInfo!!.size ==4){
                val flag = StrNumUtil.Str2Int(extraInfo!![0])
                payEnabled = (flag == 1 || flag == 0)
                shareId = extraInfo!![1]
                shareTitle = extraInfo!![2]
                shareImage = extraInfo!![3]
            }
        }

        loadingPopup = SeekDetailPopup()
        loadingPopup?.init(bActivity)
        wv.isEnabled = false
        // The WebView comes from wv.scrollView, so the layout must put a WebView there or this
        // cast throws.
        webView = wv.scrollView as WebView
        urlHistory.add(url)
        WebViewUtil.initFreshWebView(wv, webView, center_title, urlHistory)

        // Registered before loadUrl so the first page already sees window.webInterface.
        webView.addJavascriptInterface(JsBridge(), "webInterface")
        webView.loadUrl(url)
        confirmDialog = ConfirmInputDialog(bActivity)
    }

    override fun initListeners() {
        img_back.setOnClickListener {
            onBackPressed()
        }

        img_next.setOnClickListener {
            webView.goForward()
        }

        img_refresh.setOnClickListener {
            webView.reload()

        }

        img_forward.setOnClickListener {
            ContactForwardActivity.startShare(bActivity, true, webView.url, "", "", arrayListOf())
        }

        img_close.setOnClickListener {
            finish()
        }
    }

    override fun onBackPressed() {
        // Goes back inside the page only while the WebView has history and urlHistory is not
        // empty; otherwise the screen closes.
        if (webView.canGoBack() && urlHistory.size > 0){
            webView.goBack()
            urlHistory.remove(urlHistory.get(urlHistory.size-1))
        }else{
            finish()
        }
    }

    inner class JsBridge {

        @JavascriptInterface
        fun clickBack(){
            // Calls from the page do not arrive on the UI thread, so each action is posted to it,
            // and exceptions are logged instead of propagated back to JavaScript.
            runOnUiThread {
                try {
                    onBackPressed()
                }catch (ex: Exception){
                    ex.printStackTrace()
                    Log.e("jsException", "clickBack")
                }
            }
        }

        @JavascriptInterface
        fun shareGoods(goodsInfo: String) {
            runOnUiThread {
                try {
                    FollowOrderSelectGroupActivity.start(
                            bActivity, shareId,
                            goodsInfo, shareTitle, shareImage,
                            "shareTypeGoods"
                    )
                    Log.e("jsInterface", "shareGoods")
                }catch (ex: Exception){
                    ex.printStackTrace()
                    Log.e("jsException", "shareGoods")
                }
            }
        }

        @JavascriptInterface
        fun shareMerch(orderInfo: String) {
            runOnUiThread {
                try {
                    // Order sharing is allowed only when the launch info enabled it; otherwise a
                    // short toast is shown and nothing is started.
                    if (payEnabled) {
                        FollowOrderSelectGroupActivity.start(
                                bActivity, shareId,
                                orderInfo, shareTitle, shareImage,
                                "shareTypeOrder"
                        )
                    } else {
                        ToastUtils.showShort(getString(R.string.zhiyouqunzh))
                    }
                    Log.e("jsInterface", "webStartFollowOrder")
                }catch (ex: Exception){
                    ex.printStackTrace()
                    Log.e("jsException", "webStartFollowOrder")
                }
            }
        }

        @JavascriptInterface
        fun getAppVersion():String {
            // Runs directly on the bridge thread because it touches no views, and returns a JSON
            // string with the keys version and os to the calling script.
            val jsonObject = JSONObject()
            jsonObject.put("version", 155)
            jsonObject.put("os", "Android")
            Log.e("jsInterface", "getAppVersion")
            return jsonObject.toJSONString()
        }

        @JavascriptInterface
        fun confirmAuth(appId: String, backUrl : String, type: String, state : String) {
            runOnUiThread {
                try {
                    // The fields are stored and the request is sent from the UI thread, so the
                    // loading popup can be shown.
                    requestAuth(appId, backUrl, type, state)
                    Log.e("jsInterface", "confirmAuth")
                }catch (ex: Exception){
                    ex.printStackTrace()
                    Log.e("jsException", "confirmAuth")
                }
            }
        }

        @JavascriptInterface
        fun payment(orderInf: String) {
            // Parsing happens on the bridge thread; a missing appId or outTradeNo falls back to
            // "0" and a missing redirectUrl to an empty string before the dialog opens on the UI
            // thread.
            val orderGson = Gson().fromJson(orderInf, OrderInfo::class.java)
            val couponFee = orderGson.couponFee
            val appId = orderGson.appId ?: "0"
            val outTradeNo = orderGson.outTradeNo ?: "0"
            val settlementTotalFee = orderGson.settlementTotalFee
            val totalFee = orderGson.totalFee
            val redirectUrl = orderGson.redirectUrl ?: ""
            runOnUiThread {
                showPayPassword(settlementTotalFee, couponFee, appId, outTradeNo, totalFee, redirectUrl)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A screen started from here can close this one too by returning the boolean extra
        // resultKeyIsFinish set to true.
        if (null != data && data.getBooleanExtra("resultKeyIsFinish", false)){
            finish()
        }
    }

    private fun showPayPassword(settlementTotalFee: Int, couponFee: Int, appId: String, outTradeNo: String,
                                totalFee: Int, redirectUrl : String,) {
        val oo = PayPasswordDialog(bActivity)
        // Fees travel as integer cents and are shown divided by 100, so a settlementTotalFee of
        // 1250 displays 12.5.
        oo.verifyAndPay("", settlementTotalFee.div(100.0))
        oo.setListener(object : PayPasswordDialog.PasswordListener { override fun onPasswordComplete(it: String) {
            // The entered password is passed on with the unchanged order values; appId is
            // converted from String to Long here.
            submitPayment(couponFee, appId.toLong(), outTradeNo, settlementTotalFee, totalFee, redirectUrl, it)
        }})
    }


    private fun requestAuth(appId : String, backUrl : String, type: String, state : String){
        this.appId = appId
        this.authState = state
        this.backUrl = backUrl

        showLoading()
        // On success the page is sent to backUrl with the returned code and state appended, e.g.
        // code "abc" and state "s1" load "<backUrl>?code=abc&state=s1"; a null response leaves the
        // page unchanged.
        ApiRequests.authorize(bActivity, object : BaseActivityCallback<AuthorCodeInfo>(bActivity) {
            override fun Success(o: AuthorCodeInfo?) {
                val courseInfo = o as AuthorCodeInfo?
                if (null != courseInfo) {
                    runOnUiThread {
                        hideLoading()
                        val code = courseInfo.data?.code ?: ""
                        val state = courseInfo.data?.state ?: ""
                        webView.loadUrl("$backUrl?code=$code&state=$state")

                        Log.e("jsUrl", backUrl)
                    }
                }
            }
        }, appId, state)
    }


    fun submitPayment(
        couponFee: Int, appId: Long, outTradeNo: String,
        settlementTotalFee: Int, totalFee: Int, redirectUrl: String,
        password: String) {

        val payCallback = object : BaseActivityCallback<BaseModel>(bActivity) {
            override fun Success(o: BaseModel?) {
                onPayResult(o as BaseModel?)
            }

            fun onPayResult(model: BaseModel?) {
                if (null != model) {
                    // A non-null response opens WebActivity at redirectUrl, and this screen stays
                    // underneath.
                    WebActivity.launch(bActivity, "", redirectUrl)
                }
            }

            override fun Failure(o: Any?) {
                runOnUiThread {
                    // The failure text is shown with buttons to continue paying or to exit; exit
                    // does nothing further, continue reopens the password dialog.
                    confirmDialog?.showWithButtons(o.toString(), "继续支付", "退出")
                    confirmDialog?.setListener(object : ConfirmInputDialog.ConfirmListener {
                        override fun onCancelClick(position: Int) {

                        }

                        override fun onChangeClick(position: Int) {
                            // Reuses the values captured by this callback, so a retry sends the
                            // same order with a newly entered password.
                            showPayPassword(settlementTotalFee, couponFee, appId.toString(),
                                    outTradeNo, totalFee, redirectUrl)
                        }
                    })
                }
            }
        }

        ApiRequests.unifiedOrderPay(bActivity, payCallback, couponFee, appId, outTradeNo,
                settlementTotalFee, totalFee, password)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_seek_web
    }

    companion object Launcher{
        fun start(context: Context, urlStr: String, info: Array<String>?) {
            //清空缓存
            StorageAndCacheUtil.clearAllCache(context)
            context.startActivity(Intent(context, SeekWebViewActivity::class.java).apply {
                putExtra("urlStrKey", urlStr)
                // The info array may be null, in which case initViews keeps payEnabled false and
                // empty share fields.
                putExtra("infoGroupKey", info)
            })
        }
    }
}
