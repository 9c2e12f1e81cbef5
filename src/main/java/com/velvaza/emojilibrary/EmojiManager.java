package com.velvaza.emojilibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：生成表情列表的util类
 */
public class EmojiManager {
    private static final int[] emptyIntArray = new int[0];
    private static final String[] emptyStringArray = new String[0];

    static {
        initialize();
    }

    private static List<Emoji> items;

    public static List<Emoji> getItems() {
        if (items == null) {
            initialize();
        }
        return items;
    }

    private static LinkedHashMap<String, Integer> codeToResource;

    private static void initialize() {
        codeToResource = new LinkedHashMap<String, Integer>();
        items = new ArrayList<Emoji>();

        registerEmojiResources();

        for (Map.Entry<String, Integer> entry : codeToResource.entrySet()) {
            Emoji emoji = new Emoji();
            emoji.setResId(entry.getValue());
            emoji.setName(decodeEmoji(entry.getKey()));
            items.add(emoji);
        }
        addDeleteButtons();
    }

    private static void addDeleteButtons(){
        int size = items.size();
        //每一页的表情数，之后插入一个删除按钮
        int onePageCounts = 20;
        int pageSize =(size % onePageCounts == 0 ? size / onePageCounts : size / onePageCounts + 1);
        for (int i = 0; i < pageSize; i++) {
            Emoji emoji = new Emoji();
            emoji.setResId(R.drawable.face_delete);
            emoji.setName("[U+1f000]");
            // 前面的每一页已各插入了一个删除按钮
            int after = (i+1)*onePageCounts + i;
            if (i == pageSize-1) {
                items.add(emoji);
            } else {
                items.add(after, emoji);
            }
        }
    }


    // 表情编码与图片资源的对应关系
    private static void registerEmojiResources() {
        codeToResource.put("[U+1f604]", R.drawable.emoji_1f604);
        codeToResource.put("[U+1f602]", R.drawable.emoji_1f602);
        codeToResource.put("[U+1f62d]", R.drawable.emoji_1f62d);

        codeToResource.put("[U+1f607]", R.drawable.emoji_1f607);
        codeToResource.put("[U+1f62c]", R.drawable.emoji_1f62c);
        codeToResource.put("[U+1f609]", R.drawable.emoji_1f609);
        codeToResource.put("[U+1f60d]", R.drawable.emoji_1f60d);
        codeToResource.put("[U+1f618]", R.drawable.emoji_1f618);
        codeToResource.put("[U+1f61a]", R.drawable.emoji_1f61a);
        codeToResource.put("[U+1f621]", R.drawable.emoji_1f621);
        codeToResource.put("[U+1f613]", R.drawable.emoji_1f613);
        codeToResource.put("[U+1f61c]", R.drawable.emoji_1f61c);
        codeToResource.put("[U+1f61d]", R.drawable.emoji_1f61d);
        codeToResource.put("[U+1f60f]", R.drawable.emoji_1f60f);
        codeToResource.put("[U+1f633]", R.drawable.emoji_1f633);
        codeToResource.put("[U+1f601]", R.drawable.emoji_1f601);
        codeToResource.put("[U+1f614]", R.drawable.emoji_1f614);
        codeToResource.put("[U+1f60c]", R.drawable.emoji_1f60c);
        codeToResource.put("[U+1f612]", R.drawable.emoji_1f612);
        codeToResource.put("[U+1f61e]", R.drawable.emoji_1f61e);
        codeToResource.put("[U+1f623]", R.drawable.emoji_1f623);
        codeToResource.put("[U+1f622]", R.drawable.emoji_1f622);

        codeToResource.put("[U+1f603]", R.drawable.emoji_1f603);
        codeToResource.put("[U+1f62d]", R.drawable.emoji_1f62d);
        codeToResource.put("[U+1f62a]", R.drawable.emoji_1f62a);
        codeToResource.put("[U+1f625]", R.drawable.emoji_1f625);
        codeToResource.put("[U+1f630]", R.drawable.emoji_1f630);
        codeToResource.put("[U+1f605]", R.drawable.emoji_1f605);
        codeToResource.put("[U+1f60e]", R.drawable.emoji_1f60e);
        codeToResource.put("[U+1f634]", R.drawable.emoji_1f634);
        codeToResource.put("[U+1f632]", R.drawable.emoji_1f632);
        codeToResource.put("[U+1f629]", R.drawable.emoji_1f629);
        codeToResource.put("[U+1f62b]", R.drawable.emoji_1f62b);
        codeToResource.put("[U+1f628]", R.drawable.emoji_1f628);
        codeToResource.put("[U+1f631]", R.drawable.emoji_1f631);
        codeToResource.put("[U+1f620]", R.drawable.emoji_1f620);
        codeToResource.put("[U+1f624]", R.drawable.emoji_1f624);
        codeToResource.put("[U+1f616]", R.drawable.emoji_1f616);
        codeToResource.put("[U+1f606]", R.drawable.emoji_1f606);
        codeToResource.put("[U+1f60b]", R.drawable.emoji_1f60b);
        codeToResource.put("[U+1f637]", R.drawable.emoji_1f637);
        codeToResource.put("[U+1f61f]", R.drawable.emoji_1f61f);
        codeToResource.put("[U+1f626]", R.drawable.emoji_1f626);
        codeToResource.put("[U+1f627]", R.drawable.emoji_1f627);
        codeToResource.put("[U+1f608]", R.drawable.emoji_1f608);
        codeToResource.put("[U+1f62e]", R.drawable.emoji_1f62e);
        codeToResource.put("[U+1f610]", R.drawable.emoji_1f610);
        codeToResource.put("[U+1f615]", R.drawable.emoji_1f615);
        codeToResource.put("[U+1f62f]", R.drawable.emoji_1f62f);
        codeToResource.put("[U+1f636]", R.drawable.emoji_1f636);
        codeToResource.put("[U+1f611]", R.drawable.emoji_1f611);
        codeToResource.put("[U+1f44c]", R.drawable.emoji_1f44c);
        codeToResource.put("[U+1f44d]", R.drawable.emoji_1f44d);
        codeToResource.put("[U+1f64f]", R.drawable.emoji_1f64f);
    }


    public static Bitmap decodeSampledBitmap(Resources res, int resId,
                                             int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static int dpToPx(Context c, float dip) {
        DisplayMetrics displayMetrics = c.getResources().getDisplayMetrics();
        float fpixels = dip * displayMetrics.density;
        int pixels = (int) (fpixels + 0.5f);
        return pixels;
    }

    public static SpannableString toEmojiSpannable(Context context, String text, float fontSize) {
        SpannableString spannableString = new SpannableString(text);
        Resources res = context.getResources();

        // 匹配 BMP 之外的字符（在 UTF-16 中占 2 个 char）
        Pattern pattern = Pattern.compile("[^\\u0000-\\uFFFF]");
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            String group = matcher.group();
            String code = encodeEmoji(group);
            // 查找特定字符需要的资源id
            int start = matcher.start();
            Integer resourceId = getResourceId(code);
            Bitmap bitmap = null;
            if (resourceId != null && resourceId != 0) {
                bitmap = BitmapFactory.decodeResource(res, resourceId);
                int emojiSize = (int)(fontSize*13/10);
                bitmap = Bitmap.createScaledBitmap(bitmap, emojiSize, emojiSize, true);
                ImageSpan span = new ImageSpan(context, bitmap);
                spannableString.setSpan(span, start, start + group.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                spannableString.setSpan(group, start, start + group.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * Encode emoji.
     * <p/>
     * Non XML chars (such as the surrogate halves of an emoji) are escaped
     * as <code>[U+hex]</code>; all other chars are kept as they are.
     *
     * @param input the input
     * @return the encoded string
     */
    public static String encodeEmoji(String input) {
        if (input == null) {
            return input;
        }
        char[] chars = input.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            if (Character.isHighSurrogate(chars[i])) {
                continue;
            } else if (Character.isLowSurrogate(chars[i])) {
                if (i > 0 && Character.isSurrogatePair(chars[i - 1], chars[i])) {
                    int codepoint = Character.toCodePoint(chars[i - 1], chars[i]);
                    if (isNonXmlChar(chars[i])) {
                        sb.append("[U+" + Integer.toHexString(codepoint) + "]");
                    } else {
                        sb.append(new String(Character.toChars(codepoint)));
                    }
                }
                continue;
            } else {
                int codepoint = chars[i];
                if (isNonXmlChar(chars[i])) {
                    sb.append("[U+" + Integer.toHexString(codepoint) + "]");
                } else {
                    sb.append(new String(Character.toChars(codepoint)));
                }
            }
        }
        return sb.toString();
    }

    /**
     * Decode emoji.
     *
     * @param input the input
     * @return the decoded string
     */
    public static String decodeEmoji(CharSequence input) {
        String inputStr = input.toString();
        StringBuilder sb = new StringBuilder();
        while (inputStr.length() > 0) {
            if (inputStr.indexOf("[U+") == -1 || inputStr.indexOf("]") == -1) {
                Log.d("TAG", "input1" + inputStr);
                sb.append(inputStr);
                break;
            }
            int pos = inputStr.indexOf("]");
            sb.append(inputStr.substring(0, (inputStr.indexOf("[U+"))));
            String hex = inputStr.substring(inputStr.indexOf("[U+") + 3, pos);
            sb.append(new String(Character.toChars(Integer.parseInt(hex, 16))));
            inputStr = inputStr.substring(pos + 1);
            Log.d("TAG", "input" + inputStr);
        }
        return sb.toString();
    }

    public static Integer getResourceId(String code) {
        return codeToResource.get(code);
    }
    private static boolean isNonXmlChar(char c) {
        return !((c == 0x00) ||
                (c == 0x09) ||
                (c == 0x0a) ||
                (c == 0x0d) ||
                ((c >= 0x20) && (c <= 0xD7FF)) ||
                ((c >= 0xE000) && (c <= 0xFFFD)) ||
                ((c >= 0x10000) && (c <= 0x10FFFF)));
    }
}
