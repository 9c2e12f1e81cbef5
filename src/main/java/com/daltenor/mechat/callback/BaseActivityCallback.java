/*
 * Supplies the shared error handling for result callbacks tied to a BaseActivity, leaving Success
 * to subclasses. Both error paths switch to the UI thread, hide the activity's loading indicator
 * and show a short toast. The toast text comes from StrNumUtil.getEmptyStr, given the message and
 * a localized fallback string.
 */
package com.daltenor.mechat.callback;

import com.blankj.utilcode.util.ToastUtils;
import com.belralio.im.callback.HttpRequest;
import com.belralio.im.callback.ResultCallback;
import com.daltenor.mechat.R;
import com.daltenor.mechat.base.BaseActivity;
import com.daltenor.mechat.util.StrNumUtil;

public abstract class BaseActivityCallback<T> implements ResultCallback<T> {
    /**
     * Held for the callback's whole life. It is used both to post work to the UI thread and to
     * read the fallback string resource.
     */
    private BaseActivity activity;

    public BaseActivityCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void Failure(final Object object) {
        // Posting to the UI thread lets this callback be invoked from any thread while hideLoading
        // and the toast still run on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               activity.hideLoading();
               ToastUtils.showShort(StrNumUtil.getEmptyStr(object,activity.getString(R.string.weizhicuowu)));
            }
        });
    }

    @Override
    public void otherData(final String msg, int code) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.hideLoading();
                // The check compares msg, not code, with the two HttpRequest constants, so msg
                // must be non-null. A match ends silently once the loading indicator is hidden;
                // any other message is toasted.
                if (msg.equals(HttpRequest.CODE_100370) || msg.equals(HttpRequest.CODE_100374)) {
                    return;
                }
                ToastUtils.showShort(StrNumUtil.getEmptyStr(msg,activity.getString(R.string.weizhicuowu)));
            }
        });

    }
}
