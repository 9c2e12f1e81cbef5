/*
 * Shows a forwarded message bundle. The JSON passed in the "data" extra supplies a "title" for the
 * back label and a "msg" array that ForwardListAdapter lists in a vertical RecyclerView.
 */
package com.daltenor.mechat.ui.activity.chat

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.ui.adapter.ForwardListAdapter
import org.json.JSONObject

class ForwardListActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_forward_list

    override fun initViews() {
        // Must run first, because it parses the extra into data, which the lines below read.
        setWhiteStatusBar()
        with(findViewById<TextView>(R.id.right_menu)) {
            visibility = View.GONE
        }
        with(findViewById<TextView>(R.id.center_title)) {
            visibility = View.GONE
        }
        // optString gives an empty string when "title" is absent.
        findViewById<TextView>(R.id.left_back).text = data?.optString("title")
        adapter = ForwardListAdapter()
        // optJSONArray gives null when "msg" is missing or is not an array.
        adapter?.setMessages(data?.optJSONArray("msg"))
        with(findViewById<RecyclerView>(R.id.mRecyclerView)) {
            layoutManager = LinearLayoutManager(this@ForwardListActivity)
            // The qualified reference is needed because inside with(), a bare adapter would mean
            // the RecyclerView's own property.
            adapter = this@ForwardListActivity.adapter
        }
    }

    private fun setWhiteStatusBar() {
        dataString = intent.getStringExtra("data")
        data = JSONObject(dataString)
    }

    private var dataString: String? = null
    private var adapter: ForwardListAdapter? = null
    private var data: JSONObject? = null
}
