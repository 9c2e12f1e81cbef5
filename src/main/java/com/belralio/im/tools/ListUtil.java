/*
 * Static helpers compare and de-duplicate lists of values, and an instance helper splits a list
 * into fixed-size groups; none of them sort, so input order is kept.
 */
package com.belralio.im.tools;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ListUtil<T> {
    /**
     * 返回List中的重复的Long值
     */

    public static List<Long> getSameListByLoop(List<Long> list,
                                               List<Long> list2) {
        List<Long> longs = new ArrayList<>();
        // Keeps list's order and its duplicates: list [1,2,2,3] against list2 [2,3] gives [2,2,3]
        // here and [1] in getDifferListByLoop; each contains call scans list2 linearly.
        for (Long aLong : list) {
            if (list2.contains(aLong)) {
                longs.add(aLong);
            }
        }
        return longs;
    }

    public static List<Long> getDifferListByLoop(List<Long> list,
                                                 List<Long> list2) {
        List<Long> longs = new ArrayList<Long>();
        for (Long aLong : list) {
            if (!list2.contains(aLong)) {
                longs.add(aLong);
            }
        }
        return longs;
    }


    // 删除ArrayList中重复元素，保持顺序
    public static void removeDuplicateWithOrder(List list) {
        // The LinkedHashSet keeps the first occurrence of each element in order; the list is
        // changed in place, so it must support clear and addAll.
        LinkedHashSet set = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(set);
    }

    /**
     * 将一组数据按每组n个分组，最后一组可能不足n个
     *
     * @param source 要分组的数据源
     * @param n      每组的数量
     */

    public List<List<T>> groupList(List<T> source, int n) {
        List<List<T>> result = new ArrayList<List<T>>();
        int total = source.size();
        int length = n;
        int next;
        // n must be positive, or next never moves past start. Size 7 with n 3 gives [0,3), [3,6),
        // then length 1 for [6,7); each group is a subList view of source.
        for (int start = 0; start < source.size(); start = next) {
            next = start + n;
            if (next > total) {
                length = total - start;
            }
            result.add(source.subList(start, start + length));
        }
        return result;
    }
}
