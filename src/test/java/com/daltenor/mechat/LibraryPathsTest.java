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

import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The app's image path through the served Glide, with real pixels. */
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

}
