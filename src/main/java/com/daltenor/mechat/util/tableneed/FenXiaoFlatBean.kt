/*
 * Pairs one grade's number and title with an index and one mutable rate.
 */
package com.daltenor.mechat.util.tableneed

class FenXiaoFlatBean(
    val idx: Int = 0,
    val gradeNo: String = "",
    val gradeTitle: String = "",
    var rate: Float = 0F
)
