/*
 * Produces sample data for list and popup screens: each getter builds a new mutable list in a
 * loop, filling bean constructors from the fixed arrays below and from StrNumUtil random values.
 * Array lookups use the loop index modulo the array size, so loops longer than an array wrap
 * around instead of running past its end. Calls share no state apart from these arrays.
 */
package com.daltenor.mechat.util

import com.daltenor.mechat.ui.fragment.seekneed.GroupAgentPerformItemBean
import com.daltenor.mechat.ui.fragment.seekneed.GroupGradeItemBean
import com.daltenor.mechat.ui.fragment.seekneed.GroupSetGradeItemBean
import com.daltenor.mechat.ui.fragment.seekneed.MainSeekListItemBean
import com.daltenor.mechat.ui.fragment.seekneed.MainSeekWatchListItemBean
import com.daltenor.mechat.util.popwindow.SimpleTextPopItemBean

object DemoUtil {
    /**
     * Thirteen image URLs, indexed with i % images.size, so item 13 reuses the first entry.
     */
    val images = arrayOf("http://attachments.gfan.com/forum/attachments2/day_110514/110514014419e664eeb0365e38.jpg",
            "http://img.mp.itc.cn/upload/20170324/663c85eae74f4320a3e382f03af76d52_th.jpg",
            "http://up.enterdesk.com/edpic_source/40/84/b1/4084b1e27d2babdf7a3c42ef60f061ca.jpg",
            "http://img.mp.itc.cn/upload/20161018/3bf24a8ceb974b0f9cf354fdb86d1271_th.jpg",
            "http://pic1.win4000.com/wallpaper/c/581bfde257b66.jpg",
            "http://pic1.win4000.com/wallpaper/e/58fb005766f6b.jpg",
            "http://img4.duitang.com/uploads/item/201604/17/20160417132709_WudYa.jpeg",
            "http://img.zcool.cn/community/01ee7c554987840000019ae93ff23f.jpg",
            "http://img4.duitang.com/uploads/item/201509/02/20150902130704_CMkAs.jpeg",
            "http://img.pconline.com.cn/images/bbs4/20085/13/1210648841950.jpg",
            "http://news.mydrivers.com/Img/20110621/04481350.jpg",
            "http://www.ggeye.com/pic/big/5/3282647757.jpg",
            "http://p15.qhimg.com/bdr/__/t015f052f044d1d96fe.jpg")

    /**
     * Twenty-five name labels, cycled by i % strs.size.
     */
    val strs = arrayOf("金沙", "红沙", "紫沙", "绿莎", "橙莎",
            "金沙2", "红沙2", "紫沙2", "绿莎2", "橙莎2",
            "金沙3", "红沙3", "紫沙3", "绿莎3", "橙莎3",
            "金沙4", "红沙4", "紫沙4", "绿莎4", "橙莎4",
            "金沙5", "红沙5", "紫沙5", "绿莎5", "橙莎5")

    /**
     * Three type labels; getMainSeekWatchList cycles them, so items 0, 3 and 6 share the first
     * label.
     */
    val typeStrs = arrayOf("游戏", "平台", "彩讯")

    /**
     * Four timestamps that DateUtil.strRegToStampStr builds from fixed strings parsed with the
     * same pattern; they are computed once, when the object is first accessed.
     */
    val dates = arrayOf(DateUtil.strRegToStampStr("2018-10-17 12:13", "yyyy-MM-dd HH:mm"),
            DateUtil.strRegToStampStr("2018-03-03 12:13", "yyyy-MM-dd HH:mm"),
            DateUtil.strRegToStampStr("2017-02-02 12:13", "yyyy-MM-dd HH:mm"),
            DateUtil.strRegToStampStr("1970-01-01 08:00", "yyyy-MM-dd HH:mm"))

    /**
     * Sixteen hex colour strings in #rrggbb form.
     */
    val colors = arrayOf("#5fbff9", "#f34565", "#3329c2", "#16f754", "#00CF8C",
            "#fbc360", "#fb5e5e", "#3bc5fc", "#ff7944", "#37ccaf",
            "#d580f5", "#625f72", "#81deff", "#134214", "#654885", "#768956")

    /**
     * Returns 11 items because 0..10 is inclusive; each item gets a random boolean, the image at i
     * % 13 in both image slots, the name at i % 25 and i as text, e.g. i = 10 gives images[10] and
     * strs[10].
     */
    fun getMainSeekList(index: String): MutableList<MainSeekListItemBean> {
        val list = mutableListOf<MainSeekListItemBean>()
        for (i in 0..10) {
            list.add(MainSeekListItemBean(StrNumUtil.getRandomBoolean(), images[i % images.size], strs[i % strs.size], images[i % images.size], i.toString()))
        }
        return list
    }

    fun getMainSeekWatchList(): MutableList<MainSeekWatchListItemBean> {
        val list = mutableListOf<MainSeekWatchListItemBean>()
        // 0..23 yields 24 items; type labels repeat every 3 and images every 13, so item 13 has
        // images[0], while names do not wrap before 25.
        for (i in 0..23) {
            list.add(MainSeekWatchListItemBean(typeStrs[i % typeStrs.size], images[i % images.size], strs[i % strs.size], images[i % images.size], i.toString(), i.toString()))
        }
        return list
    }

    fun getSeekSearchList(keyWords: String): MutableList<MainSeekListItemBean> {
        val list = mutableListOf<MainSeekListItemBean>()
        // The size is random: the inclusive range below makes count + 1 items, e.g. count 4 gives
        // five.
        val count = StrNumUtil.getRandomInt(10) + 4
        for (i in 0..count) {
            // The first image index adds a random offset before wrapping, e.g. offset 5 at i = 10
            // gives 15 % 13, so images[2], which can differ from the fourth argument, which stays
            // images[i % 13].
            list.add(MainSeekListItemBean(StrNumUtil.getRandomBoolean(), images[(StrNumUtil.getRandomInt(6) + i) % images.size], strs[i % strs.size], images[i % images.size], i.toString()))
        }
        return list
    }

    fun getStringList(): MutableList<String> {
        val list = mutableListOf<String>()
        // The loop runs count + 1 times; each entry is the fixed prefix followed by the index.
        val count = StrNumUtil.getRandomInt(3) + 2
        for (i in 0..count) {
            list.add("球号：" + i)
        }
        return list
    }

    fun getAddGradeList(groupId:String): MutableList<GroupGradeItemBean> {
        var list= mutableListOf<GroupGradeItemBean>()
        val count = StrNumUtil.getRandomInt(10) + 8
        for (i in 0..count) {
            // Name and id join a prefix, groupId and i, e.g. groupId "7" and i = 3 give "name73"
            // and "id73".
            list.add(GroupGradeItemBean("name"+groupId+i,"id"+groupId+i))
        }
        return list
    }
    /**
     * Fixed four-entry list whose codes run "0" to "3" in the order added, with no randomness.
     */
    fun getSimpleTextPopItemBeanList3(): MutableList<SimpleTextPopItemBean> {
        val list = mutableListOf<SimpleTextPopItemBean>()
        list.add(SimpleTextPopItemBean("顶级代理","0"))
        list.add(SimpleTextPopItemBean("高级代理","1"))
        list.add(SimpleTextPopItemBean("中级代理","2"))
        list.add(SimpleTextPopItemBean("低级代理","3"))
        return list
    }
    fun getGroupAgentPerformList():MutableList<GroupAgentPerformItemBean>{
        var list= mutableListOf<GroupAgentPerformItemBean>()
        val count = StrNumUtil.getRandomInt(20) + 8
        for (i in 0..count) {
            // Each of the count + 1 rows gets a random numeric string from getRandomIntStr(100000)
            // and an empty third field.
            list.add(GroupAgentPerformItemBean("name"+i,StrNumUtil.getRandomIntStr(100000),""))
        }
        return list
    }

    fun getGroupSetGradeList():MutableList<GroupSetGradeItemBean>{
        var list= mutableListOf<GroupSetGradeItemBean>()
        val count = StrNumUtil.getRandomInt(10) + 3
        for (i in 0..count) {
            // The same "id" + i string fills the first and last arguments, e.g. i = 2 gives "id2"
            // twice.
            list.add(GroupSetGradeItemBean("id"+i,"head"+i,"name"+i,"grade"+i,"id"+i))
        }
        return list
    }
}
