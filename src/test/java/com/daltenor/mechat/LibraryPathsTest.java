package com.daltenor.mechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralio.im.tools.MeChatUtils;
import com.belralio.im.tools.MyModulePreference;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.ui.activity.wallet.ApplyAgentQrCodePromoteActivity;
import com.daltenor.mechat.util.ScanUtil;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The app's image paths through the served Glide and the lib_zxing stand-in, with real pixels. */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryPathsTest {

    @Test
    public void loadUrlFitsALocalPngIntoTheImageView() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File png = new File(app.getCacheDir(), "library-paths-200x100.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(source.compress(Bitmap.CompressFormat.PNG, 100, out));
        }

        ImageView view = new ImageView(app);
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
        GlideLoadUtils.getInstance().loadUrl(app, "file://" + png.getAbsolutePath(), view,
                R.drawable.icon_chat_img_default_big);

        // The placeholder shows at once; Glide decodes on its own threads and posts the result
        // to the main looper.
        Drawable placeholder = view.getDrawable();
        assertNotNull(placeholder);
        Drawable shown = placeholder;
        for (int i = 0; i < 200 && shown == placeholder; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            shown = view.getDrawable();
        }
        assertTrue("no bitmap shown: " + shown, shown instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        // the ImageView's default FIT_CENTER: 200x100 fitted into 100x100
        assertEquals(100, bitmap.getWidth());
        assertEquals(50, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(50, 25));
    }

    @Test
    public void promoteScreenQrCodeScansBackToTheShownLink() {
        Application app = RuntimeEnvironment.getApplication();
        MyModulePreference.getInstance(app).put("greenYunXunAioKEY_SHARE_PROMOTE_LINK_URL",
                "https://pay.example/#/payee?parentUserId=");
        MeChatUtils.userInfo.setRevUid(1700000777L);

        ApplyAgentQrCodePromoteActivity screen =
                Robolectric.buildActivity(ApplyAgentQrCodePromoteActivity.class).setup().get();
        String link = ((TextView) screen.findViewById(R.id.tv_link)).getText().toString();
        assertEquals("https://pay.example/#/payee?parentUserId=1700000777", link);

        Drawable qr = ((ImageView) screen.findViewById(R.id.img_qrcode)).getDrawable();
        assertNotNull(qr);
        Bitmap bitmap = ((BitmapDrawable) qr).getBitmap();
        assertEquals(400, bitmap.getWidth());
        // the launcher icon is drawn in the middle; the code still reads back
        assertEquals(link, ScanUtil.Companion.isCodeImage(bitmap));
    }
}
