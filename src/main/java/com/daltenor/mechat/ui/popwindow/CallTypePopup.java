/*
 * Presents a full-width bottom sheet with a video row and a voice row and reports which one was
 * tapped through CallTypeListener. The constructor inflates the layout, sets up the window and
 * wires both rows. showAtBottom anchors the window to the bottom of the parent and dims the host
 * activity to 0.7 alpha. The dismiss listener sets it back to 1.0, so the dimming is undone
 * however the popup closes. setListener has to be called before either row can be tapped.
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

public class CallTypePopup extends PopupWindow {

    private Activity activity;
    private View contentView;
    private LinearLayout videoLayout;
    private LinearLayout voiceLayout;
    
    private CallTypeListener listener;

    public CallTypePopup(final Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_voice_and_video_call, null);
        this.setContentView(contentView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.popwindow_bottom_anim_style);
        // Restoring alpha here rather than in the click handlers also covers closing by an outside
        // touch, which setOutsideTouchable(true) allows.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1.0f);
            }
        });
        videoLayout = contentView.findViewById(R.id.lin_video);
        voiceLayout = contentView.findViewById(R.id.lin_voice);
        
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// The popup is dismissed before the callback runs, so the activity is back at full
            	// opacity when the listener runs.
            	dismiss();
            	listener.onVideo();
            }
        });

        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	dismiss();
            	listener.onVoice();
            }
        });
    }

    public interface CallTypeListener {
        void onVideo();

        void onVoice();
    }

    public void setListener(CallTypeListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the activity window's current attributes, changes only alpha and writes them back. A
     * value of 0.7 dims the page behind the popup and 1.0 restores it.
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
