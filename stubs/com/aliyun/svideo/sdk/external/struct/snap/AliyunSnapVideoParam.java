/*
 * Holds the recording settings a Builder fills in and describes them all in toString; in this stub
 * only the maximum and minimum durations have getters, unlike the SDK's class, which also gives
 * getters for its other settings. Each Builder fills and returns one object from build(), so
 * setters called after build() still change that returned object.
 */
package com.aliyun.svideo.sdk.external.struct.snap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Plain stand-in for the short-video SDK's recording params (the SDK is not served here): the
 * values the module sets, the durations the recorder screen reads, and a toString naming them.
 * Serializable, so that it rides in an Intent whole.
 */
public class AliyunSnapVideoParam implements Serializable {

    private VideoQuality mVideoQuality;
    private VideoCodecs mVideoCodec;
    private boolean mNeedClip;
    private int mFrameRate;
    private int mGop;
    private int mRatioMode;
    private int mResolutionMode;
    private int mRecordMode;
    private int mMaxDuration;
    private int mMinDuration;
    private boolean mBeautyStatus;
    private int mBeautyLevel;
    private FlashType mFlashType;
    private CameraType mCameraType;
    private VideoDisplayMode mCropMode;
    private String[] mFilterList;

    public int getMaxDuration() {
        return mMaxDuration;
    }

    public int getMinDuration() {
        return mMinDuration;
    }

    @Override
    public String toString() {
        return "AliyunSnapVideoParam{"
                + "videoQuality=" + mVideoQuality
                + ", videoCodec=" + mVideoCodec
                + ", needClip=" + mNeedClip
                + ", frameRate=" + mFrameRate
                + ", gop=" + mGop
                + ", ratioMode=" + mRatioMode
                + ", resolutionMode=" + mResolutionMode
                + ", recordMode=" + mRecordMode
                + ", maxDuration=" + mMaxDuration
                + ", minDuration=" + mMinDuration
                + ", beautyStatus=" + mBeautyStatus
                + ", beautyLevel=" + mBeautyLevel
                + ", flashType=" + mFlashType
                + ", cameraType=" + mCameraType
                + ", cropMode=" + mCropMode
                + ", filterList=" + Arrays.toString(mFilterList) + "}";
    }

    public static class Builder {

        private final AliyunSnapVideoParam param = new AliyunSnapVideoParam();

        public Builder setVideoQuality(VideoQuality videoQuality) {
            param.mVideoQuality = videoQuality;
            return this;
        }

        public Builder setVideoCodec(VideoCodecs videoCodec) {
            param.mVideoCodec = videoCodec;
            return this;
        }

        public Builder setNeedClip(boolean needClip) {
            param.mNeedClip = needClip;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            param.mFrameRate = frameRate;
            return this;
        }

        public Builder setGop(int gop) {
            param.mGop = gop;
            return this;
        }

        public Builder setRatioMode(int ratioMode) {
            param.mRatioMode = ratioMode;
            return this;
        }

        public Builder setResolutionMode(int resolutionMode) {
            param.mResolutionMode = resolutionMode;
            return this;
        }

        public Builder setRecordMode(int recordMode) {
            param.mRecordMode = recordMode;
            return this;
        }

        public Builder setMaxDuration(int maxDuration) {
            param.mMaxDuration = maxDuration;
            return this;
        }

        public Builder setMinDuration(int minDuration) {
            param.mMinDuration = minDuration;
            return this;
        }

        public Builder setBeautyStatus(boolean beautyStatus) {
            param.mBeautyStatus = beautyStatus;
            return this;
        }

        public Builder setBeautyLevel(int beautyLevel) {
            param.mBeautyLevel = beautyLevel;
            return this;
        }

        public Builder setFlashType(FlashType flashType) {
            param.mFlashType = flashType;
            return this;
        }

        public Builder setCameraType(CameraType cameraType) {
            param.mCameraType = cameraType;
            return this;
        }

        public Builder setCropMode(VideoDisplayMode cropMode) {
            param.mCropMode = cropMode;
            return this;
        }

        public Builder setFilterList(String[] filterList) {
            param.mFilterList = filterList;
            return this;
        }

        public AliyunSnapVideoParam build() {
            return param;
        }
    }
}
