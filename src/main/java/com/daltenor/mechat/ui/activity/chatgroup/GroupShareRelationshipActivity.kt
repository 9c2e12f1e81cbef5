/*
 * Shows a group membership tree in a RecyclerView for the group and user passed in through start.
 * Once the tree adapter is wired up, it fetches group info. When the given user is the group's
 * master, it loads the whole group's member list and nests each member under the entry whose user
 * number equals its parent number. Otherwise it runs a friend check against the master, then loads
 * only the user's own relation map, showing the user with direct children beneath. Both paths
 * clear and refill the one treeNodes list the adapter was built on, then hand it back through
 * setNodes.
 */
package com.daltenor.mechat.ui.activity.chatgroup

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belralio.im.api.ApiRequests
import com.belralio.im.callback.ResultCallback
import com.belralio.im.model.FriendInfo
import com.belralio.im.model.GroupInfo
import com.belralio.im.model.GroupRelationshipInfo
import com.belralio.im.model.IsFriend
import com.belralio.im.model.UserRelationMapInfo
import com.belralio.im.tools.SPUtils
import com.daltenor.mechat.R
import com.daltenor.mechat.base.BaseActivity
import com.daltenor.mechat.callback.BaseActivityCallback
import com.daltenor.mechat.helper.GroupInfoManager
import com.daltenor.mechat.ui.view.dialog.ConfirmInputDialog
import com.daltenor.mechat.ui.view.treeview.TreeViewAdapter
import com.daltenor.mechat.ui.view.treeview.node.LayoutItem
import com.daltenor.mechat.ui.view.treeview.node.TreeNode
import com.daltenor.mechat.ui.view.treeview.bean.BranchBinder
import com.daltenor.mechat.ui.view.treeview.bean.LeafBinder
import com.daltenor.mechat.ui.view.treeview.bean.LeafNode
import com.daltenor.mechat.ui.view.treeview.bean.RootBinder
import com.daltenor.mechat.ui.view.treeview.bean.RootNode
import com.daltenor.mechat.ui.view.treeview.bean.BranchNode
import com.daltenor.mechat.ui.view.treeview.bean.TreeViewBinder
import java.io.Serializable

class GroupShareRelationshipActivity : BaseActivity() {
    /**
     * The same list instance is handed to the adapter at construction and later to setNodes, so
     * loaders clear and refill it rather than replacing it.
     */
    private var treeNodes: ArrayList<TreeNode<RootNode>> = ArrayList()
    /**
     * Holds "0" until initViews reads the extras; loadGroupInfo parses it with toLong, so it must
     * be a decimal number or a NumberFormatException is thrown.
     */
    private var groupId = "0"
    private var userId = "0"
    private lateinit var tipDialog: ConfirmInputDialog

    companion object {
        /**
         * The three values travel under fixed extra keys that initViews reads back, so keys here
         * and there must stay in step.
         */
        fun start(context: Context, groupId: String, userId: String, relationType: Int) {
            val intent = Intent(context, GroupShareRelationshipActivity::class.java)
            intent.putExtra("str1Key", groupId)
            intent.putExtra("str2Key", userId)
            intent.putExtra("str3Key", relationType)
            context.startActivity(intent)
        }
    }

    /**
     * Flat member list from the master's query; tree building scans it once per node to find
     * children, linking by parentNo equal to a member's userNo.
     */
    private var groupList: ArrayList<GroupRelationshipInfo.DataBean.ListBean> = ArrayList()
    /**
     * Flat child list from the per-user relation map; filled before createSelfNodes runs, which
     * reads its size and scans it for the user's children.
     */
    private var childList: ArrayList<UserRelationMapInfo.DataBean.ChildrenBean> = ArrayList()

    /**
     * Stays "0" until onGroupInfo sets it; checkFriend reads it, so it must run only after that
     * assignment.
     */
    private var masterUid: String = "0"
    /**
     * Same default as the getIntExtra fallback in initViews, so a missing extra leaves it at 2.
     */
    private var relationType = 2
    private var isFirst = true
    private var friendInfo: FriendInfo? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_group_share_relationship
    }

    /**
     * Order matters: the extras must be read and the adapter created before loadGroupInfo, because
     * the load callbacks push nodes through adapter?.setNodes, which would do nothing while
     * adapter is still null.
     */
    override fun initViews() {
        val tv_right = findViewById<TextView>(R.id.tv_right)
        tv_right.visibility = View.GONE
        val right_icon2 = findViewById<ImageView>(R.id.right_icon)
        right_icon2.setImageResource(R.drawable.ic_tip)

        val center_title = findViewById<TextView>(R.id.center_title)
        center_title.text = getString(R.string.shanxiaji)

        tipDialog = ConfirmInputDialog(bActivity)
        groupId = intent.getStringExtra("str1Key")
        userId = intent.getStringExtra("str2Key")
        relationType = intent.getIntExtra("str3Key", 2)
        setTransparentStatusBar()
        loadGroupInfo()
    }

    override fun initListeners() {
        // the tip icon in the title bar shows the relationship tip dialog
        findViewById<ImageView>(R.id.right_icon).setOnClickListener { setWhiteStatusBar() }
    }


    /**
     * Null until setTransparentStatusBar runs; callbacks use safe calls, so a refresh before then
     * is dropped silently.
     */
    private var adapter: TreeViewAdapter? = null
    /**
     * Builds the tree adapter with root, branch and leaf binders over treeNodes and attaches it to
     * the RecyclerView with a vertical linear layout.
     */
    private fun setTransparentStatusBar() {
        val binders: List<TreeViewBinder<*>> =
            listOf(
                RootBinder(),
                BranchBinder(),
                LeafBinder()
            )
        // The cast compiles through type erasure; the list still holds TreeNode<RootNode>, which
        // the adapter reads as TreeNode<LayoutItem>.
        adapter = object : TreeViewAdapter(treeNodes as ArrayList<TreeNode<LayoutItem>>, binders) {
            override fun onSelected(
                viewHolder: TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder,
                view: View,
                isSelected: Boolean,
                treeNode: TreeNode<LayoutItem>
            ) {
                // Both branches do the same full refresh, so selecting and deselecting redraw the
                // list alike.
                if (isSelected) {
                    adapter?.refresh()
                } else {
                    adapter?.refresh()
                }
            }

            override fun onExpanded(
                viewHolder: TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder,
                view: View,
                isExpanded: Boolean,
                treeNode: TreeNode<LayoutItem>
            ) {
                // Swaps the row's fold arrow to match the new state: the unfold icon when
                // expanded, the fold icon when collapsed.
                val ivNode = viewHolder.findView<ImageView>(R.id.ivNode)
                if (isExpanded) {
                    ivNode.setImageResource(R.drawable.ic_svg_unfold)
                } else {
                    ivNode.setImageResource(R.drawable.ic_svg_fold)
                }
            }

            override fun onClicked(
                holder: TreeViewBinder<*>.ViewHolder,
                view: View,
                node: TreeNode<*>
            ) {
                TODO("not implemented")
            }

            override fun onWidgetCLick(
                viewHolder: TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder,
                view: View,
                treeNode: TreeNode<LayoutItem>
            ) {
                val data = treeNode.getContent()
                if (data is RootNode) {
                    data.getKey()
                } else if (data is BranchNode) {
                    data.getName()
                } else if (data is LeafNode) {
                    data.getName()
                }
            }

            override fun onChecked(
                viewHolder: TreeViewBinder<RecyclerView.ViewHolder>.ViewHolder,
                view: View,
                isChecked: Boolean,
                treeNode: TreeNode<LayoutItem>
            ) {
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        //设置适配器
        val recyclerView2 = findViewById<RecyclerView>(R.id.mRecyclerView)
        recyclerView2.adapter = adapter
    }

    /**
     * The group's master uid decides which tree is shown, so nothing else loads until this answer
     * arrives.
     */
    private fun loadGroupInfo() {
        val mgr: GroupInfoManager = GroupInfoManager.getInstance()
        // toLong parses groupId here, e.g. "305" gives 305L.
        mgr.loadGroupInfo(
            bActivity,
            groupId.toLong(),
            object : GroupInfoManager.OnGroupInfoListener {
                override fun onGroupInfo(groupInfo: GroupInfo) {
                    masterUid = groupInfo.getMasterUid().toString()
                    // Plain string compare: a master uid of 1024 becomes "1024" and matches only a
                    // userId of exactly "1024", so a form like "01024" would not count as the
                    // master.
                    if (masterUid == userId) {
                        loadGroupRelations()
                    } else {
                        // The tip icon is hidden for non-masters, so only the master can open the
                        // tip dialog.
                        checkFriend()
                        val right_icon = findViewById<ImageView>(R.id.right_icon)
                        right_icon.visibility = View.GONE
                    }
                }
            })
    }

    /**
     * Loading is shown before the request and hidden on the UI thread when a non-null result
     * arrives.
     */
    private fun loadGroupRelations() {
        val callBack: BaseActivityCallback<Serializable> = object : BaseActivityCallback<Serializable>(bActivity) {
            fun showResult(result: GroupRelationshipInfo?) {
                if (result != null) {
                    runOnUiThread {
                        hideLoading()
                        // hideLoading runs before this check, so a reply without data still clears
                        // the spinner but leaves the tree unchanged.
                        val data = result.getData() ?: return@runOnUiThread
                        groupList = data.getList() as ArrayList<GroupRelationshipInfo.DataBean.ListBean>
                        // Clears even when buildGroupNodes returns null, so a list with no
                        // parentless members empties the tree.
                        treeNodes.clear()
                        val nodes = buildGroupNodes()
                        if (nodes != null) {
                            treeNodes.addAll(nodes)
                        }
                        adapter?.setNodes(treeNodes)
                    }
                }
            }

            override fun Success(o: Serializable?) {
                showResult(o as GroupRelationshipInfo?)
            }
        }
        showLoading()
        ApiRequests.getUserChildren(bActivity, callBack, groupId)
    }

    /**
     * Roots are members with a null parentNo; each root gets its subtree from buildGroupChildren
     * and starts expanded only if it has children. Example: A (no parent), B (parent A), C (parent
     * B) give A expanded holding B, B expanded holding C, C collapsed and childless. Returns null
     * when no member lacks a parent.
     */
    private fun buildGroupNodes(): ArrayList<TreeNode<RootNode>>? {
        val users: ArrayList<TreeNode<RootNode>> = ArrayList()
        val roots = ArrayList<GroupRelationshipInfo.DataBean.ListBean>()

        for (user in groupList) {
            if (user.getParentNo() != null) {
            } else {
                roots.add(user)
            }
        }

        if (roots.size == 0) return null

        for (user in roots) {
            val node: TreeNode<RootNode>
            val id: String? = user.getUserNo() //会员Id
            val children = buildGroupChildren(id)
            node = if (children == null) {
                createGroupNode(user, false)
            } else {
                createGroupNode(user, true)
            }
            if (children != null) node.setChildren(children)
            users.add(node)
        }
        return users
    }

    /**
     * Returns null rather than an empty list when nothing matches, which callers use to mark a
     * node as a collapsed leaf. A null s never matches, since entries with a null parentNo are
     * skipped.
     */
    private fun buildGroupChildren(s: String?): List<TreeNode<RootNode>>? {
        val children = ArrayList<GroupRelationshipInfo.DataBean.ListBean>()

        for (user in groupList) {
            // Each call rescans the whole groupList, so building the full tree costs one scan per
            // member.
            if (user.getParentNo() != null && user.getParentNo() == s) children.add(user)
        }

        if (children.size == 0) return null

        val list: MutableList<TreeNode<RootNode>> = ArrayList()

        for (user in children) {
            val node: TreeNode<RootNode>
            val id: String? = user.getUserNo() //会员Id
            // Nodes below this level come from buildGroupChildren, which searches groupList
            // recursively.
            val children = buildGroupChildren(id)
            node = if (children == null) {
                createGroupNode(user, false)
            } else {
                createGroupNode(user, true)
            }
            if (children != null) node.setChildren(children)
            list.add(node)
        }
        return list
    }

    /**
     * Maps one member to a tree row: grade title as key and highlight, grade number as extra, user
     * number as id, group number as name, nickname as suffix, head image as avatar, plus a fixed
     * label.
     */
    private fun createGroupNode(bean: GroupRelationshipInfo.DataBean.ListBean, expanded: Boolean): TreeNode<RootNode> {
        val rootNode = RootNode(bean.getGradeTitle())
        rootNode.setExtra(bean.getGradeNo())
        rootNode.setId(bean.getUserNo())
        rootNode.setName(bean.getGroupNo())
        rootNode.setHighlight(bean.getGradeTitle())
        rootNode.setSuffix(bean.getNickname())
        rootNode.setAvatarUrl(bean.getHeadImage())
        rootNode.setExpanded(expanded)
        rootNode.setLabel("【直推】")
        return TreeNode(rootNode)
    }

    /**
     * Asks about the master's uid; success, failure and other replies all continue to
     * loadUserRelations on the UI thread, so the relation map loads whatever this check returns.
     */
    private fun checkFriend() {
        ApiRequests.isFriend(bActivity,object : ResultCallback<Serializable> {
            override fun Success(o: Serializable?) {
                showFriend(o as IsFriend?)
            }

            override fun Failure(o: Any?) {
                runOnUiThread {
                    loadUserRelations()
                }
            }

            override fun otherData(s: String?, i: Int) {
                runOnUiThread {
                    loadUserRelations()
                }
            }

            // friendInfo is set first, then relations load, so it reflects this reply by the time
            // the tree is built; it may be null.
            fun showFriend(isFriend : IsFriend?) {
                runOnUiThread {
                    friendInfo = isFriend?.getUserInfo()
                    loadUserRelations()
                }
            }
        },masterUid)
    }

    /**
     * Requests the relation map for this group and user; on a non-null reply the children list is
     * stored in childList and the tree becomes a single node for the user.
     */
    private fun loadUserRelations() {
        val callBack: BaseActivityCallback<Serializable> = object : BaseActivityCallback<Serializable>(bActivity) {
            override fun Success(o: Serializable?) {
                showRelations(o as UserRelationMapInfo?)
            }

            fun showRelations(result: UserRelationMapInfo?) {
                if (result != null) {
                    runOnUiThread {
                        hideLoading()
                        // As in the master path, the spinner is hidden before the data check, so a
                        // reply without data leaves the tree as it was.
                        val data = result.getData() ?: return@runOnUiThread
                        val parents = data.getParent()
                        var parentInfo: UserRelationMapInfo.DataBean.ParentBean? = null
                        if (parents != null && parents.size > 0)
                            parentInfo = parents.get(0)
                        val selfInfo = data.getSelf()
                        val children = data.getChildren()
                        // childList must be assigned before createSelfNodes, which reads its size
                        // and searches it.
                        childList = children as ArrayList<UserRelationMapInfo.DataBean.ChildrenBean>
                        treeNodes.clear()
                        val nodes = createSelfNodes(selfInfo)
                        treeNodes.addAll(nodes)
                        adapter?.setNodes(treeNodes)
                    }
                }
            }
        }
        showLoading()
        ApiRequests.getUserRelationMap(bActivity, callBack, groupId, userId)
    }

    /**
     * Builds a one-element list holding the user's own node, expanded when childList is non-empty,
     * with direct children from buildSelfChildren. Example: childList with B (parent self) and C
     * (parent B) yields self expanded with child B; C is not placed, since only one level is
     * built.
     */
    private fun createSelfNodes(bean: UserRelationMapInfo.DataBean.SelfBean): ArrayList<TreeNode<RootNode>> {
        val users: ArrayList<TreeNode<RootNode>> = ArrayList()
        val rootNode = RootNode(bean.getGradeTitle())
        rootNode.setExtra(bean.getGradeNo())
        rootNode.setId(bean.getUserNo())
        rootNode.setName(bean.getGroupNo())
        rootNode.setHighlight(bean.getGradeTitle())
        rootNode.setSuffix(bean.getNickname())
        rootNode.setAvatarUrl(bean.getHeadImage())
        rootNode.setExtra(bean.getGradeNo())
        rootNode.setLabel("【自己】")
        rootNode.setExpanded(childList.size > 0)
        val node = TreeNode(rootNode)
        val id = bean.getUserNo()
        val children = buildSelfChildren(id)
        if (children != null) {
            node.setChildren(children)
        }
        users.add(node)
        return users
    }

    /**
     * Recursive form over childList: each match gets its own subtree and starts expanded only when
     * it has children; returns null when no entry has parentNo equal to s.
     */
    private fun buildUserChildren(s: String?): List<TreeNode<RootNode>>? {
        val children = ArrayList<UserRelationMapInfo.DataBean.ChildrenBean>()
        for (bean in childList) {
            if (bean.getParentNo() != null && bean.getParentNo() == s)
                children.add(bean)
        }
        if (children.size == 0) return null
        val list: MutableList<TreeNode<RootNode>> = ArrayList()
        for (bean in children) {
            val id: String? = bean.getUserNo() //会员Id
            val children = buildUserChildren(id)
            val node = if (children == null) {
                createUserNode(bean, false)
            } else {
                createUserNode(bean, true)
            }
            if (children != null) node.setChildren(children)
            list.add(node)
        }
        return list
    }

    /**
     * One level only: entries whose parentNo equals s become collapsed nodes with no children of
     * their own; returns null when none match.
     */
    private fun buildSelfChildren(s: String?): List<TreeNode<RootNode>>? {
        val children = ArrayList<UserRelationMapInfo.DataBean.ChildrenBean>()
        for (bean in childList) {
            if (bean.getParentNo() != null && bean.getParentNo() == s) children.add(bean)
        }
        if (children.size == 0) return null

        val users: MutableList<TreeNode<RootNode>> = ArrayList()

        for (bean in children) {
            users.add(createUserNode(bean, false))
        }
        return users
    }

    /**
     * Same field mapping as createGroupNode, but no label is set on these rows.
     */
    private fun createUserNode(bean: UserRelationMapInfo.DataBean.ChildrenBean, expanded: Boolean): TreeNode<RootNode> {
        val rootNode = RootNode(bean.getGradeTitle())
        rootNode.setExtra(bean.getGradeNo())
        rootNode.setId(bean.getUserNo())
        rootNode.setName(bean.getGroupNo())
        rootNode.setHighlight(bean.getGradeTitle())
        rootNode.setSuffix(bean.getNickname())
        rootNode.setAvatarUrl(bean.getHeadImage())
        rootNode.setExpanded(expanded)
        return TreeNode(rootNode)
    }

    /**
     * Writes false under this user's tip key and then shows the relationship tip text in the
     * dialog created in initViews.
     */
    fun setWhiteStatusBar() {
        SPUtils.getInstance().putBoolean(buildTipKey(userId), false)
        tipDialog.showMessage(getString(R.string.GroupRelationshipTip))
    }

    /**
     * Appends a fixed suffix to the uid, e.g. "1024" gives "1024GroupRelationshipActivity", so
     * each user has a separate preference entry.
     */
    fun buildTipKey(uid: String): String {
        return uid + "GroupRelationshipActivity"
    }
}
