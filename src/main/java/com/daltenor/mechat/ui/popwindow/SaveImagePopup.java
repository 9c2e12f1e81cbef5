/*
 * Bottom sheet for a viewed image that offers save and cancel. The constructor inflates the
 * layout, makes the window full-width and focusable, and wires the two rows. showAtBottom lowers
 * the activity's window alpha to 0.7 while the sheet is up, and the dismiss listener sets it back
 * to 1.0. Save calls SaveImageListener.onSave before dismissing, so setListener must be called
 * first.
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
 * 保存大图
 */

public class SaveImagePopup extends PopupWindow {

    private View contentView;
    private LinearLayout saveLayout;
    private LinearLayout cancelLayout;
    private Activity activity;
    private SaveImageListener listener;


    public SaveImagePopup(final Activity activity) {
        super(activity);

        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_save_image, null);
        this.setContentView(contentView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.popwindow_bottom_anim_style);
        // Putting the restore here covers closing by the cancel row, the save row and an outside
        // touch.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1.0f);
            }
        });

        saveLayout = contentView.findViewById(R.id.lin_save);
        cancelLayout = contentView.findViewById(R.id.lin_cancel);

        // The callback runs while the sheet is still on screen and the page is still dimmed. The
        // sheet closes after onSave returns.
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSave();
                dismiss();
            }
        });

        // Needs no listener. dismiss() alone triggers the alpha restore.
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * Alpha 0.7 dims the page behind the sheet and 1.0 restores it. No other window attribute is
     * changed.
     */
    private void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }


    public interface SaveImageListener {
        void onSave();
    }

    public void setListener(SaveImageListener listener) {
        this.listener = listener;
    }

    public void showAtBottom(View parentView) {
        this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(activity, 0.7f);
    }
}
