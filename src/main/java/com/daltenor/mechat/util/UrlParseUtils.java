/*
 * Fetches a web page for a URL and reads out a link preview: the title, the meta description and
 * an image address. The result goes into a string map. On success "code" is "0" and the map also
 * holds title, description, url and img. An IOException gives "code" "1" plus the url. isOwnHost
 * limits the stored login cookie to URLs whose host matches the share QR code URL.
 */
package com.daltenor.mechat.util;

import android.net.Uri;
import android.text.TextUtils;

import com.belralio.im.tools.ApiConfig;
import com.belralio.im.tools.SPUtils;

import java.io.IOException;
import java.util.HashMap;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class UrlParseUtils {
    public static HashMap<String, String> parseUrl(String url) {
        HashMap<String, String> map = new HashMap<>();
        try {
            if (!url.startsWith("http") && !url.startsWith("ftp") && !url.startsWith("file")) {
                url = "http://" + url;
            }
            //判断是否登录,登录后cookie形如 名称=值,判断cookie有没有等号，有，说明已经登录
            String cookie = SPUtils.getInstance().getString(WebViewUtil.COMMON_COOKIE_KEY, "");
            // Counts as logged in only when the cookie splits into exactly two parts: "sid=abc"
            // passes, "a=b=c" does not.
            boolean isLogin = (!TextUtils.isEmpty(cookie) && cookie.split("=").length == 2) ? true : false;
            //cookie只发送给本应用自己的站点
            isLogin = isLogin && isOwnHost(url);
            //登录和不登录网络请求cookie不一样
            Document document = isLogin ? Jsoup.connect(url).cookie(cookie.split("=")[0], cookie.split("=")[1]).timeout(3000).execute().parse() : Jsoup.connect(url).timeout(3000).execute().parse(); //需要加cookie

            //获取标题
            String title = document.title();
            String description = "";
            //获取描述
            for (Element element : document.head().getElementsByTag("meta")) {
                // The first meta tag whose name or itemprop is "description" (in any case) wins.
                // If none matches, the description stays empty.
                if ("description".equalsIgnoreCase(element.attr("name"))) {
                    description = element.attr("content");
                    break;
                } else if ("description".equalsIgnoreCase(element.attr("itemprop"))) {
                    description = element.attr("content");
                    break;
                }
            }

            //获取图片
            String iconSrc = "";
            // If any href names a jpg, png or ico file, only those elements are searched for the
            // "shortcut icon" rel. If none of them has it, the content and src fallbacks are never
            // tried and img stays empty.
            Elements urlElements = document.getElementsByAttributeValueMatching("href", ".*\\.(jpg|png|ico)");
            if (null != urlElements && !urlElements.isEmpty()) {
                for (Element element : urlElements) {
                    if ("shortcut icon".equalsIgnoreCase(element.attr("rel"))) {
                        // The "abs:" prefix resolves a relative address against the page's base
                        // URL.
                        iconSrc = element.attr("abs:href");
                        break;
                    }
                }
            } else {
                urlElements = document.getElementsByAttributeValueMatching("content", ".*\\.(jpg|png|ico)");
                if (null != urlElements && !urlElements.isEmpty()) {
                    iconSrc = urlElements.first().attr("abs:content");
                } else {
                    urlElements = document.getElementsByAttributeValueMatching("src", ".*\\.(jpg|png|ico)");
                    if (null != urlElements && !urlElements.isEmpty()) {
                        iconSrc = urlElements.first().attr("abs:src");
                    }
                }
            }
            // Pages under the share QR code URL get a fixed title in place of the fetched one.
            if (url.startsWith(ApiConfig.getShareQrCodeUrl())) {
                title = "YunxunAIO";
            }
            map.put("code", "0");
            map.put("title", title);
            map.put("description", description);
            map.put("url", url);
            map.put("img", iconSrc);
        } catch (IOException e) {
            // The failure map holds only code and url, with no title, description or img keys.
            map.put("code", "1");
            map.put("url", url);
            e.printStackTrace();
        }
        return map;
    }

    private static boolean isOwnHost(String url) {
        String ownHost = Uri.parse(ApiConfig.getShareQrCodeUrl()).getHost();
        String host = Uri.parse(url).getHost();
        // Hosts are compared case-insensitively. A missing own host or a missing page host makes
        // the result false.
        return ownHost != null && ownHost.equalsIgnoreCase(host);
    }
}
