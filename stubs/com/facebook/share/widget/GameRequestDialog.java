package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.List;

/**
 * Stand-in for Facebook's game request dialog: an activity started for result with the request;
 * on RESULT_OK the request went to the recipients it named.
 */
public class GameRequestDialog {
    public static final int REQUEST_CODE = 103;

    private final Activity activity;
    private GameRequestContent content;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        // Recipients come from the shown content, not from the user's choice as in Facebook's
        // dialog, and there is no request id.
        callbackManager.register(REQUEST_CODE, callback, () -> new Result(content.getRecipients()));
    }

    public void show(GameRequestContent content) {
        this.content = content;
        activity.startActivityForResult(new Intent("com.facebook.GAME_REQUEST").putExtras(content.getExtras()), REQUEST_CODE);
    }

    public static final class Result {
        private final List<String> requestRecipients;

        Result(List<String> requestRecipients) {
            this.requestRecipients = requestRecipients;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
