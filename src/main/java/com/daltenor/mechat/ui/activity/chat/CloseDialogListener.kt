/*
 * Forwards any click to the held dialog builder's closeDialog call; the clicked view itself is not
 * used.
 */
package com.daltenor.mechat.ui.activity.chat

import android.view.View
import com.daltenor.mechat.util.dialog.CommonDialogEmptyAll

/**
 * Closes the attached [CommonDialogEmptyAll] when clicked.
 */
internal class CloseDialogListener(
    private val builder: CommonDialogEmptyAll.Builder
) : View.OnClickListener {
    override fun onClick(v: View) {
        builder.closeDialog()
    }
}
