/*
 * Runs Google sign-in for Unity and reports the outcome through
 * IUnityGoogleSignIn.OnSignInCallback. login reuses a cached account when one exists. Otherwise it
 * launches the sign-in screen, and the host activity must forward its onActivityResult here. That
 * result is then parsed into the account id, email and ID token, or into an error message.
 */
package com.branozo.onesdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.safedk.android.utils.Logger;

import java.util.Locale;

public class GoogleLoginClient {
    /**
     * Points at the most recently constructed client; each constructor call overwrites it.
     */
    public static GoogleLoginClient INSTANCE;

    private static final int RC_SIGN_IN = 9001;
    private final GoogleSignInClient signInClient;
    private final Activity activity;
    private final IUnityGoogleSignIn signInListener;

    public GoogleLoginClient(Activity activity, IUnityGoogleSignIn signInListener){
        this.signInListener = signInListener;
        this.activity = activity;
        // Requests the account email in addition to the default sign-in data.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        signInClient = GoogleSignIn.getClient(activity, gso);
        INSTANCE = this;
    }

    /**
     * On success it passes the id, email and token, with missing values turned into empty strings,
     * plus an empty error. An ApiException yields false, empty fields and "Failed: <message>".
     */
    private void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount acct = task.getResult(ApiException.class);
            signInListener.OnSignInCallback(true, acct.getId(),strValue(acct.getEmail()),strValue(acct.getIdToken()),"");
        } catch (ApiException e) {
            String errMsg = String.format(Locale.US, "Failed: %s", e.getMessage());
            signInListener.OnSignInCallback(false, "", "", "",errMsg);
        }
    }

    private String strValue(String s)
    {
        // Both null and an empty string become "".
        if(TextUtils.isEmpty(s)){
            return "";
        }
        return s;
    }

    public void login() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if(account != null){
            // This cached path passes email and token without strValue and puts account.toString()
            // in the last argument instead of error text.
            signInListener.OnSignInCallback(true, account.getId(),account.getEmail(),account.getIdToken(),account.toString());
        }else{
            Intent signInIntent = signInClient.getSignInIntent();
            // The answer returns through onActivityResult with request code 9001.
            safeStartActivityForResult(activity, signInIntent, RC_SIGN_IN);
        }
    }

    public void logout() {
        signInClient.signOut()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        Log.i("GoogleLoginClient", "Logout complete.");
                    }
                });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the activity can forward every result here.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    // Starts the activity only when an intent is given
    public static void safeStartActivityForResult(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        // A null intent is dropped without any callback.
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

}
