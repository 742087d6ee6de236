package com.zalbetra;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Thread hand-offs: UI tasks are queued on the main looper and return before the work runs; GL
 * tasks go to the engine's GL thread.
 */
public class Global {
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());

    public static void runUITask(Runnable task) {
        uiHandler.post(task);
    }

    public static void runUITask(Runnable task, long delayMillis) {
        uiHandler.postDelayed(task, delayMillis);
    }

    public static void runGLTask(Runnable task) {
        ((Cocos2dxActivity) getMainActivity()).runOnGLThread(task);
    }

    public static Activity getMainActivity() {
        return Common.mainActivity;
    }
}
