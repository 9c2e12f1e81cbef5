/*
 * Supplies list rows built from SortModel entries, each showing a rounded avatar and a name. A tap
 * on a row's container reports the row position through an int callback. The context is taken from
 * the parent on the first getView call and reused for image loading on later calls.
 */
package com.daltenor.mechat.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenor.mechat.R;
import com.daltenor.mechat.entity.SortModel;
import com.daltenor.mechat.util.OnIntCallBackListener;
import com.daltenor.mechat.util.image.GlideLoadUtils;

import java.util.ArrayList;

public class CreateGroupAdapter extends BaseAdapter {
    private ArrayList<SortModel> groups;

    private Context context;

    private OnIntCallBackListener callback;


    /**
     * The list is kept by reference rather than copied, so changes to it show once the widget asks
     * for rows again.
     */
    public CreateGroupAdapter(ArrayList<SortModel> data, OnIntCallBackListener callback) {
        this.groups = data;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget draws no rows.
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
    public View getView(final int position, View view, ViewGroup parent) {
        // Taken once from the first parent seen; the image loading below relies on it.
        if (context == null) {
            context = parent.getContext();
        }
        final SortModel model = groups.get(position);
        CreateGroupViewHolder itemViewHolder;
        // A row is inflated only when no recycled view is given; its child views are cached in a
        // holder stored as the view's tag, which the else branch reads back.
        if (view == null) {
            itemViewHolder = new CreateGroupViewHolder();
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_contact_forward_create_group, null);
            itemViewHolder.avatarView = view.findViewById(R.id.avatar);
            itemViewHolder.nameView = view.findViewById(R.id.item_name);
            itemViewHolder.containerView = view.findViewById(R.id.rl_container);
            view.setTag(itemViewHolder);
        } else {
            itemViewHolder = (CreateGroupViewHolder) view.getTag();
        }
        // Returning false leaves the long press unconsumed.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                return false;
            }
        });
        // A null model or an empty icon URL shows the default group image; otherwise the URL is
        // loaded rounded, with that image as placeholder.
        if (model == null || TextUtils.isEmpty(model.getIcon())) {
            itemViewHolder.avatarView.setImageResource(R.mipmap.group_defult);
        } else {
            GlideLoadUtils.getInstance().loadUrlRound(context, model.getIcon(), itemViewHolder.avatarView,
                    R.mipmap.group_defult);
        }
        // Set on every bind so a recycled view reports its current position, not the position of
        // the row it showed before.
        itemViewHolder.containerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onIntCallBack(position);
            }
        });
        itemViewHolder.nameView.setText(model.getName());
        return view;
    }

    /**
     * Caches the child views of one row so they are not looked up again on reuse.
     */
    class CreateGroupViewHolder {
        TextView nameView;
        ImageView avatarView;
        View containerView;
    }
}
