package com.zalbetra;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * What the Java side shares with the script engine: the running activity, and the way back into
 * the scripts.
 */
public class Common {
    public static Activity mainActivity;

    /**
     * Hands one line of script to the engine. The engine runs scripts on its GL thread, so the
     * line is queued there and this returns before it runs.
     */
    public static void EvalString(final String script) {
        Global.runGLTask(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }
}
