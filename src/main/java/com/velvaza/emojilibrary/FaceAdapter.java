/*
 * Grid or list adapter that shows one ImageView per EmojiItem. An item whose type is "addType"
 * shows the fixed add icon. Every other item is loaded from its image address through Glide, sized
 * to 50dp, with a default face shown while loading and on error.
 */
package com.velvaza.emojilibrary;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * 描述：按图片地址加载的表情adapter
 */

public class FaceAdapter extends BaseAdapter {
    private Context context;
    private List<EmojiItem> items;

    public FaceAdapter(Context context, List<EmojiItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty instead of failing.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when the list changes.
        return position;
    }

    public EmojiItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // Recycled rows reuse the holder stored in the tag, which avoids another findViewById
        // call.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_face, null);
            vh.icon = (ImageView) convertView.findViewById(R.id.face_image);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        EmojiItem emoji = items.get(position);
        String type = emoji.getType();
        // Checking isEmpty first keeps a null type out of equals, so those items fall through to
        // URL loading.
        if (!TextUtils.isEmpty(type) && type.equals("addType")) {
            Glide.with(context)
                    .load(Integer.valueOf(R.drawable.icon_add))
                    .into(vh.icon);
        } else {
            loadImage(emoji.getImageUrl(), vh.icon, R.drawable.face_default);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
    }

    public void loadImage(String url, ImageView imageView, int defaultRes) {
        // With no context Glide cannot be started, so the row keeps whatever image it showed
        // before.
        if (context == null) {
            Log.i("tag", "Picture loading failed,activity is null");
            return;
        }
        // Glide loads the image at a fixed 50dp square in pixels; for example, at density 2.0 that
        // is 100 by 100.
        int size = EmojiManager.dpToPx(context, 50);
        RequestOptions options = new RequestOptions()
                .override(size, size)
                .placeholder(defaultRes)// 默认资源
                .error(defaultRes); // 错误占位符

        Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageView);
    }
}
