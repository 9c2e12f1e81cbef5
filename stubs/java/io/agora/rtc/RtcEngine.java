// Plain stand-in for the Agora RTC SDK (not served here): joining a channel succeeds but never
// connects to a peer (no peer ever joins, no video arrives); leaving reports onLeaveChannel.
// Callbacks come on the main looper; destroy() drops the ones still pending.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final IRtcEngineEventHandler eventHandler;
    private boolean joined;

    private RtcEngine(IRtcEngineEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        return new RtcEngine(handler);
    }

    public static void destroy() {
        MAIN.removeCallbacksAndMessages(null);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public void enableVideo() {
    }

    public void setVideoProfile(int profile, boolean swapWidthAndHeight) {
    }

    public void setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
    }

    public void setupLocalVideo(VideoCanvas canvas) {
    }

    public void setupRemoteVideo(VideoCanvas canvas) {
    }

    public IAudioEffectManager getAudioEffectManager() {
        return new IAudioEffectManager() {
        };
    }

    public void switchCamera() {
    }

    public void muteLocalAudioStream(boolean muted) {
    }

    public void setEnableSpeakerphone(boolean enabled) {
    }

    public void joinChannel(String token, final String channel, String optionalInfo, final int uid) {
        joined = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                eventHandler.onJoinChannelSuccess(channel, uid, 0);
            }
        });
    }

    public void leaveChannel() {
        if (!joined) {
            return;
        }
        joined = false;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                eventHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
        });
    }
}
