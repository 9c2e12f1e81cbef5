// Plain stand-in for the Agora RTC SDK (not served here): no media flows (no video arrives). Channels
// live in this process: joining succeeds and tells the engines already in the channel
// (onUserJoined, both ways); leaving reports onLeaveChannel and tells the others (onUserOffline).
// Callbacks come on the main looper; destroy() drops the pending ones of engines that left.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RtcEngine {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, Set<RtcEngine>> CHANNELS = new HashMap<>();
    private static final List<RtcEngine> ENGINES = new ArrayList<>();

    private final IRtcEngineEventHandler eventHandler;
    private boolean joined;
    private String channel;
    private int uid;

    private RtcEngine(IRtcEngineEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        RtcEngine engine = new RtcEngine(handler);
        ENGINES.add(engine);
        return engine;
    }

    public static synchronized void destroy() {
        for (RtcEngine engine : new ArrayList<>(ENGINES)) {
            if (!engine.joined) {
                MAIN.removeCallbacksAndMessages(engine);
                ENGINES.remove(engine);
            }
        }
    }

    /** Posts an event to this engine's handler, dropped by destroy() once the engine has left. */
    private void post(Runnable event) {
        MAIN.postAtTime(event, this, SystemClock.uptimeMillis());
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
        synchronized (RtcEngine.class) {
            if (joined) {
                return;
            }
            joined = true;
            this.channel = channel;
            this.uid = uid;
            post(() -> eventHandler.onJoinChannelSuccess(channel, uid, 0));
            Set<RtcEngine> members = CHANNELS.computeIfAbsent(channel, k -> new LinkedHashSet<>());
            for (final RtcEngine other : members) {
                other.post(() -> other.eventHandler.onUserJoined(uid, 0));
                post(() -> eventHandler.onUserJoined(other.uid, 0));
            }
            members.add(this);
        }
    }

    public void leaveChannel() {
        synchronized (RtcEngine.class) {
            if (!joined) {
                return;
            }
            joined = false;
            post(() -> eventHandler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats()));
            Set<RtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            for (final RtcEngine other : members) {
                other.post(() -> other.eventHandler.onUserOffline(uid, 0));
            }
            if (members.isEmpty()) {
                CHANNELS.remove(channel);
            }
        }
    }
}
