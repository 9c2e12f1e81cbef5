package com.daltenor.mechat.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.belralio.im.api.ApiRequests;
import com.belralio.im.callback.ResultCallback;
import com.belralio.im.tools.BaseModel;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.SignType;
import com.belralio.im.websocket.MessageManager;
import com.belralio.im.websocket.SignalService;
import com.daltenor.mechat.server.StandInServer;
import com.daltenor.mechat.tools.ServerTestRunner;

import java.util.Observer;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: drives the SDK the way the app's screens do, against the in-process stand-in server.
 * Answers arrive on OkHttp and socket threads and are handed to the main looper, so every wait
 * idles the main looper between short sleeps, for at most about 30 s.
 */
final class SdkSession {
    static final StandInServer SERVER = ServerTestRunner.SERVER;
    static final String PASSWORD = "secret1";
    static final String AREA = "461";

    private SdkSession() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Waits (idling the main looper) until the condition holds; counts rounds, not the clock. */
    static void waitUntil(String what, BooleanSupplier done) {
        for (int round = 0; round < 1500; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Runs one SDK request and returns what its callback got: the model on Success, "code N" on
     * otherData, "failure: ..." on Failure.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static Object call(Consumer<ResultCallback> request) {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new ResultCallback() {
            @Override
            public void Success(Object model) {
                answer.set(model == null ? "success without data" : model);
            }

            @Override
            public void Failure(Object ex) {
                answer.set("failure: " + ex);
            }

            @Override
            public void otherData(String msg, int code) {
                answer.set("code " + code);
            }
        });
        waitUntil("an answer from the server", () -> answer.get() != null);
        return answer.get();
    }

    static BaseModel ok(Object answer) {
        assertTrue("not a success: " + answer, answer instanceof BaseModel);
        BaseModel model = (BaseModel) answer;
        assertEquals(model.getMessage(), 0, model.getCode());
        return model;
    }

    /** LoginActivity's password login: the uid and token of the answer go into ConfigInfo. */
    static long logIn(String phone) {
        BaseModel login = ok(call(cb -> ApiRequests.login(app(), cb, phone, PASSWORD, AREA, true)));
        try {
            JSONObject data = new JSONObject(login.getData());
            ConfigInfo.setUid(data.optString("uid"));
            ConfigInfo.setToken(data.optString("user_token"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return Long.parseLong(ConfigInfo.getUid());
    }

    /**
     * MainActivity's start of the message session with the stored uid and token; returns once the
     * service reports the socket connected. Robolectric binds the service the app starts to a
     * freshly created SignalService.
     */
    static void startSession() {
        Application app = app();
        SignalService service = Robolectric.buildService(SignalService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SignalService.class),
                service.onBind(new Intent(app, SignalService.class)));
        AtomicReference<Boolean> connected = new AtomicReference<>(false);
        Observer observer = (o, arg) -> {
            if (arg instanceof Bundle && ((Bundle) arg).getInt("TYPE") == SignType.CONNECTED.getType()) {
                connected.set(true);
            }
        };
        MessageManager.getInstance().addObserver(observer);
        try {
            MessageManager.getInstance().startSignalService(ConfigInfo.getUid(), ConfigInfo.getToken());
            waitUntil("the message socket to connect", connected::get);
        } finally {
            MessageManager.getInstance().deleteObserver(observer);
        }
    }

    /** AccountManager.logout: the service closes the socket, the stored session is blanked. */
    static void logOut() {
        MessageManager.getInstance().requestSync();
        shadowOf(Looper.getMainLooper()).idle();
        // The manager is a process-wide singleton: screens of this test that were never destroyed
        // must not hear the next test's events.
        MessageManager.getInstance().deleteObservers();
        ConfigInfo.setUid("");
        ConfigInfo.setToken("");
    }
}
