/*
 * Fragment version of the activity callback. Error results hide the fragment's loading indicator
 * and toast a message on the UI thread of the fragment's host activity. When the fragment has no
 * activity, getActivity returns null and the error is dropped without any UI change. Unlike the
 * activity version, otherData toasts every message and filters out no codes.
 */
package com.daltenor.mechat.callback;

import android.app.Activity;

import com.blankj.utilcode.util.ToastUtils;
import com.belralio.im.callback.ResultCallback;
import com.daltenor.mechat.R;
import com.daltenor.mechat.base.BaseFragment;
import com.daltenor.mechat.util.StrNumUtil;

public abstract class BaseFragmentCallback<T> implements ResultCallback<T> {
    private BaseFragment fragment;

    public BaseFragmentCallback(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void Failure(final Object object) {
        // The activity is read once, outside the Runnable, so the null check and the later
        // getString call inside run() use the same instance.
        final Activity activity = fragment.getActivity();
        if(activity!=null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                   fragment.hideLoading();
                   ToastUtils.showShort(StrNumUtil.getEmptyStr(object,activity.getString(R.string.weizhicuowu)));
                }
            });
        }

    }

    @Override
    public void otherData(final String msg, int code) {
        // Same null guard as Failure: a detached fragment gets no toast and its loading indicator
        // is left as it is.
        final Activity activity = fragment.getActivity();
        if(activity!=null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.hideLoading();
                    ToastUtils.showShort(StrNumUtil.getEmptyStr(msg,activity.getString(R.string.weizhicuowu)));
                }
            });
        }
    }
}
