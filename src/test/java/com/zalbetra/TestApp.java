package com.zalbetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.zalbetra.fb.FacebookHelper;
import com.zalbetra.goldparty.GpcFirebaseMessagingService;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as Android does, and reads what reaches the scripts. */
public final class TestApp {
    /**
     * Launches AppActivity as in a new process: Robolectric keeps the app's classes between tests,
     * so the statics that a new process would start without are cleared first.
     */
    public static AppActivity launch() throws ReflectiveOperationException {
        set(GpcFirebaseMessagingService.class, "_isChannelCreated", false);
        set(FacebookHelper.class, "inited", false);
        set(FacebookHelper.class, "shareDialog", null);
        AccessToken.setCurrentAccessToken(null);
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static void set(Class<?> owner, String field, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the queued work, then gives every script line handed to the engine in this test. */
    public static List<String> scriptLines() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Answers the dialog that the activity started last, as the user would, with resultCode. */
    public static Intent answer(Activity activity, int resultCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, null);
        return started.intent;
    }
}
