/*
 * Update prompt that shows the app name with the version, the release notes and a confirm label.
 * showWithInfo stores these values and shows the fragment through its own show override. initViews
 * fills the views and makes the dialog non-cancelable, so back presses and outside taps do nothing
 * and only the buttons act. Ignore and cancel notify the listener and dismiss, while confirm only
 * notifies and leaves the dialog up for the listener to handle.
 */
package com.daltenor.mechat.ui.popwindow;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.daltenor.mechat.R;

import java.lang.reflect.Field;

public class UpdateDialog extends BaseSimpleFragment {

    private UpdateListener listener;

    private TextView showInfoView, titleView, cancelButton, okButton, forceUpdateView, ignoreButton;
    private String version, updateInfo, confirmText, appName;
    private boolean forceUpdate = false;

    @SuppressLint("CutPasteId")
    @Override
    void initViews() {
        titleView = rootView.findViewById(R.id.title);
        showInfoView = rootView.findViewById(R.id.showInfo);
        forceUpdateView = rootView.findViewById(R.id.tv_isForceUpdate);
        ignoreButton = rootView.findViewById(R.id.tv_ignore);
        cancelButton = rootView.findViewById(R.id.btnCancel);
        okButton = rootView.findViewById(R.id.okSure);

        titleView.setText(appName + ": " + version);
        showInfoView.setText(updateInfo);
        okButton.setText(confirmText);

        setCancelable(false);
        // In forced mode, cancel and ignore become INVISIBLE, which keeps their space, so confirm
        // is the only action left; otherwise the forced-update notice keeps its layout visibility.
        if (forceUpdate) {
            cancelButton.setVisibility(View.INVISIBLE);
            ignoreButton.setVisibility(View.INVISIBLE);
            forceUpdateView.setVisibility(View.VISIBLE);
        }

        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onIgnore();
                }
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no dismiss here, so in forced mode only the listener can close the
                // dialog.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void showWithInfo(final FragmentManager manager, String version,
                             String appName, String info, String confirmText, boolean forceUpdate) {
        this.version = version;
        this.appName = appName;
        this.updateInfo = info;
        this.confirmText = confirmText;
        this.forceUpdate = forceUpdate;
        show(manager, "");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            Class DialogFragmentClass = Class.forName("android.support.v4.app.DialogFragment");
            Object objectDialogFragment = this;
            Field dismissedField = DialogFragmentClass.getDeclaredField("mDismissed");
            dismissedField.setAccessible(true);
            dismissedField.set(objectDialogFragment, false);
            Field shownByMeField = DialogFragmentClass.getDeclaredField("mShownByMe");
            shownByMeField.setAccessible(true);
            shownByMeField.set(objectDialogFragment, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Add the dialog with a commit that tolerates state loss
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);

        // commitAllowingStateLoss does not throw when the host has already saved its state, at the
        // cost of losing the add if that saved state is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    int getLayoutId() {
        return R.layout.pop_update_window_layout;
    }

    public interface UpdateListener {
        void onConfirm();

        void onCancel();

        void onIgnore();
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }
}
