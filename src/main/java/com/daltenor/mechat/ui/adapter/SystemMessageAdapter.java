/*
 * BaseAdapter for system messages whose rows show a message text plus optional accept, refuse,
 * detail and action views. For each row, getView reads the current user id from ConfigInfo and
 * looks up the group name and the sender and receiver nicknames through GroupInfoManager and
 * GroupMemberManager, writing them onto the SystemMessage itself. It then chooses the message text
 * and which views are visible from the message type, its status and whether the current user is
 * the sender. Taps on accept, refuse and detail pass through ClickFilter and go to listeners set
 * by the host, together with the row position.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralio.im.dao.GroupInfoManager;
import com.belralio.im.dao.GroupMemberManager;
import com.belralio.im.model.GroupInfo;
import com.belralio.im.model.GroupMember;
import com.belralio.im.model.SystemMessage;
import com.belralio.im.tools.ConfigInfo;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.repeatclick.ClickFilter;

import java.util.ArrayList;

public class SystemMessageAdapter extends BaseAdapter {

    /**
     * Held by reference. getView also changes these items by setting group and user names on them.
     */
    private ArrayList<SystemMessage> messages;
    private Context context;

    public SystemMessageAdapter(Context context, ArrayList<SystemMessage> friendRequests) {
        this.messages = friendRequests;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (messages == null)
            return 0;
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Parsed again on every getView call, and a uid string that is not a number makes
        // Long.parseLong throw NumberFormatException here. The value is used both for the lookups
        // below and for the sender checks.
        long uid = Long.parseLong(ConfigInfo.getUid());
        final SystemMessage message = messages.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_system_msg, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.icon);
            holder.titleText = (TextView) convertView.findViewById(R.id.system_msg_title);
            holder.messageText = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.acceptText = (TextView) convertView.findViewById(R.id.tv_accept);
            holder.refuseText = (TextView) convertView.findViewById(R.id.tv_refused);
            holder.detailText = (TextView) convertView.findViewById(R.id.system_msg_detail);
            holder.actionText = (TextView) convertView.findViewById(R.id.system_msg_action);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Lookups run on every bind. When a group or member is not found, the name already stored
        // on the message is kept, which may be the value from an earlier bind.
        GroupInfo group = GroupInfoManager.getInstance().getGroup(message.getGroupId(), uid);
        if (group != null)
            message.setGroupName(group.getGroupName());
        GroupMember fromUser = GroupMemberManager.getInstance().getMemberOfGroup(message.getFromUid(), uid);
        if (fromUser != null)
            message.setFormUserName(fromUser.getNickname());
        GroupMember toUser = GroupMemberManager.getInstance().getMemberOfGroup(message.getRevUid(), uid);
        if (toUser != null) 
            message.setToUserName(toUser.getNickname());
        // Type 0 rows depend on status and on who sent the message, while type 1 rows change only
        // the message text. Any other type sets nothing, so text and visibility stay as the
        // recycled view had them.
        switch (message.getType()) {
            case 0: {
                switch (message.getStasus()) {
                    case 12: {//申请群主请求
                        // When the current user is the sender only the detail view is shown. The
                        // other side gets accept and refuse, and this is the only branch in the
                        // adapter that makes them visible.
                        if (message.getFromUid() == uid) {
                            holder.acceptText.setVisibility(View.GONE);
                            holder.refuseText.setVisibility(View.GONE);
                            holder.detailText.setVisibility(View.VISIBLE);
                            holder.actionText.setVisibility(View.GONE);
                            // The two format strings take their arguments in different orders:
                            // nizhengzaijiangqunzhuzhuanyigei takes the group name first and then
                            // a user name, while zhengzaijiangqunzhuzhuanyigeini takes a user name
                            // first and then the group name. Swapping them would put the names in
                            // the wrong slots.
                            holder.messageText.setText(String.format(context.getString(R.string.nizhengzaijiangqunzhuzhuanyigei), message.getGroupName(), message.getToUserName()));
                        } else {
                            holder.acceptText.setVisibility(View.VISIBLE);
                            holder.refuseText.setVisibility(View.VISIBLE);
                            holder.detailText.setVisibility(View.GONE);
                            holder.actionText.setVisibility(View.GONE);
                            holder.messageText.setText(String.format(context.getString(R.string.zhengzaijiangqunzhuzhuanyigeini), message.getFormUserName(), message.getGroupName()));
                        }
                    }
                    break;
                    // Statuses 13, 14 and 15 all show only the action view. Whether the current
                    // user is the sender decides which user name fills the message and, for 13 and
                    // 15, which action string appears.
                    case 13: {//拒绝
                        holder.acceptText.setVisibility(View.GONE);
                        holder.refuseText.setVisibility(View.GONE);
                        holder.detailText.setVisibility(View.GONE);
                        holder.actionText.setVisibility(View.VISIBLE);
                        if (message.getFromUid() == uid) {
                            // In 13 and 14 the sender sees the zhengzaijiangqunzhuzhuanyigeini
                            // text with the receiver's name, and the other side sees
                            // nizhengzaijiangqunzhuzhuanyigei with the sender's name. In 12, 15
                            // and -12 the texts go the other way round.
                            holder.messageText.setText(String.format(context.getString(R.string.zhengzaijiangqunzhuzhuanyigeini), message.getToUserName(), message.getGroupName()));
                            holder.actionText.setText(R.string.yijujue);
                        } else {
                            holder.messageText.setText(String.format(context.getString(R.string.nizhengzaijiangqunzhuzhuanyigei), message.getGroupName(), message.getFormUserName()));
                            holder.actionText.setText(R.string.beijujue);
                        }
                    }
                    break;
                    case 14: {//同意
                        holder.acceptText.setVisibility(View.GONE);
                        holder.refuseText.setVisibility(View.GONE);
                        holder.detailText.setVisibility(View.GONE);
                        holder.actionText.setVisibility(View.VISIBLE);
                        // Both sides get the same action label here, and only the message text
                        // depends on the sender check.
                        holder.actionText.setText(R.string.yiwancheng);
                        if (message.getFromUid() == uid) {
                            holder.messageText.setText(String.format(context.getString(R.string.zhengzaijiangqunzhuzhuanyigeini), message.getToUserName(), message.getGroupName()));
                        } else {
                            holder.messageText.setText(String.format(context.getString(R.string.nizhengzaijiangqunzhuzhuanyigei), message.getGroupName(), message.getFormUserName()));
                        }
                    }
                    break;
                    case 15: {//主动取消
                        holder.acceptText.setVisibility(View.GONE);
                        holder.refuseText.setVisibility(View.GONE);
                        holder.detailText.setVisibility(View.GONE);
                        holder.actionText.setVisibility(View.VISIBLE);
                        if (message.getFromUid() == uid) {
                            holder.messageText.setText(String.format(context.getString(R.string.nizhengzaijiangqunzhuzhuanyigei), message.getGroupName(), message.getToUserName()));
                            holder.actionText.setText(R.string.yiquxiao);
                        } else {
                            holder.messageText.setText(String.format(context.getString(R.string.zhengzaijiangqunzhuzhuanyigeini), message.getFormUserName(), message.getGroupName()));
                            holder.actionText.setText(R.string.The_other_side_has_Cancled);
                        }
                    }
                    break;
                    // At -12 the sender sees only the detail view, as in 12, while the other side
                    // gets the yiguoqi action label and no buttons.
                    case -12: {//过期
                        if (message.getFromUid() == uid) {
                            holder.acceptText.setVisibility(View.GONE);
                            holder.refuseText.setVisibility(View.GONE);
                            holder.detailText.setVisibility(View.VISIBLE);
                            holder.actionText.setVisibility(View.GONE);
                            holder.messageText.setText(String.format(context.getString(R.string.nizhengzaijiangqunzhuzhuanyigei), message.getGroupName(), message.getToUserName()));
                        } else {
                            holder.acceptText.setVisibility(View.GONE);
                            holder.refuseText.setVisibility(View.GONE);
                            holder.detailText.setVisibility(View.GONE);
                            holder.actionText.setVisibility(View.VISIBLE);
                            holder.actionText.setText(R.string.yiguoqi);
                            holder.messageText.setText(String.format(context.getString(R.string.zhengzaijiangqunzhuzhuanyigeini), message.getFormUserName(), message.getGroupName()));
                        }
                    }
                    break;
                    // Other statuses set nothing, so the recycled view keeps its previous text and
                    // visibility.
                    default:
                        break;
                }
            }
            break;
            // Type 1 hides all four views before the status switch, so these rows show only the
            // message text.
            case 1: {
                holder.acceptText.setVisibility(View.GONE);
                holder.refuseText.setVisibility(View.GONE);
                holder.detailText.setVisibility(View.GONE);
                holder.actionText.setVisibility(View.GONE);
                switch (message.getStasus()) {
                    case 52: {//设置为管理员
                        // The first format argument is a fixed literal here rather than a
                        // looked-up nickname.
                        holder.messageText.setText(String.format(context.getString(R.string.jiangnishouquanweiguanliyuan), "群主", message.getGroupName()));
                    }
                    break;
                    case 53: {//取消管理员
                        holder.messageText.setText(String.format(context.getString(R.string.jiangnideguanliyuanquxiao), message.getFormUserName(), message.getGroupName()));
                        holder.messageText.setText(String.format(context.getString(R.string.jiangnideguanliyuanquxiao), "群主", message.getGroupName()));
                    }
                    break;
                    default:
                        break;
                }
            }
            break;
            default:
                break;
        }
        // Click listeners are replaced on every bind so that each one captures this row's
        // position, and ClickFilter.isFastDoubleClick drops a second tap that comes too quickly.
        // They stay attached even while the view is hidden. Because each listener field is called
        // directly, the host must set all three before any of these views can be tapped.
        holder.acceptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickFilter.isFastDoubleClick())
                    acceptListener.onAccept(position);
            }
        });
        holder.refuseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickFilter.isFastDoubleClick())
                    refuseListener.onRefuse(position);
            }
        });
        holder.detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickFilter.isFastDoubleClick())
                    detailListener.onDetail(position);
            }
        });
        return convertView;
    }

    /**
     * Child views are found once, when the row is inflated, and are reused afterwards through the
     * view tag.
     */
    class ViewHolder {
        ImageView avatar;
        TextView titleText;
        TextView messageText;
        TextView acceptText;
        TextView refuseText;
        TextView detailText;
        TextView actionText;
    }

    /**
     * Set by the host through the setters below, and each receives the position in messages of the
     * row that was tapped.
     */
    public OnAcceptListener acceptListener;
    public OnRefuseListener refuseListener;
    public OnDetailListener detailListener;

    public void setAcceptListener(OnAcceptListener acceptListener) {
        this.acceptListener = acceptListener;
    }

    public void setRefuseListener(OnRefuseListener refuseListener) {
        this.refuseListener = refuseListener;
    }

    public void setDetailListener(OnDetailListener detailListener) {
        this.detailListener = detailListener;
    }

    public interface OnAcceptListener {
        void onAccept(int position);
    }

    public interface OnRefuseListener {
        void onRefuse(int position);
    }

    public interface OnDetailListener {
        void onDetail(int position);
    }
}
