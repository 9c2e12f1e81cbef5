/*
 * Records microphone audio into a new AMR narrow-band file, named by a random UUID, inside a save
 * directory, and reports the file path or an error through RecorderCallback. Callers can share one
 * lazily created instance. start builds a fresh MediaRecorder each time, and getVoiceLevel samples
 * loudness while recording. stop, or cancel which simply calls it, releases the recorder. The
 * recording flag is set only after start succeeds and is cleared by stop, and getVoiceLevel relies
 * on it.
 */
package com.daltenor.mechat.audio;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

public class AudioRecorder {

    private static AudioRecorder instance;
    private MediaRecorder recorder;
    private String outputPath;
    private String saveDir;
    private RecorderCallback callback;
    private boolean recording = false;


    public AudioRecorder(String saveDir) {
        this.saveDir = saveDir;
    }

    /**
     * Double-checked lazy creation: only the call that creates the instance uses its saveDir;
     * later calls return the same object whatever directory they pass.
     */
    public static AudioRecorder getInstance(String saveDir) {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder(saveDir);
                }
            }
        }
        return instance;
    }

    public void setCallback(RecorderCallback callback) {
        this.callback = callback;
    }

    public void start() {
        try {
            // Cleared first so that a start which throws leaves getVoiceLevel returning 1.
            recording = false;
            File targetFile = new File(saveDir);
            if (!targetFile.exists()) {
                // Creates any missing parent directories so the new file can be written.
                targetFile.mkdirs();
            }
            recorder = new MediaRecorder();
            //录音文件的存放路径
            String fileName = UUID.randomUUID().toString() + ".amr";
            File file = new File(targetFile, fileName);
            outputPath = file.getAbsolutePath();
            recorder.setOutputFile(outputPath);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // Format and encoder must come after the audio source and before prepare, as
            // MediaRecorder's state order requires.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            //录音前进行的准备工作
            recorder.prepare();
            //开始录音
            recorder.start();
            recording = true;
            // onSuccess fires when recording begins and hands over the path the audio is being
            // written to, not a finished file.
            if (callback != null)
                callback.onSuccess(outputPath);
        } catch (Exception e) {
            if (callback != null)
                callback.onError(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获得音量大小等级
     *
     * @param maxLevel 大小等级的最大值 比如大小等级为1-7 这值就是7
     * @return 1-大小等级最大值 如果等于1 请忽略录音
     */
    public int getVoiceLevel(int maxLevel) {
        //处于录音状态
        try {
            // getMaxAmplitude gives the peak since the previous call. With maxLevel 7, a peak of
            // 16384 gives 7*16384/32768 + 1 = 4, silence gives 1 and 32767 gives 7, so results run
            // from 1 to maxLevel.
            if (recording) {
                //getMaxAmplitude()最大的振幅范围是0-32767 获取振幅大小方法
                return maxLevel * recorder.getMaxAmplitude() / 32768 + 1;
            }
        } catch (Exception e) {
        }
        //未在录音或者异常 默认音量为1 请忽略录音
        return 1;
    }


    /**
     * Listeners are detached before stopping so no late error or info events reach them during
     * teardown.
     */
    public void stop() {
        if (recorder != null) {
            // 停止录音
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example when stop follows start almost at once. The catch then swaps in a
                // new recorder so the release below still has an object to act on.
                recorder.stop();
            } catch (RuntimeException e) {
                recorder.release();
                recorder = null;
                recorder = new MediaRecorder();
            }

            // 释放资源
            recorder.release();
            recorder = null;
        }

        // Cleared even when there was no recorder, so getVoiceLevel returns 1 from now on.
        recording = false;
    }

    /*取消语音录制*/
    public void cancel() {
        //停止声音录制
        stop();
    }

    public interface RecorderCallback {
        /**
         * Receives the output path as soon as recording starts.
         */
        void onSuccess(String filePath);

        void onError(String error);
    }
}
