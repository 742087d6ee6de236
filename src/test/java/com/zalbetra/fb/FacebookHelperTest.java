/*
 * Drives FacebookHelper as the scripts would, after a fresh TestApp.launch that clears its statics
 * and the current token. Dialogs the helper starts are answered through TestApp.answer, as a user
 * would answer them. Results are read as the script lines from TestApp.scriptLines. Those lines
 * pile up through a test, so a later read also includes the earlier lines.
 */
package com.zalbetra.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.appevents.AppEventsLogger;
import com.zalbetra.TestApp;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {
    /**
     * Expected lines for failed Graph calls: the JSON payload sits inside a quoted script
     * argument, so each of its quotes arrives escaped as backslash-quote.
     */
    private static final String API_ERROR = "FacebookHelper_APICallback(\"{\\\"error\\\": \\\"failed\\\"}\");";
    private static final String API_EXCEPTION = "FacebookHelper_APICallback(\"{\\\"error\\\": \\\"some exceptions\\\"}\");";
    private AppActivity activity;

    @Before
    public void launch() throws Exception {
        activity = TestApp.launch();
    }

    /**
     * Asks for two read permissions and accepts the login dialog, so the test's first script line
     * is the login success callback.
     */
    private void logIn() throws Exception {
        FacebookHelper.LogInWithReadPermissions("[\"public_profile\",\"email\"]");
        TestApp.answer(activity, Activity.RESULT_OK);
    }

    @Test
    public void loginSetsTokenWithAskedPermissions() throws Exception {
        // Unparseable permissions start no login dialog.
        FacebookHelper.LogInWithReadPermissions("not json");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        logIn();

        assertEquals(List.of("FacebookHelper_LoginCallback(\"success\", null);"), TestApp.scriptLines());
        assertTrue(FacebookHelper.IsLoggedIn());
        assertNotNull(FacebookHelper.GetAccessTokenString());
        // Permissions come back as a JSON array in the order they were asked for.
        assertEquals("[\"public_profile\",\"email\"]", FacebookHelper.GetPermissions());
    }

    @Test
    public void logoutDropsToken() throws Exception {
        logIn();
        FacebookHelper.Logout();

        assertFalse(FacebookHelper.IsLoggedIn());
        assertNull(FacebookHelper.GetAccessTokenString());
        assertEquals("[]", FacebookHelper.GetPermissions());
        assertEquals("FacebookHelper_LoginCallback(\"success\", \"logout\");", TestApp.scriptLines().get(1));
    }

    @Test
    public void graphCallAnswersEscapedResponseOrError() throws Exception {
        // Without a login, well-formed params give the exception line and unparseable ones the
        // error line, in that order.
        FacebookHelper.API("me", "get", "{\"fields\":\"id,name\"}");
        FacebookHelper.API("me", "get", "{bad");
        assertEquals(List.of(API_EXCEPTION, API_ERROR), TestApp.scriptLines());

        logIn();
        FacebookHelper.API("me", "get", "{\"fields\":\"id,name\"}");
        List<String> lines = TestApp.scriptLines();
        String line = lines.get(3);
        assertTrue(line, line.startsWith("FacebookHelper_APICallback(\"{\\\""));
        // Drops the 28-character prefix and the closing quote, parenthesis and semicolon, then
        // unescapes the quotes, so FacebookHelper_APICallback("{\"path\":\"me\"}"); becomes
        // {"path":"me"}.
        String raw = line.substring("FacebookHelper_APICallback(\"".length(), line.length() - 3).replace("\\\"", "\"");
        JSONObject response = new JSONObject(raw);
        assertEquals("me", response.getString("path"));
        assertEquals("id,name", response.getString("fields"));
    }

    @Test
    public void sharePostAnswersSuccessOrCancel() {
        // The first share is accepted and the second cancelled, and each gets its own callback
        // line, in that order.
        FacebookHelper.SharePost("https://example.org/x");
        Intent shown = TestApp.answer(activity, Activity.RESULT_OK);
        FacebookHelper.SharePost("https://example.org/x");
        TestApp.answer(activity, Activity.RESULT_CANCELED);

        assertEquals("https://example.org/x", shown.getDataString());
        assertEquals(List.of("FacebookHelper_ShareCallback(\"success\");", "FacebookHelper_ShareCallback(\"cancel\");"),
                TestApp.scriptLines());
    }

    @Test
    public void gameRequestAnswersRecipientsOrNull() throws Exception {
        String options = "{\"message\":\"hi\",\"to\":[\"11\",\"22\"],\"action_type\":\"send\",\"object_id\":\"7\",\"filters\":\"app_users\"}";
        FacebookHelper.SendMessage(options);
        Intent shown = TestApp.answer(activity, Activity.RESULT_OK);
        FacebookHelper.SendMessage(options);
        TestApp.answer(activity, Activity.RESULT_CANCELED);
        // Under Turkish rules, upper-casing invite with the default locale gives a dotted capital
        // I, so this checks that the action type is upper-cased whatever the locale. The finally
        // block restores the default for later tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr-TR"));
        try {
            FacebookHelper.SendMessage("{\"action_type\":\"invite\"}");
            assertEquals("INVITE", TestApp.answer(activity, Activity.RESULT_CANCELED).getStringExtra("action_type"));
        } finally {
            Locale.setDefault(locale);
        }
        // An unknown action type starts no dialog and adds no callback line, as the checks below
        // show.
        FacebookHelper.SendMessage("{\"action_type\":\"poke\"}");

        assertEquals("hi", shown.getStringExtra("message"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // An accepted request answers with the recipient ids as escaped JSON, and each cancelled
        // one answers null.
        assertEquals(List.of("FacebookHelper_SendMessageCallback(\"{\\\"to\\\":[\\\"11\\\",\\\"22\\\"]}\");",
                "FacebookHelper_SendMessageCallback(null);", "FacebookHelper_SendMessageCallback(null);"), TestApp.scriptLines());
    }

    @Test
    public void appEventReachesEventLogger() {
        FacebookHelper.logEvent("level_up");
        // The event name is read back from the log under the logger's tag.
        assertEquals("level_up", ShadowLog.getLogsForTag(AppEventsLogger.TAG).get(0).msg);
    }
}
