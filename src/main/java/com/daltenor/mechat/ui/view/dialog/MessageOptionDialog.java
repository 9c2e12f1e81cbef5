/*
 * An options menu for one conversation ContactInfo, with rows for marking read, pinning, deleting
 * and muting. onCreate inflates the layout and wires all four rows to this click listener. It then
 * adjusts the row labels from the contact's pin flag and unread count, and from the stored mute
 * setting of the matching friend or group. A tap maps the row to an option code from 0 to 3,
 * passes it with the same contact to OptionListener and dismisses the dialog.
 */
package com.daltenor.mechat.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belralio.im.dao.FriendInfoManager;
import com.belralio.im.dao.GroupInfoManager;
import com.belralio.im.model.ContactInfo;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.GroupInfo;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.websocket.CurrentUser;
import com.daltenor.mechat.R;

public class MessageOptionDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout unreadMarkLayout;
    private RelativeLayout topChatLayout;
    private RelativeLayout deleteChatLayout;
    private RelativeLayout noneLayout;
    private TextView setTopText;
    private TextView readMarkText;
    private TextView messageNoneText;
    private Context context;

    private OptionListener listener;
    /**
     * Read in onCreate to choose labels, and returned as-is in every callback.
     */
    private ContactInfo contact;

    public MessageOptionDialog(@NonNull Context context, @NonNull ContactInfo ct, OptionListener optListener) {
        super(context);
        listener = optListener;
        contact = ct;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message_option);
        unreadMarkLayout = findViewById(R.id.un_read_mark);
        topChatLayout = findViewById(R.id.top_chat);
        deleteChatLayout = findViewById(R.id.delete_chat);
        noneLayout = findViewById(R.id.rl_message_none);

        unreadMarkLayout.setOnClickListener(this);
        topChatLayout.setOnClickListener(this);
        deleteChatLayout.setOnClickListener(this);
        noneLayout.setOnClickListener(this);

        setTopText = findViewById(R.id.set_top_tv);
        readMarkText = findViewById(R.id.read_mark_tv);
        messageNoneText = findViewById(R.id.tv_message_none);

        // A topSort of 1 switches the pin row to its cancel label; any other value keeps the
        // layout's text.
        if(contact.getTopSort() == 1) {
            setTopText.setText(context.getString(R.string.cancel_set_top));
        }

        // Any positive unread count switches the row to mark-as-read; with zero, the layout's
        // default text stays.
        if(contact.getUnreadCount() > 0) {
            readMarkText.setText(context.getString(R.string.mark_already_read));
        }

        boolean isMessageNone = false;
        // Type 1 is looked up as a friend and type 0 as a group; any other type leaves the mute
        // label untouched. Long.parseLong throws NumberFormatException if the stored uid is not a
        // number.
        if(contact.getType() == 1) {
            FriendInfo friendInfo = FriendInfoManager.getInstance().findFriend(contact.getRevId(), Long.parseLong(ConfigInfo.getUid()));
            // A null record counts as not muted; only ignore == 1 counts as muted.
            if(friendInfo != null && friendInfo.getIgnore() == 1) {
                isMessageNone = true;
            }
        }else if(contact.getType() == 0) {
            GroupInfo groupInfo = GroupInfoManager.getInstance().getGroup(contact.getRevId(), Long.parseLong(ConfigInfo.getUid()));
            if(groupInfo != null && groupInfo.getIgnore() == 1) {
                isMessageNone = true;
            }
        }

        if(isMessageNone) {
            messageNoneText.setText(context.getString(R.string.cancel_message_none));
        }

        // For the collapsed muted-chats row (user id DEFAULT_UID), the unread and mute rows are hidden.
        // Its pin label follows the ConfigInfo flag instead of topSort, which overrides the label
        // set above.
        if(contact.getUserId() == CurrentUser.DEFAULT_UID.longValue()) {
            unreadMarkLayout.setVisibility(View.GONE);
            noneLayout.setVisibility(View.GONE);

            if(ConfigInfo.getIgnoreListTop()) {
                setTopText.setText(context.getString(R.string.cancel_set_top));
            }else{
                setTopText.setText(context.getString(R.string.Top_chat));
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Codes passed on: 0 unread mark, 1 pin, 2 delete, 3 mute. The listener is called before
        // dismiss and without a null check, so the constructor must receive a non-null one.
        switch (view.getId()) {
            case R.id.un_read_mark:
                listener.onOptionSelected(0, contact);
                dismiss();
                break;
            case R.id.top_chat:
                listener.onOptionSelected(1, contact);
                dismiss();
                break;
            case R.id.delete_chat:
                listener.onOptionSelected(2, contact);
                dismiss();
                break;
            case R.id.rl_message_none:
                listener.onOptionSelected(3, contact);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Receives the option code and the contact the dialog was built with.
     */
    public interface OptionListener {
        void onOptionSelected(int option, ContactInfo contactInfo);
    }
}
