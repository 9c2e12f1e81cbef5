// Stand-in for LFilePicker's builder (not served here), under the names the callers use:
// a(activity), a(requestCode), a(startPath), a(isGreater), a(fileSize), b(maxNum), then a()
// starts ui.LFilePickerActivity, which returns the picked files' paths in "paths".
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.content.Intent;

import com.leon.lfilepickerlibrary.ui.LFilePickerActivity;

public class a_2 {

    private Activity activity;
    private int requestCode;
    private String startPath;
    private boolean isGreater = true;
    private long fileSize;
    private int maxNum = 1;

    public a_2 a(Activity activity) {
        this.activity = activity;
        return this;
    }

    public a_2 a(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public a_2 a(String startPath) {
        this.startPath = startPath;
        return this;
    }

    /** With a(fileSize): keep files at least (true) or at most (false) that many bytes. */
    public a_2 a(boolean isGreater) {
        this.isGreater = isGreater;
        return this;
    }

    public a_2 a(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public a_2 b(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public void a() {
        Intent intent = new Intent(activity, LFilePickerActivity.class)
                .putExtra(LFilePickerActivity.START_PATH, startPath)
                .putExtra(LFilePickerActivity.IS_GREATER, isGreater)
                .putExtra(LFilePickerActivity.FILE_SIZE, fileSize)
                .putExtra(LFilePickerActivity.MAX_NUM, maxNum);
        activity.startActivityForResult(intent, requestCode);
    }
}
