/*
 * Mutable record of an id, name, letter and integer type, with generated equality and copy.
 */
package com.daltenor.mechat.entity

data class Contact(var id: String, var name: String, var letter: String, var type: Int) {
}
