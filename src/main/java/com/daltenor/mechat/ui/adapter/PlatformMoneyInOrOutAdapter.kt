/*
 * Lists wallet records, each with an amount field the user types into. Every edit writes the typed
 * value back into its record through setInOrOutMoney, and then the registered InputChangedListener
 * is notified. Rows are recycled, so convert first takes off the watcher stored in the EditText's
 * tag and then attaches a new one bound to the current item.
 */
package com.daltenor.mechat.ui.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belralio.im.model.OpenPlatformWalletListInfo
import com.daltenor.mechat.R
import com.daltenor.mechat.util.StrNumUtil

class PlatformMoneyInOrOutAdapter(layoutResId: Int, private val context: Context, movies: List<OpenPlatformWalletListInfo.DataBean.RecordsBean>) :
    BaseQuickAdapter<OpenPlatformWalletListInfo.DataBean.RecordsBean, BaseViewHolder>(
        layoutResId,
        movies
    ) {

    /**
     * These hold only the most recently bound row and record and are overwritten on every convert.
     * Each watcher uses its own captured item instead.
     */
    private var lastHolder: BaseViewHolder? = null
    private var item: OpenPlatformWalletListInfo.DataBean.RecordsBean? = null
    /**
     * Readable from outside but set only through setInputChangedListener. It stays null until
     * then, and edits then notify no one.
     */
    var listener: InputChangedListener? = null
        private set

    fun setInputChangedListener(listener: InputChangedListener) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder?, item: OpenPlatformWalletListInfo.DataBean.RecordsBean) {
        lastHolder = helper
        this.item = item
        val appImg = item.appImg
        val appName = item.appName
        val amount = item.amount
        val isInOrOut = item.isInOrOut
        // isInOrOut true picks the zhuanru label and false picks zhuanchu. The same flag decides
        // below whether the input is capped.
        val inOrOut: String = if (isInOrOut) context.getString(R.string.zhuanru) else context.getString(R.string.zhuanchu)

        helper?.setText(R.id.tx_appName, appName)
            ?.setText(R.id.tx_amount, context.getString(R.string.show_amount, StrNumUtil.keepTwoDecimal(amount)))
            ?.setText(R.id.tv_inOrOut, inOrOut)
        val editText =
            helper?.getView<EditText>(R.id.id_inputMoney)
        (editText?.getTag(R.id.id_inputMoney) as? TextWatcher)?.let { editText?.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.isNotBlank()) {
                    // Text that is not a number, such as ".", counts as 0.0 for the cap check.
                    val input = s.toString().toDoubleOrNull() ?: 0.0
                    // an outgoing transfer cannot exceed the available amount
                    if (!isInOrOut) {
                        // With amount 50.0, typing 80 resets the field to "50.0". That setText
                        // runs this callback again, which stores 50.0 and stops, because 50.0 is
                        // not greater than 50.0.
                        if (input > amount) {
                            editText!!.setText(amount.toString())
                        }
                    }
                    // Reads the field again instead of using s, so the capped text is what gets
                    // stored.
                    item.setInOrOutMoney(editText!!.text.toString().toDoubleOrNull() ?: 0.0)
                } else {
                    // An empty or blank field stores 0.0, so clearing the input zeroes that
                    // record's amount.
                    item.setInOrOutMoney(0.0)
                }
                if (null != listener) {
                    listener!!.onInputChanged()
                }
            }

        }
        editText?.addTextChangedListener(watcher)
        // Stores the watcher under the field's own id, so the next convert on this view can find
        // it and remove it.
        editText?.setTag(R.id.id_inputMoney, watcher)

    }

    interface InputChangedListener {
        fun onInputChanged()
    }
}
