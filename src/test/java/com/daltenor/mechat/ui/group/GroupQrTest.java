package com.daltenor.mechat.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;
import com.daltenor.mechat.tools.Ui;
import com.daltenor.mechat.ui.activity.MainActivity;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupChatInfoActivity;
import com.daltenor.mechat.ui.activity.chatgroup.GroupQrcCodeActivity;
import com.daltenor.mechat.ui.activity.chatgroup.JoinGroupChatActivity;
import com.daltenor.mechat.ui.activity.qrc.QRCodeScanActivity;
import com.uuzuche.lib_zxing.activity.CodeUtils;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** The group's invite QR code and joining by it, with real pixels. */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupQrTest {

    @After
    public void endSession() {
        Ui.logOut();
    }

    /**
     * The owner's QR page shows and copies the invite link; another user scans that
     * image, sees the group and joins it, and its chat opens.
     */
    @Test
    public void showQrThenJoinByScanningIt() {
        String ann = Ui.newUser("Ann"), eve = Ui.newUser("Eve");
        long group = Ui.SERVER.createGroup(Groups.uid(ann));
        GroupChatInfoActivity info = Groups.openInfo(Groups.openGroupChat(ann, group));
        Ui.click(info, R.id.group_qr_code);
        GroupQrcCodeActivity qr = Ui.next(GroupQrcCodeActivity.class);
        TextView link = qr.findViewById(R.id.tv_link);
        Ui.waitUntil("the invite link", () -> link.getText().toString().startsWith(Ui.SERVER.url() + "/api/forward/register?type=intoGroup&groupCode="));
        Ui.click(qr, R.id.tv_copyLink);
        ClipboardManager clipboard = (ClipboardManager) Ui.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the picture is the QR code of exactly that link
        Bitmap shown = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_code_image)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(CodeUtils.createImage(link.getText().toString(), 400, 400, null)));
        String scanned = link.getText().toString();
        Ui.logOut();

        // The camera cannot run here: what a scan of that code reads (the link) goes to the
        // scanner screen as the app hands it a code read from an image (QRCodeScanActivity.start).
        MainActivity main = Ui.logIn(eve);
        QRCodeScanActivity.Companion.start(main, scanned);
        Ui.next(QRCodeScanActivity.class);
        JoinGroupChatActivity join = Ui.next(JoinGroupChatActivity.class);
        TextView name = join.findViewById(R.id.group_name);
        Ui.waitUntil("the group's name", () -> "Ann".contentEquals(name.getText()));
        Ui.click(join, R.id.confirm_join_group);
        Ui.next(ImChatActivity.class);
        assertTrue(Ui.SERVER.groupMembers(group).contains(Groups.uid(eve)));
    }
}
