/*
 * Holds two public, mutable static URL strings for web pages that share one base address.
 */
package com.daltenor.mechat.util;

public class WebViewUtils {
    public static String URL_SUGGESTED = "http://203.0.113.10:8083/#/";
    public static String URL_BILL = "http://203.0.113.10:8083/#/payDetailed";
}
