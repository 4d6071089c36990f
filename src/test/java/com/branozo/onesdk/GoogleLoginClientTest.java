/*
 * Tests GoogleLoginClient against a stubbed GoogleSignIn. When no account is cached, login starts
 * the sign-in screen for result with request code 9001, and the result comes back through Main's
 * onActivityResult to the client, which reports to Unity. A cached account is answered at once
 * without starting the screen, and logout clears the cached account so that the next login starts
 * the screen again. The listener joins the callback's fields with '|', so a null field shows as
 * "null" and an empty one as nothing.
 */
package com.branozo.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.branozo.Main;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginClientTest {
    private final List<String> calls = new ArrayList<>();
    private final IUnityGoogleSignIn unity = new IUnityGoogleSignIn() {
        @Override
        public void OnSignInCallback(boolean isGoogle, String userId, String email, String idToken, String authCode) {
            calls.add(isGoogle + "|" + userId + "|" + email + "|" + idToken + "|" + authCode);
        }

        @Override
        public void OnGamePlayerAuthCallback(boolean isSuccess, String errorMessage) {
        }
    };
    private Main main;
    private GoogleLoginClient client;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(Main.class).setup().get();
        // Signing out first means each test starts with no last signed-in account.
        GoogleSignIn.getClient(main, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut(); // nobody signed in
        client = new GoogleLoginClient(main, unity);
    }

    // The sign-in screen returns through Main, which forwards the result to GoogleLoginClient.
    private void signIn(int resultCode, Intent data) {
        client.login();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Feeds the captured sign-in intent's result back to Main, which must forward it to the
        // client.
        shadowOf(main).receiveResult(started.intent, resultCode, data);
    }

    private static Intent accountResult() {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, new GoogleSignInAccount("42", "a@b.c", null));
    }

    @Test
    public void loginWithoutAccountStartsSignIn() {
        client.login();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(9001, started.requestCode);
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", started.intent.getAction());
        // No callback is made until the sign-in result returns.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void returnedAccountIsReportedWithEmptyFieldsAsEmptyStrings() {
        signIn(Activity.RESULT_OK, accountResult());
        // The result path sends empty strings for the missing token and auth code, not "null".
        assertEquals(Arrays.asList("true|42|a@b.c||"), calls);
    }

    @Test
    public void failedResultIsReported() {
        signIn(Activity.RESULT_CANCELED, null);
        // RESULT_CANCELED without data is reported as status 12501 SIGN_IN_CANCELLED, with
        // isGoogle false.
        assertEquals(Arrays.asList("false||||Failed: 12501: SIGN_IN_CANCELLED"), calls);
    }

    @Test
    public void cachedAccountIsAnsweredAtOnce() {
        signIn(Activity.RESULT_OK, accountResult());
        calls.clear();
        client.login();
        GoogleSignInAccount cached = GoogleSignIn.getLastSignedInAccount(main);
        // On the cached path the id token is printed as "null" and the last field is the cached
        // account turned to a string, unlike the result path.
        assertEquals(Arrays.asList("true|42|a@b.c|null|" + cached), calls);
        // Answering from the cache starts no sign-in screen.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void logoutForgetsAccount() {
        signIn(Activity.RESULT_OK, accountResult());
        client.logout();
        // Sign-out completes asynchronously, so the looper must run before "Logout complete." is
        // logged.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("GoogleLoginClient").stream()
                .anyMatch(l -> l.msg.equals("Logout complete.")));
        calls.clear();
        client.login();
        assertTrue(calls.isEmpty());
        // With the account gone, login falls back to starting the sign-in screen.
        assertEquals(9001, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void otherRequestCodesAreIgnored() {
        // Only 9001 is handled; 9003 neither reports to Unity nor stores the account.
        client.onActivityResult(9003, Activity.RESULT_OK, accountResult());
        assertTrue(calls.isEmpty());
        assertNull(GoogleSignIn.getLastSignedInAccount(main));
    }
}
