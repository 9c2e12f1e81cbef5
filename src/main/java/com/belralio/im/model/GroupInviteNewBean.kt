/*
 * Pairs one inviter with the list of invited members.
 */
package com.belralio.im.model

data class GroupInviteNewBean(
    val invited: List<GroupInviteNewBeanRow>,
    val inviter: GroupInviteNewBeanRow
)
