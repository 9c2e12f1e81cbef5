/*
 * Lists GroupInfo entries as rows with a rounded avatar and a group name. Tapping a row opens
 * ImChatActivity for that group. Row child views are cached in a holder kept in each view's tag,
 * and the context is taken from the parent on the first getView call. Tapping a row's delete
 * background hides that row's delete layout.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belralio.im.model.GroupInfo;
import com.daltenor.mechat.R;
import com.daltenor.mechat.ui.activity.chat.ImChatActivity;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter {

    private ArrayList<GroupInfo> groups;

    private Context context;

    public GroupListAdapter(ArrayList<GroupInfo> data) {
        this.groups = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        if (context == null) {
            context = parent.getContext();
        }
        // The model can be null; the avatar and name code below handles that case.
        GroupInfo chatModel = groups.get(position);
        GroupListViewHolder itemViewHolder;
        // Inflation happens only without a recycled view; the holder is stored as the tag and read
        // back in the else branch.
        if (view == null) {
            itemViewHolder = new GroupListViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_im, null);
            itemViewHolder.deleteLayout = view.findViewById(R.id.deletes);
            itemViewHolder.contentLayout = view.findViewById(R.id.contents);
            itemViewHolder.deleteBg = view.findViewById(R.id.delete_bg);
            itemViewHolder.avatarView = view.findViewById(R.id.avatar);
            itemViewHolder.nameView = view.findViewById(R.id.item_name);
            itemViewHolder.subtitleView = view.findViewById(R.id.subtitle);
            itemViewHolder.msgNumView = view.findViewById(R.id.msg_num);
            itemViewHolder.timeView = view.findViewById(R.id.times);
            // Hidden once at inflation; recycled rows stay hidden because nothing here shows the
            // view again.
            itemViewHolder.timeView.setVisibility(View.GONE);
            view.setTag(itemViewHolder);
        } else {
            itemViewHolder = (GroupListViewHolder) view.getTag();
        }
        // Returning false leaves the long press unconsumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return false;
            }
        });
        // A null model or an empty header image shows the default image. A null model also shows
        // an empty name.
        if (chatModel == null || TextUtils.isEmpty(chatModel.getHeaderImg())) {
            itemViewHolder.avatarView.setImageResource(R.mipmap.group_defult);
        } else {
            GlideLoadUtils.getInstance().loadUrlRound(context, chatModel.getHeaderImg(), itemViewHolder.avatarView, R.mipmap.group_defult);
        }
        itemViewHolder.nameView.setText(chatModel == null ? "" : chatModel.getGroupName());
        // The click reads groups again at tap time, so it uses whichever entry sits at this
        // position then.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(parent.getContext(), ImChatActivity.class);
                // Appending "" turns the id and name into String extras. The chat screen also
                // receives a true group flag and an unread count of 0 under these keys.
                intent.putExtra("data", groups.get(position).getGroupId() + "");
                intent.putExtra("title", groups.get(position).getGroupName() + "");
                intent.putExtra("isGroup", true);
                intent.putExtra("noReadNewNum_key", 0);
                parent.getContext().startActivity(intent);
            }
        });
        // A final copy of the holder lets the anonymous listener reach this row's delete layout.
        final GroupListViewHolder clickHolder = itemViewHolder;
        itemViewHolder.deleteBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHolder.deleteLayout.setVisibility(View.GONE);
            }
        });
        return view;
    }

    /**
     * Caches one row's child views, including the delete layout and its background.
     */
    class GroupListViewHolder {
        TextView nameView;
        TextView subtitleView;
        TextView timeView;
        ImageView avatarView;
        TextView msgNumView;
        RelativeLayout deleteLayout;
        RelativeLayout contentLayout;
        View deleteBg;
    }
}
