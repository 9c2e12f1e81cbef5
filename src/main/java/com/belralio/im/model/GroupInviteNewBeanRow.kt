/*
 * One invite participant, made of an id and a nickname.
 */
package com.belralio.im.model

data class GroupInviteNewBeanRow(
    val id: String,
    val nickName: String
)
