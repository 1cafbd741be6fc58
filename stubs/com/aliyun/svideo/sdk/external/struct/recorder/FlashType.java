package com.aliyun.svideo.sdk.external.struct.recorder;

/**
 * Plain stand-in for the short-video SDK's FlashType (the SDK is not served here).
 */
public enum FlashType {
    AUTO
}
