package com.aliyun.svideo.sdk.external.struct.common;

/**
 * Plain stand-in for the short-video SDK's VideoDisplayMode (the SDK is not served here).
 */
public enum VideoDisplayMode {
    FILL
}
