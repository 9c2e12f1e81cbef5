/*
 * Packs an int type, a long id and, in one variant, a text into a Bundle and sends it as a Message
 * through the given Messenger. Any exception is caught, so callers never see a failed send.
 */
package com.belralio.im.websocket.friend;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.belralio.im.tools.LogUtil;

public class MessengerNotifier {
    /**
     * 通过Messenger发送通知
     */
    public static void sendMessage(Messenger mMessenger, int type, long msgId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("TYPE", type);
            bundle.putLong("MSG_ID", msgId);
            Message msg = Message.obtain();
            // replyTo is the same Messenger the message is sent to.
            msg.replyTo = mMessenger;
            msg.setData(bundle);
            // The type goes both into what and into the TYPE extra.
            msg.what = type;
            // A null Messenger or a dead target throws here and is caught below. The caller goes
            // on as if the message had been sent.
            mMessenger.send(msg);
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(e.toString());
        }
    }

    public static void sendMessageWithText(Messenger mMessenger, int type, long groupSId, String text) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("TYPE", type);
            bundle.putLong("MSG_ID", groupSId);
            // MSG_ID carries the group id here. The text is added under MSG_TX.
            bundle.putString("MSG_TX",text);
            Message msg = Message.obtain();
            msg.replyTo = mMessenger;
            msg.setData(bundle);
            msg.what = type;
            //要传送信息
            mMessenger.send(msg);
        }catch (Exception e){
            // Only the stack trace is printed here, with no LogUtil entry as sendMessage makes.
            e.printStackTrace();
        }
    }
}
