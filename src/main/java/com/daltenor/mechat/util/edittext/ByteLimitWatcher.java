/*
 * Wraps another TextWatcher and, on each change, trims newly inserted characters so the text's
 * encoded byte length stays within a limit, then strips spaces unless they are allowed. In
 * onTextChanged the byte trim runs first, then the wrapped watcher, then the space filter, and
 * each of the two filters rewrites the EditText when it changes the text.
 */
package com.daltenor.mechat.util.edittext;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

/**
 * 实现限定字节长度的输入框监听器.
 */
public class ByteLimitWatcher implements TextWatcher {
    private EditText editText;
    private TextWatcher watcher;
    private int byteLength;
    private String charsetName = "gbk"; // 默认编码字符集
    private boolean isSupportWhitespace;

    public ByteLimitWatcher(EditText editText, TextWatcher watcher, int byteLength) {
        this.editText = editText;
        this.watcher = watcher;
        // Negative limits are stored as 0, and 0 turns the byte check in onTextChanged off.
        this.byteLength = byteLength <= 0 ? 0 : byteLength;
    }

    public ByteLimitWatcher(EditText editText, TextWatcher watcher, int byteLength, String charsetName) {
        this(editText, watcher, byteLength, charsetName, false);
    }

    public ByteLimitWatcher(EditText editText, TextWatcher watcher, int byteLength, String charsetName,
            boolean isSupportWhitespace) {
        this.editText = editText;
        this.watcher = watcher;
        this.charsetName = charsetName;
        this.isSupportWhitespace = isSupportWhitespace;
        this.byteLength = byteLength <= 0 ? 0 : byteLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (watcher != null) {
            watcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (null != s) {
            String news = s.toString();
            if (count > 0) {
                try {
                    if (byteLength > 0) {
                        // Keeps the first i of the count inserted characters, trying all of them
                        // down to none, and stops at the first result within the limit. Example,
                        // with a 10-byte GBK limit: abcdefgh (8 bytes) gets two Chinese characters
                        // appended, so start is 8 and count is 2; i=2 gives 12 bytes, and i=1
                        // gives 10 bytes, which is set with the cursor at 9.
                        for (int i = count; ; i--) {
                            String mString = s.toString().substring(0, start + i) + s.toString().substring
                                    (start + count);
                            if (mString.getBytes(charsetName).length > byteLength) {
                                if (i > 0) {
                                    continue;
                                }
                                // 去掉全部新输入内容后仍超长
                                i--;
                            }
                            if (!mString.equals(s.toString())) {
                                editText.setText(mString);
                                editText.setSelection(Math.min(start + Math.max(i, 0), editText.length()));
                            }
                            break;
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        if (watcher != null) {
            watcher.onTextChanged(s, start, before, count);
        }

        // Removes every space in the whole text and moves the cursor back by the spaces before the
        // edit's end; in a b c with b just typed (start 2, count 1), end is 3, one space precedes
        // it, so the cursor is 2 in abc.
        if (!isSupportWhitespace && s.toString().contains(" ")) {
            String filterS = s.toString().replace(" ", "");
            int end = Math.min(start + count, s.length());
            String head = s.toString().substring(0, end);
            int cursor = end - (head.length() - head.replace(" ", "").length());
            editText.setText(filterS);
            editText.setSelection(Math.min(cursor, editText.length()));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (watcher != null) {
            watcher.afterTextChanged(s);
        }
    }
}
