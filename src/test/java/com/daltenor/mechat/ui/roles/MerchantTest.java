package com.daltenor.mechat.ui.roles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.belralio.im.tools.SPUtils;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.wallet.ApplyAgentQrCodePromoteActivity;
import com.daltenor.mechat.ui.activity.wallet.ApplyInActivity;
import com.daltenor.mechat.ui.activity.wallet.ApplyReviewListActivity;
import com.daltenor.mechat.ui.activity.web.WebActivity;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** What a role opens from the me tab: the payment platform, the promotion link, the businesses. */
@RunWith(ServerTestRunner.class)
public class MerchantTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /** A merchant's entrance row asks the server for a sign-in code and opens its platform page with it. */
    @Test
    public void merchantOpensPaymentPlatform() {
        MainActivity main = RolesUi.logInAs("Mercer", 3);
        View entrance = RolesUi.meRow(main, R.id.rel_entrance);
        assertEquals(main.getString(R.string.shangjiarukou), RolesUi.text(main, R.id.tx_entrance));
        assertEquals(View.GONE, main.findViewById(R.id.rel_apply).getVisibility());
        Ui.click(entrance);
        WebActivity web = Ui.next(WebActivity.class);
        assertEquals(main.getString(R.string.Payment_platform), RolesUi.text(web, R.id.center_title));
        String url = shadowOf((WebView) web.findViewById(R.id.mWebView)).getLastLoadedUrl();
        String prefix = Ui.SERVER.url() + "/login?code=";
        assertTrue(url, url.startsWith(prefix));
        assertEquals(Ui.myUid(), Ui.SERVER.roles().payPlatformUser(url.substring(prefix.length())));
    }

    /** A payee agent's promotion link (on the stand-in), its QR code saved as an image, and copied. */
    @Test
    public void payeeAgentSharesPromotionLink() throws Exception {
        MainActivity main = RolesUi.logInAs("Petra", 1);
        View promote = RolesUi.meRow(main, R.id.rel_promoteLinks);
        assertEquals(main.getString(R.string.shoukuandailir), RolesUi.text(main, R.id.tx_entrance));
        Ui.click(promote);
        ApplyAgentQrCodePromoteActivity screen = Ui.next(ApplyAgentQrCodePromoteActivity.class);
        String link = Ui.SERVER.url() + "/#/payee?parentUserId=" + Ui.myUid();
        assertEquals(link, RolesUi.text(screen, R.id.tv_link));

        Ui.click(screen, R.id.img_copyLink);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.Copy_success), Ui.toast());

        Ui.click(screen, R.id.img_saveQrcodeImg);
        String saved = screen.getString(R.string.The_image_has_been_saved_locally);
        assertTrue(Ui.toast(), Ui.toast().startsWith(saved));
        File image = new File(Ui.toast().substring(saved.length()));
        assertEquals(720, BitmapFactory.decodeFile(image.getPath()).getWidth());
        // What the code on the screen reads (as a picture file, the way the app's scanner reads one)
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        assertEquals(link, Ui.readQrCode(shown));
    }

    /**
     * A merchant agent enters a business (the form's review-list button and its submit lead to
     * the list); once the platform approves it, "approve" sends the business an activation code,
     * and a second send within 60 seconds is held back on the phone.
     */
    @Test
    public void merchantAgentSendsActivationCode() {
        MainActivity main = RolesUi.logInAs("Bruno", 4);
        View enter = RolesUi.meRow(main, R.id.rel_EnterBusinessman);
        assertEquals(main.getString(R.string.shangjialjfsdkl), RolesUi.text(main, R.id.tx_entrance));
        Ui.click(enter);
        ApplyInActivity form = Ui.next(ApplyInActivity.class);
        assertEquals(form.getString(R.string.Enter_the_businessman), RolesUi.text(form, R.id.center_title));
        String shopPhone = Ui.newPhone();
        Ui.type(form, R.id.et_name, "Corner Shop");
        Ui.type(form, R.id.et_website, Ui.SERVER.url() + "/shop/corner");
        Ui.type(form, R.id.et_username, "Carla");
        Ui.type(form, R.id.et_telephone, shopPhone);
        RolesUi.fillBank(form, "City Bank", "6222000055556666", "Carla Shop");
        Ui.click(form, R.id.tv_submit);
        ApplyReviewListActivity list = Ui.next(ApplyReviewListActivity.class);
        RecyclerView rows = list.findViewById(R.id.mRecyclerView);
        RolesUi.waitForText(rows, "Corner Shop");
        assertNotNull(RolesUi.findText(rows, shopPhone));
        assertNotNull(RolesUi.findText(rows, list.getString(R.string.shenhezhong)));

        Ui.SERVER.roles().reviewBusiness(shopPhone, true);
        Ui.click(main, R.id.rel_EnterBusinessman);
        ApplyInActivity again = Ui.next(ApplyInActivity.class);
        Ui.click(again, R.id.tv_right);
        ApplyReviewListActivity reviewed = Ui.next(ApplyReviewListActivity.class);
        View approve = RolesUi.waitForText(reviewed.findViewById(R.id.mRecyclerView), reviewed.getString(R.string.tongguofa));
        Ui.click(approve);
        Ui.waitUntil("the activation code", () -> Ui.SERVER.roles().activationCode(shopPhone) != null);
        Ui.waitUntil("the sent note", () -> reviewed.getString(R.string.duanxinfacg).equals(Ui.toast()));
        String contact = RolesUi.findText(reviewed.findViewById(R.id.mRecyclerView), shopPhone).getText().toString();
        String sentKey = contact.substring(1, contact.indexOf(' ')) + shopPhone;
        Ui.waitUntil("the send time kept", () -> SPUtils.getInstance().getLong(sentKey, 0) != 0);
        String code = Ui.SERVER.roles().activationCode(shopPhone);
        Ui.click(approve);
        assertTrue(Ui.toast(), Ui.toast().startsWith("Too many requests"));
        assertEquals(code, Ui.SERVER.roles().activationCode(shopPhone));
    }
}
