/*
 * Confirmation dialog for sending a friend's card with an optional message. showFor stores the
 * FriendInfo and shows the fragment, and initViews fills the avatar, name and id from it and wires
 * the buttons. OK passes the friend and the typed message to SendCardListener, and both buttons
 * close the dialog.
 */
package com.daltenor.mechat.ui.popwindow;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralio.im.model.FriendInfo;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.image.GlideLoadUtils;

public class SendCardDialog extends BaseSimpleFragment {
    Button cancelButton;
    Button okButton;
    ImageView avatarView;
    EditText messageInput;
    TextView targetNameView;
    FriendInfo friendInfo;
    TextView fromMeView;

    private SendCardListener listener;

    @Override
    void initViews() {
        cancelButton = rootView.findViewById(R.id.btnCancel);
        okButton = rootView.findViewById(R.id.okSure);
        avatarView = rootView.findViewById(R.id.icon);
        messageInput = rootView.findViewById(R.id.inputLeaveMessage);
        targetNameView = rootView.findViewById(R.id.txTargetName);
        fromMeView = rootView.findViewById(R.id.txFromMe);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; the dialog closes whether or not one is set.
                if (listener != null) {
                    listener.onSend(friendInfo, messageInput.getText().toString());
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Without a friend, the views keep their layout content and OK reports a null friend.
        if (friendInfo != null) {
            GlideLoadUtils.getInstance().loadUrlRound(getActivity(), friendInfo.getHeadImg(), avatarView, R.drawable.ic_head);
            // Concatenating with "" converts the value to text, so a null nickname or id appears
            // as "null".
            targetNameView.setText(friendInfo.getNickName() + "");
            fromMeView.setText(friendInfo.getRevUid() + "");
        }
    }

    public void showFor(FragmentManager manager, FriendInfo friendInfo) {
        this.friendInfo = friendInfo;
        show(manager, "");
    }

    @Override
    int getLayoutId() {
        return R.layout.pop_sendcard_layout;
    }

    public interface SendCardListener {
        void onSend(FriendInfo sendTo, String message);
    }

    public void setListener(SendCardListener listener) {
        this.listener = listener;
    }
}
