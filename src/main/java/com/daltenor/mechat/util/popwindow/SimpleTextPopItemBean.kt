/*
 * Immutable pair of a row's displayed text and its returned id.
 */
package com.daltenor.mechat.util.popwindow

class SimpleTextPopItemBean(val text:String,val id:String)
