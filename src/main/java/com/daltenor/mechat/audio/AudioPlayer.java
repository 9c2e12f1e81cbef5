/*
 * Plays one audio file at a time through a single static MediaPlayer, sending sound to the
 * loudspeaker or the earpiece according to earpieceMode at the moment play is called. play gets
 * the AudioManager on first use and creates or resets the player. It wires the prepared, error and
 * completion listeners to the caller's PlayerCallback, asks for transient audio focus and prepares
 * the file asynchronously, and the sound only starts once preparation finishes. pause gives up
 * focus. release also drops the player and the AudioManager so the next play rebuilds both. All
 * state is static, so every caller shares the same player.
 */
package com.daltenor.mechat.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.daltenor.mechat.R;

/**
 * 音频播放器
 */
public class AudioPlayer {
    private static MediaPlayer mediaPlayer;
    private static boolean paused;
    private static AudioManager audioManager;
    /**
     * Read only at the start of play, so a change made during playback applies from the next play
     * call.
     */
    public static boolean earpieceMode = false;//听筒模式

    /**
     * 播放一条音频
     *
     * @param context  上下文
     * @param url      音频文件的绝对路径
     * @param callback 回调接口
     */
    public static void play(final Context context, String url, final PlayerCallback callback) {

        // Obtained from the first context passed in and cached until release clears it.
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        assert audioManager != null;
        // Speakerphone on with MODE_NORMAL plays through the loudspeaker; speakerphone off with
        // MODE_IN_COMMUNICATION routes the same stream to the earpiece.
        if (!earpieceMode) {
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // A reused player must go back to the idle state through reset before setDataSource is
            // accepted again; stopping first ends whatever clip is still sounding.
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.reset();
        }

        // The listeners are replaced on every call, so only the newest caller's callback hears
        // about the player from now on.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Starting here is required because prepareAsync returns before the file is ready.
                mediaPlayer.start();
                if (callback != null) callback.onPrepared2();
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                if (callback != null)
                    callback.onError2(context.getString(R.string.bofangcuowudfd) + ":" + i);
                // Returning false lets MediaPlayer go on to call the completion listener, so a
                // caller can receive onError2 followed by onCompletion2.
                return false;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (callback != null) callback.onCompletion2();
            }
        });

        try {
            // 请求音频焦点，暂停其他应用播放音频
            int audioFocus = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            // The source is set only when focus is granted; on a refusal the callback gets
            // onError2 and the reset player is left with no source.
            if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } else if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_FAILED && callback != null) {
                callback.onError2(context.getString(R.string.bofanchucuo) + ":AUDIOFOCUS_REQUEST_FAILED");
            }
        } catch (Exception e) {
            if (callback != null)
                callback.onError2(context.getString(R.string.bofanchucuo) + ":" + e.getMessage());
            // Any exception, such as a bad path in setDataSource, releases both the player and the
            // AudioManager, so the next play starts from fresh objects.
            AudioPlayer.release();
        }
    }

    /**
     * 暂停播放
     */
    public static void pause() {
        // Pauses only a player that is actually playing, but abandons audio focus either way.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * 停止播放
     */
    public static void release() {
        // The null checks let release be called repeatedly; afterwards both statics are null, and
        // play recreates them.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
    }

    /**
     * 播放器回调
     */
    public interface PlayerCallback {
        /**
         * Called after playback has started, not merely after preparation.
         */
        void onPrepared2();

        /**
         * Receives a localized prefix plus either the MediaPlayer error code, the focus failure
         * text or an exception message.
         */
        void onError2(String errorInfo);

        void onCompletion2();
    }
}
