/*
 * Builds styled text for TextViews: coloring a keyword with the theme color, wrapping
 * case-insensitive keyword matches in HTML font tags, and swapping a TextView's detected links for
 * spans whose color depends on a flag. The three static helpers are independent of one another.
 * interceptHyperLink is the only one that changes a view: it gives the view a link movement
 * method, detects links in its current text and sets a rebuilt text.
 */
package com.daltenor.mechat.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

import com.daltenor.mechat.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 * TextView工具类
 */
public class TextViewUtils {

    /**
     * TextView 关键字显示为指定的颜色
     */
    public static SpannableString setKeywordColor(Context context, String content,
                                                  String keyword) {
        SpannableString s = new SpannableString(content);
        // Only the first occurrence is colored. An empty keyword is found at index 0 and gives a
        // zero-length span.
        if (content.indexOf(keyword) >= 0)
        s.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color)),
                content.indexOf(keyword), content.indexOf(keyword) + keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static String matcherSearchTitle(String content, String keyword) {
        // Pattern.quote makes regex characters in the keyword literal, so a keyword such as "a.b"
        // matches only the text "a.b".
        String regEx = "(?i)" + Pattern.quote(keyword);//正则表达式，搜索不区分大小写
        StringBuffer sb = new StringBuffer();
        Pattern p = Pattern.compile(regEx);
        Matcher matcher = p.matcher(content);
        while (matcher.find()) {
            // Each match keeps its original casing. Example: content "Java java" with keyword
            // "JAVA" gives both words wrapped in their own font tag. quoteReplacement keeps any
            // '$' or '\' in the matched text literal.
            matcher.appendReplacement(sb, Matcher.quoteReplacement("<font color=\"#007ee5\">" + matcher.group() + "</font>"));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * isIn picks the link color through MyURLSpan: blue when true, white when false.
     */
    public static void interceptHyperLink(Context context, TextView tv, boolean isIn) {
        //启用TextView的超链接功能
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv.getText();
        //截获TextView的内容，稍后重新为其赋值
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv.getText();
            //使用Linkify.addLinks为TeView的内容添加超链接
            Linkify.addLinks(sp, Linkify.ALL);
            //截获字符串序列中的url类型的子字符串
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            //若内容中不包含超链接，直接返回
            if (urls.length == 0) return;
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            //为字符串序列中出现的url逐个创建新的超链接
            for (URLSpan url : urls) {
                String turl = url.getURL();
                // Each new span covers exactly the range of the Linkify span it is built from.
                style.setSpan(new MyURLSpan(turl, isIn), sp.getSpanStart(url),
                        sp.getSpanEnd(url), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            //重新为TextView赋值
            tv.setText(style);
        }
    }

    /**
     * Keeps URLSpan's link behavior and changes only the color the link is drawn in.
     */
    static class MyURLSpan extends URLSpan {

        boolean isIn = true;

        MyURLSpan(String url, boolean isIn) {
            super(url);
            this.isIn = isIn;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Runs after super.updateDrawState, so this color replaces the one the base class set.
            if (isIn) {
                ds.setColor(Color.rgb(0, 140, 255));
            } else {
                ds.setColor(Color.rgb(255, 255, 255));
            }
        }
    }

}
