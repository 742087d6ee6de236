package com.zalbetra;

/**
 * Device facts that the scripts read back, such as the current push token.
 */
public class PlatformUtil {
    private static String fcmToken = "";

    public static void SetFcmToken(String token) {
        fcmToken = token;
    }

    public static String GetFcmToken() {
        return fcmToken;
    }
}
