/*
 * Shows a plain list of strings, one per item_msg_share_order row, with convert passing each
 * string to bindShareText to set as the row's content text.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;

import com.daltenor.mechat.R;
import com.daltenor.mechat.util.dialog.CommonAdapter;
import com.daltenor.mechat.util.dialog.CommonViewHolder;

import java.util.List;

public class MsgShareOrderAdapter extends CommonAdapter<String> {
    public MsgShareOrderAdapter(Context pContext, List<String> pDatas) {
        super(pContext, pDatas, R.layout.item_msg_share_order);
    }

    @Override
    public void convert(CommonViewHolder holder, final String data) {
        bindShareText(holder, data);
    }


    public void bindShareText(CommonViewHolder holder, String pStr) {

        holder.setText(R.id.item_content_text, pStr);

    }
}
