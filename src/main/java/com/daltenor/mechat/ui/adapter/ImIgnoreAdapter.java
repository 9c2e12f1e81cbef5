package com.daltenor.mechat.ui.adapter;

import com.belralio.im.model.ContactInfo;
import com.daltenor.mechat.base.BaseActivity;

import java.util.ArrayList;

/**
 * The muted ("do not disturb") chats: the chat list without the search header.
 */
public class ImIgnoreAdapter extends ImAdapter {

    public ImIgnoreAdapter(ArrayList<ContactInfo> contacts, BaseActivity context) {
        super(contacts, context);
        hasHeader = false;
    }
}
