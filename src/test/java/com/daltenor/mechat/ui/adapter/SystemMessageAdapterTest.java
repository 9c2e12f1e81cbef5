package com.daltenor.mechat.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belralio.im.dao.GroupInfoManager;
import com.belralio.im.dao.GroupMemberManager;
import com.belralio.im.model.GroupInfo;
import com.belralio.im.model.GroupMember;
import com.belralio.im.model.SystemMessage;
import com.belralio.im.tools.ConfigInfo;
import com.daltenor.mechat.R;
import com.daltenor.mechat.tools.ServerTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * A group system-message row: names come from the local database, texts from the app's
 * resources, and the row's views are found by the numeric ids the adapter has baked in.
 */
@RunWith(ServerTestRunner.class)
public class SystemMessageAdapterTest {
    private static final long ME = 1700000101L;
    private static final long OWNER = 1700000102L;
    private static final long GROUP = 501L;

    private static SystemMessage ownershipMessage(int status) {
        SystemMessage m = new SystemMessage();
        m.setUserId(ME);
        m.setType(0);
        m.setStasus(status);
        m.setFromUid(OWNER);
        m.setRevUid(ME);
        m.setGroupId(GROUP);
        return m;
    }

    @Test
    public void ownershipRequestAndItsOutcomeShowLocalNamesAndResourceTexts() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigInfo.setUid(String.valueOf(ME));
        GroupInfo group = new GroupInfo();
        group.setUserId(ME);
        group.setGroupId(GROUP);
        group.setGroupName("Hiking");
        GroupInfoManager.getInstance().saveGroup(group);
        GroupMember owner = new GroupMember();
        owner.setUserId(ME);
        owner.setGroupId(GROUP);
        owner.setMemberId(OWNER);
        owner.setNickname("Olga");
        GroupMemberManager.getInstance().saveMember(owner);

        SystemMessageAdapter adapter = new SystemMessageAdapter(app,
                new ArrayList<>(Arrays.asList(ownershipMessage(12), ownershipMessage(14))));
        FrameLayout parent = new FrameLayout(app);

        View request = adapter.getView(0, null, parent);
        assertEquals("Olga is transferring the ownership of group Hiking to you",
                ((TextView) request.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals(View.VISIBLE, request.findViewById(R.id.tv_accept).getVisibility());
        assertEquals(View.VISIBLE, request.findViewById(R.id.tv_refused).getVisibility());
        assertEquals(View.GONE, request.findViewById(2131297351).getVisibility());

        View done = adapter.getView(1, null, parent);
        TextView action = done.findViewById(2131297524);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals(app.getString(R.string.yiwancheng), action.getText().toString());
        assertEquals(View.GONE, done.findViewById(R.id.tv_accept).getVisibility());
    }
}
