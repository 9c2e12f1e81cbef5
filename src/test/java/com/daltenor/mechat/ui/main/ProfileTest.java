package com.daltenor.mechat.ui.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import android.content.Context;
import android.view.View;

import com.belralio.im.tools.ApiConfig;
import com.belralio.im.tools.ConfigInfo;
import com.daltenor.mechat.R;
import com.daltenor.mechat.shield.ShieldManager;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.mine.CountryActivity;
import com.daltenor.mechat.ui.activity.mine.ModifyDescActivity;
import com.daltenor.mechat.ui.activity.mine.ModifyNickNameActivity;
import com.daltenor.mechat.ui.activity.mine.UserHeadViewActivity;
import com.daltenor.mechat.ui.activity.qrc.QRCodePersonActivity;
import com.daltenor.mechat.ui.fragment.MainMineFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The me tab: my profile, its edits, my avatar and my QR code, and the server's pay lock. */
@RunWith(ServerTestRunner.class)
public class ProfileTest {

    @After
    public void endSession() {
        Ui.SERVER.mainArea().setPayLock(false);
        Ui.logOut();
    }

    /** The me tab shows my nickname and ID from the server; tapping the ID copies it. */
    @Test
    public void meTabShowsMyProfileAndCopiesMyId() {
        String phone = Ui.newUser("Pia");
        MainActivity main = Ui.logIn(phone);
        MainMineFragment mine = Main.tab(main, 3);
        View root = mine.getView();
        Ui.waitUntil("my nickname", () -> "Pia".equals(Main.text(root, R.id.tx_nikeName)));
        String id = String.valueOf(Ui.myUid());
        assertEquals(id, Main.text(root, R.id.tx_im_number));
        assertEquals("the pay lock is off: the wallet entry shows", View.VISIBLE, root.findViewById(R.id.my_packet).getVisibility());

        Ui.click(root.findViewById(R.id.accout_id_rl));
        ClipboardManager clipboard = (ClipboardManager) Ui.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** With the server's pay lock on, the app (asking as it does at start) hides the wallet entry. */
    @Test
    public void payLockHidesTheWallet() {
        MainActivity main = Ui.logIn(Ui.newUser("Lou"));
        Ui.SERVER.mainArea().setPayLock(true);
        ShieldManager.init(Ui.app());
        Ui.waitUntil("the lock to be read", ShieldManager::isShielded);
        MainMineFragment mine = Main.tab(main, 3);
        assertEquals(View.GONE, mine.getView().findViewById(R.id.my_packet).getVisibility());
    }

    /**
     * Nickname and signature through their screens (an empty nickname is refused there),
     * gender through its dialog, region through the country picker's answer.
     */
    @Test
    public void editNicknameSignatureGenderAndRegion() {
        String phone = Ui.newUser("Ned");
        long uid = Ui.SERVER.uidOf(phone);
        MainActivity main = Ui.logIn(phone);
        MainMineFragment mine = Main.tab(main, 3);
        View root = mine.getView();
        Ui.waitUntil("my nickname", () -> "Ned".equals(Main.text(root, R.id.tx_nikeName)));

        Ui.click(root.findViewById(R.id.modify_nick_name));
        ModifyNickNameActivity nick = Ui.next(ModifyNickNameActivity.class);
        assertEquals("Ned", Main.text(nick.getWindow().getDecorView(), R.id.modify_info_et));
        Ui.type(nick, R.id.modify_info_et, "  ");
        Ui.click(nick, R.id.right_menu);
        assertEquals(nick.getString(R.string.Nicknames_cannot_be_empty), Ui.toast());
        Ui.type(nick, R.id.modify_info_et, "Perry the Cartographer of Northern Isles"); // pasted: spaces dropped, cut to 32 bytes
        assertEquals("PerrytheCartographerofNorthernIs", Main.text(nick.getWindow().getDecorView(), R.id.modify_info_et));
        Ui.type(nick, R.id.modify_info_et, "Nedward");
        Ui.click(nick, R.id.right_menu);
        Ui.waitUntil("the screen to close", nick::isFinishing);
        assertEquals("Nedward", Ui.SERVER.nickName(uid));

        Ui.click(root.findViewById(R.id.modify_desc));
        ModifyDescActivity desc = Ui.next(ModifyDescActivity.class);
        Ui.type(desc, R.id.modify_info_et, "Out sailing");
        Ui.click(desc, R.id.right_menu);
        Ui.waitUntil("the screen to close", desc::isFinishing);

        Ui.click(root.findViewById(R.id.modify_sex_rl));
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.male_rl));
        Ui.waitUntil("gender shown", () -> mine.getString(R.string.sex_man).equals(Main.text(root, R.id.user_sex_tv)));

        Ui.clearStarted();
        Ui.click(root.findViewById(R.id.modify_location_rl));
        Intent picker = Ui.nextIntent();
        assertEquals(CountryActivity.class.getName(), picker.getComponent().getClassName());
        Intent picked = new Intent().putExtra("COUNTRY_NAME", "Iceland").putExtra("AREA_ID", "354").putExtra("AREA_CODE", "354");
        int toasts = ShadowToast.shownToastCount();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, picked);
        Ui.waitUntil("the region saved", () -> ShadowToast.shownToastCount() > toasts
                && Ui.app().getString(R.string.edit_success).equals(Ui.toast()));

        // the main screen comes back to the front (as when the edit screens close): the me tab
        // reloads my profile, and all four edits come back from the server
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnResume(main);
        Ui.waitUntil("the profile reloaded", () -> "Nedward".equals(Main.text(root, R.id.tx_nikeName))
                && "Out sailing".equals(Main.text(root, R.id.tx_signature)));
        assertEquals("Iceland", Main.text(root, R.id.modify_area_tv));
        assertEquals(mine.getString(R.string.sex_man), Main.text(root, R.id.user_sex_tv));
    }

    /** The QR code screen shows my add-me link with the code the server gave me. */
    @Test
    public void qrCodeCarriesMyAddMeCode() throws Exception {
        String phone = Ui.newUser("Quin");
        long uid = Ui.SERVER.uidOf(phone);
        MainActivity main = Ui.logIn(phone);
        Ui.waitUntil("my add-me code", () -> !ConfigInfo.getPromotionCode().isEmpty());
        View root = Main.tab(main, 3).getView();
        Ui.click(root.findViewById(R.id.accout_qr_code_rl));
        QRCodePersonActivity qr = Ui.next(QRCodePersonActivity.class);
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code_image)).getDrawable()).getBitmap();
        assertEquals(ApiConfig.getAddFriendUrl() + "&promotionCode=" + Ui.SERVER.mainArea().promotionCode(uid),
                Ui.readQrCode(code));
    }

    /**
     * My avatar opens full screen; its menu starts the cropping picker; the picked photo is
     * shown and sent on to the upload; a long press saves the shown photo to the gallery.
     */
    @Test
    public void avatarScreenPicksAndSavesAPhoto() throws Exception {
        MainActivity main = Ui.logIn(Ui.newUser("Ava"));
        Ui.click(Main.tab(main, 3).getView().findViewById(R.id.modify_head_image));
        UserHeadViewActivity head = Ui.next(UserHeadViewActivity.class);

        Ui.click(head, R.id.right_icon);
        Intent pick = Ui.nextIntent();
        assertEquals(ImageGridActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(head.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<ImageItem> picked = new ArrayList<>(Collections.singletonList(new ImageItem(photo.getPath())));
        shadowOf(head).receiveResult(pick, 1004, new Intent().putExtra("extra_result_items", picked));
        Ui.waitUntil("the avatar on the server", () -> !Ui.SERVER.mainArea().headImg(Ui.myUid()).isEmpty());
        try (InputStream uploaded = new URL(Ui.SERVER.mainArea().headImg(Ui.myUid())).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), uploaded.readAllBytes());
        }

        View photoView = head.findViewById(R.id.photo_view);
        assertTrue(photoView.performLongClick());
        Ui.click(shadowOf(Ui.app()).getLatestPopupWindow().getContentView().findViewById(R.id.lin_save));
        Ui.waitUntil("the photo saved", () -> ShadowToast.showedToast(head.getString(R.string.xiazaichengg)));
    }
}
