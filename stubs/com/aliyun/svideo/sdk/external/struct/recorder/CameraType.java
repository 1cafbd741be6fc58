package com.aliyun.svideo.sdk.external.struct.recorder;

/**
 * Plain stand-in for the short-video SDK's CameraType (the SDK is not served here).
 */
public enum CameraType {
    BACK, FRONT
}
