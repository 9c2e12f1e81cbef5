package com.daltenor.mechat.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.SPUtils;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.setting.AboutAppActivity;
import com.daltenor.mechat.ui.activity.setting.UserSettingActivity;
import com.daltenor.mechat.ui.activity.web.WebActivity;
import com.daltenor.mechat.ui.popwindow.UpdateDialog;
import com.daltenor.mechat.update.DownloadService;
import com.daltenor.mechat.util.Constant;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** About: the H5 agreement page opened with my session and the app update. */
@RunWith(ServerTestRunner.class)
public class AboutTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /**
     * About, agreement: the page of the stand-in server loads with my session headers, the
     * server knows me by them, and the page's JavaScript bridge hands the page my token.
     */
    @Test
    public void h5PageSignedInWithMySession() throws Exception {
        UserSettingActivity settings = Me.settings(Ui.newUser("Web"));
        AboutAppActivity about = Me.open(settings, R.id.about_rl, AboutAppActivity.class);
        WebActivity web = Me.open(about, R.id.rel_agreement, WebActivity.class);
        assertEquals(web.getString(R.string.agreement), ((TextView) web.findViewById(R.id.center_title)).getText().toString());
        WebView view = web.findViewById(R.id.mWebView);
        ShadowWebView shadow = shadowOf(view);
        String url = shadow.getLastLoadedUrl();
        assertTrue(url, url.startsWith(Ui.SERVER.url() + "/"));
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertEquals(ConfigInfo.getToken(), headers.get("user_token"));
        assertTrue(fetch(url, headers).contains("Signed in as Web"));

        shadow.getWebViewClient().onPageStarted(view, url, null);
        Object bridge = shadow.getJavascriptInterface("android");
        Method getParam = bridge.getClass().getMethod("getParam");
        JSONObject params = JSON.parseObject((String) getParam.invoke(bridge));
        assertEquals(ConfigInfo.getUid(), params.getString("uid"));
        assertEquals(ConfigInfo.getToken(), params.getString("user_token"));
        // another host's page gets nothing
        shadow.getWebViewClient().onPageStarted(view, "http://other.example/x", null);
        assertEquals("", getParam.invoke(bridge));
    }

    /**
     * About, check version: with no newer version the app says so; a newer one is offered in
     * the dialog, "update" binds the download service with the offered file's URL, the file comes
     * down from the server and the service hands it to the package installer (the app may install
     * packages here).
     */
    @Test
    public void checkAndDownloadUpdate() throws IOException {
        byte[] apk = "PK-the-new-app-build".getBytes(StandardCharsets.UTF_8);
        Me.SETTINGS.offerVersion("0.9", "An old build", apk);
        UserSettingActivity settings = Me.settings(Ui.newUser("Upd"));
        AboutAppActivity about = Me.open(settings, R.id.about_rl, AboutAppActivity.class);
        Ui.click(about, R.id.tv_checkVersion);
        Ui.waitUntil("the answer", () -> about.getString(R.string.This_is_the_latest_version).equals(Ui.toast()));

        Me.SETTINGS.offerVersion("99.2", "Faster chats", apk);
        Ui.click(about, R.id.tv_checkVersion);
        UpdateDialog dialog = Me.dialogFragment(about, UpdateDialog.class);
        Ui.waitUntil("the dialog's view", () -> dialog.getView() != null);
        assertTrue(SPUtils.getInstance().getBoolean("SP_HAVE_NEW_VERSION", false));
        assertEquals("Faster chats", ((TextView) dialog.getView().findViewById(R.id.showInfo)).getText().toString());

        // the app took its storage paths when it first started in this JVM: the device keeps them
        ShadowEnvironment.setExternalStorageDirectory(new File(Constant.APP_CACHE_PATH).getParentFile().toPath());
        File target = new File(Constant.APP_UPDATE, "mechat-99.2.apk");
        target.delete();
        Ui.clearStarted();
        // the service the app binds is created and bound by Robolectric as the system would
        shadowOf(Ui.app()).setComponentNameAndServiceForBindService(null, null);
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            Ui.click(dialog.getView().findViewById(R.id.okSure));
            Intent bound = shadowOf(Ui.app()).getNextStartedService();
            while (!DownloadService.class.getName().equals(bound.getComponent().getClassName())) {
                bound = shadowOf(Ui.app()).getNextStartedService();
            }
            String url = Ui.SERVER.url() + "/download/mechat-99.2.apk";
            assertEquals(url, bound.getStringExtra("INTENT_APK_URL"));
            // the downloader's own service (in the app's process), started as the system would
            Intent[] start = new Intent[1];
            Ui.waitUntil("the downloader's service", () -> (start[0] = shadowOf(Ui.app()).getNextStartedService()) != null
                    && FileDownloadService.SharedMainProcessService.class.getName().equals(start[0].getComponent().getClassName()));
            Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, start[0]).create().startCommand(0, 1);
            // the downloader's threads report through messages on the running clock
            Intent[] next = new Intent[1];
            Ui.waitUntil("the install request", () -> {
                Ui.idleFor(100);
                return (next[0] = shadowOf(Ui.app()).getNextStartedActivity()) != null;
            });
            assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
            Intent install = next[0];
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(Ui.app().getPackageName() + ".fileProvider", install.getData().getAuthority());
        } finally {
            System.clearProperty("robolectric.bindRealServices");
            SPUtils.getInstance().putBoolean("SP_HAVE_NEW_VERSION", false);
        }
    }

    /** What the WebView does with the URL and headers the app gave it: an HTTP GET of the page. */
    private static String fetch(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
