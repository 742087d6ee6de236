package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the engine's script bridge: no script engine runs here, so each line of script
 * handed to it is logged under TAG, where a run or a test reads it.
 */
public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "evalString";

    public static int evalString(String script) {
        Log.i(TAG, script);
        return 0;
    }
}
