/*
 * Base fragment that inflates its layout once and returns the same root view each time the view is
 * recreated. It runs initViews and then initData whenever onActivityCreated fires. It keeps a
 * lazily built loading dialog tied to the host activity, shown and hidden through showLoading and
 * hideLoading, and dismisses and discards that dialog in onDestroyView.
 */
package com.daltenor.mechat.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltenor.mechat.R;
import com.trello.rxlifecycle2.components.support.RxFragment;

public abstract class BaseFragment extends RxFragment {

    private AlertDialog loadingDialog;
    public View rootView;
    public BaseFragment fragment;
    private int loadingCount = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across view destruction, so views cached in initViews stay the
        // same objects when the fragment returns.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragment = this;
        // onActivityCreated can fire again after the view is recreated, so initViews and initData
        // may run more than once for one fragment instance.
        initViews();
        initData();
    }

    /** The fragment's view; callers use it once the view exists (support-library Fragment lacks it). */
    public View requireView() {
        View view = getView();
        if (view == null) throw new IllegalStateException("Fragment " + this + " has no view yet");
        return view;
    }

    /*设置布局Id*/
    public abstract int getLayoutId();

    /*初始化视图*/
    public abstract void initViews();

    /*初始化数据*/
    public void initData() {
    }

    public void showLoading() {
        try {
            // Exceptions are caught and printed, for example when getActivity returns null and the
            // builder cannot be created.
            showLoadingDialog(true, false, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showLoadingDialog(boolean cancelable, final boolean consumeKeys, boolean canceledOnTouchOutside) {
        // The settings passed on the first call apply until onDestroyView clears the dialog; later
        // calls only show it again.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(getActivity()).create();
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_SEARCH:
                            return consumeKeys;
                        case KeyEvent.KEYCODE_BACK:
                            return consumeKeys;
                        default:
                            return false;
                    }
                }
            });
        }
        loadingDialog.show();
        // Set after show so the AlertDialog's own layout does not replace it.
        loadingDialog.setContentView(R.layout.loading_alert);
    }

    @Override
    public void onDestroyView() {
        // Dismissed and discarded so the next showLoading builds a new dialog for the current
        // activity.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroyView();
    }

    public void hideLoading() {
        try {
            // Skipped when the fragment is detached or its activity is destroyed; otherwise the
            // dismiss is posted to the UI thread, so any thread may call it.
            if (getActivity() == null || getActivity().isDestroyed()) return;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
