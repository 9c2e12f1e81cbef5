package com.daltenor.mechat.ui.activity.chat

import com.belralio.im.dao.GroupInfoManager
import com.belralio.im.model.GroupInfo
import com.belralio.im.websocket.MessageManager

/**
 * Persists a group's new icon.
 * Loads the group, sets the icon, and saves it; does nothing if the group is unknown.
 */
internal class UpdateGroupIconTask(
    private val id: Long,
    private val icon: String
) : Runnable {
    override fun run() {
        // If getGroup returns null, nothing is saved. Otherwise the icon is set on that object,
        // then saved.
        MessageManager.getInstance().getGroup(id)?.let {
            it.icon = icon
            GroupInfoManager.getInstance().saveGroup(it)
        }
    }
}
