/*
 * Drop-down menu with add-friend, scan and create-group buttons, all handled by this class's
 * onClick. The first two start an activity and close the menu. Create-group checks the channel id:
 * for 1 or 2 it hands the click to an optional external listener, and for any other value it opens
 * the group member picker. showBelow positions the menu under an anchor view. initViews relies on
 * BasePopup having set contentView.
 */
package com.daltenor.mechat.ui.popwindow;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.helper.ChannelIds;
import com.daltenor.mechat.ui.activity.chat.AddFriendActivity;
import com.daltenor.mechat.ui.activity.chatgroup.AddToGroupMailListActivity;
import com.daltenor.mechat.ui.activity.qrc.QRCodeScanActivity;
import com.daltenor.mechat.util.ScreenUtils;

public class MainOptionMenuPopup extends BasePopup implements View.OnClickListener{

    private TextView addFriendButton;
    private TextView scanButton;
    private TextView createGroupButton;
    
    /**
     * Receives only create-group clicks, and only when the channel id is 1 or 2. It may be null,
     * in which case that click only closes the menu.
     */
    private View.OnClickListener clickListener;

    @Override
    void initViews() {
        addFriendButton = contentView.findViewById(R.id.btnAddFriend);
        scanButton = contentView.findViewById(R.id.btnSao);
        createGroupButton = contentView.findViewById(R.id.btnToCreate);

        addFriendButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        createGroupButton.setOnClickListener(this);
    }

    @Override
    int getLayoutId() {
        return R.layout.pop_main_option_menu;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnAddFriend:
                Intent intent = new Intent(context, AddFriendActivity.class);
                context.startActivity(intent);
                popupWindow.dismiss();
                break;
            case R.id.btnSao:
                Intent intent2 = new Intent(context, QRCodeScanActivity.class);
                context.startActivity(intent2);
                popupWindow.dismiss();
                break;
            case R.id.btnToCreate:
                // The string key is passed through unchanged. Only the numbers 1 and 2 change the
                // route here.
                int type = ChannelIds.Companion.getChannelId("greenYunXunAio");
                if(type==1 || type==2){
                    if(clickListener!=null){
                        clickListener.onClick(v);
                    }
                }else {
                    Intent intent3 = new Intent(context, AddToGroupMailListActivity.class);
                    context.startActivity(intent3);
                    popupWindow.dismiss();
                }

                // Runs for both create-group branches, so the menu always closes. In the else
                // branch, dismiss is called twice.
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * 在锚点下方弹出，向左偏移110dp
     */
    public void showBelow(View anchor) {
        // Only the horizontal offset is converted from dp. The vertical offset of 10 is passed as
        // raw pixels.
        int px = (int) ScreenUtils.dp2px(context, 110);
        popupWindow.showAsDropDown(anchor, -px, 10);
    }
}
