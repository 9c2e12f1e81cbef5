package com.daltenor.mechat.ui.chat;

import static com.daltenor.mechat.tools.Ui.SERVER;
import static com.daltenor.mechat.ui.chat.ChatUi.CHAT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.DHCoderUtil;
import com.belralio.im.tools.EasyAES;
import com.belralio.im.tools.SPUtils;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.daltenor.mechat.ui.activity.setting.PrivacyActivity;
import com.daltenor.mechat.ui.activity.setting.UserSettingActivity;
import com.daltenor.mechat.util.Constant;

import java.math.BigInteger;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

/** End-to-end encryption of one-to-one texts; the server only relays what the phones seal. */
@RunWith(ServerTestRunner.class)
public class ChatExtrasTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /** Logged in, me tab, settings, privacy: the encryption switch turned on. */
    private static UserSettingActivity encryptionOn(String phone) {
        long uid = SERVER.uidOf(phone);
        MainActivity main = Ui.logIn(phone);
        Ui.click(main, R.id.tv_tab_me);
        Ui.waitUntil("the me tab", () -> main.findViewById(R.id.user_setting) != null);
        Ui.click(main, R.id.user_setting);
        UserSettingActivity settings = Ui.next(UserSettingActivity.class);
        Ui.click(settings, R.id.rel_privacy);
        PrivacyActivity privacy = Ui.next(PrivacyActivity.class);
        // The screen first loads the setting (its answer rewrites the switch and the stored flag).
        Ui.waitUntil("the setting from the server", () -> {
            android.app.Dialog loading = ReflectionHelpers.getField(privacy, "loadingDialog");
            return loading == null || !loading.isShowing();
        });
        Ui.click(privacy, R.id.cb_encryption);
        Ui.waitUntil("encryption to be on", () -> CHAT.encrypts(uid)
                && SPUtils.getInstance().getBoolean(Constant.getIsOpenEncryption(String.valueOf(uid)), false));
        return settings;
    }

    /** The shared key of one side's private key and the other side's public key, as the SDK makes it. */
    private static String sharedKey(String priKey, String pubKey) throws Exception {
        return DHCoderUtil.bytesToHexFun2(DHCoderUtil.getShareKey(new BigInteger(priKey, 16), new BigInteger(pubKey, 16)));
    }

    private static JSONObject lastBody(long a, long b, int count) {
        Ui.waitUntil("the server to get the message", () -> CHAT.friendMessages(a, b).size() == count);
        List<String> messages = CHAT.friendMessages(a, b);
        return JSON.parseObject(messages.get(count - 1)).getJSONObject("body");
    }

    @Test
    public void encryptedTextReachesTheServerOnlyAsCiphertext() throws Exception {
        String[] phones = ChatUi.friends("Ida", "Jon");
        long a = SERVER.uidOf(phones[0]);
        long b = SERVER.uidOf(phones[1]);

        // Jon turns encryption on and opens his chat with Ida: his key pair is made, its public half uploaded.
        encryptionOn(phones[1]);
        ChatUi.openChat(a);
        Ui.waitUntil("Jon's public key on the server", () -> CHAT.pubKey(b) != null);
        String jonPriKey = ConfigInfo.getPriKey();
        Ui.logOut();

        // Ida does the same; the chat's lock is on and Jon's public key gives the shared key.
        encryptionOn(phones[0]);
        ImChatActivity chat = ChatUi.openChat(b);
        assertTrue(((CheckBox) chat.findViewById(R.id.btnToEncryptionMode)).isChecked());
        Ui.waitUntil("the shared key with Jon", () -> MessageManager.getInstance().getShareKey(b) != null
                && CHAT.pubKey(b).equals(MessageManager.getInstance().getShareKey(b).getPubKey()));
        String text = "the code is 4711 \uD83D\uDE00";
        Ui.type(chat, R.id.inputTextMsg, text);
        Ui.click(chat, R.id.btnSend);

        JSONObject body = lastBody(a, b, 1);
        assertNull(body.get("DT"));
        assertFalse(body.toJSONString().contains("4711"));
        // Jon's private key with Ida's public key opens it.
        String opened = EasyAES.decryptString(body.getString("E"), sharedKey(jonPriKey, CHAT.pubKey(a)));
        assertEquals(text, JSON.parseObject(opened).getString("text"));
        String idaPriKey = ConfigInfo.getPriKey();
        Ui.logOut();

        // Jon logs in again (a new key pair) and opens the chat; a text Ida's phone seals for that key reads plain.
        Ui.logIn(phones[1]);
        ImChatActivity jon = ChatUi.openChat(a);
        Ui.waitUntil("Jon's new key and the shared key with Ida", () -> !ConfigInfo.getPriKey().equals(jonPriKey)
                && ConfigInfo.getPubKey().equals(CHAT.pubKey(b)) && MessageManager.getInstance().getShareKey(a) != null
                && CHAT.pubKey(a).equals(MessageManager.getInstance().getShareKey(a).getPubKey()));
        String sealed = EasyAES.encryptString(new JSONObject().fluentPut("text", "see you at 6").toJSONString(),
                sharedKey(idaPriKey, CHAT.pubKey(b)));
        CHAT.saySealed(a, b, sealed);
        Ui.waitUntil("Jon to read the text", () -> ChatUi.shownMessages(jon).contains("see you at 6"));
    }

    @Test
    public void encryptionTurnedOffThenTheLockForAFriendWithoutAKeySendsPlainText() {
        String[] phones = ChatUi.friends("Kim", "Lou");
        long a = SERVER.uidOf(phones[0]);
        long b = SERVER.uidOf(phones[1]);
        UserSettingActivity settings = encryptionOn(phones[0]);
        // Opened again, the switch shows the server's setting; tapped, it turns encryption off.
        Ui.click(settings, R.id.rel_privacy);
        PrivacyActivity privacy = Ui.next(PrivacyActivity.class);
        CheckBox box = privacy.findViewById(R.id.cb_encryption);
        Ui.waitUntil("the setting from the server", box::isChecked);
        Ui.click(box);
        Ui.waitUntil("encryption to be off", () -> !CHAT.encrypts(a)
                && !SPUtils.getInstance().getBoolean(Constant.getIsOpenEncryption(String.valueOf(a)), true));

        ImChatActivity chat = ChatUi.openChat(b);
        CheckBox lock = chat.findViewById(R.id.btnToEncryptionMode);
        assertFalse(lock.isChecked());
        Ui.click(lock);
        Ui.waitUntil("my key uploaded and Lou's (none) fetched", () -> CHAT.pubKey(a) != null
                && MessageManager.getInstance().getShareKey(b) != null);
        Ui.type(chat, R.id.inputTextMsg, "no key yet");
        Ui.click(chat, R.id.btnSend);
        JSONObject body = lastBody(a, b, 1);
        assertEquals("no key yet", body.getJSONObject("DT").getString("text"));
        assertNull(body.get("E"));
    }
}
