/*
 * Binds each string in the given list into the tv_content text view of an item_dialog_follow_order
 * row, using the shared view holder.
 */
package com.daltenor.mechat.util.dialog;

import android.content.Context;

import com.daltenor.mechat.R;

import java.util.List;

public class DialogFollowOrderAdapter extends CommonAdapter<String> {
    public DialogFollowOrderAdapter(Context context, List<String> mDatas) {
        super(context, mDatas, R.layout.item_dialog_follow_order);
    }

    @Override
    public void convert(CommonViewHolder holder, String s) {
        holder.setText(R.id.tv_content,s);
    }
}
