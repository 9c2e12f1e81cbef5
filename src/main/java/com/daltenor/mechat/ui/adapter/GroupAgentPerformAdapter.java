/*
 * Binds GroupAgentPerformItemBean rows showing name, money and time through the shared
 * CommonAdapter, striping the rows with alternating backgrounds by position.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.fragment.seekneed.GroupAgentPerformItemBean;
import com.daltenor.mechat.util.dialog.CommonAdapter;
import com.daltenor.mechat.util.dialog.CommonViewHolder;

import java.util.List;

public class GroupAgentPerformAdapter extends CommonAdapter {

    public GroupAgentPerformAdapter(Context context, List<GroupAgentPerformItemBean> data) {
        super(context, data, R.layout.item_group_agent_perform);
    }

    @Override
    public void convert(CommonViewHolder holder, Object item) {
        // CommonAdapter hands over plain Objects, so this cast assumes the list holds only
        // GroupAgentPerformItemBean.
        bindItem(holder, (GroupAgentPerformItemBean) item);
    }

    public void bindItem(CommonViewHolder holder, GroupAgentPerformItemBean item) {
        View view = holder.getConvertView();
        // Even positions get light grey and odd ones white, e.g. 0 grey, 1 white, 2 grey. Because
        // both branches set a color, a reused view never keeps an earlier stripe.
        if (holder.getPosition() % 2 == 0) {
            view.setBackgroundColor(Color.parseColor("#f2f2f2"));
        } else {
            view.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        holder.setText(R.id.tv_userInfo_phoneNum, item.getName())
                .setText(R.id.tv_money, item.getMoney())
                .setText(R.id.tv_time, item.getTime());
    }
}
