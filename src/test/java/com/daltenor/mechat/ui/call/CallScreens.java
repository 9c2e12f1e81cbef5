package com.daltenor.mechat.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belralio.im.model.FriendMessage;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.FriendDetailInfoActivity;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Not a test: opens the call screens as the app starts them and keeps their controllers, so that
 * a test ends each screen's life (its timers run on their own threads) when it is done.
 */
final class CallScreens {
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private CallScreens() {
    }

    /** The screen the app started next, checked to be of the given class, opened and kept. */
    static <T extends Activity> T next(Class<T> expected) {
        Intent intent = Ui.nextIntent();
        while (intent.getComponent() == null) intent = Ui.nextIntent();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        OPENED.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Ends every screen opened here (as the system does once they finished) and the test's media. */
    static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        OPENED.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user allows microphone and camera when the call screen asks; the phone plays the ring tone. */
    static void allowMedia() {
        shadowOf(Ui.app()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** The friend's page, as a chat row's avatar opens it, then "call" and the video or voice entry. */
    static void callFromFriendPage(long friend, boolean video) {
        Ui.waitUntil("the friend to be stored", () -> MessageManager.getInstance().getFriend(friend) != null);
        Intent intent = new Intent(Ui.app(), FriendDetailInfoActivity.class)
                .putExtra("FRIEND", (Parcelable) MessageManager.getInstance().getFriend(friend));
        callFrom(Ui.open(intent), video);
    }

    /** From the main screen: the contacts tab, the friend's row, then "call" on the friend's page. */
    static void callFromContacts(MainActivity main, String name, boolean video) {
        Ui.click(main, R.id.tv_tab_contacts);
        RecyclerView list = main.findViewById(R.id.rv_contact);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (contains(list.getChildAt(i), name)) row = list.getChildAt(i);
        }
        assertNotNull(name + " is not in the contacts", row);
        Ui.clearStarted();
        Ui.click(row);
        callFrom(Ui.next(FriendDetailInfoActivity.class), video);
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void callFrom(FriendDetailInfoActivity page, boolean video) {
        Ui.clearStarted();
        Ui.click(page, R.id.friend_info_call);
        PopupWindow popup = shadowOf(Ui.app()).getLatestPopupWindow();
        assertNotNull("no call type choice", popup);
        Ui.click(popup.getContentView().findViewById(video ? R.id.lin_video : R.id.lin_voice));
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The stored text of a local call message: the caller's by its local id, the callee's by the server id. */
    static String callRecord(long id, boolean caller) {
        MessageManager manager = MessageManager.getInstance();
        FriendMessage message = caller ? manager.getFriendMessageByLocalId(id) : manager.getFriendMessage(id);
        return message == null ? null : message.getMsg();
    }

    /** The other phone's media: an engine of the RTC stand-in in the same channel. */
    static final class PeerMedia extends IRtcEngineEventHandler {
        final List<String> events = new CopyOnWriteArrayList<>();
        final RtcEngine engine = RtcEngine.create(Ui.app(), "peer", this);

        void join(String channel, long uid) {
            engine.joinChannel("token", channel, "", (int) uid);
        }

        void leave() {
            engine.leaveChannel();
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            events.add("joined " + uid);
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            events.add("offline " + uid);
        }
    }
}
