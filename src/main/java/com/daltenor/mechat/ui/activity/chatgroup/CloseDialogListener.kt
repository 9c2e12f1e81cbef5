/*
 * Click listener that dismisses the dialog held by the wrapped CommonDialogEmpty.Builder by
 * calling its closeDialog.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.view.View
import com.daltenor.mechat.util.dialog.CommonDialogEmpty

class CloseDialogListener(dialogBuilder: CommonDialogEmpty.Builder) : View.OnClickListener {

    private val builder:CommonDialogEmpty.Builder = dialogBuilder

    override fun onClick(v: View?) {
        builder.closeDialog()
    }
}
