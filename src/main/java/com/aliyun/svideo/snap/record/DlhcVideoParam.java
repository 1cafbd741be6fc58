/*
 * Holds the settings for one video recording: whether and which audio to use, where to save,
 * rotation and time-text modes, and optional custom text with its color. Values go in through the
 * five-argument constructor, the setters or the nested Builder, and are read back through the
 * getters. Every setter stores its argument as given, with no checks, so callers own the validity
 * of each value.
 */
package com.aliyun.svideo.snap.record;

public class DlhcVideoParam {

    public static final String USE_AUDIO = "use_audio";
    public static final String AUDIO_PATH = "audio_path";
    public static final String ROTATION_MODE = "rotation_mode";
    public static final String VIDEO_SAVE_PATH = "video_save_path";
    public static final String TIME_TEXT_MODE = "time_text_mode";

    public static final String USE_ZDY_TXT = "use_zdy_txt";
    public static final String ZDY_TXT = "zdy_txt";
    public static final String ZDY_TXT_COLOR = "zdy_txt_color";

    private boolean mUseAudio;
    private String mAudioPath;
    private int mRotationMode;
    private String mVideoSavePath;
    private int mTimeTextMode;
    private boolean mUseZdyTxt;
    private String mZdyTxt;
    private String mZdyTxtColor;

    /**
     * Only five fields are set here; the three custom-text fields keep Java defaults (false and
     * null), unlike the no-argument constructor, which gives them false and empty strings.
     */
    public DlhcVideoParam(boolean useAudio, String audioPath,
                          String videoSavePath,
                          int rotationMode,
                          int timeTextMode) {
        mUseAudio = useAudio;
        mAudioPath = audioPath;
        mVideoSavePath = videoSavePath;
        mRotationMode = rotationMode;
        mTimeTextMode = timeTextMode;
    }

    /**
     * Strings start as empty rather than null, so the getters of an object made this way,
     * including one from Builder, return null only if a setter was given null.
     */
    public DlhcVideoParam() {
        mUseAudio = false;
        mAudioPath = "";
        mVideoSavePath = "";
        mRotationMode = 0;
        mTimeTextMode = 0;

        mUseZdyTxt = false;
        mZdyTxt = "";
        mZdyTxtColor = "";
    }

    public void setUseAudio(boolean useAudio) {
        this.mUseAudio = useAudio;
    }

    public void setAudioPath(String audioPath) {
        this.mAudioPath = audioPath;
    }

    public boolean isUseAudio() {
        return mUseAudio;
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    public void setVideoSavePath(String videoSavePath) {
        this.mVideoSavePath = videoSavePath;
    }

    public String getVideoSavePath() {
        return mVideoSavePath;
    }


    public int getRotationMode() {
        return mRotationMode;
    }

    /**
     * Any int is stored without a range check; the meaning of each mode is left to the code that
     * reads it.
     */
    public void setRotationMode(int rotationMode) {
        this.mRotationMode = rotationMode;
    }

    public int getTimeTextMode() {
        return mTimeTextMode;
    }

    public void setTimeTextMode(int timeTextMode) {
        this.mTimeTextMode = timeTextMode;
    }

    public String getZdyTxt() {
        return mZdyTxt;
    }

    public void setZdyTxt(String zdyTxt) {
        this.mZdyTxt = zdyTxt;
    }

    public boolean isUseZdyTxt() {
        return mUseZdyTxt;
    }

    public void setUseZdyTxt(boolean useZdyTxt) {
        this.mUseZdyTxt = useZdyTxt;
    }

    public String getZdyTxtColor() {
        return mZdyTxtColor;
    }

    /**
     * The color is kept as the raw string; no parsing or format check happens here.
     */
    public void setZdyTxtColor(String zdyTxtColor) {
        this.mZdyTxtColor = zdyTxtColor;
    }

    /**
     * The Builder wraps a single instance created when the Builder itself is created, and each
     * chained setter writes straight into that instance.
     */
    public static class Builder {
        private DlhcVideoParam dlhcVideoParam = new DlhcVideoParam();

        public Builder setUseAudio(boolean useAudio) {
            dlhcVideoParam.setUseAudio(useAudio);
            return this;
        }

        public Builder setAudioPath(String audioPath) {
            dlhcVideoParam.setAudioPath(audioPath);
            return this;
        }

        public Builder setVideoSavePath(String videoSavePath) {
            dlhcVideoParam.setVideoSavePath(videoSavePath);
            return this;
        }

        public Builder setRotationMode(int rotationMode) {
            dlhcVideoParam.setRotationMode(rotationMode);
            return this;
        }

        public Builder setTimeTextMode(int timeTextMode) {
            dlhcVideoParam.setTimeTextMode(timeTextMode);
            return this;
        }

        public Builder setUseZdyTxt(boolean useZdyTxt) {
            dlhcVideoParam.setUseZdyTxt(useZdyTxt);
            return this;
        }

        public Builder setZdyTxt(String zdyTxt) {
            dlhcVideoParam.setZdyTxt(zdyTxt);
            return this;
        }

        public Builder setZdyTxtColor(String zdyTxtColor) {
            dlhcVideoParam.setZdyTxtColor(zdyTxtColor);
            return this;
        }

        /**
         * This returns the same wrapped instance, not a copy, so calling build twice gives one
         * object, and setter calls made after build still change it.
         */
        public DlhcVideoParam build() {
            return dlhcVideoParam;
        }
    }


}
