/*
 * Holds one table row: a grade's number and title, nine mutable rate columns defaulting to zero,
 * and a fixed symbol that defaults to plus.
 */
package com.daltenor.mechat.util.tableneed

class FenXiaoTableRow(
    var gradeNo: String = "",
    var gradeTitle: String = "",
    var rate1: Float = 0F,
    var rate2: Float = 0F,
    var rate3: Float = 0F,
    var rate4: Float = 0F,
    var rate5: Float = 0F,
    var rate6: Float = 0F,
    var rate7: Float = 0F,
    var rate8: Float = 0F,
    var rate9: Float = 0F,
    val addSymbol: String = "+"
)
