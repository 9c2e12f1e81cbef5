package com.daltenor.mechat.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.belralio.im.callback.BaseHttpClient;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.SPUtils;
import com.belralio.im.tools.SignType;
import com.belralio.im.websocket.MessageManager;
import com.belralio.im.websocket.SignalService;
import com.daltenor.mechat.R;
import com.daltenor.mechat.server.StandInServer;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.login.LoginActivity;
import com.daltenor.mechat.ui.activity.login.StartActivity;
import com.daltenor.mechat.util.repeatclick.ClickFilter;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.time.Duration;
import java.util.Observer;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.OkHttpClient;

/**
 * Not a test: drives the app's own screens as a user does, against the in-process stand-in
 * server (tests run with {@link ServerTestRunner}). Answers arrive on OkHttp and socket threads and
 * are handed to the main looper, so every wait idles the main looper between short sleeps.
 */
public final class Ui {
    public static final StandInServer SERVER = ServerTestRunner.SERVER;
    public static final String PASSWORD = "secret1";
    public static final String AREA = "461";
    private static final Random RANDOM = new Random();

    private Ui() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone number no account of the shared server uses yet. */
    public static String newPhone() {
        while (true) {
            String phone = "13" + (100000000 + RANDOM.nextInt(900000000));
            if (SERVER.uidOf(phone) == 0) return phone;
        }
    }

    /** An account made on the server directly; returns the phone it logs in with (password PASSWORD). */
    public static String newUser(String nickName) {
        String phone = newPhone();
        SERVER.createUser(phone, AREA, nickName, PASSWORD);
        return phone;
    }

    /** Waits (idling the main looper) until the condition holds; counts rounds, not the clock. */
    public static void waitUntil(String what, BooleanSupplier done) {
        for (int round = 0; round < 1500; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what + " (latest toast: " + toast() + ")");
    }

    /** Runs the main looper's clock on, e.g. past a splash delay or a countdown. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the app's requests in flight are answered and their answers handled on the main looper. */
    public static void settle() {
        OkHttpClient client = ReflectionHelpers.getStaticField(BaseHttpClient.class, "client");
        waitUntil("the app's requests to be answered",
                () -> client.dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * A click as a user makes it, a second after the last one: the app filters fast double clicks,
     * ClickFilter by the wall clock, which the test's waits do not move.
     */
    public static void click(View view) {
        idleFor(1000);
        ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
    }

    /** The text of the latest toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Builds the activity an intent names, as the system would on startActivity. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The next screen of the app that was started, checked to be of the given class, and opened;
     * system screens asked for on the way (the permission request) are passed over.
     */
    public static <T extends Activity> T next(Class<T> expected) {
        Intent intent = nextIntent();
        while (intent.getComponent() == null) intent = nextIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    /** Waits for the next activity start the app asks for and returns its intent. */
    public static Intent nextIntent() {
        Intent[] next = new Intent[1];
        waitUntil("a screen to be started", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** What a QR code picture reads, saved as a PNG file and decoded the way the app's album scan reads one. */
    public static String readQrCode(Bitmap code) throws java.io.IOException {
        java.io.File png = new java.io.File(app().getCacheDir(), "code.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String[] decoded = new String[1];
        CodeUtils.analyzeBitmap(png.getPath(), new CodeUtils.AnalyzeCallback() {
            @Override
            public void onAnalyzeSuccess(Bitmap bitmap, String result) {
                decoded[0] = result;
            }

            @Override
            public void onAnalyzeFailed() {
            }
        });
        return decoded[0];
    }

    /** Drops any started-activity intents left over, so that {@link #nextIntent()} sees the new ones. */
    public static void clearStarted() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** The launcher (StartActivity) with no stored session, followed to the login screen. */
    public static LoginActivity startToLogin() {
        logOut();
        SPUtils.getInstance().putBoolean("isFirst", false);
        clearStarted();
        Robolectric.buildActivity(StartActivity.class).setup();
        idleFor(6000);
        return next(LoginActivity.class);
    }

    /**
     * From the launcher through the login screen with phone and password to the main screen;
     * the message socket is connected when this returns.
     */
    public static MainActivity logIn(String phone) {
        LoginActivity login = startToLogin();
        type(login, R.id.txPhoneNumber, phone);
        click(login, R.id.mStepNext);
        waitUntil("the password step", () -> login.findViewById(R.id.step_two).getVisibility() == View.VISIBLE);
        type(login, R.id.input_password, PASSWORD);
        bindSignalService();
        AtomicBoolean connected = new AtomicBoolean();
        Observer observer = (o, arg) -> {
            if (arg instanceof Bundle && ((Bundle) arg).getInt("TYPE") == SignType.CONNECTED.getType()) connected.set(true);
        };
        MessageManager.getInstance().addObserver(observer);
        try {
            click(login, R.id.mToLogin);
            // an answer of the previous session still in flight may ask for the login screen first
            Intent intent = nextIntent();
            while (intent.getComponent() == null || LoginActivity.class.getName().equals(intent.getComponent().getClassName())) {
                intent = nextIntent();
            }
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            MainActivity main = open(intent);
            waitUntil("the message socket to connect", connected::get);
            return main;
        } finally {
            MessageManager.getInstance().deleteObserver(observer);
        }
    }

    /** Robolectric binds the service the app starts to a freshly created SignalService. */
    public static void bindSignalService() {
        Application app = app();
        SignalService service = Robolectric.buildService(SignalService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SignalService.class),
                service.onBind(new Intent(app, SignalService.class)));
    }

    /** The session ends as AccountManager.logout ends it: the socket closes, uid and token are blanked. */
    public static void logOut() {
        // answers to this test's last requests land now, on the screens that asked for them
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        MessageManager.getInstance().requestSync();
        shadowOf(Looper.getMainLooper()).idle();
        // The manager is a process-wide singleton: screens of this test that were never destroyed
        // must not hear the next test's events.
        MessageManager.getInstance().deleteObservers();
        ConfigInfo.setUid("");
        ConfigInfo.setToken("");
    }

    /** The uid of the signed-in user. */
    public static long myUid() {
        return Long.parseLong(ConfigInfo.getUid());
    }
}
