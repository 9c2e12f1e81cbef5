/*
 * Collects a phone number, nickname, password and optional head image for a new account, asks the
 * server to send a registration code, and on success hands every value to MailCodeValidActivity.
 * The phone number, area id, country code and country name arrive as intent extras from start().
 * The country picker result in onActivityResult can replace the area id, country code and country
 * name. Tapping next runs setWhiteStatusBar, which reads and validates the inputs and calls
 * setTransparentStatusBar to send the request only when all checks pass. A picked head image is
 * previewed at once and uploaded with temporary storage credentials. Its URL reaches mHeadImgUrl
 * only when the upload listener fires, so a registration sent earlier carries the field's initial
 * value.
 */
package com.daltenor.mechat.ui.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.Selection
import android.text.Spannable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.KeyboardUtils
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.StsTokenInfo
import com.belralio.im.tools.ApiConfig
import com.belralio.im.tools.BaseModel
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.activity.chatfile.ChatFileOss
import com.daltenor.mechat.ui.activity.chatfile.UploadUrlListener
import com.daltenor.mechat.ui.activity.mine.CountryActivity
import com.daltenor.mechat.ui.activity.web.WebActivity
import com.daltenor.mechat.util.ActivityUtils
import com.daltenor.mechat.util.Msg
import com.daltenor.mechat.util.StatusBarUtil
import com.daltenor.mechat.util.StringUtil
import com.daltenor.mechat.util.image.GlideLoadUtils
import com.daltenor.mechat.util.repeatclick.ClickFilter
import kotlinx.android.synthetic.main.activity_register.*
import java.io.File

class RegisterActivity : BaseActivity(), View.OnClickListener {
    /**
     * Request code matched, together with ImagePicker.RESULT_CODE_ITEMS, in onActivityResult to
     * recognise an image-picker result.
     */
    private var mRequestCode = 0x3F3

    /**
     * Registration values shared by the intent extras, the inputs, the callbacks and the
     * MailCodeValidActivity launch, where each is force-unwrapped. getStringExtra returns null for
     * a missing extra, so a launch without one of the four extras would throw at that point.
     */
    private var mPhoneNumber: String? = ""
    private var mNickName: String? = ""
    private var mCountryCode: String? = ""
    private var mAreaId: String? = ""
    private var mCountryName: String? = ""
    private var mPassword: String? = ""
    /**
     * Written only by the upload listener once the head image has been stored.
     */
    private var mHeadImgUrl: String? = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun initViews() {
        StatusBarUtil.setStatusBarColorAndFontColor(this, R.color.theme_gray_color, R.color.black)


        // Kept in a shared static slot so other screens can reach this instance; the back,
        // back-pressed and destroy paths below each set it to null again.
        ActivityUtils.RegisterActivity = this

        mPhoneNumber = intent.getStringExtra("INTENT_PHONE_NUMBER")
        mAreaId = intent.getStringExtra("INTENT_AREA_ID")
        mCountryCode = intent.getStringExtra("INTENT_COUNTRY_CODE")
        mCountryName = intent.getStringExtra("INTENT_COUNTRY_NAME")
        // The code is shown with a plus sign, e.g. a country code of 86 appears as +86.
        tx_country_number.text = "+$mCountryCode"
        txPhoneNumber.setText(mPhoneNumber)
        tx_area.text = mCountryName
        // Opens the user agreement in WebActivity, passing the page title and
        // ApiConfig.URL_USER_AGREEMENT as extras.
        register_agreement.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("title", getString(R.string.agreement))
                intent.putExtra("url", ApiConfig.URL_USER_AGREEMENT)
                startActivity(intent)
            }
        })
    }

    override fun initListeners() {
        register_clear_nick_name.setOnClickListener(this)
        register_zone_rl.setOnClickListener(this)
        register_cancel.setOnClickListener(this)
        register_next.setOnClickListener(this)
        register_head_img.setOnClickListener(this)
        iv_eye.setOnClickListener(this)
        // Once the nickname is longer than 32 characters, every further change shows a toast and
        // hides the keyboard; the text itself is left unchanged.
        register_user_nick_name_et.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = s.toString().length
                if (length > 32) {
                    Msg.showToast(getString(R.string.can_not_more_than_20_char))
                    KeyboardUtils.hideSoftInput(activity)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    override fun onBackAction() {
        super.onBackAction()
        ActivityUtils.RegisterActivity = null
    }

    override fun onBackPressed() {
        super.onBackPressed()
        ActivityUtils.RegisterActivity = null
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityUtils.RegisterActivity = null
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.register_cancel -> finish()
            // ClickFilter ignores a tap that follows the previous one too quickly, so a quick
            // burst of taps sends one request.
            R.id.register_next -> if (!ClickFilter.isFastDoubleClick()) {
                setWhiteStatusBar()
            }
            R.id.register_clear_nick_name -> register_user_nick_name_et.setText("")
            R.id.register_head_img -> {

            }
            R.id.iv_eye -> {
                togglePasswordVisibility(register_pwd_et)
            }
            R.id.register_zone_rl -> {
                // Request code 1000 is what onActivityResult matches to read the chosen country.
                CountryActivity.start(activity, 1000)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the result code and the request code must match; the picked list comes from a
        // serializable extra and only its first item is used.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null && requestCode == mRequestCode) {
            val images =
                    data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as java.util.ArrayList<ImageItem>
            // The preview is skipped once the activity is destroyed, but the upload below still
            // starts.
            if (!activity.isDestroyed)
                GlideLoadUtils.getInstance().loadUrl(
                        this,
                        images[0].path,
                        register_head_img,
                        R.drawable.ic_default_image
                )
            uploadHeadImage(images[0].path)
        }
        // The picked country replaces the intent values, so the SMS request and
        // MailCodeValidActivity use the new area id, code and name.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 1000) {
            mCountryCode = data.getStringExtra("AREA_CODE")
            mCountryName = data.getStringExtra("COUNTRY_NAME")
            mAreaId = data.getStringExtra("AREA_ID")
            tx_area.text = mCountryName
            tx_country_number.text = "+$mCountryCode"
        }
    }

    /**
     * 密码可见逻辑
     */
    private fun togglePasswordVisibility(editText: EditText) {
        // Checking the current transformation method makes each tap flip between masked and plain
        // text.
        if (editText.transformationMethod is PasswordTransformationMethod) {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // 保持光标在文本的最后
        val text = editText.editableText
        // The editable text is cast to Spannable because Selection.setSelection needs one.
        Selection.setSelection(text as Spannable, text.length)
    }

    /**
     * 输入框判断
     */
    private fun setWhiteStatusBar() {
        // All three inputs are copied into the fields before any check, so the request and the
        // next screen use exactly what was validated.
        mNickName = register_user_nick_name_et.text.toString()
        mPhoneNumber = txPhoneNumber.text.toString()
        mPassword = register_pwd_et.text.toString()

        // Checks stop at the first failure with one toast, in this order: password rule, nickname,
        // phone number.
        if (!StringUtil.validPassword(mPassword)) {
            Msg.showToast(getString(R.string.Password_restrictions))
            return
        }
        if (TextUtils.isEmpty(mNickName)) {
            Msg.showToast(getString(R.string.Nicknames_cannot_be_empty))
            return
        }
        // Accepts a phone number of 6 to 11 characters inclusive; 5 or 12 characters get the
        // illegal-number toast.
        if (TextUtils.isEmpty(mPhoneNumber)
                || mPhoneNumber?.length!! < 6
                || mPhoneNumber?.length!! > 11

        ) {
            Msg.showToast(getString(R.string.The_phone_number_is_not_legal))
            return
        }
        if (TextUtils.isEmpty(mPhoneNumber)) {
            Msg.showToast(getString(R.string.The_telephone_cannot_be_empty))
            return
        }
        if (TextUtils.isEmpty(mPassword)) {
            Msg.showToast(getString(R.string.The_password_cannot_be_empty))
            return
        }
        // Reached only after every check has passed.
        setTransparentStatusBar()

    }


    /**
     * 接口
     */
    private fun setTransparentStatusBar() {
        // Each callback below hides this loading indicator again.
        showLoading()
        // Asks the server to send the registration code to mPhoneNumber for mAreaId, the two
        // trailing arguments.
        ApiRequests.sendRegisterSms(activity, object : ResultCallback<BaseModel> {
            override fun Success(bb: BaseModel?) {
                handleRegisterResponse(bb as BaseModel?)
            }

            fun handleRegisterResponse(b: BaseModel?) {
                // Posted to the UI thread because it hides the loader, shows a toast and starts an
                // activity.
                runOnUiThread {
                    hideLoading()
                    //注册接口
                    if (b != null && b.code == 0) {
                        MailCodeValidActivity.start(
                                activity,
                                mPhoneNumber!!,
                                mNickName!!,
                                mCountryCode!!,
                                mAreaId!!,
                                mPassword!!,
                                mHeadImgUrl!!,
                                mCountryName!!
                        )
                    }
                    // The server message is shown on success and on failure; a null response makes
                    // the null message plus an empty string print as the text null instead of
                    // throwing.
                    Msg.showToast(b?.message + "")
                }
            }

            override fun Failure(bb: Any?) {
                runOnUiThread {
                    hideLoading()
                    Msg.showToast("" + bb)
                }
            }

            override fun otherData(bb: String, i: Int) {
                hideLoading()
                Msg.showToast(bb)
            }
        }, mPhoneNumber, mAreaId)
    }

    //上传头像获取凭证
    private fun uploadHeadImage(heardImgUrl: String) {
        // Nothing is uploaded unless the picked path points to an existing file.
        val file = File(heardImgUrl)
        if (file.exists()) {
            val callback = object : BaseActivityCallback<StsTokenInfo>(activity) {
                override fun Success(bb: StsTokenInfo?) {
                    handleStsToken(bb as StsTokenInfo?)
                }

                fun handleStsToken(stsTokenInfo: StsTokenInfo?) {
                    // The server message is shown before the code is checked, so a failure message
                    // also reaches the user.
                    if (stsTokenInfo == null) return
                    Msg.showToast(stsTokenInfo.message)
                    if (stsTokenInfo.code == 0) {
                        // 设置上传头像地址
                        val listener = object : UploadUrlListener {
                            override fun onUploaded(imgUrl: String) {
                                mHeadImgUrl = imgUrl
                            }
                        }
                        // Uploads the local file with the returned credentials under the first
                        // file name the server supplied; the listener then stores the resulting
                        // URL.
                        ChatFileOss.uploadFileWithUrlListener(
                                activity,
                                stsTokenInfo.data.accessKeyId,
                                stsTokenInfo.data.secretAccessKey,
                                stsTokenInfo.data.securityToken,
                                stsTokenInfo.data.endpoint,
                                stsTokenInfo.data.bucketName,
                                stsTokenInfo.data.fileNames[0] as String,
                                heardImgUrl,
                                listener
                        )
                    }
                }
            }
            // Requests credentials with the file extension and the HEADIMG tag; the callback above
            // does the upload when they arrive.
            ApiRequests.getBucketStsToken(activity, callback, file.extension, "HEADIMG")
        }
    }

    companion object {
        /**
         * 启动当前 Activity
         *
         * @param context this
         */
        fun start(
                context: Context, mCountryCode: String, mPhoneNumber: String, mCountryName: String,
                areaId: String
        ) {
            // These extra keys must match the ones read in initViews.
            val intent = Intent(context, RegisterActivity::class.java)
            intent.putExtra("INTENT_PHONE_NUMBER", mPhoneNumber)
            intent.putExtra("INTENT_AREA_ID", areaId)
            intent.putExtra("INTENT_COUNTRY_CODE", mCountryCode)
            intent.putExtra("INTENT_COUNTRY_NAME", mCountryName)
            context.startActivity(intent)
        }
    }
}
