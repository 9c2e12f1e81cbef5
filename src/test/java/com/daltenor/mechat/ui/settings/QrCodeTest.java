package com.daltenor.mechat.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.belralio.im.tools.ApiConfig;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.ImUserDetailActivity;
import com.daltenor.mechat.ui.activity.login.LoginByScanActivity;
import com.daltenor.mechat.ui.activity.qrc.QRCodeScanActivity;
import com.daltenor.mechat.ui.activity.web.SimpleWebViewActivity;
import com.daltenor.mechat.ui.call.Peer;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Scanning a QR code from the album and acting on it, and approving a web login with it. */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest {

    @Before
    public void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    @After
    public void endSession() {
        Ui.logOut();
    }

    /**
     * Chats "+", scan, album: a picture of a web link's code opens the in-app browser on
     * that link; a picture of other text is refused as an invalid code; a friend's add-me code
     * opens that user's profile.
     */
    @Test
    public void scanFromAlbum() throws IOException {
        QRCodeScanActivity scan = openScanner(Ui.logIn(Ui.newUser("Qin")));
        String link = Ui.SERVER.url() + "/h5/news";
        pickFromAlbum(scan, picture("link", link));
        SimpleWebViewActivity browser = Ui.next(SimpleWebViewActivity.class);
        assertEquals(link, browser.getIntent().getStringExtra("url"));

        pickFromAlbum(scan, picture("note", "just some words"));
        Ui.waitUntil("the refusal", () -> scan.getString(R.string.The_qr_code_is_invalid_please_scan_it_again).equals(Ui.toast()));

        // a friend's add-me code (the one its app was given) opens that user's profile
        Peer friend = Peer.logIn(Ui.newUser("Fen"));
        String code = friend.ok("/api/user/promotionCode", new JSONObject()).getJSONObject("data").getString("promotionCode");
        pickFromAlbum(scan, picture("friend", ApiConfig.getAddFriendUrl() + "&promotionCode=" + code));
        ImUserDetailActivity profile = Ui.next(ImUserDetailActivity.class);
        assertEquals(String.valueOf(friend.uid), profile.getIntent().getStringExtra("str1"));
        assertEquals(code, profile.getIntent().getStringExtra("str3"));
        Ui.waitUntil("the profile", () -> Me.text(profile, "Fen") != null);
    }

    /**
     * A web page's login code scanned: the server learns it was scanned, "log in" approves
     * the web session; a second use of the same code is refused.
     */
    @Test
    public void approveWebLogin() throws IOException {
        String phone = Ui.newUser("Pcu");
        QRCodeScanActivity scan = openScanner(Ui.logIn(phone));
        String loginId = Me.SETTINGS.newWebLogin();
        Uri code = picture("login", "yxoo://login?sid=" + loginId);
        pickFromAlbum(scan, code);
        LoginByScanActivity confirm = Ui.next(LoginByScanActivity.class);
        assertEquals(1, Me.SETTINGS.webLogin(loginId)[0]);
        Ui.click(confirm, R.id.tv_login);
        Ui.waitUntil("the approval", () -> Me.SETTINGS.webLogin(loginId)[0] == 2);
        assertEquals(Ui.SERVER.uidOf(phone), Me.SETTINGS.webLogin(loginId)[1]);

        pickFromAlbum(scan, code);
        Ui.waitUntil("the refusal", () -> "the QR code has expired".equals(Ui.toast()));
    }

    /** Chats tab "+" menu, scan. */
    private static QRCodeScanActivity openScanner(MainActivity main) {
        Ui.click(main, R.id.optionMenu);
        PopupWindow menu = shadowOf(Ui.app()).getLatestPopupWindow();
        Ui.click(menu.getContentView().findViewById(R.id.btnSao));
        return Ui.next(QRCodeScanActivity.class);
    }

    /** The album button, and the system picker answering with the picture. */
    private static void pickFromAlbum(QRCodeScanActivity scan, Uri picture) {
        Ui.click(scan, R.id.qr_code_album);
        ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** A photo of a QR code saved to the pictures folder and added to the media store. */
    private static Uri picture(String name, String text) throws IOException {
        Bitmap code = CodeUtils.createImage(text, 400, 400, null);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        return Ui.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** The device's media store as far as pictures go: rows with the file path (_data). */
    public static class MediaStoreProvider extends ContentProvider {
        static List<String> files;

        @Override
        public boolean onCreate() {
            files = new ArrayList<>();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            files.add(values.getAsString(MediaStore.MediaColumns.DATA));
            return Uri.withAppendedPath(uri, String.valueOf(files.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            int row = Integer.parseInt(uri.getLastPathSegment());
            if (row >= 1 && row <= files.size()) cursor.addRow(new Object[]{files.get(row - 1)});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
