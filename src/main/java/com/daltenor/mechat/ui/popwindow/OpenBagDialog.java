/*
 * Dialog shown for a red packet: it displays the sender's avatar, a title and the content, and
 * offers open and close buttons. openWithData stores the chat row, the message and the packet
 * details. The open button hands them back to the listener, so the caller handles the opening.
 */
package com.daltenor.mechat.ui.popwindow;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralio.im.IMMessage;
import com.belralio.im.model.GroupRedBagInfo;
import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.holder.ChatViewHolder;
import com.daltenor.mechat.util.image.GlideLoadUtils;

/**
 * 查看红包
 */
public class OpenBagDialog extends BaseSimpleFragment {
    ImageView avatarView;
    ImageView closeView;
    ImageView openView;
    TextView titleView;
    TextView contentView;

    ChatViewHolder holder;
    IMMessage message;
    String senderName;
    String title;
    String avatarUrl;
    String content;
    String packetId;
    String packetType;

    public interface OnOpenClickListener {
        void onOpenClick(ChatViewHolder holder, IMMessage message, String content, String packetId, String packetType);
    }

    private OnOpenClickListener listener;

    @Override
    void initViews() {
        avatarView = (ImageView) rootView.findViewById(R.id.headImage);
        closeView = (ImageView) rootView.findViewById(R.id.img_close);
        openView = (ImageView) rootView.findViewById(R.id.img_open);
        titleView = (TextView) rootView.findViewById(R.id.tv_redName);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);

        // Both must be set for either to show; if one is null, the layout's own text stays.
        if (title != null && content != null) {
            titleView.setText(title);
            contentView.setText(content);
        }

        if (avatarUrl != null) {
            // Loaded as a round image, with ic_head as the placeholder.
            GlideLoadUtils.getInstance().loadUrlRound(getContext(), avatarUrl, avatarView, R.drawable.ic_head);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after this; closing it is left to the listener or the
                // close button.
                if (listener != null) {
                    listener.onOpenClick(holder,message,content,packetId,packetType);
                }
            }
        });

    }


    public void openWithData(ChatViewHolder holder, IMMessage imMessage, GroupRedBagInfo groupRedBagInfo, FragmentManager fm, String senderName, String title, String avatarUrl, String content, String packetId, String packetType) {
        // show only commits a fragment transaction that runs later, so the fields assigned below
        // are in place when initViews reads them.
        show(fm, "");

        this.holder = holder;
        this.message = imMessage;
        this.senderName = senderName;
        this.title = title;
        this.avatarUrl = avatarUrl;
        this.content = content;
        this.packetId = packetId;
        this.packetType = packetType;
    }

    public void setOnOpenListener(OnOpenClickListener listener) {
        this.listener = listener;
    }

    @Override
    int getLayoutId() {
        return R.layout.pop_red_repacket_get_layout;
    }
}
