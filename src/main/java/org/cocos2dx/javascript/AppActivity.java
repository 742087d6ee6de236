/*
 * After the engine's own setup, it records itself as the shared activity, then starts push
 * notifications, billing and Facebook; activity results also go on to the Facebook helper.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import com.zalbetra.Common;
import com.zalbetra.fb.FacebookHelper;
import com.zalbetra.goldparty.GpcFirebaseMessagingService;
import com.zalbetra.iap.BillingHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: sets up the engine, then push notifications, billing and Facebook.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed before any script callback, since Global.runGLTask casts this static to reach the
        // GL thread.
        Common.mainActivity = this;
        GpcFirebaseMessagingService.createChannel(this);
        BillingHelper.startUp(this, null);
        FacebookHelper.Init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookHelper.onActivityResult(requestCode, resultCode, data);
    }
}
