package com.aliyun.svideo.common.utils;

import android.os.SystemClock;

/**
 * Small working replacement for the short-video SDK's util (not served here): it tells a repeated
 * open of the same screen within a short interval.
 */
public class FastClickUtil {

    private static final long INTERVAL = 500;

    private static String lastName;
    private static long lastTime;

    public static boolean isFastClickActivity(String name) {
        long now = SystemClock.elapsedRealtime();
        if (name.equals(lastName) && now - lastTime < INTERVAL) {
            return true;
        }
        lastName = name;
        lastTime = now;
        return false;
    }
}
