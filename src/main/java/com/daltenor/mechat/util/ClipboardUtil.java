package com.daltenor.mechat.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil
{
    // 用户传入string -->转换成文本 -->放入剪切板
    public static void putStringInClipboard(Context mContext, String str)
    {
        // 拿到 系统服务的剪切板
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label only describes the clip; str alone is what gets pasted.
        ClipData clip = ClipData.newPlainText("Label", str);
        // 放到系统的剪切板
        clipboard.setPrimaryClip(clip);
    }
}
