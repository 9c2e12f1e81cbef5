/*
 * Single-method callback interface; implementers supply refresh(), which callers invoke with no
 * arguments and no result.
 */
package com.daltenor.mechat.util

interface RefreshCallback {
    fun refresh()
}
