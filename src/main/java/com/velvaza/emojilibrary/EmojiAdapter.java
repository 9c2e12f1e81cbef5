package com.velvaza.emojilibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * 表情资源适配器
 * 将一组Emoji对象转换布局View显示到GridView中
 *
 */

public class EmojiAdapter extends BaseAdapter{

    private Context context;
    private List<Emoji> emojis;

    public EmojiAdapter(Context context, List<Emoji> emojis) {
        this.context = context;
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid.
        return emojis != null ? emojis.size() :0;
    }

    @Override
    public Object getItem(int position) {
        return getEmoji(position);
    }

    public Emoji getEmoji(int position){
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiViewHolder vh ;
        // Builds a cell only when none can be reused; the holder rides on the view's tag.
        if (convertView == null){
            vh = new EmojiViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_emoji,null);
            vh.image  =(ImageView) convertView.findViewById(R.id.emoji_image);
            convertView.setTag(vh);
        }else {
            vh =(EmojiViewHolder) convertView.getTag();
        }
        // Null entries are skipped and no image is set for them.
        if (emojis.get(position) != null){
            // Decoded at a 32dp square; on a density of 2.0 that is 64 by 64 pixels.
            int width = EmojiManager.dpToPx(context,32);
            int height = EmojiManager.dpToPx(context, 32);
            Bitmap bm = EmojiManager.decodeSampledBitmap(context.getResources(),
                emojis.get(position).getResId(),width, height);
            // A null bitmap leaves the ImageView unchanged.
            if (bm != null){
                vh.image.setImageBitmap(bm);
            }
        }
        return convertView;
    }

    class EmojiViewHolder{
        ImageView image;
    }
}
