/*
 * Shows searched contacts (ContactListInfo.DataBean) with an avatar, a display name, a phone
 * number and an action button. The button's text and style depend on the contact's friend id and
 * friend flag. Row taps and button taps go to two separate listener types from
 * AddContactFriendAdapter, each reported with the row position. The display name prefers the
 * remark, then first and last name joined, then whichever of the two is present.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralio.im.model.ContactListInfo;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.util.List;

public class SreachAddContactFriendAdapter extends RecyclerView.Adapter {
    private List<ContactListInfo.DataBean> contacts = null;
    private AddContactFriendAdapter.ContactItemClickListener itemClickListener;
    private AddContactFriendAdapter.ContactAddClickListener actionClickListener;
    Context context;

    /**
     * The list is kept by reference, not copied.
     */
    public SreachAddContactFriendAdapter(Context context, List<ContactListInfo.DataBean> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((ContactViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public ContactViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Falls back to the parent's context if the constructor got null; the avatar loading
        // relies on it.
        if (context == null) {
            context = parent.getContext();
        }
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_add_contact, parent, false);
        ContactViewHolder viewHolder = new ContactViewHolder(itemView);
        return viewHolder;
    }

    public void bindHolder(@NonNull ContactViewHolder holder, final int position) {
        final ContactListInfo.DataBean info = contacts.get(position);
        // The row listener is attached only when one was set before this bind.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        // The button listener reports the button view itself, not the row.
        if (actionClickListener != null) {
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionClickListener.onAddClick(v, position);
                }
            });
        }
        bindDisplayName(holder, info);
        holder.phoneView.setText(info.getPhoneNumber());
        // The blue background and white text are reset on every bind so a reused row does not keep
        // the grey added look.
        holder.addView.setBackgroundResource(R.drawable.shape_round_blue);
        holder.addView.setTextColor(0xffffffff);
        // With friend id 0 the button shows fasongduanxinyaoqingma; otherwise it shows hava_add
        // for a friend and tianjia for anyone else.
        if (info.getFriendId() == 0) {
            holder.addView.setText(R.string.fasongduanxinyaoqingma);
        } else {
            // Already a friend: white background with grey text 0xff888888.
            if (info.isFriend()) {
                holder.addView.setBackgroundResource(R.color.white);
                holder.addView.setText(R.string.hava_add);
                holder.addView.setTextColor(0xff888888);
            } else {
                holder.addView.setText(R.string.tianjia);
            }
        }

        // The avatar is loaded rounded, with ic_head as placeholder.
        GlideLoadUtils.getInstance().loadUrlRound(context, info.getFriendImg(), holder.avatarView, R.drawable.ic_head);
    }

    public void bindDisplayName(ContactViewHolder holder, ContactListInfo.DataBean info) {
        String displayName;
        // Examples: remark "Bo" gives "Bo"; no remark with first "Ann" and last "Lee" gives
        // "AnnLee" with no space; only last "Lee" gives "Lee".
        if (!TextUtils.isEmpty(info.getRemark())) {
            displayName = info.getRemark();
        } else {
            if (TextUtils.isEmpty(info.getFirstName()) || TextUtils.isEmpty(info.getLastName())) {
                // If both names are empty, the last name is chosen, empty or null as it is.
                displayName = TextUtils.isEmpty(info.getFirstName()) ? info.getLastName() : info.getFirstName();
            } else {
                displayName = info.getFirstName() + info.getLastName();
            }
        }
        holder.nameView.setText(displayName);
    }

    public void setItemClickListener(AddContactFriendAdapter.ContactItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setActionClickListener(AddContactFriendAdapter.ContactAddClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    @Override
    public int getItemCount() {
        // contacts must not be null here.
        return contacts.size();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView addView;
        ImageView avatarView;
        /**
         * Points to the same view as the base class's itemView.
         */
        View itemView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.contact_name);

            phoneView = itemView.findViewById(R.id.tv_phone);
            addView = itemView.findViewById(R.id.tv_add);
            avatarView = itemView.findViewById(R.id.contact_img);
        }
    }
}
