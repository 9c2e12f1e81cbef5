/*
 * Messenger-based bound service that lets a client request authorization and receive a code back.
 * A message with arg1 1 opens AuthorActivity with the msg_appid value from its bundle, and every
 * incoming message's replyTo is remembered. When a "type_login" BusEvent is posted, its data is
 * sent as msg_code in an arg1 1 message to the last remembered replyTo. The service is registered
 * with EventBus from onCreate until onDestroy.
 */
package com.daltenor.mechat.receiver;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.daltenor.mechat.application.MeChatApp;
import com.daltenor.mechat.ui.activity.setting.AuthorActivity;
import com.daltenor.mechat.util.YxSdkConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YxSdkMessengerService extends Service {

    private Messenger replyMessenger;

    /**
     * The Handler is created while the service is constructed on the main thread, so it handles
     * messages on the main looper, the same thread that MAIN-mode EventBus events use.
     * replyMessenger is therefore read and written on one thread.
     */
    @SuppressLint("HandlerLeak")
    Messenger messenger = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // replyTo is stored for every message before arg1 is checked, so the code goes to
            // whoever sent most recently, even if that message had another arg1 or no replyTo.
            replyMessenger = msg.replyTo;
            if (msg.arg1 == 1) {
                if (msg.getData() == null) {
                    return;
                }
                // A missing key yields null, which is passed on as the REQ_APPID extra.
                String appId = msg.getData().getString("msg_appid");
                Intent intent1 = new Intent(MeChatApp.getInstance(), AuthorActivity.class);
                intent1.putExtra(YxSdkConstants.REQ_APPID, appId);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MeChatApp.getInstance().startActivity(intent1);
                Log.e("YxSdkMessengerService", "startAuthorActivity");
            }
        }
    });

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event) {
        if (event.getEventType().equals("type_login")) {
            // The event data must be a String, or the cast throws ClassCastException.
            String code = (String) event.getData();
            Message message = Message.obtain();
            message.arg1 = 1;
            Bundle bundle = new Bundle();
            bundle.putString("msg_code", code);
            message.setData(bundle);
            try {
                // If no replyTo has been recorded, the code is dropped.
                if (replyMessenger != null) {
                    replyMessenger.send(message);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops a destroyed service from receiving further
        // login events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
