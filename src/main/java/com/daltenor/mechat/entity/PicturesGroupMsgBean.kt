/*
 * Holds a prefix and title with a mutable list of id strings, without data-class equality.
 */
package com.daltenor.mechat.entity

class PicturesGroupMsgBean(val prefix: String, val id: MutableList<String>, val title: String) {
}
