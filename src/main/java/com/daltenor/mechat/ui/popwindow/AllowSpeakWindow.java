/*
 * Shows a full-width bottom sheet over an Activity with an allow-speak action and a cancel action.
 * The constructor inflates the layout, configures the popup and wires both buttons. showAt anchors
 * the sheet to the bottom and dims the host window to 70% alpha. The dismiss listener restores
 * full alpha, so every way of closing, including an outside touch, undoes the dimming.
 */
package com.daltenor.mechat.ui.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.daltenor.mechat.R;

import java.util.ArrayList;
import java.util.List;

public class AllowSpeakWindow extends PopupWindow {

    private View contentView;
    private Activity activity;
    private LinearLayout allowSpeakButton;
    private LinearLayout cancelButton;
    private List<MenuItem> menuItems = new ArrayList<>();
    private AllowSpeakListener listener;

    /**
     * Must be called before the allow-speak button can be tapped, because the click handler calls
     * the listener with no null check.
     */
    public void setListener(AllowSpeakListener listener) {
        this.listener = listener;
    }

    public AllowSpeakWindow(final Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_allow_speak, null);

        setContentView(contentView);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        // A fully transparent background leaves the inflated layout as the only visible content.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.popwindow_bottom_anim_style);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });
        allowSpeakButton = contentView.findViewById(R.id.lin_allowSpeak);
        cancelButton = contentView.findViewById(R.id.lin_cancel);
        allowSpeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the callback means the window alpha is already back to 1 when
                // the listener runs.
                dismiss();
                listener.onAllowSpeak();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Writes alpha into the Activity window's layout attributes: 0.7 dims the whole screen behind
     * the popup and 1 restores it.
     */
    private void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }


    public void showAt(View v) {
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
        setWindowAlpha(activity, 0.7f);
    }

    public interface AllowSpeakListener {
        void onAllowSpeak();
    }
}
