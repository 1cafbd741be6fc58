package com.aliyun.svideo.sdk.external.struct.encoder;

/**
 * Plain stand-in for the short-video SDK's VideoCodecs (the SDK is not served here).
 */
public enum VideoCodecs {
    H264_HARDWARE, H264_SOFT_OPENH264, H264_SOFT_FFMPEG
}
