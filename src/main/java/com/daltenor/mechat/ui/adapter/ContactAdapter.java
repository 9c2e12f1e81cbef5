/*
 * Shows the friend list as rows of avatar and display name, with the name text size taken from the
 * user's saved chat-list text-size level. The friend list is passed in at construction and read on
 * each bind. The owner can use findPositionByLetter to jump to the first friend under a letter,
 * and a listener receives the tapped view and position.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralio.im.model.FriendInfo;
import com.belralio.im.tools.MeChatUtils;
import com.belralio.im.tools.SPUtils;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<FriendInfo> friends;
    private OnContactClickListener listener;
    private Context context;
    /**
     * The level falls back to 1 when nothing is saved. A textSize of 0 means the layout's own size
     * is kept, because bind only applies values above 0.
     */
    private int chatTextSizeLevel = 1;
    private float textSize = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ContactAdapter(Context context, List<FriendInfo> friends) {
        inflater = LayoutInflater.from(context);
        this.friends = friends;
        this.context = context;
        loadTextSize(context);

    }
    /**
     * Reads the saved level under MeChatUtils.RAT_SETTING and converts it into a size through
     * MeChatUtils. It is called from the constructor, and calling it again only affects rows bound
     * later, since it does not notify.
     */
    public float loadTextSize(Context context) {
        chatTextSizeLevel = SPUtils.getInstance().getInt(MeChatUtils.RAT_SETTING, 1);
        textSize = MeChatUtils.getChatListTextSize(chatTextSizeLevel, context);
        return textSize;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.list_item_contact, parent, false);
        ViewHolder holder = new ViewHolder(itemView);
        holder.nameText = (TextView) itemView.findViewById(R.id.contact_name);
        holder.avatar = (ImageView) itemView.findViewById(R.id.contact_img);
        return holder;
    }

    /**
     * The click listener is attached only when one is set at bind time, so rows bound before
     * setListener stay without one until they are bound again.
     */
    public void bindViewHolder(ViewHolder holder, final int position) {
        if(listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onContactClick(holder.itemView, position);
                }
            });
        }
        if (textSize>0) {
            holder.nameText.setTextSize(textSize);
        }

        // A non-empty remark takes priority over the nickname, and an empty remark is treated the
        // same as a null one.
        if (this.friends.get(position).getFriendsRemarks() != null && !this.friends.get(position).getFriendsRemarks().isEmpty()) {
            holder.nameText.setText(this.friends.get(position).getFriendsRemarks());
        } else {
            holder.nameText.setText(this.friends.get(position).getNickName());
        }

        // Defaults to an empty string, so Glide always gets a non-null URL and has ic_head as its
        // placeholder.
        String avatarStr = "";
        if (this.friends.get(position) != null && this.friends.get(position).getHeadImg() != null) {
            // Rewrites the first and every later "h_400" in the URL to "h_100", so
            // ".../h_400/a.jpg" becomes ".../h_100/a.jpg".
            avatarStr = this.friends.get(position).getHeadImg().replace("h_400", "h_100");
        }

        GlideLoadUtils.getInstance().loadUrlRound(context, avatarStr + "", holder.avatar, R.drawable.ic_head);
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    public void setListener(OnContactClickListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView avatar;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnContactClickListener {
        void onContactClick(View view, int position);
    }

    /**
     * section is a character code compared with the upper-cased first character of each friend's
     * letter. The scan is linear and returns the first match: with letters A, B, B, section 'B'
     * (66) gives 1, and a letter that is absent gives -1. An empty letter string throws.
     */
    public int findPositionByLetter(int section) {
        for(int i = 0;i<getItemCount();i++){
            if (friends.get(i).getLetter().toUpperCase().charAt(0) == section){
                return i;
            }
        }
        return -1;
    }

}
