/*
 * One fresh launch checks that each step of AppActivity.onCreate took effect: the shared activity,
 * the engine context, the notification channel, billing, and Facebook's login callback.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;

import com.facebook.login.LoginManager;
import com.zalbetra.Common;
import com.zalbetra.TestApp;
import com.zalbetra.iap.BillingHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void launchSetsUpEngineChannelBillingAndFacebook() throws Exception {
        // TestApp.launch clears the statics first, so what is seen here comes from this launch
        // alone.
        AppActivity activity = TestApp.launch();

        assertSame(activity, Common.mainActivity);
        assertSame(activity, Cocos2dxActivity.getContext());
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("GPC_ALL_336699"));
        assertTrue(BillingHelper.isInited());
        // Facebook's login callback is registered, and AppActivity forwards activity results to it.
        shadowOf(activity).callOnActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        // A cancelled login result reaches the scripts as cancel, with a null second argument.
        assertEquals(List.of("FacebookHelper_LoginCallback(\"cancel\", null);"), TestApp.scriptLines());
    }
}
