/*
 * Orders items by the natural string order of their obj field; an item of any other type throws
 * ClassCastException.
 */
package com.daltenor.mechat.ui.activity.chat

import com.belralio.im.http.AddExpressWithObjAndWhBean

class SortByObjComparator<T>: Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        return compareValues((p0 as AddExpressWithObjAndWhBean).obj, (p1 as AddExpressWithObjAndWhBean).obj)
    }
}
