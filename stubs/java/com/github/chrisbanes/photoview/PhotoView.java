// Stand-in for PhotoView (not served here): an ImageView that reports single taps on the shown
// photo to an OnPhotoTapListener (no pinch zoom).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private OnPhotoTapListener photoTapListener;
    private final GestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return onTap(e.getX(), e.getY());
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    private boolean onTap(float x, float y) {
        Drawable d = getDrawable();
        if (photoTapListener == null || d == null) return false;
        RectF r = new RectF(d.getBounds());
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        if (!r.contains(x, y) || r.width() <= 0 || r.height() <= 0) return false;
        photoTapListener.onPhotoTap(this, (x - r.left) / r.width(), (y - r.top) / r.height());
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled || photoTapListener != null;
    }
}
