package com.daltenor.mechat.ui.call;

import static com.daltenor.mechat.tools.Ui.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;

import com.daltenor.mechat.R;
import com.daltenor.mechat.receiver.YxSdkAidlService;
import com.daltenor.mechat.receiver.YxSdkMessengerService;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.setting.AuthorActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Another app signs in with the user's account, through a start or the services. */
@RunWith(ServerTestRunner.class)
public class PartnerServicesTest {
    private static final String PARTNER = "com.example.partner";

    @After
    public void end() {
        Ui.logOut();
    }

    /** The partner's explicit start of the sign-in screen with its request. */
    private static AuthorActivity request(String appId) {
        Ui.clearStarted();
        return Ui.open(new Intent().setClassName(Ui.app(), AuthorActivity.class.getName())
                .putExtra("req_appid", appId).putExtra("req_scope", "userinfo")
                .putExtra("req_packageName", PARTNER).putExtra("req_state", "st-42"));
    }

    @Test
    public void partnerGetsACodeWhenTheUserApprovesAndAnErrorWhenDenied() {
        SERVER.registerApp("app42", "Puzzle Club", "");
        Ui.logIn(Ui.newUser("Ida"));

        AuthorActivity screen = request("app42");
        Ui.waitUntil("the app's name", () -> "Puzzle Club".equals(CallScreens.text(screen, R.id.tv_name)));
        // the screen asks for the code as it opens; approving hands on what has come back
        Ui.waitUntil("the sign-in code", () -> !TextUtils.isEmpty(ReflectionHelpers.<String>getField(screen, "code")));
        Ui.click(screen, R.id.tv_author);
        Intent answer = Ui.nextIntent();
        assertEquals(PARTNER + ".yxapi.YXEntryActivity", answer.getComponent().getClassName());
        assertEquals(0, answer.getIntExtra("resp_errCode", -1));
        assertEquals("st-42", answer.getStringExtra("req_state"));
        assertEquals(Ui.myUid(), SERVER.signInCodeUser(answer.getStringExtra("req_code"), "app42"));
        assertTrue(screen.isFinishing());

        AuthorActivity again = request("app42");
        Ui.click(again, R.id.tv_close);
        Intent denied = Ui.nextIntent();
        assertEquals(-4, denied.getIntExtra("resp_errCode", 0));
        assertEquals(again.getString(R.string.jujushouquan), denied.getStringExtra("resp_errStr"));

        request("unknown-app");
        Ui.waitUntil("the refusal", () -> "no such app".equals(Ui.toast()));
    }

    /** Binds a service of the app as a partner app does (explicit component) and returns its binder. */
    private static IBinder bind(Class<? extends Service> cls) {
        Context app = Ui.app();
        ComponentName name = new ComponentName(app.getPackageName(), cls.getName());
        Service service = Robolectric.buildService(cls).create().get();
        shadowOf(Ui.app()).setComponentNameAndServiceForBindService(name, service.onBind(new Intent().setComponent(name)));
        AtomicReference<IBinder> bound = new AtomicReference<>();
        app.bindService(new Intent().setComponent(name), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                bound.set(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        }, Context.BIND_AUTO_CREATE);
        Ui.waitUntil("the service to be bound", () -> bound.get() != null);
        return bound.get();
    }

    @Test
    public void boundServicesOpenTheSignInScreenForThePartner() throws Exception {
        Ui.logIn(Ui.newUser("Jo"));
        Ui.clearStarted();

        // AIDL: transaction 1 (start) with the interface's descriptor
        IBinder aidl = bind(YxSdkAidlService.class);
        assertEquals("com.daltenor.mechat.YxSdkAidl", aidl.getInterfaceDescriptor());
        Parcel data = Parcel.obtain(), reply = Parcel.obtain();
        data.writeInterfaceToken("com.daltenor.mechat.YxSdkAidl");
        assertTrue(aidl.transact(1, data, reply, 0));
        reply.readException();
        Intent started = Ui.nextIntent();
        assertEquals(AuthorActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(started.getStringExtra("req_appid"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Messenger: arg1 1 with the partner's app id
        Messenger messenger = new Messenger(bind(YxSdkMessengerService.class));
        Message message = Message.obtain();
        message.arg1 = 1;
        Bundle bundle = new Bundle();
        bundle.putString("msg_appid", "app77");
        message.setData(bundle);
        messenger.send(message);
        Intent fromMessenger = Ui.nextIntent();
        assertEquals(AuthorActivity.class.getName(), fromMessenger.getComponent().getClassName());
        assertEquals("app77", fromMessenger.getStringExtra("req_appid"));
    }
}
