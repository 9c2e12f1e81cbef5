/*
 * Binds a list of contact entries to rows that show a name, a phone number, an avatar and an
 * action button whose text and style follow the entry's friend state. The constructor reads a
 * level from SPUtils and turns it into a name text size, which every bind applies when it is
 * positive. Row taps and button taps go to two optional listeners along with the row's position.
 * getPositionForLetter lets a caller find the first row for a letter so the list can be scrolled
 * there. The list is kept by reference, so the caller must notify the adapter after changing it.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralio.im.model.ContactListInfo;
import com.belralio.im.tools.MeChatUtils;
import com.belralio.im.tools.SPUtils;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.util.List;

public class AddContactFriendAdapter extends RecyclerView.Adapter<AddContactFriendAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<ContactListInfo.DataBean> contacts;
    private AddContactFriendAdapter.ContactItemClickListener itemClickListener;
    private ContactAddClickListener addClickListener;
    /**
     * Defaults to 1, the same fallback used when nothing is stored under MeChatUtils.RAT_SETTING.
     */
    private int ratSettingLevel = 1;
    /**
     * Zero means no size has been computed, and onBindViewHolder then keeps the layout's own text
     * size.
     */
    private float textSize = 0;

    public AddContactFriendAdapter(Context context, List<ContactListInfo.DataBean> contacts) {
        this.inflater = LayoutInflater.from(context);
        this.contacts = contacts;
        this.context = context;
        loadTextSize(context);
    }

    /**
     * Reloads the stored level, recomputes textSize and returns it. Only rows bound afterwards
     * pick up the new size, so the list must be refreshed for it to reach every row.
     */
    public float loadTextSize(Context context) {
        ratSettingLevel = SPUtils.getInstance().getInt(MeChatUtils.RAT_SETTING, 1);
        textSize = MeChatUtils.getChatListTextSize(ratSettingLevel, context);
        return textSize;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it; RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.list_item_add_contact, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.nameView = (TextView) view.findViewById(R.id.contact_name);
        viewHolder.phoneView = (TextView) view.findViewById(R.id.tv_phone);
        viewHolder.addView = (TextView) view.findViewById(R.id.tv_add);
        viewHolder.avatarView = (ImageView) view.findViewById(R.id.contact_img);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Listeners are attached only if they are set when the row is bound, so a listener set
        // later reaches a row only after that row is bound again.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        if (addClickListener != null) {
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addClickListener.onAddClick(v, position);
                }
            });
        }
        if (textSize > 0) {
            holder.nameView.setTextSize(textSize);
        }
        setContactName(holder, position);
        holder.phoneView.setText(contacts.get(position).getPhoneNumber());
        // The blue background and white text are reset on every bind because a recycled row may
        // still carry the grey already-added style from another contact.
        holder.addView.setBackgroundResource(R.drawable.shape_round_blue);
        holder.addView.setTextColor(Color.WHITE);
        // A friendId of 0 is tested first, so such an entry gets R.string.fasongduanxinyaoqingma
        // even when isFriend is true. Otherwise isFriend selects the grey R.string.hava_add style,
        // and every other entry gets R.string.tianjia.
        if (contacts.get(position).getFriendId() == 0) {
            holder.addView.setText(R.string.fasongduanxinyaoqingma);
        } else if (contacts.get(position).isFriend()) {
            holder.addView.setBackgroundResource(R.color.white);
            holder.addView.setText(R.string.hava_add);
            holder.addView.setTextColor(Color.GRAY);
        } else {
            holder.addView.setText(R.string.tianjia);
        }
        GlideLoadUtils.getInstance().loadUrlRound(context, contacts.get(position).getFriendImg(), holder.avatarView, R.drawable.ic_head);
    }

    /**
     * Uses the first non-empty value among remark, last name and first name. For example, a remark
     * of "" and a last name of "Li" shows "Li". The first name is used as is, with no emptiness
     * check.
     */
    public void setContactName(final ViewHolder holder, final int position) {
        String name;
        if (!TextUtils.isEmpty(contacts.get(position).getRemark())) {
            name = contacts.get(position).getRemark();
        } else if (!TextUtils.isEmpty(contacts.get(position).getLastName())) {
            name = contacts.get(position).getLastName();
        } else {
            name = contacts.get(position).getFirstName();
        }
        holder.nameView.setText(name);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public void setItemClickListener(AddContactFriendAdapter.ContactItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setAddClickListener(ContactAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    //根据所传字符判断第一次出现的位置用以列表定位
    public int getPositionForLetter(int c) {
        // A linear scan that returns the first index whose upper-cased letter starts with char
        // code c, or -1 if none does. Callers should therefore pass upper-case codes such as 'B'
        // (66). Every letter must be non-empty, or charAt(0) throws.
        for (int i = 0; i < getItemCount(); i++) {
            if (contacts.get(i).getLetter().toUpperCase().charAt(0) == c) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Holds the row's views, which are looked up once in onCreateViewHolder so that binding
     * repeats no findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView addView;
        ImageView avatarView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ContactItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ContactAddClickListener {
        void onAddClick(View view, int position);
    }
}
