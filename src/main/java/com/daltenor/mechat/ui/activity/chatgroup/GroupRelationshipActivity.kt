/*
 * Shows a group's member hierarchy as an expandable tree and lets the user move a member under a
 * different parent. The group id arrives through the launch intent, loadGroupData fetches the flat
 * member list, and buildRootNodes and buildChildNodes turn it into nested TreeNode objects keyed
 * by parentNo. The tree adapter is built once in initViews and later refilled through the shared
 * nodes list. A confirmed reparent in the long-press dialog calls removeRelation, which reloads
 * the whole tree on success. A one-time tip dialog is remembered per user in SPUtils.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.belralio.im.api.ApiRequests
import com.belralio.im.model.GroupRelationshipInfo
import com.belralio.im.tools.BaseModel
import com.belralio.im.tools.ConfigInfo
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.ui.view.dialog.ChangeParentDialog
import com.daltenor.mechat.ui.view.dialog.ConfirmInputDialog
import com.daltenor.mechat.ui.view.treeview.TreeViewAdapter
import com.daltenor.mechat.ui.view.treeview.bean.BranchBinder
import com.daltenor.mechat.ui.view.treeview.bean.BranchNode
import com.daltenor.mechat.ui.view.treeview.bean.LeafBinder
import com.daltenor.mechat.ui.view.treeview.bean.LeafNode
import com.daltenor.mechat.ui.view.treeview.bean.RootBinder
import com.daltenor.mechat.ui.view.treeview.bean.RootNode
import com.daltenor.mechat.ui.view.treeview.bean.TreeViewBinder
import com.daltenor.mechat.ui.view.treeview.node.LayoutItem
import com.daltenor.mechat.ui.view.treeview.node.TreeNode
import com.daltenor.mechat.util.Constant
import kotlinx.android.synthetic.main.activity_group_relationship.*
import java.util.Arrays
import java.io.Serializable

class GroupRelationshipActivity : BaseActivity() {

    /**
     * The group id is passed under "str1Key", the same key initViews reads back.
     */
    companion object Launcher {
        fun launch(context: Context, groupId: String) {
            val intent = Intent(context, GroupRelationshipActivity::class.java)
            intent.putExtra("str1Key", groupId)
            context.startActivity(intent)
        }
    }

    /**
     * Toggled by the tv_right button and pushed to the adapter on each toggle.
     */
    private var editMode = false;
    private var treeAdapter: TreeViewAdapter? = null
    private var selectDialog: ChangeParentDialog? = null

    /**
     * The same list object is handed to the adapter at construction and to updateNodes after each
     * load, so it is cleared and refilled in place rather than replaced.
     */
    private var nodes: ArrayList<TreeNode<RootNode>> = ArrayList()
    private var dataList: ArrayList<GroupRelationshipInfo.DataBean.ListBean> = ArrayList()

    private var groupId = "0";
    private var uid: String = ""
    private lateinit var tipDialog: ConfirmInputDialog
    private var showTip = true

    /**
     * setTransparentStatusBar, which builds the adapter, must run before loadGroupData, because
     * the load callback calls treeAdapter?.updateNodes and skips the update while the adapter is
     * null.
     */
    override fun initViews() {
        // The edit button stays hidden unless Constant.isOpenSetRelation is set, so editing is off
        // unless that flag is on.
        if (Constant.isOpenSetRelation) {
            tv_right.visibility = View.VISIBLE
        }
        tv_right.text = getString(R.string.bianji)
        right_icon.setImageResource(R.drawable.ic_tip)
        center_title.text = getString(R.string.chakanqunguanxi)
        tipDialog = ConfirmInputDialog(activity)
        groupId = intent.getStringExtra("str1Key")
        setTransparentStatusBar()
        loadGroupData()

        // uid has to be set before setWhiteStatusBar runs, since that method builds its preference
        // key from it.
        uid = ConfigInfo.getUid()
        // The preference defaults to true, so the tip shows on the first visit; setWhiteStatusBar
        // then stores false under the same key, and later visits skip it.
        showTip = SPUtils.getInstance().getBoolean(getTipKey(uid), true)
        if (showTip) {
            setWhiteStatusBar()
        }
    }

    override fun initListeners() {

        // The tip icon reopens the tip dialog at any time, whatever the stored flag says.
        right_icon.setOnClickListener {
            setWhiteStatusBar()
        }

        // Each tap flips editMode and passes the new value to the adapter. treeAdapter is non-null
        // here because initViews builds it.
        tv_right.setOnClickListener {
            if (editMode) {
                tv_right.text = getString(R.string.wancheng)
                editMode = false;
                treeAdapter!!.setEditMode(editMode)
            } else {
                tv_right.text = getString(R.string.bianji)
                editMode = true;
                treeAdapter!!.setEditMode(editMode)
            }
        }
    }

    /**
     * The key is per user. For uid "42" it is "42GroupRelationshipActivity".
     */
    fun getTipKey(uid: String): String {
        return uid + "GroupRelationshipActivity"
    }

    private fun setTransparentStatusBar() {
        // Builds the tree adapter over the shared nodes list, using binders for the three node
        // kinds, and attaches it to the RecyclerView with a vertical linear layout.
        treeAdapter = object : TreeViewAdapter(
            nodes as ArrayList<TreeNode<LayoutItem>>, Arrays.asList(
                RootBinder(),
                BranchBinder(),
                LeafBinder()
            )
        ) {
            // Swaps the row's fold or unfold icon to match the node's new expanded state.
            override fun onExpandIconChanged(
                viewHolder: TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder,
                view: View,
                expanded: Boolean,
                treeNode: TreeNode<LayoutItem>
            ) {
                val ivNode = viewHolder.findView<ImageView>(R.id.ivNode)
                if (expanded) {
                    ivNode.setImageResource(R.drawable.ic_svg_unfold)
                } else {
                    ivNode.setImageResource(R.drawable.ic_svg_fold)
                }
            }

            override fun onItemClick(
                viewHolder: TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder,
                view: View,
                treeNode: TreeNode<LayoutItem>
            ) {
                // createNode wraps every item in a RootNode, so only the first branch matches
                // nodes built on this screen.
                val any = treeNode.content
                if (any is RootNode) {
                    // createNode keeps groupNo in name and userNo in id: that member's own relations
                    GroupShareRelationshipActivity.start(activity, any.name, any.id, 2)
                } else if (any is BranchNode) {
                    any.name
                } else if (any is LeafNode) {
                    any.name
                }
            }


            override fun onItemChecked(
                viewHolder: TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder,
                view: View,
                checked: Boolean,
                treeNode: TreeNode<LayoutItem>
            ) {
            }

            // The list is redrawn whether the row was selected or deselected.
            override fun onItemSelected(
                viewHolder: TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder,
                view: View,
                selected: Boolean,
                treeNode: TreeNode<LayoutItem>
            ) {
                if (selected) {
                    treeAdapter?.refresh()
                } else {
                    treeAdapter?.refresh()
                }
            }


            // A long press opens the change-parent dialog for the pressed node, with a new
            // listener each time.
            override fun onItemLongClick(
                viewHolder: TreeViewBinder<*>.ViewHolder?,
                view: View?,
                treeNode: TreeNode<*>?
            ) {
                selectDialog = ChangeParentDialog(activity)
                selectDialog?.showWithNode(treeNode)
                selectDialog?.setListener(object : ChangeParentDialog.ChangeParentListener {
                    override fun onConfirm(treeNode: TreeNode<*>?, id: String) {
                        // The dialog's id is the chosen new parent. The node's name and id carry
                        // groupNo and userNo, as createNode stores them.
                        val e = treeNode?.content as RootNode
                        removeRelation(id, e.name.toString(), e.id.toString())
                    }

                    override fun onCancel() {
                    }
                })
            }
        }

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = treeAdapter
    }

    /**
     * The fetch is asynchronous. The callback hides the loading indicator, replaces dataList,
     * rebuilds the whole tree from scratch and hands it to the adapter.
     */
    private fun loadGroupData() {
        val rheaResponseCallback = object : BaseActivityCallback<Serializable>(activity) {
            override fun Success(o: Serializable?) {
                onResult(o as GroupRelationshipInfo?)
            }

            fun onResult(result: GroupRelationshipInfo?) {
                if (result == null) {
                    return
                }
                runOnUiThread {
                    hideLoading()
                    if (result.data == null) {
                        return@runOnUiThread
                    }
                    // The result's list replaces the old one wholesale. Any earlier tree is
                    // discarded.
                    dataList = result.data.list as ArrayList<GroupRelationshipInfo.DataBean.ListBean>
                    nodes.clear()
                    var rootNodes = buildRootNodes()
                    // A null result means no member has a null parentNo. nodes then stays empty
                    // and the tree shows nothing.
                    if (rootNodes != null) {
                        nodes.addAll(rootNodes)
                    }
                    treeAdapter?.updateNodes(nodes)
                }
            }
        }

        showLoading()
        ApiRequests.getUserChildren(activity, rheaResponseCallback, groupId)
    }

    /**
     * Members with a null parentNo become the top level, each with its descendants attached.
     */
    private fun buildRootNodes(): ArrayList<TreeNode<RootNode>>? {
        val rootNodes = ArrayList<TreeNode<RootNode>>()
        val items = dataList.filter { it.parentNo == null }
        if (items.size == 0) {
            return null
        }
        items.forEach { rootItem ->
            val rootRodeExtra = rootItem.userNo
            val childNodes = buildChildNodes(rootRodeExtra)
            // A node is created collapsed and then re-created expanded if it has children, so
            // every node with children starts open. For A (no parent), B (parent A) and C (parent
            // B), A and B start expanded and C stays a collapsed leaf.
            var rootNode = createNode(rootItem, false)
            if (childNodes != null) {
                rootNode = createNode(rootItem, true)
                rootNode.children = childNodes
            }
            rootNodes.add(rootNode)
        }
        return rootNodes
    }

    // Recursively builds the nodes of the members whose parent is parentNo
    private fun buildChildNodes(parentNo: String): List<TreeNode<RootNode>>? {
        // Children are matched by comparing parentNo to the parent's userNo. The full list is
        // scanned once per node, so the cost grows with the square of the member count.
        val items = dataList.filter { it.parentNo != null && it.parentNo.equals(parentNo) }
        if (items.size == 0) {
            return null
        }
        val rootNodes = ArrayList<TreeNode<RootNode>>()
        items.forEach { rootItem ->
            val rootRodeExtra = rootItem.userNo
            // Recursion goes one level deeper per generation and stops at members nobody names as
            // parent, where this returns null.
            var childNodes = buildChildNodes(rootRodeExtra)

            var rootNode = createNode(rootItem, false)
            if (childNodes != null) {
                rootNode = createNode(rootItem, true)
                rootNode.children = childNodes
            }
            rootNodes.add(rootNode)
        }
        return rootNodes
    }

    /**
     * Maps one member record onto a RootNode. gradeTitle supplies both the title and the
     * highlight, gradeNo goes into the extra, userNo becomes the id, groupNo the name, nickname
     * the suffix and headImage the avatar.
     */
    private fun createNode(
        rootItem: GroupRelationshipInfo.DataBean.ListBean,
        expand: Boolean
    ): TreeNode<RootNode> {
        val rootNode = RootNode(rootItem.gradeTitle)
        rootNode.setExtra(rootItem.gradeNo)
        rootNode.id = rootItem.userNo
        rootNode.name = rootItem.groupNo
        rootNode.highlight = rootItem.gradeTitle
        rootNode.suffix = rootItem.nickname
        rootNode.avatarUrl = rootItem.headImage
        rootNode.isExpanded = expand
        return TreeNode(rootNode)
    }


    /**
     * Marks the tip as seen for this user before showing it, so a later launch does not show it
     * again on its own.
     */
    fun setWhiteStatusBar() {
        SPUtils.getInstance().putBoolean(getTipKey(uid), false)
        tipDialog.showMessage(getString(R.string.GroupRelationshipTip))
    }

    /**
     * Sends the reparent request for userNo in groupNo with parentNo as the new parent, then
     * reloads the entire tree through loadGroupData if the response carries data.
     */
    fun removeRelation(parentNo: String, groupNo: String, userNo: String) {

        val rheaResponseCallback = object : BaseActivityCallback<Serializable>(activity) {
            override fun Success(o: Serializable?) {
                onResult(o as BaseModel)
            }

            fun onResult(result: BaseModel) {

                runOnUiThread {
                    hideLoading()
                    // A response without data leaves the current tree untouched.
                    if (result.data == null) {
                        return@runOnUiThread
                    }
                    loadGroupData()
                }
            }
        }
        ApiRequests.changeParent(activity, rheaResponseCallback, parentNo, groupNo, userNo)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_relationship
    }
}
