/*
 * Lists help-and-feedback entries by title, and tapping a row opens HelpAndFeedDetailActivity for
 * that entry's id using the holder's context.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.view.View;

import com.belralio.im.model.HelpAndFeedListItemBean;
import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.activity.setting.HelpAndFeedDetailActivity;
import com.daltenor.mechat.util.dialog.CommonAdapter;
import com.daltenor.mechat.util.dialog.CommonViewHolder;

import java.util.List;

public class HelpAndFeedListAdapter extends CommonAdapter<HelpAndFeedListItemBean> {
    public HelpAndFeedListAdapter(Context pContext, List<HelpAndFeedListItemBean> pDatas) {
        super(pContext, pDatas, R.layout.item_help_and_feed_list);
    }

    @Override
    public void convert(CommonViewHolder holder, final HelpAndFeedListItemBean data) {
        bindHelpItem(holder, data);
    }

    public void bindHelpItem(final CommonViewHolder holder, final HelpAndFeedListItemBean data) {

        holder.setText(R.id.item_content_text, data.getTitle());
        // The click listener goes on the whole row view and is replaced on every bind, so a
        // recycled view always opens the id of the item it currently shows.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpAndFeedDetailActivity.Companion.launch(holder.getmContext(), data.getId());
            }
        });

    }
}
