/*
 * Bottom sheet for a viewed image with save, cancel and a scan row. showAtBottom shows it and
 * lowers the activity's window alpha to 0.7. The dismiss listener restores 1.0 on every close.
 * Save and scan call SaveImageAndScanListener first and then dismiss. Cancel only dismisses. The
 * scan row is made visible by showScanOption, so callers call it when that row is wanted. Its
 * starting visibility comes from the layout.
 */
package com.daltenor.mechat.ui.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.daltenor.mechat.R;

/**
 * 保存大图和识别二维码
 */

public class SaveImageAndScanPopup extends PopupWindow {

    private View contentView;
    private LinearLayout saveLayout;
    private LinearLayout cancelLayout;
    private LinearLayout scanLayout;
    private Activity activity;
    private SaveImageAndScanListener listener;


    public SaveImageAndScanPopup(final Activity activity) {
        super(activity);

        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_save_image_and_scan, null);
        this.setContentView(contentView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.popwindow_bottom_anim_style);
        // Every route out of the popup calls dismiss(), so this handler is the single place where
        // dimming is undone.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1.0f);
            }
        });

        saveLayout = contentView.findViewById(R.id.lin_save);
        cancelLayout = contentView.findViewById(R.id.lin_cancel);
        scanLayout = contentView.findViewById(R.id.lin_scan);

        // The listener runs before dismiss(), so while it runs the popup is still open and the
        // page is still dimmed. A listener must be set before this row is tapped.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSave();
                dismiss();
            }
        });

        // Cancel needs no listener. Dismissing is enough because the dismiss handler restores
        // alpha.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onScan();
                dismiss();
            }
        });
    }

    /**
     * Updates only the alpha field of the activity window's current attributes and reapplies them.
     */
    private void setWindowAlpha(Activity activity, float alpha) {

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }


    public interface SaveImageAndScanListener {
        void onSave();

        void onScan();
    }

    public void setListener(SaveImageAndScanListener listener) {
        this.listener = listener;
    }

    public void showAtBottom(View parentView) {
        this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(activity, 0.7f);
    }
    
    /**
     * This class never hides the row again, so once shown it stays visible for this instance.
     */
    public void showScanOption() {
		scanLayout.setVisibility(View.VISIBLE);
	}
}
