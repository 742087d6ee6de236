package com.facebook;

/** Stand-in for Facebook's SDK set-up: nothing to set up here, so it is always ready. */
public final class FacebookSdk {
    public static boolean isInitialized() {
        return true;
    }
}
