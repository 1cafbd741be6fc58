package com.aliyun.svideo.sdk.external.recorder;

import android.os.SystemClock;

import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Plain stand-in for the short-video SDK's camera recorder (camera, effects and encoder: a device,
 * not rebuilt here). It keeps what it is told, times a take by SystemClock, and on finishing writes
 * at the output path, in place of encoded video, a few lines of plain text naming what it was told
 * to record and for how long.
 */
public class CameraRecorder {

    private final StringBuilder mSettings = new StringBuilder();
    private String mTimeText;
    private long mStartTime;
    private long mDuration;

    public void setParam(AliyunSnapVideoParam param) {
        mSettings.append("params: ").append(param).append('\n');
    }

    public void setMusic(String path) {
        mSettings.append("music: ").append(path).append('\n');
    }

    public void setRotation(int rotationMode) {
        mSettings.append("rotation mode: ").append(rotationMode).append('\n');
    }

    public void addText(String text, int color) {
        mSettings.append("text: ").append(text).append(String.format(" in #%08x\n", color));
    }

    public void setTimeText(String text) {
        mTimeText = text;
    }

    public void start() {
        mStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Returns how long the take ran, in milliseconds.
     */
    public long stop() {
        mDuration = SystemClock.uptimeMillis() - mStartTime;
        return mDuration;
    }

    public void finish(String outputPath) throws IOException {
        try (Writer out = new FileWriter(outputPath)) {
            out.write("placeholder for encoded video\n" + mSettings
                    + (mTimeText == null ? "" : "time text: " + mTimeText + "\n")
                    + "duration: " + mDuration + " ms\n");
        }
    }
}
