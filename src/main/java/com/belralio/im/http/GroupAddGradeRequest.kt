package com.belralio.im.http

/**
 * 群加入门槛
 */
data class GroupAddGradeRequest(
    var gradeTitle: String,//标题
    var groupNo: String//群编号
)
