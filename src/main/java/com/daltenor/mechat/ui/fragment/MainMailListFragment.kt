/*
 * Supplies the mail-list layout to BaseFragment and adds nothing more; initViews is empty and
 * onDestroyView only calls the superclass.
 */
package com.daltenor.mechat.ui.fragment

import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseFragment

class MainMailListFragment : BaseFragment(){
    companion object {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_mail_list2
    }

    override fun initViews() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
