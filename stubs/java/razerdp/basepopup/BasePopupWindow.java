// Stand-in for razerdp BasePopup's BasePopupWindow (the 2.x line is not served here): wraps an
// android.widget.PopupWindow whose content is the subclass's onCreateContentView(), shown centred
// or at the popup gravity on screen, or under (or, without room, above) an anchor view.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private final Context context;
    private final PopupWindow popup;
    private int gravity = Gravity.NO_GRAVITY;
    private Animation showAnimation;
    private Animation dismissAnimation;

    public BasePopupWindow(Context context) {
        this.context = context;
        View content = onCreateContentView();
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        int width = lp != null ? lp.width : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        popup = new PopupWindow(content, width, height, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
    }

    public abstract View onCreateContentView();

    /** Inflates a layout for the content; its root's layout size becomes the popup's size. */
    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
    }

    public Context getContext() {
        return context;
    }

    /** An anchored popup goes above its anchor when there is no room below; PopupWindow's own
     *  drop-down placement already does so, so nothing more is needed here. */
    public void setAutoLocatePopup(boolean autoLocate) {
    }

    public void setPopupGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setShowAnimation(Animation animation) {
        showAnimation = animation;
    }

    public void setDismissAnimation(Animation animation) {
        dismissAnimation = animation;
    }

    public void showPopupWindow() {
        Activity activity = activity();
        if (activity == null) return;
        View root = activity.getWindow().getDecorView();
        popup.showAtLocation(root, gravity == Gravity.NO_GRAVITY ? Gravity.CENTER : gravity, 0, 0);
        startShowAnimation();
    }

    public void showPopupWindow(View anchor) {
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = popup.getWidth() > 0 ? popup.getWidth() : content.getMeasuredWidth();
        if (popup.getWidth() == ViewGroup.LayoutParams.MATCH_PARENT) width = anchor.getRootView().getWidth();
        int x = 0;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.CENTER_HORIZONTAL) {
            x = (anchor.getWidth() - width) / 2;
        } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            x = anchor.getWidth() - width;
        }
        popup.showAsDropDown(anchor, x, 0);
        startShowAnimation();
    }

    public void dismiss() {
        if (!popup.isShowing()) return;
        View content = popup.getContentView();
        if (dismissAnimation == null) {
            popup.dismiss();
            return;
        }
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationRepeat(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) {
                content.post(popup::dismiss);
            }
        });
        content.startAnimation(dismissAnimation);
    }

    private void startShowAnimation() {
        if (showAnimation != null) {
            popup.getContentView().startAnimation(showAnimation);
        }
    }

    private Activity activity() {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
