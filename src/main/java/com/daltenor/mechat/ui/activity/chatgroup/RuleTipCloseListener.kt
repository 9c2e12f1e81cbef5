/*
 * Click listener for the rule tip dialog that dismisses the dialog owned by the given builder.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.view.View
import com.daltenor.mechat.util.dialog.CommonDialogEmpty

class RuleTipCloseListener (dialogBuilder: CommonDialogEmpty.Builder) : View.OnClickListener {

    private val builder:CommonDialogEmpty.Builder = dialogBuilder

    override fun onClick(v: View?) {
        builder.closeDialog()
    }
}
