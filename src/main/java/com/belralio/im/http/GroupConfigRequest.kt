/*
 * Pairs a group id with a configuration type; both fields are required.
 */
package com.belralio.im.http

data class GroupConfigRequest(
    var groupId:String,
    var configType:String,
)
