package com.daltenor.mechat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ChatUtils
{
    public static String DISPLAY_NAME = "disPlay_name";
    private Context mContext;
    private LruCache<String, Bitmap> mLruCache;

    public ChatUtils(Context context)
    {
        mContext = context;
        // 缓存大小取应用最大可用内存的八分之一
        int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;
        mLruCache = new LruCache<String, Bitmap>(maxSize)
        {

            @Override
            protected int sizeOf(String key, Bitmap value)
            {
                // Bytes per bitmap, the same unit as maxSize, so entries are weighed against an
                // eighth of the heap.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * 获取语音时长
     */
    public String getAudioTime(long voiceTime)
    {
        // Truncates to whole seconds: 2999 ms shows "2''".
        return String.valueOf((int) (voiceTime / 1000.0)) + "''";
    }

    /**
     * 按时长设置语音条宽度，每单位 7dp，限制在 60dp 到 240dp 之间
     */
    public void setAudioLayoutWidth(RelativeLayout layout, long voiceTime)
    {
        // voiceTime is scaled as given, 7 dp per unit: 5 gives 35, raised to 60; 40 gives 280,
        // capped at 240.
        float viewWidth = voiceTime * 7.0F;
        if (viewWidth < 60)
        {
            viewWidth = 60;
        }
        else if (viewWidth > 240)
        {
            viewWidth = 240;
        }
        int width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, viewWidth,
                mContext.getResources().getDisplayMetrics()));
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.width = width;
        layout.setLayoutParams(layoutParams);
    }

    /**
     * 获取视频时长
     */
    public String getVideoTime(long longTime)
    {
        // Anything ten seconds or longer shows "0:10"; below that, 4500 ms shows "0:04".
        int time = (int) (longTime / 1000);
        if (time < 10)
        {
            return "0:0" + String.valueOf(time);
        }
        else
        {
            return "0:10";
        }
    }

}
