// Plain stand-in for the Agora RTC SDK (not served here): where a user's video would be drawn.
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
