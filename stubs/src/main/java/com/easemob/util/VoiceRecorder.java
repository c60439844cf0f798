// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Records a voice message (AMR) into the chat voice folder with the platform MediaRecorder, and
 * posts the volume level (0..13) to the handler in msg.what while recording.
 */
public class VoiceRecorder {
    /** stopRecoding's answer when the recorder could not start (no permission). */
    public static final int ERROR_NO_PERMISSION = -1011;

    private final Handler handler;
    private MediaRecorder recorder;
    private boolean recording;
    private long startTime;
    private String voiceFilePath;
    private String voiceFileName;
    private File file;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts recording a message to `toChatUsername`; returns the file path (null on failure). */
    public String startRecording(String appKey, String toChatUsername, Context context) {
        file = null;
        try {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            voiceFileName = getVoiceFileName(toChatUsername);
            File dir = PathUtil.getInstance().getVoicePath();
            if (dir == null) {
                dir = context.getFilesDir();
            }
            voiceFilePath = new File(dir, voiceFileName).getAbsolutePath();
            file = new File(voiceFilePath);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recording = true;
            recorder.start();
        } catch (IOException | RuntimeException e) {
            EMLog.e("voice", "prepare() failed: " + e);
            recording = false;
            return null;
        }
        startTime = new Date().getTime();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    try {
                        MediaRecorder r = recorder;
                        if (r == null) {
                            return;
                        }
                        Message msg = new Message();
                        msg.what = r.getMaxAmplitude() * 13 / 0x7FFF;
                        handler.sendMessage(msg);
                        Thread.sleep(100);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        }, "voice-level").start();
        return file.getAbsolutePath();
    }

    /** Stops and throws the recording away. */
    public void discardRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // stopped before any data was written
            }
            recorder.release();
            recorder = null;
            if (file != null && file.exists() && !file.isDirectory()) {
                file.delete();
            }
        }
        recording = false;
    }

    /** Stops recording; the length in seconds, or ERROR_NO_PERMISSION when nothing was recorded. */
    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        recording = false;
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // stopped before any data was written: the file check below answers
        }
        recorder.release();
        recorder = null;
        if (file == null || !file.exists() || !file.isFile()) {
            return ERROR_NO_PERMISSION;
        }
        if (file.length() == 0) {
            file.delete();
            return ERROR_NO_PERMISSION;
        }
        return (int) (new Date().getTime() - startTime) / 1000;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    /** The file name for a new recording to this user: user name plus a time stamp. */
    public String getVoiceFileName(String uid) {
        return uid + DateFormat.format("yyyyMMddHHmmss", new Date()).toString() + ".amr";
    }
}
