/*
 * Click listener that ignores every click; PrivacyActivity attaches it to the
 * encryption-introduction row.
 */
package com.daltenor.mechat.ui.activity.setting

import android.view.View

internal object PrivacyIntroNoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) = Unit
}
