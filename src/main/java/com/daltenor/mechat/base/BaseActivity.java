/*
 * Base for the app's screens. onCreate picks the window style (full screen, transparent status
 * bar, or no title) before the layout is set. It then sets the layout from getLayoutId and runs,
 * in order, status bar styling, back-button wiring, initViews, initListeners and initData, and
 * finally registers the activity with MeChatApp; onDestroy unregisters it. Every resource lookup
 * is forced to default settings plus the app's chosen locale. Resume and pause are reported to
 * MobclickAgent. One lazily built loading dialog is shared by showLoading and hideLoading and is
 * hidden whenever the activity pauses.
 */
package com.daltenor.mechat.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.daltenor.mechat.R;
import com.daltenor.mechat.application.MeChatApp;
import com.daltenor.mechat.util.LanguageUtil;
import com.daltenor.mechat.util.StatusBarUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends RxAppCompatActivity {

    private AlertDialog loadingDialog;
    protected BaseActivity activity;
    /**
     * Both fields refer to this activity and are set at the very start of onCreate, so subclasses
     * can use either from their init methods.
     */
    public BaseActivity bActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        activity = bActivity = this;
        // Window features must be requested before setContentView, so the choice is made here;
        // full screen takes priority over a transparent status bar when a subclass asks for both.
        if (isFullScreen()) {
            setFullScreen();
        } else if (isTransparentStatusBar()) {
            setTransparentStatusBar();
        } else {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);

        // The layout has to be in place before setupBackButton and initViews, which look views up
        // by id.
        setContentView(getLayoutId());

        setWhiteStatusBar();

        setupBackButton();

        initViews();

        initListeners();

        initData(savedInstanceState);

        // Registration happens last, after every init hook has run without throwing.
        MeChatApp.getInstance().addActivity(this);
    }

    /*设置布局文件*/
    public abstract int getLayoutId();

    /*初始化视图*/
    public abstract void initViews();

    public void initData(@Nullable Bundle savedInstanceState) {
    }

    /*初始化点击监听器*/
    public void initListeners() {
    }

    /*返回按钮*/
    protected void setupBackButton() {
        // Only layouts containing a view with id btn_back get the handler. finish is called before
        // onBackAction, so onBackAction runs while the activity is already finishing, the same
        // order as onBackPressed.
        View backButton = findViewById(R.id.btn_back);

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exit();
                    onBackAction();
                }
            });
        }
    }

    /*返回按钮要执行的事情*/
    public void onBackAction() {
    }

    public void exit() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MeChatApp.getInstance().removeActivity(this);
    }

    //修改字体大小不随系统的改变而改变
    @Override
    public Resources getResources() {
        // Every lookup resets the configuration to defaults (fontScale 1), so text size ignores
        // the system font setting, and sets the language chosen in the app.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        configuration.locale = LanguageUtil.getCurrLocal();
        // The locale is read from LanguageUtil on each call, so a language change shows in lookups
        // made after it.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);

        // Any loading dialog still showing is dismissed whenever the activity pauses.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, then the subclass hook runs.
        super.onBackPressed();

        onBackAction();
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isTransparentStatusBar() {
        return false;
    }

    public void setStatusBarColor2(String color) {
        // Color.parseColor takes strings such as "#FFFFFF" and throws IllegalArgumentException on
        // a bad one; below Lollipop the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // 设置状态栏颜色
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    public void openActivity(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    public void showLoading() {
        // Skipped once the activity is finishing or destroyed, since a dialog cannot be shown on a
        // dead window.
        if (isDestroyed() || isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(true, false, false);
            }
        });
    }

    public void showLoadingDialog(boolean cancelable, final boolean consumeKeys, boolean canceledOnTouchOutside) {
        // The dialog is built only once, so cancelable, consumeKeys and canceledOnTouchOutside
        // from later calls have no effect; the touch-outside setting made just below is
        // overwritten by the parameter further down.
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this).create();
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Returning true consumes the key. With consumeKeys true, Back and Search are
                    // swallowed; showLoading passes false, so Back cancels the cancelable dialog.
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
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
        loadingDialog.show();
        // Set after show because the AlertDialog installs its own layout when first shown and
        // would replace a view set earlier.
        loadingDialog.setContentView(R.layout.loading_alert);
    }

    public void hideLoading() {
        // Posted to the UI thread, so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public View createEmptyView() {
        View emptyView = getLayoutInflater().inflate(R.layout.rv_empty, null);
        // Fills its parent, so the empty-state layout covers the whole area of the list it is
        // placed in.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        return emptyView;
    }


    // 设置白色状态栏
    private void setWhiteStatusBar() {
        StatusBarUtil.WhiteStatusBarAndBlackFont(activity);
    }

    //隐藏状态栏
    public void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar; this runs before super.onCreate and setContentView, as window
        // features require.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    //设置透明状态栏
    private void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            int flagTranslucentNavigation = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            // Clears the translucent flags and uses layout flags so content is drawn under a
            // status bar painted transparent; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
            // setStatusBarColor take effect.
            window.clearFlags(flagTranslucentStatus | flagTranslucentNavigation);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
