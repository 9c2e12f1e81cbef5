package com.daltenor.mechat.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.web.SeekWebViewActivity;
import com.daltenor.mechat.ui.activity.web.WebViewActivity;
import com.daltenor.mechat.util.WebUtils;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowWebView;

/**
 * The in-app browsers, opened with the intents their callers in the discover and mini-app lists
 * send: a mini-app page and a third-party app page with its JavaScript bridge.
 */
@RunWith(ServerTestRunner.class)
public class WebPagesTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /** A mini-app opens in the browser: it loads the page, takes its title (shortened), back closes it. */
    @Test
    public void miniAppInTheBrowser() {
        MainActivity main = Ui.logIn(Ui.newUser("Min"));
        String url = Ui.SERVER.url() + "/h5/mini/weather";
        Ui.clearStarted();
        WebUtils.INSTANCE.toWebView(main, url, "Weather");
        WebViewActivity browser = Ui.next(WebViewActivity.class);
        WebView page = webView(browser.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(page);
        assertEquals(url, shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onReceivedTitle(page, "Weather in your town");
        assertEquals("Weather in...", ((TextView) browser.findViewById(R.id.center_title)).getText().toString());
        Ui.click(browser, R.id.left_back);
        assertTrue(browser.isFinishing());
    }

    /**
     * A third-party app page: it loads, its bridge tells the app version, and "sign in"
     * (confirmAuth) gets a code from the server for me and this app, then loads the app's back
     * URL with the code and state; the bridge's back closes the page.
     */
    @Test
    public void thirdPartyPageSignsIn() throws Exception {
        String phone = Ui.newUser("Tia");
        MainActivity main = Ui.logIn(phone);
        String url = Ui.SERVER.url() + "/h5/shop";
        Ui.clearStarted();
        SeekWebViewActivity.Launcher.start(main, url, null);
        SeekWebViewActivity app = Ui.next(SeekWebViewActivity.class);
        WebView page = webView(app.getWindow().getDecorView());
        ShadowWebView shadow = shadowOf(page);
        assertEquals(url, shadow.getLastLoadedUrl());

        Object bridge = shadow.getJavascriptInterface("webInterface");
        Method version = bridge.getClass().getMethod("getAppVersion");
        assertEquals("Android", JSON.parseObject((String) version.invoke(bridge)).getString("os"));

        Ui.SERVER.registerApp("shop-app-7", "Shop", "");
        String back = Ui.SERVER.url() + "/h5/shop/signed-in";
        bridge.getClass().getMethod("confirmAuth", String.class, String.class, String.class, String.class)
                .invoke(bridge, "shop-app-7", back, "1", "st42");
        Ui.waitUntil("the back URL to load", () -> shadow.getLastLoadedUrl().startsWith(back));
        Uri loaded = Uri.parse(shadow.getLastLoadedUrl());
        assertEquals("st42", loaded.getQueryParameter("state"));
        assertArrayEquals(new String[]{String.valueOf(Ui.SERVER.uidOf(phone)), "shop-app-7"},
                Me.SETTINGS.authorisation(loaded.getQueryParameter("code")));

        bridge.getClass().getMethod("clickBack").invoke(bridge);
        Ui.waitUntil("the page to close", app::isFinishing);
    }

    private static WebView webView(View root) {
        if (root instanceof WebView) return (WebView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
