/*
 * Binds GroupWalletItemBean entries into item_group_wallet rows. convert forwards to bindWallet,
 * which fills the avatar image, name, creation time, price string and status through the holder's
 * chained setters and then stripes the background by position parity.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.fragment.seekneed.GroupWalletItemBean;
import com.daltenor.mechat.util.dialog.CommonAdapter;
import com.daltenor.mechat.util.dialog.CommonViewHolder;

import java.util.List;

public class GroupWalletAdapter extends CommonAdapter<GroupWalletItemBean> {
    public GroupWalletAdapter(Context pContext, List<GroupWalletItemBean> pDatas) {
        super(pContext, pDatas, R.layout.item_group_wallet);
    }

    @Override
    public void convert(CommonViewHolder holder, final GroupWalletItemBean data) {
        bindWallet(holder, data);
    }

    public void bindWallet(CommonViewHolder holder, GroupWalletItemBean bean) {
        holder.setImageUrl(R.id.iv_head, bean.getIcon())
                .setText(R.id.item_name_text, bean.getName())
                .setText(R.id.tv_time, bean.getCreateTime())
                .setText(R.id.tv_money, bean.getPriceStr())
                .setText(R.id.tv_state, bean.getStatus());

        View convertView = holder.getConvertView();

        // Even positions get #f2f2f2 and odd ones #ffffff. Because both cases set a colour, a
        // reused row does not carry over the colour of its earlier position.
        if (holder.getPosition() % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#f2f2f2"));

        } else {
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));

        }
    }
}
