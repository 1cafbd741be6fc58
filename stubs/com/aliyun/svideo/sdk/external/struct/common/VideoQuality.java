package com.aliyun.svideo.sdk.external.struct.common;

/**
 * Plain stand-in for the short-video SDK's VideoQuality (the SDK is not served here).
 */
public enum VideoQuality {
    SSD, HD, SD, LD, PD, EPD
}
