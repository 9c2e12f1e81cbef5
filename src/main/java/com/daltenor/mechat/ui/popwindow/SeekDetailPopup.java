/*
 * Looks up the share and detail text views from its layout in initViews. It adds no listeners or
 * show logic of its own.
 */
package com.daltenor.mechat.ui.popwindow;

import android.widget.TextView;

import com.daltenor.mechat.R;

public class SeekDetailPopup extends BasePopup{

    private TextView shareText;
    private TextView detailText;

    @Override
    void initViews() {
        shareText = contentView.findViewById(R.id.tv_share);
        detailText = contentView.findViewById(R.id.tv_detail);
    }

    @Override
    int getLayoutId() {
        return R.layout.pop_seek_detail;
    }
}
