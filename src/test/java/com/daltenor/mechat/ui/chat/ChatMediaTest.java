package com.daltenor.mechat.ui.chat;

import static com.daltenor.mechat.tools.Ui.SERVER;
import static com.daltenor.mechat.ui.chat.ChatUi.CHAT;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.GridView;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.R;
import com.daltenor.mechat.audio.AudioPlayer;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.daltenor.mechat.ui.activity.chat.PicturesGroupActivity;
import com.daltenor.mechat.ui.activity.chat.ShowPicturesGroupActivity;
import com.daltenor.mechat.ui.activity.chat.ShowImageActivity;
import com.daltenor.mechat.ui.activity.chatfile.FileActivity;
import com.daltenor.mechat.ui.activity.chatfile.FileSelectActivity;
import com.daltenor.mechat.ui.activity.chatlocation.LocationActivity;
import com.daltenor.mechat.ui.activity.chatlocation.LocationDetailActivity;
import com.daltenor.mechat.ui.view.ChatBarView;
import com.daltenor.mechat.util.Constant;
import com.lzy.imagepicker.bean.ImageItem;
import com.velvaza.emojilibrary.FaceLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Voice, photos shown full-screen, video, picture groups, stickers, location and files in a one-to-one chat, through OSS on the stand-in. */
@RunWith(ServerTestRunner.class)
public class ChatMediaTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /** The last 1:1 message from a to b once the server has {@code count} of them. */
    private static JSONObject lastSent(long a, long b, int count) {
        Ui.waitUntil("the server to get the message", () -> CHAT.friendMessages(a, b).size() == count);
        return JSON.parseObject(CHAT.friendMessages(a, b).get(count - 1));
    }

    private static JSONObject content(JSONObject message) {
        return message.getJSONObject("body").getJSONObject("DT");
    }

    @Test
    public void photoFromTheAlbumGoesUpToOssAndReachesTheFriend() {
        String[] phones = ChatUi.friends("Ada", "Bob");
        long a = SERVER.uidOf(phones[0]);
        long b = SERVER.uidOf(phones[1]);
        byte[] bytes = "picture bytes".getBytes(StandardCharsets.UTF_8);
        ImageItem picked = new ImageItem(ChatUi.file("picked.png", bytes).getAbsolutePath());

        Ui.logIn(phones[0]);
        ImChatActivity chat = ChatUi.openChat(b);
        Intent picker = ChatUi.menu(chat, R.string.photo);
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(picked);
        shadowOf(chat).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));

        JSONObject sent = lastSent(a, b, 1);
        assertEquals(1, sent.getIntValue("childType"));
        String url = content(sent).getString("url");
        assertTrue(url, url.startsWith(SERVER.url() + "/"));
        assertArrayEquals(bytes, ChatUi.fetch(url));
        Ui.logOut();

        Ui.logIn(phones[1]);
        Ui.waitUntil("Bob to store the image", () -> !MessageManager.getInstance().getFriendMessages(1, 20, a, 0).isEmpty());
        FriendMessage got = MessageManager.getInstance().getFriendMessages(1, 20, a, 0).get(0);
        assertEquals(1, got.getMsgType());
        assertEquals(url, got.getMsg());

        // tapping the picture shows it full-screen
        ImChatActivity bobsChat = ChatUi.openChat(a);
        RecyclerView list = bobsChat.findViewById(R.id.msg_list);
        View[] image = new View[1];
        Ui.waitUntil("the picture row", () -> {
            ChatUi.laidOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                View found = list.getChildAt(i).findViewById(R.id.iv_msg_img);
                if (found != null) image[0] = found;
            }
            return image[0] != null;
        });
        Ui.clearStarted();
        Ui.click(image[0]);
        ShowImageActivity viewer = Ui.next(ShowImageActivity.class);
        ViewPager pages = ChatUi.find(viewer.getWindow().getDecorView(), ViewPager.class);
        assertEquals(1, pages.getAdapter().getCount());
    }

    @Test
    public void locationIsPickedSentAndNavigatedTo() {
        String[] phones = ChatUi.friends("Ida", "Jon");
        long a = SERVER.uidOf(phones[0]);
        long b = SERVER.uidOf(phones[1]);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        AMapLocationClient.setFixForTests(fix);
        PoiSearch.setPlacesForTests(Collections.singletonList(
                new PoiItem(new LatLonPoint(39.9163, 116.3972), "Palace Museum", "4 Jingshan Front St")));

        Ui.logIn(phones[0]);
        ImChatActivity chat = ChatUi.openChat(b);
        Intent pick = ChatUi.menu(chat, R.string.The_current_position);
        LocationActivity map = Ui.open(pick);
        // the user pans the map: the places around the new centre are looked up
        TextureMapView view = ChatUi.find(map.getWindow().getDecorView(), TextureMapView.class);
        view.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9160, 116.3970), 15f));
        Ui.click(map, R.id.right_menu);
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(map).getResultIntent());

        JSONObject sent = lastSent(a, b, 1);
        assertEquals(14, sent.getIntValue("childType"));
        JSONObject place = JSON.parseObject(content(sent).getString("text"));
        assertEquals("Palace Museum", place.getString("name"));
        assertEquals("4 Jingshan Front St", place.getString("street"));
        assertEquals("39.9163", place.getString("lat"));
        assertEquals("116.3972", place.getString("lon"));
        Ui.logOut();

        Ui.logIn(phones[1]);
        ImChatActivity bobsChat = ChatUi.openChat(a);
        LocationDetailActivity detail = Ui.open(ChatUi.tapInRow(bobsChat, "Palace Museum", R.id.content_body));
        Ui.clearStarted();
        Ui.click(detail, R.id.img_goto);
        Intent navigate = shadowOf(Ui.app()).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navigate.getPackage());
        String route = navigate.getData().toString();
        assertTrue(route, route.contains("dlat=39.9163") && route.contains("dlon=116.3972") && route.contains("dname=Palace Museum"));
    }

    @Test
    public void fileFromThePhoneIsSentAndDownloadedByTheFriend() {
        String[] phones = ChatUi.friends("Kim", "Lou");
        long a = SERVER.uidOf(phones[0]);
        long b = SERVER.uidOf(phones[1]);
        byte[] bytes = "minutes of the meeting".getBytes(StandardCharsets.UTF_8);
        File doc = ChatUi.file("minutes.txt", bytes);

        Ui.logIn(phones[0]);
        ImChatActivity chat = ChatUi.openChat(b);
        Intent select = ChatUi.menu(chat, R.string.wenjian);
        FileSelectActivity files = Ui.open(select);
        Ui.click(files, R.id.tv_select);
        ShadowActivity.IntentForResult picker = shadowOf(files).getNextStartedActivityForResult();
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(doc.getAbsolutePath()));
        shadowOf(files).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        Ui.click(files, R.id.tv_right);
        shadowOf(chat).receiveResult(select, Activity.RESULT_OK, shadowOf(files).getResultIntent());

        JSONObject sent = lastSent(a, b, 1);
        assertEquals(13, sent.getIntValue("childType"));
        JSONObject info = JSON.parseObject(content(sent).getString("text"));
        assertEquals("minutes.txt", info.getString("fileName"));
        assertEquals(bytes.length, info.getLongValue("fileSize"));
        assertArrayEquals(bytes, CHAT.object(info.getString("bucketName"), content(sent).getString("url")));
        Ui.logOut();

        Ui.logIn(phones[1]);
        ImChatActivity bobsChat = ChatUi.openChat(a);
        FileActivity file = Ui.open(ChatUi.tapInRow(bobsChat, "minutes.txt", R.id.content_body));
        Ui.click(file, R.id.btn_download);
        Ui.waitUntil("the download", () -> file.findViewById(R.id.btn_openFile).getVisibility() == View.VISIBLE);
        File saved = new File(Constant.APP_CACHE_FILE, (content(sent).getString("url") + "_minutes.txt").replace("/", "-"));
        assertArrayEquals(bytes, readAll(saved));
    }

    @Test
    public void voiceIsRecordedSentAndPlayedByTheFriend() throws Exception {
        String[] phones = ChatUi.friends("Max", "Ned");
        long a = SERVER.uidOf(phones[0]);
        long b = SERVER.uidOf(phones[1]);
        shadowOf(Ui.app()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Ui.logIn(phones[0]);
        ImChatActivity chat = ChatUi.openChat(b);
        Ui.click(chat, R.id.btnChangeInputMode);
        View hold = chat.findViewById(R.id.inputVoice);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Ui.idleFor(600); // held past the long press: the recorder starts
        ChatBarView bar = chat.findViewById(R.id.chat_bar);
        String recording = ReflectionHelpers.getField(bar, "audioPath");
        byte[] voice = "amr voice bytes".getBytes(StandardCharsets.UTF_8);
        java.nio.file.Files.write(new File(recording).toPath(), voice); // what the microphone gave
        Thread.sleep(1600); // the recorder's clock runs on its own thread
        Ui.idleFor(100);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));

        JSONObject sent = lastSent(a, b, 1);
        assertEquals(5, sent.getIntValue("childType"));
        assertTrue(content(sent).getIntValue("text") >= 1);
        String url = content(sent).getString("url");
        assertArrayEquals(voice, ChatUi.fetch(url));
        Ui.logOut();

        Ui.logIn(phones[1]);
        ImChatActivity bensChat = ChatUi.openChat(a);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        RecyclerView list = bensChat.findViewById(R.id.msg_list);
        Ui.waitUntil("the voice row", () -> ChatUi.laidOut(list).getChildCount() > 0
                && list.getChildAt(list.getChildCount() - 1).findViewById(R.id.layout_audio_msg) != null);
        Ui.click(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.layout_audio_msg));
        MediaPlayer player = ReflectionHelpers.getStaticField(AudioPlayer.class, "mediaPlayer");
        assertEquals(DataSource.toDataSource(url), shadowOf(player).getDataSource());
    }

    @Test
    public void videoFromTheGalleryGoesUpAndIsSent() {
        String[] phones = ChatUi.friends("Nia", "Oto");
        long a = SERVER.uidOf(phones[0]);
        long b = SERVER.uidOf(phones[1]);
        byte[] bytes = "mp4 bytes".getBytes(StandardCharsets.UTF_8);
        File clip = ChatUi.file("clip.mp4", bytes);

        Ui.logIn(phones[0]);
        ImChatActivity chat = ChatUi.openChat(b);
        Intent gallery = ChatUi.menu(chat, R.string.video);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));

        JSONObject sent = lastSent(a, b, 1);
        assertEquals(19, sent.getIntValue("childType"));
        JSONObject info = JSON.parseObject(content(sent).getString("text"));
        assertEquals(String.valueOf(bytes.length), info.getString("fileSize"));
        assertArrayEquals(bytes, CHAT.object(info.getString("bucketName"), content(sent).getString("url")));
        assertArrayEquals(bytes, ChatUi.fetch(info.getString("url")));
    }

    /** The menu's picture group: two photos and a text go up to OSS; the friend taps the second photo and pages through both. */
    @Test
    public void pictureGroupGoesUpAndOpensAtTheFriend() {
        String[] phones = ChatUi.friends("Ray", "Sol");
        long a = SERVER.uidOf(phones[0]);
        long b = SERVER.uidOf(phones[1]);
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(new ImageItem(ChatUi.file("one.png", "one".getBytes(StandardCharsets.UTF_8)).getAbsolutePath()));
        items.add(new ImageItem(ChatUi.file("two.png", "two".getBytes(StandardCharsets.UTF_8)).getAbsolutePath()));

        Ui.logIn(phones[0]);
        ImChatActivity chat = ChatUi.openChat(b);
        Intent start = ChatUi.menu(chat, R.string.pictures_group);
        PicturesGroupActivity compose = Ui.open(start);
        Ui.click(ChatUi.laidOut(compose.findViewById(R.id.rv_list)).getChildAt(0).findViewById(R.id.img));
        Intent picker = shadowOf(compose).getNextStartedActivityForResult().intent;
        shadowOf(compose).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", items));
        Ui.type(compose, R.id.edt, "our trip");
        Ui.click(compose, R.id.tv_send);
        Ui.waitUntil("the pictures uploaded", compose::isFinishing);
        shadowOf(chat).receiveResult(start, shadowOf(compose).getResultCode(), shadowOf(compose).getResultIntent());

        JSONObject sent = lastSent(a, b, 1);
        assertEquals(20, sent.getIntValue("childType"));
        JSONObject group = JSON.parseObject(content(sent).getString("text"));
        assertEquals("our trip", group.getString("title"));
        assertArrayEquals("two".getBytes(StandardCharsets.UTF_8), CHAT.object(group.getString("prefix"), group.getJSONArray("id").getString(1)));
        Ui.logOut();

        Ui.logIn(phones[1]);
        ImChatActivity bobsChat = ChatUi.openChat(a);
        RecyclerView list = bobsChat.findViewById(R.id.msg_list);
        RecyclerView[] pictures = new RecyclerView[1];
        Ui.waitUntil("the picture group row", () -> {
            ChatUi.laidOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView found = list.getChildAt(i).findViewById(R.id.rv_pic_container);
                if (found != null && ChatUi.laidOut(found).getChildCount() == 2) pictures[0] = found;
            }
            return pictures[0] != null;
        });
        Ui.clearStarted();
        Ui.click(pictures[0].getChildAt(1).findViewById(R.id.img));
        ShowPicturesGroupActivity viewer = Ui.next(ShowPicturesGroupActivity.class);
        ViewPager pages = ChatUi.find(viewer.getWindow().getDecorView(), ViewPager.class);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void stickerIsAddedToFavouritesAndSent() {
        String[] phones = ChatUi.friends("Pia", "Quo");
        long a = SERVER.uidOf(phones[0]);
        long b = SERVER.uidOf(phones[1]);
        byte[] bytes = "sticker bytes".getBytes(StandardCharsets.UTF_8);

        Ui.logIn(phones[0]);
        ImChatActivity chat = ChatUi.openChat(b);
        Ui.click(chat, R.id.btnToSelectExpression);
        Ui.click(chat, R.id.iv_tb_face);
        Ui.clearStarted();
        GridView grid = ChatUi.find(ChatUi.find(chat.findViewById(R.id.layout_express), FaceLayout.class), GridView.class);
        grid.performItemClick(null, 0, 0); // the "add" entry comes first
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(new ImageItem(ChatUi.file("smile.png", bytes).getAbsolutePath()));
        shadowOf(chat).receiveResult(picker.intent, 1004, new Intent().putExtra("extra_result_items", items));

        Ui.waitUntil("the sticker to be a favourite", () -> CHAT.stickers(a).size() == 1);
        String content = JSON.parseObject(CHAT.stickers(a).get(0)).getString("content");
        assertArrayEquals(bytes, ChatUi.fetch(content));
        Ui.waitUntil("the panel to show it", () -> {
            GridView page = ChatUi.find(ChatUi.find(chat.findViewById(R.id.layout_express), FaceLayout.class), GridView.class);
            return page.getAdapter().getCount() == 2;
        });
        GridView page = ChatUi.find(ChatUi.find(chat.findViewById(R.id.layout_express), FaceLayout.class), GridView.class);
        page.performItemClick(null, 1, 0);
        assertEquals(content, content(lastSent(a, b, 1)).getString("url"));
    }

    private static byte[] readAll(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
