/*
 * Plays a three-frame speaker animation on an ImageView, using the left or the right frame set. A
 * Timer thread picks a frame index every 500 ms and posts it to a Handler, which changes the image
 * on the handler's thread. stop cancels the timer and posts index 3, which restores the resting
 * image.
 */
package com.daltenor.mechat.ui.holder;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.daltenor.mechat.R;

import java.util.Timer;
import java.util.TimerTask;

public class SoundAnimator {

    private Timer timer = null;
    private TimerTask task = null;
    private int frame = 0;
    private FrameHandler handler = null;

    /**
     * Calls stop first, so only one timer drives a view at a time. The handler is bound to the
     * calling thread's Looper, so call this from the UI thread. frame is not reset, so a restart
     * continues from the last index.
     */
    public void start(ImageView imageView, boolean left) {
        stop();
        handler = new FrameHandler(imageView, left);
        task = new TimerTask() {
            public void run() {
                handler.obtainMessage(frame).sendToTarget();
                // Cycles 0, 1, 2, 0: after index 2 is posted, frame becomes (2 + 1) % 3 = 0.
                frame = (frame + 1) % 3;
            }
        };
        timer = new Timer();
        timer.schedule(task, 0, 500);
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (handler != null) {
            // Any index outside 0 to 2 reaches the default case, which shows the resting frame.
            handler.obtainMessage(3).sendToTarget();
        }
    }

    private static class FrameHandler extends Handler {

        private final ImageView imageView;
        private final boolean isLeft;

        FrameHandler(ImageView imageView, boolean left) {
            this.imageView = imageView;
            this.isLeft = left;
        }

        private int[] left = {R.mipmap.sound_left_1, R.mipmap.sound_left_2, R.mipmap.sound_left_3};
        private int[] right = {R.mipmap.sound_right_1, R.mipmap.sound_right_2, R.mipmap.sound_right_3};

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    imageView.setImageResource(isLeft ? left[0] : right[0]);
                    break;
                case 1:
                    imageView.setImageResource(isLeft ? left[1] : right[1]);
                    break;
                case 2:
                    imageView.setImageResource(isLeft ? left[2] : right[2]);
                    break;
                default:
                    imageView.setImageResource(isLeft ? R.mipmap.sound_left_0 : R.mipmap.sound_right_0);
                    removeCallbacks(null);
                    break;
            }
        }
    }
}
