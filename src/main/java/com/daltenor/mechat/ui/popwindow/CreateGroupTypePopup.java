/*
 * Offers a free choice and a fee-charging choice for a new group in a full-width bottom sheet, and
 * reports the pick through CreateGroupTypeListener. showAtBottom shows the window at the bottom of
 * the parent and lowers the activity's window alpha to 0.7. The dismiss listener raises it back to
 * 1.0, so tapping a row and tapping outside both undo the dimming. Each row dismisses the popup
 * first and then calls the listener, so setListener must be called before the popup is shown.
 */
package com.daltenor.mechat.ui.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.daltenor.mechat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群类型
 */

public class CreateGroupTypePopup extends PopupWindow {
    
    private Activity activity;
    private View contentView;
    private LinearLayout freeLayout;
    private LinearLayout feeLayout;

    private List<MenuItem> menuItems = new ArrayList<>();
    private CreateGroupTypeListener listener;

    public CreateGroupTypePopup(final Activity activity) {
		super(activity);
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_select_create_group_type, null);
		setContentView(contentView);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.popwindow_bottom_anim_style);
		// Runs on every dismissal, including the ones triggered by the row clicks below, so the
		// alpha is always put back to 1.0.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowAlpha(activity, 1.0f);
			}
		});

		freeLayout = contentView.findViewById(R.id.lin_free);
		feeLayout = contentView.findViewById(R.id.lin_fee);
		
		freeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// dismiss() runs before the callback, so the activity is no longer dimmed when
				// onFree or onFee starts.
				dismiss();
				listener.onFree();
			}
		});
		
		feeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				listener.onFee();
			}
		});
		
	}

    public interface CreateGroupTypeListener {
        void onFree();

        void onFee();
    }

    public void setListener(CreateGroupTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the window attributes, sets only alpha and applies them again. The popup itself is
     * unaffected because it is a separate window.
     */
    private void setWindowAlpha(Activity activity, float alpha) {

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public void showAtBottom(View parentView) {
        this.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(activity, 0.7f);
    }
}
