/*
 * Read-only grade lists to insert and delete; force defaults to false.
 */
package com.belralio.im.http

data class GroupEditGradeRequest(
    val insert: List<String>,
    val delete: List<String>,
    val force: Boolean = false
)
