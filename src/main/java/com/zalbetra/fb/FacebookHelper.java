/*
 * Bridges the Facebook Android SDK to a Cocos2d-x script layer. Its static entry points start
 * login, logout, Graph API calls, link sharing, game requests and event logging, and report each
 * outcome by passing a script call such as FacebookHelper_LoginCallback(...) to Common.EvalString.
 * Init must succeed first, because it creates the shared callbackManager that the login, share and
 * game-request callbacks register with. The host activity must also forward its results through
 * onActivityResult, or those callbacks never fire. Most UI-bound work is posted to
 * Common.mainActivity's UI thread, so results usually arrive after the calling method has
 * returned.
 */
package com.zalbetra.fb;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.zalbetra.Common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookHelper {
    /**
     * Set once, under the class lock, after the SDK reports itself initialized; later Init calls
     * return at once.
     */
    static boolean inited = false;

    public static void Init() {
        if( inited ) return;

        // While the SDK is not yet initialized, Init reschedules itself every 100 ms and returns,
        // so the rest of setup runs only once the SDK is ready; new Handler() uses the calling
        // thread's Looper, so that thread needs one.
        if( !FacebookSdk.isInitialized() ) {
            final Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.i("FacebookHelper", "late fb sdk initialize");
                    Init();
                }
            }, 100);
            return;
        }

        // Rechecks under the lock so that two callers who both passed the first check cannot both
        // register login callbacks.
        synchronized (FacebookHelper.class) {
            if (inited) return;

            inited = true;
        }

        callbackManager = CallbackManager.Factory.create();
        // Login outcomes map to LoginCallback("success", null), ("cancel", null) or ("error",
        // "failed"); the token itself is read afterwards through IsLoggedIn or
        // GetAccessTokenString.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        String json = "success";
                        Common.EvalString("FacebookHelper_LoginCallback(\"" + json + "\", null);");
                    }

                    @Override
                    public void onCancel() {
                        String json = "cancel";
                        Common.EvalString("FacebookHelper_LoginCallback(\"" + json + "\", null);");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.i("FacebookHelper", "Login Error", exception);
                        String json = "failed";
                        Common.EvalString("FacebookHelper_LoginCallback(\"error\", \"" + json + "\" );");
                    }
                });

        // If creating the event logger fails, the failure is logged and eventLogger stays null,
        // which turns logEvent into a no-op instead of aborting Init.
        try {
            eventLogger = AppEventsLogger.newLogger(Cocos2dxActivity.getContext());
        } catch (Exception e) {
            eventLogger = null;
            Log.e("FacebookHelper", "event init error", e);
        }

    }

    /**
     * Returns false before the SDK is initialized or if reading the token throws; otherwise it
     * reports whether a current access token exists.
     */
    public static boolean IsLoggedIn() {
        if( !FacebookSdk.isInitialized() ) return false;
        try {
            return AccessToken.getCurrentAccessToken() != null;
        }
        catch (Exception e){
            Log.e("FacebookHelper", "error", e);
        }
        return false;
    }

    public static String GetAccessTokenString() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if( accessToken == null ) return null;
        return accessToken.getToken();
    }

    /**
     * Turns text like ["email","public_profile"] into a list of strings, reading each element with
     * getString; an empty array gives an empty list, and non-array text throws a JSONException to
     * the caller.
     */
    public static List<String> ParseJsonArray(String jsonArrayString) throws Exception{
        JSONArray jsonArray = new JSONArray(jsonArrayString);
        List<String> list = new ArrayList<String>();
        for(int i=0; i<jsonArray.length(); i++){
            list.add(jsonArray.getString(i));
        }
        return list;
    }

    /**
     * Returns the current token's granted permissions as JSON array text, or "[]" when nobody is
     * logged in.
     */
    public static String GetPermissions() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if( accessToken == null ) return "[]";
        Set<String> permissions = accessToken.getPermissions();
        JSONArray array = new JSONArray();
        for(String permission: permissions ) {
            array.put(permission);
        }
        return array.toString();
    }

    /**
     * Parsing happens on the UI thread, so a malformed permissions string is only logged and no
     * LoginCallback is sent; otherwise results arrive through the callback registered in Init.
     */
    public static void LogInWithReadPermissions(final String permissionsJson) throws Exception {
        Common.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> list = ParseJsonArray(permissionsJson);
                    LoginManager.getInstance().logInWithReadPermissions(Common.mainActivity, list);
                } catch (Exception e) {
                    Log.e("FacebookHelper", "error", e);
                }
            }
        });
    }

    /**
     * Reports logout synchronously on the calling thread, with "logout" as the second argument so
     * the script can tell it apart from a login success.
     */
    public static void Logout() {
        LoginManager.getInstance().logOut();
        String json = "success";
        Common.EvalString("FacebookHelper_LoginCallback(\"" + json + "\", \"logout\");");
    }

    /**
     * Runs a Graph API request and answers through FacebookHelper_APICallback: with the raw
     * response text on success, or with an error object when the response has an error, when setup
     * throws, or when starting the request throws.
     */
    public static void API(String apiPath, String method, String parametersJson) {
        try {
            Bundle params = new Bundle();
            JSONObject json = new JSONObject(parametersJson);

            Iterator<String> keys = json.keys();

            while (keys.hasNext()) {
                String key = keys.next();
                // getString coerces non-string values, so {"limit":5} becomes the bundle entry
                // limit="5".
                params.putString(key, json.getString(key));
            }

            // Method matching ignores case and defaults to GET: "Post" gives POST, "DELETE" gives
            // DELETE, and anything else, such as "put", gives GET.
            HttpMethod m = HttpMethod.GET;
            if (method.equalsIgnoreCase("post")) {
                m = HttpMethod.POST;
            } else if (method.equalsIgnoreCase("delete")) {
                m = HttpMethod.DELETE;
            }

            final GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), apiPath, params, m,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            Log.i("FacebookHelper", response.toString());
                            if (response.getError() != null) {
                                Common.EvalString("FacebookHelper_APICallback(\"{\\\"error\\\": \\\"failed\\\"}\");");
                            } else {
                                String responseString = response.getRawResponse();
                                // escape backslashes first so the JSON survives inside the JS string literal
                                responseString = responseString.replace("\\", "\\\\").replace("\"", "\\\"");
                                // For example, the raw body {"id":"7"} is passed as {\"id\":\"7\"}
                                // inside the quoted argument, so the script receives the original
                                // JSON text as a string.
                                Common.EvalString("FacebookHelper_APICallback(\"" + responseString + "\");");
                            }

                        }
                    });

            // The request is built on the calling thread but started on the UI thread; its
            // callback fires later, when the response arrives.
            Common.mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        request.executeAsync();
                    } catch (Exception e) {
                        Log.e("FacebookHelper", "error", e);
                        Common.EvalString("FacebookHelper_APICallback(\"{\\\"error\\\": \\\"some exceptions\\\"}\");");
                    }
                }
            });

        } catch (Exception e) {
            Log.e("FacebookHelper", "error", e);
            Common.EvalString("FacebookHelper_APICallback(\"{\\\"error\\\": \\\"some exceptions\\\"}\");");
        }
    }

    /**
     * Created lazily on the first SharePost with Common.mainActivity and reused afterwards, so its
     * share callback is registered only once.
     */
    static ShareDialog shareDialog;
    public static void SharePost(final String url) {
            Common.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( shareDialog == null ) {
                    shareDialog = new ShareDialog(Common.mainActivity);
                    shareDialog.registerCallback(callbackManager,
                            new FacebookCallback<Sharer.Result>() {
                                @Override
                                public void onSuccess(Sharer.Result result) {
                                    String json = "success";
                                    Common.EvalString("FacebookHelper_ShareCallback(\"" + json + "\");");
                                }

                                @Override
                                public void onCancel() {
                                    String json = "cancel";
                                    Common.EvalString("FacebookHelper_ShareCallback(\"" + json + "\");");
                                }

                                @Override
                                public void onError(FacebookException exception) {
                                    Log.e("FacebookHelper", "SharePost Error", exception);
                                    String json = "error";
                                    Common.EvalString("FacebookHelper_ShareCallback(\"" + json + "\");");
                                }
                            });
                }

                // Shares always use web mode; when link content cannot be shown, the script gets
                // ShareCallback("error") at once.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent content = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(url))
                            .build();
                    shareDialog.show(content, ShareDialog.Mode.WEB);
                } else {
                    Log.d("FacebookHelper", "SharePost canShow false");
                    String json = "error";
                    Common.EvalString("FacebookHelper_ShareCallback(\"" + json + "\");");
                }
            }
        });

    }

    /**
     * Opens a game-request dialog configured from optionsJson; only the keys message, title, data,
     * to, action_type, object_id and filters are read, and any other key is ignored.
     */
    public static void SendMessage(final String optionsJson) throws Exception{
        Common.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new dialog and callback are created on each call, unlike the shared share
                    // dialog.
                    GameRequestDialog dialog = new GameRequestDialog(Common.mainActivity);
                    dialog.registerCallback(callbackManager,
                            new FacebookCallback<GameRequestDialog.Result>() {
                                @Override
                                public void onSuccess(GameRequestDialog.Result result) {
                                    JSONObject obj = new JSONObject();
                                    JSONArray ids = new JSONArray();
                                    // Recipients are reported as {"to":[...]}, with an empty array
                                    // when the SDK returns no list.
                                    List<String> resultIds = result.getRequestRecipients();
                                    if (resultIds != null) {
                                        for (int i = 0; i < resultIds.size(); i++) {
                                            ids.put(resultIds.get(i));
                                        }
                                    }
                                    try{
                                        obj.put("to", ids);
                                    }
                                    catch (Exception e) {
                                    }
                                    String resultJson = obj.toString();
                                    // Prefixes each double quote with a backslash so the JSON fits
                                    // inside the script string literal: {"to":["12"]} becomes
                                    // {\"to\":[\"12\"]}.
                                    resultJson = resultJson.replaceAll("\"", "\\\\\"");
                                    Common.EvalString("FacebookHelper_SendMessageCallback(\"" + resultJson + "\");");
                                }

                                @Override
                                public void onCancel() {
                                    // Cancel and error both report null, so the script cannot tell
                                    // them apart.
                                    Common.EvalString("FacebookHelper_SendMessageCallback(null);");
                                }

                                @Override
                                public void onError(FacebookException exception) {
                                    Log.e("FacebookHelper", "SendMessage Error", exception);
                                    Common.EvalString("FacebookHelper_SendMessageCallback(null);");
                                }
                            });

                    JSONObject options = new JSONObject(optionsJson);
                    Log.d("FacebookHelper", "SendMessage: " + optionsJson);

                    GameRequestContent.Builder builder = new GameRequestContent.Builder();
                    if (options.has("message")) {
                        builder.setMessage(options.getString("message"));
                    }
                    if (options.has("title")) {
                        builder.setTitle(options.getString("title"));
                    }
                    if (options.has("data")) {
                        builder.setData(options.getString("data"));
                    }
                    if (options.has("to")) {
                        // The value under "to" may be a JSON array or a string holding one,
                        // because getString yields JSON text in both cases before ParseJsonArray
                        // splits it.
                        builder.setRecipients(ParseJsonArray(options.getString("to")));
                    }
                    if (options.has("action_type")) {
                        // The value is upper-cased with Locale.ROOT, so "send" maps to SEND
                        // whatever the device locale is; a name outside the enum throws, and the
                        // catch below only logs it, so no dialog opens and no callback fires.
                        builder.setActionType(GameRequestContent.ActionType.valueOf(options.getString("action_type").toUpperCase(Locale.ROOT)));
                    }
                    if (options.has("object_id")) {
                        builder.setObjectId(options.getString("object_id"));
                    }
                    if (options.has("filters")) {
                        // Only the exact value app_non_users selects APP_NON_USERS; any other
                        // value under "filters" selects APP_USERS.
                        if (options.getString("filters").equals("app_non_users")) {
                            builder.setFilters(GameRequestContent.Filters.APP_NON_USERS);
                        } else {
                            builder.setFilters(GameRequestContent.Filters.APP_USERS);
                        }
                    }

                    dialog.show(builder.build());
                }
                catch (Exception e) {
                    Log.e("FacebookHelper", "error", e);
                }
            }
        });
    }

    /**
     * Created by Init and shared by the login, share and game-request callbacks; it is null until
     * Init gets past the SDK check.
     */
    static CallbackManager callbackManager;

    /**
     * Must be called from the host activity's own onActivityResult; before Init has created the
     * manager, it does nothing.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        if( callbackManager != null ) callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    static AppEventsLogger eventLogger;
    public static void logEvent(final String event) {
        // Returns without logging anything when Init has not created a logger or creating it
        // failed.
        if( eventLogger == null ) return;

        Common.mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    eventLogger.logEvent(event);
                }
                catch (Exception e) {
                    Log.e("FacebookHelper", "logEvent err", e);
                }
            }
        });
    }
}
