/*
 * Renders a chat conversation in a RecyclerView from a shared list of IMMessage objects, filling
 * one row per message for text, media, money, card, link, forwarded and group-notice messages.
 * getItemViewType turns each message into a numeric code through getMessageType, with one value
 * for received and one for sent messages, and then into a layout resource through getLayoutRes;
 * onCreateViewHolder inflates that resource id directly. onBindViewHolder sends notice-style rows
 * to dispatchMessage, which writes a single line of text. All other rows go to bindContent, which
 * sets the avatar, nickname, selection box and send status and then calls one binder for the code.
 * Taps and long presses are reported to the ChatItemListener given through setListener, and the
 * select mode, group flag and target id are set from outside before rows are bound.
 */
package com.daltenor.mechat.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.belralio.im.IMMessage;
import com.belralio.im.MessageType;
import com.belralio.im.dao.FriendInfoManager;
import com.belralio.im.dao.GroupMemberManager;
import com.belralio.im.model.CardGroupInfo;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.GroupInviteNewBean;
import com.belralio.im.model.GroupMember;
import com.belralio.im.model.ShareOrderMsgBean;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.DensityUtils;
import com.belralio.im.tools.MeChatUtils;
import com.belralio.im.tools.SPUtils;
import com.belralio.im.websocket.MessageManager;
import com.belralio.im.websocket.SendStatus;
import com.daltenor.mechat.R;
import com.daltenor.mechat.callback.ChatItemListener;
import com.daltenor.mechat.chatforward.ForwardViewRenderer;
import com.daltenor.mechat.ui.activity.chat.ForwardListActivity;
import com.daltenor.mechat.ui.activity.chatfile.ChatFileOss;
import com.daltenor.mechat.ui.holder.ChatViewHolder;
import com.daltenor.mechat.util.ChatUtils;
import com.daltenor.mechat.util.DateUtil;
import com.belralio.im.tools.LogUtil;
import com.daltenor.mechat.util.Msg;
import com.daltenor.mechat.util.StrNumUtil;
import com.daltenor.mechat.util.StringUtil;
import com.daltenor.mechat.util.TextViewUtils;
import com.daltenor.mechat.util.image.GlideLoadUtils;
import com.daltenor.mechat.util.repeatclick.ClickFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Adapter whose view type values are layout resource ids, so one ChatViewHolder class serves every
 * row and looks views up by id at bind time. Several click lambdas call the listener without a
 * null check, so setListener must run before the user can tap those rows.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter {

    /**
     * The hosting Activity, used to inflate rows, resolve strings, load images and start
     * ForwardListActivity from forwarded-message rows.
     */
    private Activity activity;

    /**
     * The caller's own list, kept by reference and not copied; getItemCount and every bind read it
     * directly, so changes the caller makes show up on the next bind or notify.
     */
    CopyOnWriteArrayList<IMMessage> messages;

    /**
     * Set from outside; while true, bindSelectBox shows the checkboxes and makes the whole row a
     * toggle for message.isCheck.
     */
    public boolean selectMode = false;

    public boolean showNickName = false;

    /**
     * Drives nickname display, the ban and red-packet receipt texts, and whether setTargetId looks
     * up a single friend.
     */
    private boolean isGroup = false;

    private LayoutInflater inflater;

    private ChatUtils chatUtils;

    /**
     * Peer of a one-to-one chat, filled by setTargetId; bindTransfer reads its display name for
     * sent transfers that are still pending.
     */
    private FriendInfo friendInfo;

    private Long targetId;

    /**
     * Current user's uid as a string; compared with uid strings on messages and parsed to long for
     * database lookups.
     */
    private String userId;

    /**
     * Pixel-independent sizes derived once in the constructor from sizeLevel; nameTextSize is used
     * for group nicknames and textSize for text, withdrawn and forward rows.
     */
    private float nameTextSize = 0;

    private float textSize = 0;

    private int sizeLevel = 1;

    private ChatItemListener listener;

    /**
     * Settings are read once here, so later changes to the font size level take effect only in a
     * newly created adapter.
     */
    public ChatMessageAdapter(Activity context, CopyOnWriteArrayList<IMMessage> datas) {
        this.activity = context;
        this.messages = datas;
        chatUtils = new ChatUtils(activity);
        inflater = LayoutInflater.from(activity);
        // The level comes from shared preferences under RAT_SETTING, defaulting to 1, and is
        // converted by MeChatUtils into the two text sizes used at bind time.
        sizeLevel = SPUtils.getInstance().getInt(MeChatUtils.RAT_SETTING, 1);
        textSize = MeChatUtils.getChatTextSize(sizeLevel, context);
        nameTextSize = MeChatUtils.getChatNameSize(sizeLevel, context);
        userId = ConfigInfo.getUid();

        // The app's FriendInfoManager is set up here because bindTransfer reads it for the friend's display
        // name.
        com.daltenor.mechat.helper.FriendInfoManager.Companion.getOrCreateInstance(context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder as a ChatViewHolder, so this cast holds for
        // all rows.
        final ChatViewHolder vh = (ChatViewHolder) holder;
        bindMessage(vh, position);
    }

    public void bindMessage(@NonNull ChatViewHolder holder, int position) {
        ((ChatViewHolder) holder).viewType = position;
        // The message for adapter position p is read from index p - 1, and getItemViewType uses
        // the same offset so the chosen layout and the bound content match. A null entry is left
        // unbound.
        IMMessage message = messages.get(position - 1);
        if (message != null) {
            // Messages without a uuid, withdrawn messages and every notice type listed here use
            // the notice or time layouts and go to dispatchMessage; everything else goes through
            // bindContent. getItemViewType has already nulled the uuid of withdrawn and
            // inviteGroup messages, so those rows reach this branch through the uuid check as
            // well.
            if (message.uuid == null || message.msgStatus == SendStatus.SEND_WITHDRAW
                    || message.msgType == MessageType.inviteGroup
                    || message.msgType == MessageType.invite_new
                    || message.msgType == MessageType.invite_new_create
                    || message.msgType == MessageType.groupBanPerson
                    || message.msgType == MessageType.groupCancelBanPerson
                    || message.msgType == MessageType.reciveRedPacket
                    || message.msgType == MessageType.groupBanAll
                    || message.msgType == MessageType.groupBanOther
                    || message.msgType == MessageType.groupBanCancel
                    || message.msgType == MessageType.addGroupMember
                    || message.msgType == MessageType.eachOtherAdd
                    || message.msgType == MessageType.transferAudit
                    || message.msgType == MessageType.groupTransfer
                    || message.msgType == MessageType.groupOpenFee
                    || message.msgType == MessageType.groupCloseFee
                    || message.msgType == MessageType.startOrder) {//宽

                dispatchMessage(holder, message);
            } else {
                bindContent(holder, message);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must use the same position - 1 offset as bindMessage, or the layout chosen here would
        // not fit the message bound into it.
        IMMessage message = messages.get(position - 1);

        if (message == null) {
            // A null entry shows a toast with its position and falls back to the time layout so
            // the row can still be created.
            Msg.showToast("position：" + position);
            return R.layout.item_msg_list_time;
        }
        // Nulling the uuid changes the shared message object and stays in effect after this call;
        // from then on the uuid checks here and in bindMessage treat withdrawn and inviteGroup
        // messages like timestamp rows.
        if (message.msgStatus == SendStatus.SEND_WITHDRAW || message.msgType == MessageType.inviteGroup) {
            message.uuid = null;
        }
        if (message.uuid == null) {
            return R.layout.item_msg_list_time;
        } else {
            // Example: a sent text message gets code 196608 from getMessageType, which
            // getLayoutRes turns into item_msg_text_right; that resource id becomes the view type
            // and later the layout inflated for the row.
            return getLayoutRes(getMessageType(message.isIn, message.msgType));
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * viewType is the layout resource id chosen in getItemViewType; it is inflated without
     * attaching to the parent because the RecyclerView attaches the row itself.
     */
    public ChatViewHolder inflateHolder(ViewGroup parent, int viewType
    ) {
        View view = inflater.inflate(viewType, parent, false);
        return new ChatViewHolder(activity, view);
    }

    /**
     * For one-to-one chats the peer's FriendInfo is looked up by target id and by the current uid
     * parsed to a long, so userId must be numeric. Because the lookup is skipped only when isGroup
     * is already true, setGroupChat has to run before setTargetId in group chats to avoid a friend
     * lookup.
     */
    public void setTargetId(Long targetId) {
        this.targetId = targetId;
        if (!isGroup)
            friendInfo = FriendInfoManager.getInstance().findFriend(targetId, Long.parseLong(userId));
    }

    public void setGroupChat(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No per-type holder classes exist; every layout gets the same holder type, and the
        // binders find views by id.
        ChatViewHolder chatViewHolder = inflateHolder(parent, viewType);
        return chatViewHolder;
    }

    /**
     * 宽消息绑定
     */
    private void dispatchMessage(ChatViewHolder holder, IMMessage message) {
        // Each notice type has its own binder; withdrawn messages, inviteGroup messages and rows
        // without a uuid fall to bindTime in the final branch. The notice binders write into
        // tv_msg_toast from item_msg_toast, while reciveRedPacket writes into tv_msg_reciveTip
        // from its own layout.
        if (message.msgType == MessageType.reciveRedPacket) {
            bindRedPacketReceive(holder, message);
        } else if (message.msgType == MessageType.groupBanPerson) {
            bindBanPerson(holder, message);
        } else if (message.msgType == MessageType.groupOpenFee) {
            bindOpenFee(holder);
        } else if (message.msgType == MessageType.groupCloseFee) {
            bindCloseFee(holder, message);
        } else if (message.msgType == MessageType.groupCancelBanPerson) {
            bindCancelBanPerson(holder, message);
        } else if (message.msgType == MessageType.transferAudit) {
            bindTransferAudit(holder, message);
        } else if (message.msgType == MessageType.groupBanAll) {
            bindBanAll(holder);
        } else if (message.msgType == MessageType.groupBanOther) {
            bindBanOther(holder);
        } else if (message.msgType == MessageType.groupBanCancel) {
            bindBanCancel(holder);
        } else if (message.msgType == MessageType.addGroupMember) {
            bindMemberRole(holder, message);
        } else if (message.msgType == MessageType.eachOtherAdd) {
            bindSpeakLimit(holder, message);
        } else if (message.msgType == MessageType.startOrder) {
            bindStartOrder(holder, message);
        } else if (message.msgType == MessageType.groupTransfer) {
            bindGroupTransfer(holder, message);
        } else if (message.msgType == MessageType.invite_new) {
            bindInviteNew(holder, message);
        } else if (message.msgType == MessageType.invite_new_create) {
            bindInviteCreate(holder, message);
        } else {
            bindTime(holder, message);
        }
    }

    /**
     * 绑定普通消息内容
     */
    private void bindContent(ChatViewHolder holder, IMMessage message) {
        try {
            // This must give the same code getItemViewType used, since each case below expects the
            // views of the matching layout.
            int type = getMessageType(message.isIn, message.msgType);

            ImageView avatar = holder.findImageView(R.id.iv_head_picture);
            TextView nickName = holder.findTextView(R.id.txNikeName);
            CheckBox isCheck = (CheckBox) holder.findView(R.id.isCheck);

            // Avatar, nickname, selection box and send status are bound before the type switch, so
            // they are already set if a type binder throws one of the caught exceptions.
            bindAvatar(holder, message, avatar);

            bindNickName(message, nickName);
            bindSelectBox(holder, message, isCheck);
            bindSendStatus(holder, message);

            // Several cases have no break and run into the next one: a received audio row (131074)
            // sets its unread dot and then binds as audio; a sent image (196609) shows upload
            // progress and then binds the image; a received red packet (196613) gets its tap
            // listener here and then runs bindRedPacket; a sent video (196611) runs
            // bindVideoProgress and then bindVideo; received voice and video-call rows set their
            // unread dot before bindWithdrawn.
            switch (type) {
                case 6:
                case 7:
                    bindUrl(holder, message);
                    break;
                case 3:
                case 4:
                    bindFile(holder, message);
                    break;
                case 14:
                case 15:
                    bindPicturesGroup(holder, message);
                    break;
                case 12:
                case 13:
                    bindCardGroup(holder, message);
                    break;
                // Codes 1 and 2 belong to reciveRedPacket, which bindMessage always sends to
                // dispatchMessage, so nothing is bound for them here.
                case 1:
                case 2:
                    break;
                case 131072:
                case 196608:
                    bindTextMessage(holder, message);
                    break;
                case 196609:
                    bindUploadProgress(holder, message);
                case 131073:
                    bindImage(holder, message);
                    break;
                case 131074:
                    bindAudioUnread(holder, message);
                case 196610:
                    bindAudioMessage(holder, message);
                    break;
                case 196613:
                    // Only received red packets need this listener set here; bindRedPacket
                    // attaches the same filtered tap handling itself when the code is the sent
                    // value 196614.
                    holder.findView(R.id.content_body).setOnClickListener(v -> {
                        if (!ClickFilter.isFastDoubleClick()) {
                            listener.onAvatarClick(holder, message);
                        }
                    });
                case 196614:
                    bindRedPacket(holder, message, type);
                    break;
                case 196612:
                case 131076:
                    bindLocation(holder, message);
                    break;
                case 196611:
                    bindVideoProgress(holder, message);
                case 131075:
                    bindVideo(holder, message);
                    break;
                case 196615:
                case 196616:
                    bindCard(holder, message);
                    break;
                case 10:
                case 11:
                    bindShareOrder(holder, message);
                    break;
                case 327685:
                case 327686:
                    bindForward(holder, message);
                    break;
                case 8:
                case 9:
                    bindTransfer(holder, message, type);
                    break;
                case 327687:
                    // unReadMark 1 shows the unread dot and any other value hides it, so a dot
                    // left over in a recycled holder is cleared too.
                    if (message.unReadMark == 1) {
                        holder.setVisible(R.id.iv_unread, true);
                    } else {
                        holder.setVisible(R.id.iv_unread, false);
                    }
                case 327688:
                    bindWithdrawn(holder, message);
                    break;
                case 16:
                case 17:
                    bindGoods(holder, message);
                    break;
                case 5242993:
                    // Same unread-dot rule for received video-call rows before they fall through
                    // to bindWithdrawn.
                    if (message.unReadMark == 1) {
                        holder.setVisible(R.id.iv_unread, true);
                    } else {
                        holder.setVisible(R.id.iv_unread, false);
                    }
                case 5243009:
                    bindWithdrawn(holder, message);
                    break;
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * 绑定时间相关信息
     */
    private void bindTime(ChatViewHolder holder, IMMessage message) {
        // Shows imMsg as the row text; a null imMsg or a layout without tv_msg_time leaves the row
        // unchanged.
        TextView tv = (TextView) holder.findView(R.id.tv_msg_time);
        if (message.imMsg != null && tv != null) {
            tv.setText(message.imMsg);
        }
    }


    private void bindInviteCreate(ChatViewHolder holder, IMMessage message) {
        TextView toast = (TextView) holder.findView(R.id.tv_msg_toast);
        Msg.e("test:" + message.imMsg);
        // Layouts without tv_msg_toast are skipped before any parsing happens.
        if (toast == null) return;
        Gson gson = new Gson();
        try {
            // imMsg holds JSON for a GroupInviteNewBean, and MessageManager.buildJoinText builds
            // the displayed text from it relative to the current uid.
            GroupInviteNewBean groupInviteNewBean = gson.fromJson(message.imMsg, GroupInviteNewBean.class);
            String joinText = MessageManager.getInstance().buildJoinText(userId, groupInviteNewBean);
            toast.setText(joinText);
        } catch (Exception e){
            toast.setText(message.imMsg);
        }
    }

    private void bindInviteNew(ChatViewHolder holder, IMMessage message) {
        TextView toast = (TextView) holder.findView(R.id.tv_msg_toast);
        Msg.e("test:" + message.imMsg);
        if (toast == null) return;
        Gson gson = new Gson();
        // Parses imMsg the same way as bindInviteCreate but with no fallback, and uses
        // buildInviteText rather than buildJoinText to build the text.
        GroupInviteNewBean groupInviteNewBean = gson.fromJson(message.imMsg, GroupInviteNewBean.class);
        String joinText = MessageManager.getInstance().buildInviteText(userId, groupInviteNewBean);
        toast.setText(joinText);

    }

    private void bindGroupTransfer(ChatViewHolder holder, IMMessage message) {
        TextView toast = (TextView) holder.findView(R.id.tv_msg_toast);
        Msg.e("test:" + message.imMsg);
        if (toast == null) return;
        // When the uid in groupTransferUid equals the current uid, the text starts with the you
        // string; otherwise groupTransferName is used. Both end with the yichengwei string.
        if (message.groupTransferUid != null && message.groupTransferUid.equals(userId)) {
            toast.setText(activity.getString(R.string.you) + activity.getString(R.string.yichengwei));
        } else {
            toast.setText(message.groupTransferName + activity.getString(R.string.yichengwei));
        }
    }

    //跟单通知
    private void bindStartOrder(ChatViewHolder holder, IMMessage message) {
        TextView toast = (TextView) holder.findView(R.id.tv_msg_toast);
        Msg.e("test:" + message.imMsg);
        if (toast == null) return;
        // The follower's name from startOrderUserName is followed by the yigendan string.
        toast.setText(message.startOrderUserName + activity.getString(R.string.yigendan));
    }

    private void bindSpeakLimit(ChatViewHolder holder, IMMessage message) {
        TextView toast = (TextView) holder.findView(R.id.tv_msg_toast);
        if (toast == null) return;
        // eachOtherAdd 0 selects the yikaiqijkdfja string; any other value selects yijiechujinzhi.
        if (message.eachOtherAdd == 0) {
            toast.setText(R.string.yikaiqijkdfja);
        } else {
            toast.setText(R.string.yijiechujinzhi);
        }
    }

    //群成员身份
    private void bindMemberRole(ChatViewHolder holder, IMMessage message) {
        TextView toast = (TextView) holder.findView(R.id.tv_msg_toast);
        if (toast == null) return;
        // Values 1, 2 and 3 each select one string; any other value sets nothing, so the view
        // keeps whatever text it had.
        if (message.addGroupMember == 1) {
            toast.setText(R.string.qunzhushezhi);
        } else if (message.addGroupMember == 2) {
            toast.setText(R.string.qunzhu34);
        } else if (message.addGroupMember == 3) {
            toast.setText(R.string.qunzhuyidfd);
        }
    }

    //全员禁言取消
    private void bindBanCancel(ChatViewHolder holder) {
        TextView toast = (TextView) holder.findView(R.id.tv_msg_toast);
        // A fixed string; the null check skips layouts without tv_msg_toast, and the two binders
        // below follow the same pattern.
        if (toast != null) {
            toast.setText(R.string.AllowSpeak);
        }
    }

    //开启禁言——交叉部分禁言
    private void bindBanOther(ChatViewHolder holder) {
        TextView toast = (TextView) holder.findView(R.id.tv_msg_toast);
        if (toast != null) {
            toast.setText(R.string.kaiqijiaocha);
        }
    }

    //开启全员禁言
    private void bindBanAll(ChatViewHolder holder) {
        TextView toast = (TextView) holder.findView(R.id.tv_msg_toast);
        if (toast != null) {
            toast.setText(R.string.kaiqiquanyuan);
        }
    }

    //转账审核结果通知消息
    private void bindTransferAudit(ChatViewHolder holder, IMMessage message) {
        // The text carried in imMsg is shown as it arrives, with no parsing.
        TextView toast = (TextView) holder.findView(R.id.tv_msg_toast);
        if (toast != null) {
            toast.setText(message.imMsg);
        }
    }

    //群成员解除禁言通知
    private void bindCancelBanPerson(ChatViewHolder holder, IMMessage message) {
        TextView toast = (TextView) holder.findView(R.id.tv_msg_toast);
        // Outside group chats nothing is written. With a known banFromUid, the current user as the
        // one lifting the ban sees the target's name with beinijiechu, the current user as target
        // sees nibeiguanliyuan, and anyone else sees the target's name with beiguanliyuan. Without
        // banFromUid the generic yijiechujin string is used.
        if (isGroup) {
            if (toast != null && message != null && message.banFromUid != null) {
                if (message.banFromUid.equals(userId)) {
                    toast.setText(message.banToName + activity.getString(R.string.beinijiechu));
                } else if (message.banToUid.equals(userId)) {
                    toast.setText(R.string.nibeiguanliyuan);
                } else {
                    toast.setText(message.banToName + activity.getString(R.string.beiguanliyuan));
                }
            } else {
                toast.setText(R.string.yijiechujin);
            }
        }
    }

    //群收费关闭
    private void bindCloseFee(ChatViewHolder holder, IMMessage message) {
        // Logs message.type; the text itself is fixed and does not depend on the message.
        LogUtil.i("关闭收费~" + message.type);
        TextView toast = holder.findTextView(R.id.tv_msg_toast);
        if (toast != null) {
            toast.setText(R.string.qunzhugaunbilequnshoufei);
        }
    }

    //群收费开启
    private void bindOpenFee(ChatViewHolder holder) {
        TextView toast = (TextView) holder.findView(R.id.tv_msg_toast);
        if (toast != null) {
            toast.setText(R.string.qunzhukaiqilequnshoufei);
        }
    }

    //用户禁言
    private void bindBanPerson(ChatViewHolder holder, IMMessage message) {
        TextView tv = (TextView) holder.findView(R.id.tv_msg_toast);
        // Same three-way split as bindCancelBanPerson by who set the ban and who received it, with
        // banDuration appended to every text. Outside groups, or without banFromUid, the view is
        // left as it was.
        if (isGroup && tv != null && message.banFromUid != null) {
            if (message.banFromUid.equals(userId)) {
                tv.setText(message.banToName + activity.getString(R.string.beinijinyan) + message.banDuration);
            } else if (message.banToUid.equals(userId)) {
                tv.setText(activity.getString(R.string.nibeigauliyu) + message.banDuration);
            } else {
                tv.setText(message.banToName + activity.getString(R.string.beiguanliyuan) + message.banDuration);
            }
        }
    }

    //红包领取提示消息
    private void bindRedPacketReceive(ChatViewHolder holder, IMMessage message) {
        TextView tv = (TextView) holder.findView(R.id.tv_msg_reciveTip);
        if (tv != null && message != null) {
            // In groups the text depends on three uid checks against the current user: sender and
            // receiver are both the current user; the current user sent and another member
            // received; the current user received from another member. Any other combination
            // writes an empty string. sendUid and receiveUid must be non-null, since equals is
            // called on them.
            if (isGroup) {
                String redGpNotice = "";
                if (message.sendUid.equals(message.receiveUid) && message.sendUid.equals(userId)) {
                    redGpNotice = activity.getString(R.string.nilingqulezijidequnhongbao);  //您领取了自己的群红包
                } else if (!message.sendUid.equals(message.receiveUid) && message.sendUid.equals(userId)) {
                    // The uids are parsed to long, so they must be numeric strings. A found
                    // member's remarks are preferred over the nickname, and a missing member falls
                    // back to a generic string without a name.
                    GroupMember deliver = GroupMemberManager.getInstance().getMemberOfGroup(Long.parseLong(message.receiveUid), Long.parseLong(userId));
                    if (deliver != null) {
                        if (!TextUtils.isEmpty(deliver.getRemarks())) {
                            redGpNotice = String.format(activity.getString(R.string.yourenlingqulenidequnhongbao), deliver.getRemarks());  //%s领取了您的群红包
                        } else {
                            redGpNotice = String.format(activity.getString(R.string.mourenlingqulenidequnhongbao), deliver.getNickname());  //%s领取了您的群红包
                        }
                    } else {
                        redGpNotice = activity.getString(R.string.nidequnhongbaobeilingqu);
                    }
                } else if (!message.sendUid.equals(message.receiveUid) && message.receiveUid.equals(userId)) {
                    // Mirror of the branch above: the lookup uses the sender's uid, and the
                    // nilingqulemourendequnhongbao text is filled with remarks or nickname.
                    GroupMember deliver = GroupMemberManager.getInstance().getMemberOfGroup(Long.parseLong(message.sendUid), Long.parseLong(userId));
                    if (deliver != null) {
                        if (!TextUtils.isEmpty(deliver.getRemarks())) {
                            redGpNotice = String.format(activity.getString(R.string.nilingqulemourendequnhongbao), deliver.getRemarks()); //您领取了%s的群红包
                        } else {
                            redGpNotice = String.format(activity.getString(R.string.nilingqulemourendequnhongbao), deliver.getNickname()); //您领取了%s的群红包
                        }
                    } else {
                        redGpNotice = activity.getString(R.string.nilingquleyigequnhongbao);//您领取了一个群红包
                    }
                }
                tv.setText(redGpNotice);
            } else {
                String redNotice = "";
                // In one-to-one chats only isIn chooses the wording, and both texts are filled
                // with the message's nikeName.
                if (!message.isIn) {
                    //您领取了%s的红包
                    redNotice = String.format(activity.getString(R.string.nilingqulemourendehongbao), message.nikeName);
                } else {//%s领取了您的红包
                    redNotice = String.format(activity.getString(R.string.mourenlingqulenidehongbao), message.nikeName);
                }
                tv.setText(redNotice);
            }
        }
    }

    //绑定文本内容
    private void bindTextMessage(ChatViewHolder holder, IMMessage message) {
        TextView tv = (TextView) holder.findTextView(R.id.tv_chat_msg);
        // An empty click listener still marks the TextView clickable.
        View.OnClickListener tvClickListener = v -> {

        };
        // The long press is reported through notifyLongClick and returns false, so the event is
        // not marked as handled.
        View.OnLongClickListener tvLongClickListener = v -> {
            notifyLongClick(holder, message, v);
            return false;
        };
        tv.setOnClickListener(tvClickListener);
        tv.setOnLongClickListener(tvLongClickListener);
        // The size is set before the emoji conversion because toEmojiSpannable is given
        // tv.getTextSize(), so the emoji follow the chosen text size.
        tv.setTextSize(textSize);
        tv.setText(com.velvaza.emojilibrary.EmojiManager.toEmojiSpannable(activity, message.imMsg, tv.getTextSize()));

        //处理文本中的链接
        TextViewUtils.interceptHyperLink(activity, tv, message.isIn);
    }

    private void bindAudioUnread(ChatViewHolder holder, IMMessage message) {
        // unReadMark 1 shows the audio unread dot; any other value hides it.
        if (message.unReadMark == 1) {
            holder.setVisible(R.id.audio_unread, true);
        } else {
            holder.setVisible(R.id.audio_unread, false);
        }
        // isNextPlay makes binding act like a tap: onAvatarClick is called at once, and the flag
        // is cleared so a later rebind of this row does not call it again.
        if (message.isNextPlay) {
            listener.onAvatarClick(holder, message);
            message.isNextPlay = false;
        }
    }

    private void bindAudioMessage(ChatViewHolder holder, IMMessage message) {
        // The label uses the duration cut to an int, while the bubble width uses its ceiling; for
        // a duration of 3.4 the label reads 3 and the width is set for 4.
        holder.setText2(R.id.tv_audio_time, (int) message.duration + " ''");
        final RelativeLayout layout = holder.findRelativeLayout(R.id.layout_audio_msg);
        chatUtils.setAudioLayoutWidth(layout, (long) Math.ceil(message.duration));
        holder.findRelativeLayout(R.id.layout_audio_msg).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarClick(holder, message);
            }
        });
        holder.findRelativeLayout(R.id.layout_audio_msg).setOnLongClickListener(v -> {
            notifyLongClick(holder, message, v);
            return false;
        });
    }

    private void bindRedPacket(ChatViewHolder holder, IMMessage message, int type) {
        holder.setText2(R.id.tv_chat_Msg, "" + message.imMsg);
        // Only sent packets get the tap listener here, since received ones got it in bindContent
        // before falling through. unReadMark picks background, state text and icon: 1 new, 0
        // received, 2 expired, 3 all collected. Other values leave the previous look in place.
        if (type == 196614) {//自己发出的红包
            holder.findView(R.id.content_body).setOnClickListener(v -> {
                if (!ClickFilter.isFastDoubleClick()) {
                    listener.onAvatarClick(holder, message);
                }
            });
            if (message.unReadMark == 1) {
                holder.findView(R.id.content_body).setBackgroundResource(R.mipmap.bag_new_right);
                holder.setText2(R.id.tv_redState, activity.getString(R.string.To_see_a_red_envelope));
                holder.setImageResource2(R.id.img_red_bag, R.drawable.ic_red_icon);
            } else if (message.unReadMark == 0) {
                //已领取
                holder.findView(R.id.content_body).setBackgroundResource(R.mipmap.bag_receive_right);
                holder.setText2(R.id.tv_redState, activity.getString(R.string.Red_envelope_received));
                holder.setImageResource2(R.id.img_red_bag, R.mipmap.ic_red_open);
            } else if (message.unReadMark == 2) {
                //红包过期
                holder.findView(R.id.content_body).setBackgroundResource(R.mipmap.bag_receive_right);
                holder.setText2(R.id.tv_redState, activity.getString(R.string.Red_envelope_expired));
                holder.setImageResource2(R.id.img_red_bag, R.mipmap.ic_red_open);
            } else if (message.unReadMark == 3) {
                //领取完了
                holder.findView(R.id.content_body).setBackgroundResource(R.mipmap.bag_receive_right);
                holder.setText2(R.id.tv_redState, activity.getString(R.string.red_envelope_has_been_collected));
                holder.setImageResource2(R.id.img_red_bag, R.mipmap.ic_red_open);
            }
        } else {
            // Left-side version of the same four states, using the left bubble backgrounds.
            if (message.unReadMark == 1) {//未读
                holder.findView(R.id.content_body).setBackgroundResource(R.mipmap.bag_new_left);
                holder.setText2(R.id.tv_redState, activity.getString(R.string.To_see_a_red_envelope));
                holder.setImageResource2(R.id.img_red_bag, R.drawable.ic_red_icon);
            } else if (message.unReadMark == 0) {//已领取
                holder.findView(R.id.content_body).setBackgroundResource(R.mipmap.bag_recive_left);
                holder.setText2(R.id.tv_redState, activity.getString(R.string.Red_envelope_received));
                holder.setImageResource2(R.id.img_red_bag, R.mipmap.ic_red_open);
            } else if (message.unReadMark == 2) {//过期
                holder.findView(R.id.content_body).setBackgroundResource(R.mipmap.bag_recive_left);
                holder.setText2(R.id.tv_redState, activity.getString(R.string.Red_envelope_expired));
                holder.setImageResource2(R.id.img_red_bag, R.mipmap.ic_red_open);
            } else if (message.unReadMark == 3) {
                //领取完了
                holder.findView(R.id.content_body).setBackgroundResource(R.mipmap.bag_recive_left);
                holder.setText2(R.id.tv_redState, activity.getString(R.string.red_envelope_has_been_collected));
                holder.setImageResource2(R.id.img_red_bag, R.mipmap.ic_red_open);
            }
        }

        // The long-press listener is attached for both directions and every state.
        holder.findView(R.id.content_body).setOnLongClickListener(v -> {
            notifyLongClick(holder, message, v);
            return false;
        });
    }

    //绑定个人名片
    private void bindCard(ChatViewHolder holder, IMMessage message) {
        // Loads the card owner's avatar with corner radius 6 and the ic_head placeholder. Text
        // sizes use the static MeChatUtils.SIZE_LEVEL, not the sizeLevel field read in the
        // constructor.
        GlideLoadUtils.getInstance().loadUrlRound(activity, message.urlPath, holder.findImageView(R.id.card_img), R.drawable.ic_head, 6);

        holder.findTextView(R.id.tv_chat_Msg).setText(message.cardId);
        holder.findTextView(R.id.tv_chat_Msg).setTextSize(MeChatUtils.getChatCardNote(MeChatUtils.SIZE_LEVEL, activity));
        holder.findTextView(R.id.name).setText(message.cardName);
        holder.findTextView(R.id.name).setTextSize(MeChatUtils.getChatCardName(MeChatUtils.SIZE_LEVEL, activity));
        holder.findView(R.id.content_body).setOnClickListener(v -> {
            if (!ClickFilter.isFastDoubleClick()) {
                listener.onAvatarClick(holder, message);
            }
        });
        holder.findView(R.id.content_body).setOnLongClickListener(v -> {
            notifyLongClick(holder, message, v);
            return false;
        });
    }

    //绑定群名片
    private void bindCardGroup(ChatViewHolder holder, IMMessage message) {
        // All values come straight from message fields; isFee must be non-null because equals is
        // called on it.
        String groupMemberSize = message.userCount;
        String groupAvatar = message.headImg;
        String groupName = message.groupName;
        String groupId = message.groupId;
        String charged = message.isFee ;
        GlideLoadUtils.getInstance().loadUrlRound(activity, groupAvatar, holder.findImageView(R.id.card_img), R.drawable.default_group_icon, 15);
        // Example: groupName Team and userCount 12 show as Team(12 followed by the ren string and
        // a closing parenthesis.
        holder.findTextView(R.id.name).setText(groupName + "(" + groupMemberSize + activity.getString(R.string.ren) + ")");
        holder.findTextView(R.id.tv_chat_Msg).setText(groupId);
        // Only the exact string 1 shows the charge label; any other value hides it.
        if(charged.equals("1")){
            holder.findTextView(R.id.tv_is_charge).setVisibility(View.VISIBLE);
        }else {
            holder.findTextView(R.id.tv_is_charge).setVisibility(View.GONE);
        }
        holder.findView(R.id.content_body).setOnClickListener(v -> {
            if (!ClickFilter.isFastDoubleClick()) {
                listener.onAvatarClick(holder, message);
            }
        });
        holder.findView(R.id.content_body).setOnLongClickListener(v -> {
            notifyLongClick(holder, message, v);
            return false;
        });

        //群主/群管理头像
        List<Object> cardGroupBeans = new ArrayList<>();
        // Owner and manager entries go into a fresh list on each bind, skipping null entries; a
        // null or empty manager list gives an empty strip.
        if (StrNumUtil.notEmptyList(message.manager)) {
            for (CardGroupInfo.CardGroupBean temp : message.manager) {
                if (temp != null) cardGroupBeans.add(temp);
            }
        }

        // A new MultiTypeAdapter and horizontal LinearLayoutManager are made on every bind,
        // replacing whatever the recycled holder's nested list showed.
        MultiTypeAdapter adapter = new MultiTypeAdapter(cardGroupBeans);
        adapter.register(CardGroupInfo.CardGroupBean.class, new CardGroupMemberAdapter());
        RecyclerView rv = (RecyclerView) holder.findView(R.id.vg_member_container);
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
    }

    //绑定群名片-成员
    private class CardGroupMemberAdapter extends ItemViewBinder<CardGroupInfo.CardGroupBean, ChatMessageAdapter.CardGroupMemberAdapter.CardGroupMemberHolder> {

        /**
         * ItemViewBinder for one owner or manager entry of a group card: MultiTypeAdapter calls
         * onCreateViewHolder and onBindViewHolder, which hand off to createItemHolder and
         * bindCardGroupMember.
         */
        @Override
        protected void onBindViewHolder(@NonNull ChatMessageAdapter.CardGroupMemberAdapter.CardGroupMemberHolder cardGroupMemberHolder, @NonNull CardGroupInfo.CardGroupBean cardGroupBean) {
            bindCardGroupMember(cardGroupMemberHolder, cardGroupBean);
        }

        @NonNull
        @Override
        protected CardGroupMemberHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
            return createItemHolder(layoutInflater, viewGroup);
        }

        /**
         * Holds the avatar and role ImageViews so each bind skips the findViewById lookups.
         */
        private class CardGroupMemberHolder extends RecyclerView.ViewHolder {

            ImageView avatarView;
            ImageView roleView;

            CardGroupMemberHolder(View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.iv_head);
                roleView = (ImageView) itemView.findViewById(R.id.iv_role);
            }
        }

        @NonNull
        protected CardGroupMemberHolder createItemHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_card_group_member, parent, false);
            return new CardGroupMemberHolder(view);
        }

        protected void bindCardGroupMember(@NonNull ChatMessageAdapter.CardGroupMemberAdapter.CardGroupMemberHolder holder, @NonNull CardGroupInfo.CardGroupBean cardGroupBean) {
            // Radii are given in dp and turned into pixels for the current screen: 15 for the
            // avatar, 7 for the role badge.
            int avatarRadius = DensityUtils.dp2px(activity, 15);
            int roleRadius = DensityUtils.dp2px(activity, 7);
            GlideLoadUtils.getInstance().loadUrlRound(activity, cardGroupBean.getHeadImg(), holder.avatarView, R.drawable.ic_svg_defult_head, avatarRadius);
            // Type 0 selects card_group_role_zhu and every other value card_group_role_guan;
            // getType() must be non-null since equals is called on it.
            int role = cardGroupBean.getType().equals("0") ? R.drawable.card_group_role_zhu : R.drawable.card_group_role_guan;
            GlideLoadUtils.getInstance().loadResRound(activity, role, holder.roleView, roleRadius);
        }
    }

    //绑定普通文件
    private void bindFile(ChatViewHolder holder, IMMessage message) {
        // Joining with an empty string makes a null fileName show the text null; the size is
        // written by getFileSizeWithUnit.
        holder.setText2(R.id.fileMessage, "" + message.fileName);
        holder.setText2(R.id.fileSize, StringUtil.getFileSizeWithUnit(message.fileSize));
        holder.findView(R.id.content_body).setOnClickListener(v -> {
            if (!ClickFilter.isFastDoubleClick()) {
                listener.onAvatarClick(holder, message);
            }
        });
        holder.findView(R.id.content_body).setOnLongClickListener(v -> {
            notifyLongClick(holder, message, v);
            return false;
        });
    }

    private void bindLocation(ChatViewHolder holder, IMMessage message) {
        // Joining with an empty string gives setText2 a string even when locationName is null.
        holder.setText2(R.id.tv_loc_address, "" + message.locationName);

        holder.findView(R.id.content_body).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarClick(holder, message);
            }
        });

        holder.findView(R.id.content_body).setOnLongClickListener(v -> {
            notifyLongClick(holder, message, v);
            return false;
        });
    }

    private void bindShareOrder(ChatViewHolder holder, IMMessage message) throws JSONException {
        holder.setText2(R.id.title, message.shareOrdersubTitle);
        // The order count and app name are filled into string resources with format arguments.
        holder.setText2(R.id.tv_order_num, activity.getString(R.string.zhudanshu, message.shareOrderNum));
        // An empty end date is replaced by the fallback literal given here.
        holder.setText2(R.id.tv_end_date, StrNumUtil.getEmptyStr(message.shareOrderEndDate, "无"));
        holder.setText2(R.id.tv_web_name, activity.getString(R.string.gailianjieyou, message.shareOrderappName));
        ImageView imgWebLogo = (ImageView) holder.findView(R.id.img_web_logo);
        GlideLoadUtils.getInstance().loadUrl(activity, message.shareOrderappLogo, imgWebLogo, R.drawable.ic_head);
        List<String> orderContents = new ArrayList<>();
        // Each bet parameter becomes one line key:  value with two spaces after the colon; key
        // Amount and value 10 give Amount:  10. A null shareOrderbetParams list throws
        // NullPointerException, which bindContent catches.
        for (ShareOrderMsgBean.ShareOrderbetParamsBean bean : message.shareOrderbetParams) {
            orderContents.add(bean.getKey() + ":  " + bean.getValue());
        }
        ListView lvContent = (ListView) holder.findView(R.id.lv_order_content);
        // The nested ListView is made non-focusable, non-clickable and disabled, so it does not
        // react to touches itself.
        lvContent.setFocusable(false);
        lvContent.setClickable(false);
        lvContent.setPressed(false);
        lvContent.setEnabled(false);
        lvContent.setAdapter(new MsgShareOrderAdapter(activity, orderContents));
        holder.findView(R.id.content_body).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarClick(holder, message);
            }
        });
        holder.findView(R.id.content_body).setOnLongClickListener(v -> {
            notifyLongClick(holder, message, v);
            return false;
        });
    }

    private void bindWithdrawn(ChatViewHolder holder, IMMessage message) {
        TextView tv = holder.findTextView(R.id.tv_chat_Msg);
        tv.setTextSize(textSize);
        // Serves withdrawn-style rows and the voice and video-call rows. Texts longer than 12
        // characters are replaced by the Has_Cancle_to string, and 12 or fewer are shown as they
        // are; a 13-character imMsg shows the fixed string. imMsg must be non-null.
        if (message.imMsg.length() > 12) {
            tv.setText(R.string.Has_Cancle_to);
        } else {
            tv.setText("" + message.imMsg);
        }

        holder.findTextView(R.id.tv_chat_Msg).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarClick(holder, message);
            }
        });

        tv.setOnLongClickListener(v -> {
            notifyLongClick(holder, message, v);
            return false;
        });
    }

    private void bindForward(ChatViewHolder holder, IMMessage message) throws JSONException {

        //点击带入数据转发详情
        holder.findView(R.id.item_click).setOnClickListener(v -> {
                    // Attached before parsing, so the tap works even if imMsg is not valid JSON;
                    // the raw imMsg string goes to ForwardListActivity under the extra name data.
                    LogUtil.i(message.toString());
                    Intent intent = new Intent(activity, ForwardListActivity.class);
                    intent.putExtra("data", message.imMsg);
                    activity.startActivity(intent);
                }
        );

        ForwardViewRenderer forwardViewRenderer = new ForwardViewRenderer();
        LinearLayout viewGroup = (LinearLayout) holder.findView(R.id.container);
        // imMsg must be a JSON object with a title string and a msg array. A parse failure throws
        // JSONException to bindContent, skipping the title and the long-press listener. Missing
        // keys give an empty title and a null array.
        JSONObject jn = new JSONObject(message.imMsg);
        TextView title = holder.findTextView(R.id.tx_title);
        title.setText(jn.optString("title"));
        title.setTextSize(textSize);
        forwardViewRenderer.showForwardList(activity, viewGroup, jn.optJSONArray("msg"));

        holder.findView(R.id.item_click).setOnLongClickListener(v -> {
            notifyLongClick(holder, message, v);
            return false;
        });
    }

    private void bindUrl(ChatViewHolder holder, IMMessage message) {
        LinearLayout layout_msg_url_container = holder.findLinearLayout(R.id.ll_msg_url_container);
        TextView tv_msg_url_title = holder.findTextView(R.id.tv_msg_url_title);
        TextView tv_msg_url_content = holder.findTextView(R.id.tv_msg_url_content);
        ImageView iv_msg_url_img = holder.findImageView(R.id.iv_msg_url_img);
        // The container is made visible on every bind.
        layout_msg_url_container.setVisibility(View.VISIBLE);

        String hyperLinkContent = message.hyperLinkContent;
        String hyperLinkIcon = message.hyperLinkIcon;
        String hyperLink = message.hyperLink;
        String hyperLinkTitle = message.hyperLinkTitle;
        // An empty title falls back to the lianjiekuo string, and empty content falls back to the
        // raw link itself.
        if (TextUtils.isEmpty(hyperLinkTitle)) {
            tv_msg_url_title.setText(R.string.lianjiekuo);
        } else {
            tv_msg_url_title.setText(hyperLinkTitle);
        }
        if (TextUtils.isEmpty(hyperLinkContent)) {
            tv_msg_url_content.setText(hyperLink);
        } else {
            tv_msg_url_content.setText(hyperLinkContent);
        }

        // The link's icon is loaded from hyperLinkIcon with icon_url_default as placeholder.
        GlideLoadUtils.getInstance().loadUrl(activity, hyperLinkIcon, iv_msg_url_img, R.drawable.icon_url_default);
        layout_msg_url_container.setOnLongClickListener(v -> {
            notifyLongClick(holder, message, v);
            return false;
        });
        layout_msg_url_container.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarClick(holder, message);
            }
        });
    }

    //绑定多图
    private void bindPicturesGroup(ChatViewHolder holder, IMMessage message) {
        String title = message.picturesTitle;
        List<String> picUrls = message.picturesPaths;
        String basePath = message.picturesPrefix;
        List<String> fileNames = message.picturesObjs;

        List<Object> urls = new ArrayList<>();
        // picturesPaths wins when non-empty. Otherwise URLs are built from basePath and each entry of
        // fileNames, which then must be non-null.
        if (StrNumUtil.notEmptyList(picUrls)) {
            urls.addAll(picUrls);
        } else {
            for (String name : fileNames) {
                urls.add(ChatFileOss.Companion.getFileUrl(basePath, name));
            }
        }
        // The title is written after the URL list is built, so it is only reached once the names
        // have been turned into URLs.
        holder.setText2(R.id.title, title);
        RecyclerView rv = (RecyclerView) holder.findView(R.id.rv_pic_container);
        //长按事件监听
        View.OnLongClickListener longClickListener = v -> {
            notifyLongClick(holder, message, v);
            return false;
        };

        holder.findView(R.id.content_body).setOnLongClickListener(longClickListener);
        // A three-column grid; a tap on one picture reports its index through onMessageClickAt,
        // and the row's long-press listener is shared with every picture.
        rv.setLayoutManager(new GridLayoutManager(activity, 3));
        MultiTypeAdapter adapter = new MultiTypeAdapter(urls);
        adapter.register(String.class, new PicturesGroupMsgAdapter.PicturesGroupBinder(activity, new PicturesGroupMsgAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                listener.onMessageClickAt(holder, message, index);
            }
        }, longClickListener));
        rv.setAdapter(adapter);
    }

    private void bindTransfer(ChatViewHolder holder, IMMessage message, int type) {
        // Taps are filtered against fast double clicks; type 9 is the sent version and 8 the
        // received one.
        holder.findView(R.id.content_body).setOnClickListener(v -> {
            if (!ClickFilter.isFastDoubleClick()) {
                listener.onAvatarClick(holder, message);
            }
        });

        if (type == 9) { //自己发送的
            // transferStatus 0 pending, 1 received, 2 returned, 3 returned after expiry; any other
            // value leaves background, text and icon as they were.
            if (message.transferStatus == 0) { //待接收
                holder.findView(R.id.content_body).setBackgroundResource(R.mipmap.bag_new_right);
                // transferDesc is trimmed, so it must be non-null; when it is blank the pending
                // text names the friend found in setTargetId.
                if (TextUtils.isEmpty(message.transferDesc.trim())) {
                    holder.setText2(R.id.tv_chat_Msg, activity.getString(R.string.Transfer_to, com.daltenor.mechat.helper.FriendInfoManager.Companion.getInstance().getDisplayName(friendInfo)));
                } else {
                    holder.setText2(R.id.tv_chat_Msg, message.transferDesc);
                }
                holder.setImageResource2(R.id.img_transfer, R.drawable.ic_item_transfer);


            } else if (message.transferStatus == 1) { //已接收
                holder.findView(R.id.content_body).setBackgroundResource(R.mipmap.bag_receive_right);
                // For sent transfers the wording depends on whether the current uid equals
                // transferUserUid; the received side below uses the opposite choice for the same
                // test.
                if (userId.equals(message.transferUserUid)) {
                    holder.setText2(R.id.tv_chat_Msg, activity.getString(R.string.Have_been_receiving) + " " + message.transferDesc);
                } else {
                    holder.setText2(R.id.tv_chat_Msg, activity.getString(R.string.Received_money) + " " + message.transferDesc);
                }
                holder.setImageResource2(R.id.img_transfer, R.drawable.ic_item_transfer_complete);

            } else if (message.transferStatus == 2) { //被退回
                holder.findView(R.id.content_body).setBackgroundResource(R.mipmap.bag_receive_right);
                holder.setText2(R.id.tv_chat_Msg, activity.getString(R.string.Has_been_returned));
                holder.setImageResource2(R.id.img_transfer, R.drawable.ic_item_transfer_return);

            } else if (message.transferStatus == 3) { //过期退回
                holder.findView(R.id.content_body).setBackgroundResource(R.mipmap.bag_receive_right);
                holder.setText2(R.id.tv_chat_Msg, activity.getString(R.string.Overdue_returned));
                holder.setImageResource2(R.id.img_transfer, R.drawable.ic_item_transfer_return);
            }

        } else { //接收到的

            if (message.transferStatus == 0) {  //待接收
                holder.findView(R.id.content_body).setBackgroundResource(R.mipmap.bag_new_left);
                if (TextUtils.isEmpty(message.transferDesc.trim())) {
                    holder.setText2(R.id.tv_chat_Msg, activity.getString(R.string.Transfer_money_to_you));
                } else {
                    holder.setText2(R.id.tv_chat_Msg, message.transferDesc);
                }
                holder.setImageResource2(R.id.img_transfer, R.drawable.ic_item_transfer);

            } else if (message.transferStatus == 1) { //已接收

                holder.findView(R.id.content_body).setBackgroundResource(R.mipmap.bag_recive_left);
                if (!userId.equals(message.transferUserUid)) {
                    holder.setText2(R.id.tv_chat_Msg, activity.getString(R.string.Have_been_receiving) + " " + message.transferDesc);
                } else {
                    holder.setText2(R.id.tv_chat_Msg, activity.getString(R.string.Received_money) + " " + message.transferDesc);
                }
                holder.setImageResource2(R.id.img_transfer, R.drawable.ic_item_transfer_complete);

            } else if (message.transferStatus == 2) { //被退回
                holder.findView(R.id.content_body).setBackgroundResource(R.mipmap.bag_recive_left);
                holder.setText2(R.id.tv_chat_Msg, activity.getString(R.string.Has_been_returned));
                holder.setImageResource2(R.id.img_transfer, R.drawable.ic_item_transfer_return);

            } else if (message.transferStatus == 3) { //过期退回
                holder.findView(R.id.content_body).setBackgroundResource(R.mipmap.bag_recive_left);
                holder.setText2(R.id.tv_chat_Msg, activity.getString(R.string.Overdue_returned));
                holder.setImageResource2(R.id.img_transfer, R.drawable.ic_item_transfer_return);
            }
        }

        // For every status the amount goes through getMoneyFormat and is then placed in the
        // show_amount string.
        String moneyFormat = StringUtil.getMoneyFormat(message.transferAmount);
        holder.setText2(R.id.tx_transferMoney, activity.getString(R.string.show_amount, moneyFormat));
        holder.findView(R.id.content_body).setOnLongClickListener(v -> {
            notifyLongClick(holder, message, v);
            return false;
        });
    }

    private void bindUploadProgress(ChatViewHolder holder, IMMessage message) {
        // The progress TextView is stored on the message itself, tying the message to the holder
        // that bound it last.
        message.perSent = holder.findTextView(R.id.upload_persent);
        if (message.msgStatus == SendStatus.SEND_ING) {
            holder.setVisible(R.id.upload_persent, true);
        } else if (message.msgStatus == SendStatus.SEND_FAILURE) {
            holder.setVisible(R.id.upload_persent, false);
        } else {
            holder.setVisible(R.id.upload_persent, false);
        }
        // This check runs last and decides the final visibility: with percent 40 the label is
        // visible even when msgStatus is not SEND_ING, and at 100 or more it is hidden.
        if (message.percent < 100) {
            holder.findView(R.id.upload_persent).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.upload_persent).setVisibility(View.GONE);
        }
    }

    private void bindImage(ChatViewHolder holder, IMMessage message) {
        GifImageView iv_msg_img = (GifImageView) holder.findView(R.id.iv_msg_img);

        // A non-empty fileLocalPath that exists on disk is loaded directly; otherwise urlPath is
        // loaded, with groupType and imageHeight passed along.
        if (!TextUtils.isEmpty(message.fileLocalPath)) {
            File file_gif = new File(message.fileLocalPath);
            if (file_gif.exists()) { //先找本地
                holder.loadFileRoundGifForChat(activity, R.id.iv_msg_img, message.fileLocalPath,
                        R.drawable.icon_chat_img_default_big);
            } else {
                GifImageView gifImageView = (GifImageView) holder.findView(R.id.iv_msg_img);
                GlideLoadUtils.getInstance().glideLoadRoundForChat(activity, message.urlPath, gifImageView,
                        R.drawable.icon_chat_img_default_big, message.groupType, message.imageHeight);
            }
        } else {
            holder.loadRoundGifForChat(activity, R.id.iv_msg_img, message.urlPath,
                    R.drawable.icon_chat_img_default_big, message.groupType, message.imageHeight);
        }

        iv_msg_img.setOnLongClickListener(v -> {
            notifyLongClick(holder, message, v);
            return false;
        });

        // A tap on the image calls onResendClick rather than onAvatarClick.
        iv_msg_img.setOnClickListener(v -> {
            if (listener != null) {
                listener.onResendClick(holder, message);
            }
        });
    }

    /**
     * 绑定视频缩略图
     */
    private void bindVideo(ChatViewHolder holder, IMMessage message) {
        ImageView iv_video_cover = (ImageView) holder.findView(R.id.iv_video_cover);
        TextView tv_video_time = (TextView) holder.findView(R.id.tv_video_time);
        ViewGroup vg_container_video = (ViewGroup) holder.findView(R.id.vg_container_video);

        // Width, height and the container are passed to the loader together with the video URL and
        // placeholder.
        GlideLoadUtils.getInstance().glideLoadRoundForChatVideo(activity, message.videoUrl, iv_video_cover,
                R.drawable.url_default_icon, message.videoWidth, message.videoHeight, vg_container_video);
        // videoTime is a string of seconds, converted with Str2Int before HMS formatting.
        tv_video_time.setText(DateUtil.secondToHMS(StrNumUtil.Str2Int(message.videoTime)));
        iv_video_cover.setOnLongClickListener(v -> {
            notifyLongClick(holder, message, v);
            return false;
        });
        iv_video_cover.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarClick(holder, message);
            }
        });

    }

    private void bindVideoProgress(ChatViewHolder holder, IMMessage message) {
    }

    /**
     * 绑定商品
     */
    private void bindGoods(ChatViewHolder holder, IMMessage message) {

        ImageView imgGoodsPic = (ImageView) holder.findView(R.id.img_goods_pic);
        TextView tvGoodsPrice = (TextView) holder.findView(R.id.tv_goods_price);
        TextView tvCollectCount = (TextView) holder.findView(R.id.tv_goods_collect_count);
        TextView tvGoodsDesc = (TextView) holder.findView(R.id.tv_goodsInfo);

        // The picture is cropped with only its top corners rounded, radius 15.
        GlideLoadUtils.getInstance().loadUrlTopRoundCrop(activity,
                message.goodsPic, imgGoodsPic,
                R.drawable.icon_chat_img_default, 15);
        tvGoodsPrice.setText(message.goodsPrice);
        tvCollectCount.setText(message.goodsCollectCnt + "");
        tvGoodsDesc.setText(message.goodsInfo);

        imgGoodsPic.setOnLongClickListener(v -> {
            notifyLongClick(holder, message, v);
            return false;
        });
        imgGoodsPic.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAvatarClick(holder, message);
            }
        });
    }

    private void bindSendStatus(ChatViewHolder holder, IMMessage message) {
        // Only sent messages show status views: SEND_ING shows the progress indicator,
        // SEND_FAILURE the error icon, any other status hides both. A tap on the error icon calls
        // onStatusClick.
        if (!message.isIn) {
            if (message.msgStatus == SendStatus.SEND_ING) {
                holder.setVisible(R.id.progress_status, true);
                holder.setVisible(R.id.msg_error, false);
            } else if (message.msgStatus == SendStatus.SEND_FAILURE) {
                holder.setVisible(R.id.msg_error, true);
                holder.setVisible(R.id.progress_status, false);
            } else {
                holder.setVisible(R.id.msg_error, false);
                holder.setVisible(R.id.progress_status, false);
            }
            holder.findView(R.id.msg_error).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onStatusClick(holder, message);
                }
            });
        }
    }

    private void bindSelectBox(ChatViewHolder holder, IMMessage message, CheckBox isCheck) {
        // The checkbox mirrors message.isCheck and flips it directly on tap.
        if (isCheck != null) {
            isCheck.setChecked(message.isCheck);
            isCheck.setOnClickListener(v -> message.isCheck = !message.isCheck);
        }
        // In select mode the whole row takes every touch by returning true, flipping isCheck on
        // ACTION_DOWN only and calling notifyDataSetChanged so all rows, this checkbox included,
        // are drawn again. Leaving select mode removes the touch listener so normal clicks work
        // again.
        if (selectMode) {
            isCheck.setVisibility(View.VISIBLE);
            holder.getRootView().setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    message.isCheck = !message.isCheck;
                    notifyDataSetChanged();
                }
                return true;
            });
        } else {
            holder.getRootView().setOnTouchListener(null);
            isCheck.setVisibility(View.GONE);
        }
    }

    private void bindAvatar(ChatViewHolder holder, IMMessage message, ImageView avatar) {

        // Received messages load message.icon; sent messages load the logged-in user's head image
        // from MeChatUtils.userInfo when it is set.
        if (message.isIn) {
            GlideLoadUtils.getInstance().loadUrlRound(activity, message.icon, avatar, R.drawable.ic_head);
            avatar.setOnClickListener(v -> Msg.showToast(activity.getString(R.string.Go_to_check_your_friend_details)));

        } else {
            if (MeChatUtils.userInfo != null) {
                if (null != avatar) {
                    GlideLoadUtils.getInstance().loadUrlRound(activity, MeChatUtils.userInfo.getHeadImg(), avatar, R.drawable.ic_head);
                }

            }
        }
        // Tap calls onMessageClick and long press calls onMessageLongClick; the long press returns
        // true, so it counts as handled.
        avatar.setOnClickListener(v -> listener.onMessageClick(holder, message));
        avatar.setOnLongClickListener(v -> {
            listener.onMessageLongClick(holder, message);
            return true;
        });
    }

    private void bindNickName(IMMessage message, TextView tvNickName) {
        // Nicknames appear only in group chats and only for received messages, shortened with
        // omitSTring at a limit of 20 and sized by nameTextSize; sent messages hide the view.
        if (isGroup && message.nikeName != null && tvNickName != null) {
            String nickName = StringUtil.omitSTring(message.nikeName, 20);
            if (message.isIn) {
                tvNickName.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(message.friendsRemarks)) {
                    tvNickName.setText(nickName);
                } else {
                    tvNickName.setText(nickName);
                }
                tvNickName.setTextSize(nameTextSize);
            } else {
                tvNickName.setVisibility(View.GONE);
                if (MeChatUtils.userInfo != null)
                    tvNickName.setText("" + MeChatUtils.userInfo.getNickName());
            }
        } else if (tvNickName != null) {
            tvNickName.setVisibility(View.GONE);
        }
    }

    /**
     * Every long-press handler in the type binders goes through here and passes the exact view
     * pressed; with no listener set, nothing happens.
     */
    private void notifyLongClick(ChatViewHolder holder, IMMessage message, View v) {
        if (listener != null) {
            listener.onMessageViewClick(holder, message, v);
        }
    }

    //收到的消息(左侧)与发出的消息(右侧)对应的布局类型编号
    private int getMessageType(boolean isIn, MessageType type) {
        // Each content type has one code for received and one for sent messages, and getLayoutRes
        // maps each to a left or right layout. All notice types share 5 in both directions, which
        // gives item_msg_toast. Types not listed return 0, which getLayoutRes sends to the time
        // layout and bindContent's switch skips.
        if (isIn) {
            if (type == MessageType.text) {
                return 131072;
            } else if (type == MessageType.image) {
                return 131073;
            } else if (type == MessageType.audio) {
                return 131074;
            } else if (type == MessageType.video) {
                return 131075;
            } else if (type == MessageType.location) {
                return 131076;
            } else if (type == MessageType.shareOrder) {
                return 10;
            } else if (type == MessageType.redPacket) {
                return 196613;
            } else if (type == MessageType.card) {
                return 196615;
            } else if (type == MessageType.voice) {
                return 327687;
            } else if (type == MessageType.videoCall) {
                return 5242993;
            } else if (type == MessageType.forward) {
                return 327685;
            } else if (type == MessageType.reciveRedPacket) {
                return 1;
            } else if (type == MessageType.file) {
                return 3;
            } else if (type == MessageType.groupBanPerson
                    || type == MessageType.groupCancelBanPerson
                    || type == MessageType.groupBanAll
                    || type == MessageType.groupBanOther
                    || type == MessageType.groupBanCancel) {//通知消息类型（宽）
                return 5;
            } else if (type == MessageType.url) {
                return 6;
            } else if (type == MessageType.pictures_group) {
                return 14;
            } else if (type == MessageType.cardGroup) {
                return 12;
            } else if (type == MessageType.transfer) {
                return 8;
            } else if (type == MessageType.transferAudit
                    || type == MessageType.startOrder
                    || type == MessageType.addGroupMember
                    || type == MessageType.eachOtherAdd
                    || type == MessageType.groupTransfer
                    || type == MessageType.invite_new
                    || type == MessageType.invite_new_create
                    || type == MessageType.groupOpenFee
                    || type == MessageType.groupCloseFee) {
                return 5;
            } else if (type == MessageType.goodsInfo) {
                return 16;
            }
        } else {
            // Sent-side codes; each pairs with the received code above, and the two must stay in
            // step with the cases in bindContent and getLayoutRes.
            if (type == MessageType.text) {
                return 196608;
            } else if (type == MessageType.image) {
                return 196609;
            } else if (type == MessageType.audio) {
                return 196610;
            } else if (type == MessageType.video) {
                return 196611;
            } else if (type == MessageType.location) {
                return 196612;
            } else if (type == MessageType.shareOrder) {
                return 11;
            } else if (type == MessageType.redPacket) {
                return 196614;
            } else if (type == MessageType.card) {
                return 196616;
            } else if (type == MessageType.voice) {
                return 327688;
            } else if (type == MessageType.videoCall) {
                return 5243009;
            } else if (type == MessageType.forward) {
                return 327686;
            } else if (type == MessageType.reciveRedPacket) {
                return 2;
            } else if (type == MessageType.file) {
                return 4;
            } else if (type == MessageType.groupBanPerson
                    || type == MessageType.groupCancelBanPerson
                    || type == MessageType.groupBanAll
                    || type == MessageType.groupBanOther
                    || type == MessageType.groupBanCancel) {//通知消息类型（宽）
                return 5;
            } else if (type == MessageType.url) {
                return 7;
            } else if (type == MessageType.pictures_group) {
                return 15;
            } else if (type == MessageType.cardGroup) {
                return 13;
            } else if (type == MessageType.transfer) {
                return 9;
            } else if (type == MessageType.transferAudit
                    || type == MessageType.startOrder
                    || type == MessageType.addGroupMember
                    || type == MessageType.eachOtherAdd
                    || type == MessageType.groupTransfer
                    || type == MessageType.invite_new
                    || type == MessageType.invite_new_create
                    || type == MessageType.groupOpenFee
                    || type == MessageType.groupCloseFee) {
                return 5;
            } else if (type == MessageType.goodsInfo) {
                return 17;
            }
        }

        return 0;
    }

    private int getLayoutRes(int type) {
        // Codes 1 and 2 share the red-packet receipt layout and 5 the toast layout; any other
        // value, 0 included, uses item_msg_list_time.
        switch (type) {
            case 14:
                return R.layout.item_msg_pictures_group_left;
            case 15:
                return R.layout.item_msg_pictures_group_right;
            case 12:
                return R.layout.item_msg_cardgroup_left;
            case 13:
                return R.layout.item_msg_cardgroup_right;

            case 1:
            case 2:
                return R.layout.item_msg_recive_red_bag;//红包领取提示

            case 131072:
                return R.layout.item_msg_text_left;
            case 196608:
                return R.layout.item_msg_text_right;

            case 131073:
                return R.layout.item_msg_img_left;
            case 196609:
                return R.layout.item_msg_img_right;

            case 131074:
                return R.layout.item_msg_audio_left;
            case 196610:
                return R.layout.item_msg_audio_right;

            case 196613:
                return R.layout.item_msg_red_packet_left;
            case 196614:
                return R.layout.item_msg_red_packet_right;

            case 131076:
                return R.layout.item_msg_loc_left;
            case 196612:
                return R.layout.item_msg_loc_right;

            case 131075:
                return R.layout.item_msg_video_left;
            case 196611:
                return R.layout.item_msg_video_right;

            case 196615:
                return R.layout.item_msg_card_left;
            case 196616:
                return R.layout.item_msg_card_right;

            case 10:
                return R.layout.item_msg_share_order_left;
            case 11:
                return R.layout.item_msg_share_order_right;

            case 327685:
                return R.layout.item_msg_forward_left;
            case 327686:
                return R.layout.item_msg_forward_right;

            case 8:
                return R.layout.item_msg_transfer_left;
            case 9:
                return R.layout.item_msg_transfer_right;

            case 327687:
                return R.layout.item_msg_voice_left;
            case 327688:
                return R.layout.item_msg_voice_right;

            case 16:
                return R.layout.item_msg_goods_left;
            case 17:
                return R.layout.item_msg_goods_right;

            case 5242993:
                return R.layout.item_msg_videocall_left;
            case 5243009:
                return R.layout.item_msg_videocall_right;

            case 3:
                return R.layout.item_msg_file_left;
            case 4:
                return R.layout.item_msg_file_right;

            case 6:
                return R.layout.item_msg_url_left;
            case 7:
                return R.layout.item_msg_url_right;

            case 5:
                return R.layout.item_msg_toast;
            default:
                return R.layout.item_msg_list_time;
        }

    }


}
