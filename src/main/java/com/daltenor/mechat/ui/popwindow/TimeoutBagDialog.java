/*
 * Red bag notice dialog with a title, a message, a sender avatar, a close button and an optional
 * detail link. showWithInfo shows the fragment and stores the chat holder, message, bag records,
 * ids and texts. initViews copies the texts and avatar into the views and sets the link's
 * visibility. Tapping the link hands every stored value to TimeoutBagListener without closing the
 * dialog, so the listener decides what follows.
 */
package com.daltenor.mechat.ui.popwindow;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralio.im.IMMessage;
import com.belralio.im.model.GroupRedBagInfo;
import com.belralio.im.model.RedBagInfo;
import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.holder.ChatViewHolder;
import com.daltenor.mechat.util.image.GlideLoadUtils;

public class TimeoutBagDialog extends BaseSimpleFragment {
    ImageView avatarView;
    ImageView closeButton;
    TextView titleView, messageView, detailView;

    String redBagTitle, redBagContent;

    String avatarUrl;
    boolean showDetail;


    ChatViewHolder chatHolder;
    IMMessage redBagSender;
    /**
     * Starts as an empty RedBagInfo, but showWithInfo replaces it with whatever bagInfo is passed,
     * null included.
     */
    RedBagInfo redBagInfo = new RedBagInfo();

    String bagId, userId, senderName;

    GroupRedBagInfo groupBagInfo;

    private TimeoutBagListener listener;


    @Override
    void initViews() {
        avatarView = rootView.findViewById(R.id.bag_avatar);
        closeButton = rootView.findViewById(R.id.btn_close);
        titleView = rootView.findViewById(R.id.txTitle);
        messageView = rootView.findViewById(R.id.txMessage);
        titleView.setText(redBagTitle);
        messageView.setText(redBagContent);
        detailView = rootView.findViewById(R.id.tx_showDetail);
        // With no avatar URL, the image view keeps its layout default.
        if (avatarUrl != null) {
            GlideLoadUtils.getInstance().loadUrlRound(getActivity(), avatarUrl, avatarView, R.drawable.ic_head);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional; without one the link does nothing, and in both cases
                // the dialog stays open.
                if (listener != null) {
                    listener.onDetailClick(chatHolder, redBagSender, redBagInfo, groupBagInfo, bagId, userId, senderName);
                }
            }
        });

        // GONE removes the link from the layout entirely when details are not offered.
        if (showDetail) {
            detailView.setVisibility(View.VISIBLE);
        } else {
            detailView.setVisibility(View.GONE);
        }
    }


    public void showWithInfo(boolean showMoreInfo, ChatViewHolder chatHolder, IMMessage redBagMessage, RedBagInfo bagInfo, GroupRedBagInfo grbInfo,
                             FragmentManager fargmentManager, String title, String content, String avatar, String id, String userId, String senderName) {
        show(fargmentManager, "");
        showDetail = showMoreInfo;
        this.chatHolder = chatHolder;
        redBagSender = redBagMessage;
        redBagInfo = bagInfo;
        groupBagInfo = grbInfo;
        redBagTitle = title;
        redBagContent = content;
        avatarUrl = avatar;
        bagId = id;

        this.userId = userId;
        this.senderName = senderName;

        // Group red bags carry the sender's avatar themselves
        if (groupBagInfo != null) {
            avatarUrl = groupBagInfo.getData().getSenderHeadImg();
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.pop_red_repacket_outtime_layout;
    }

    public interface TimeoutBagListener {
        void onDetailClick(ChatViewHolder vh, IMMessage redBagSender, RedBagInfo redBagInfo, GroupRedBagInfo groupRedBagInfo, String bagId, String userId, String senderName);
    }

    public void setListener(TimeoutBagListener listener) {
        this.listener = listener;
    }
}
