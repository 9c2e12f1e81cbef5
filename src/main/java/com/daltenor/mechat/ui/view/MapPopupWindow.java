/*
 * Popup that shows the pop_select_map layout across the full screen width and reports a tap on its
 * lin_gaode row to one listener. The constructor does all the setup. A caller sets the listener
 * and shows the window with the inherited PopupWindow methods. Every dismissal sets the host
 * activity's window alpha back to fully opaque.
 */
package com.daltenor.mechat.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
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

public class MapPopupWindow extends PopupWindow {

    private Activity activity;
    private View contentView;
    private LinearLayout gaodeLayout;
    private OnMapSelectedListener listener;
    private List<MenuItem> menuItems = new ArrayList<>();

    public interface OnMapSelectedListener {
        void onMapSelected();
    }

    public void setOnMapSelectedListener(OnMapSelectedListener l) {
        listener = l;
    }


    public MapPopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_select_map, null);
        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable means a tap outside the content or the back key
        // dismisses the window; the transparent background lets only the inflated layout show.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.popwindow_bottom_anim_style);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, outside taps included, and undoes any dimming the
                // caller applied to the activity window when showing the popup.
                setActivityAlpha(activity, 1f);
            }
        });


        gaodeLayout = (LinearLayout) contentView.findViewById(R.id.lin_gaode);
        gaodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listener is read without a null check, so setOnMapSelectedListener must be
                // called before the row can be tapped.
                listener.onMapSelected();
            }
        });





    }

    /**
     * Writes the alpha into the activity's window attributes and applies them again; 1f is fully
     * opaque and smaller values fade the whole activity behind the popup.
     */
    private void setActivityAlpha(Activity activity, float f) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = f;
        activity.getWindow().setAttributes(lp);
    }


}
