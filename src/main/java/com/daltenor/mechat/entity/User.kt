/*
 * Mutable user record: only id is required, the other fields default to null, and sex defaults to
 * 0.
 */
package com.daltenor.mechat.entity

data class User(
        var id: Int,
        var nickName: String? = null,
        var phone: String? = null,
        var desc: String? = null,
        var headImg: String? = null,
        var sex: Int? = 0) {
}
