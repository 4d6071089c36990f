/*
 * Drives Google sign-in and Play Games player lookup for an activity and reports their outcomes
 * through an IUnityGoogleSignIn listener. login reuses a cached signed-in account when one exists
 * and otherwise launches the sign-in screen. The host activity must forward its results to
 * onActivityResult so that the RC_SIGN_IN result reaches handleSignInResult. getGamePlayerID
 * checks the platform and Play Services availability, then chains an authentication check with a
 * current-player request. It reports either the player id or a reason for failure. The most
 * recently constructed instance is kept in INSTANCE.
 */
package candy;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Locale;

/**
 * Google登錄工具類
 */
public class GoogleLoginClient {
    /**
     * Request code that pairs the launched sign-in intent with its result in onActivityResult;
     * results with other request codes are ignored there.
     */
    private static final int RC_SIGN_IN = 9001;
    private final Activity activity;
    private final GoogleSignInClient signInClient;
    private final IUnityGoogleSignIn signInListener;

    /**
     * Overwritten by each constructor call, so it refers to the last client built.
     */
    protected static GoogleLoginClient INSTANCE;

    public GoogleLoginClient(Activity act, IUnityGoogleSignIn listener) {
        signInListener = listener;
        activity = act;

        // Requests email on top of the default sign-in options.
        signInClient = GoogleSignIn.getClient(activity,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build());

        INSTANCE = this;
    }

    /**
     * 登入結果回呼
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }

    /**
     * 登入
     */
    public void login() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        // Cached-account path: the listener fires synchronously with the account's toString as the
        // last argument. Name and email are not passed through strValue here, unlike in
        // handleSignInResult, so they may be null.
        if(account != null){
            signInListener.OnSignInCallback(true, account.getId(),
                    account.getDisplayName(),
                    account.getEmail(),
                    account.toString());
        }else {
            // With no cached account, the result arrives later through onActivityResult rather
            // than from this method.
            Intent signInIntent = signInClient.getSignInIntent();
            activity.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    /**
     * 登出
     */
    public void logout() {
        // Completion is only logged; the listener is not told about logout.
        signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Log.i("GoogleLoginClient", "Logout complete.");
            }
        });
    }

    public void getGamePlayerID(){
        // A package name with this suffix reports failure immediately, without touching Play
        // Services.
        if(activity.getPackageName().endsWith(".amazon")){
            signInListener.OnGamePlayerAuthCallback(false, "Amazon platform not support pgs.");
            return;
        }

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int ret = api.isGooglePlayServicesAvailable(activity);
        if(ret != ConnectionResult.SUCCESS){
            // The raw availability code is embedded in the failure message.
            signInListener.OnGamePlayerAuthCallback(false, "Google Play Service is not available(code="+ret+").");
        }
        else {
            PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener(task1 -> {

                // A failed task counts as not authenticated, and the short-circuit means getResult
                // is read only after isSuccessful is true.
                boolean isAuthenticated = (task1.isSuccessful() && task1.getResult().isAuthenticated());

                if (isAuthenticated) {
                    Log.d("Candy", "Google play games is Authenticated");
                    //Get playerId
                    PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(task2 -> {
                        if (task2.isSuccessful()) {
                            String playerId = task2.getResult().getPlayerId();
                            signInListener.OnGamePlayerAuthCallback(true, playerId);
                        } else {
                            signInListener.OnGamePlayerAuthCallback(false, "Player task failed.");
                        }
                    });
                } else {
                    signInListener.OnGamePlayerAuthCallback(false, "PGS is not authenticated!");
                }
            });
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult(ApiException.class) rethrows a sign-in failure as ApiException, which
            // selects the failure callback.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            signInListener.OnSignInCallback(true, account.getId(),
                    strValue(account.getDisplayName()),
                    strValue(account.getEmail()),
                    "");
        } catch (ApiException e) {
            String log = String.format(Locale.US, "Failed: %s", e.getMessage());

            // On failure the id, name and email are empty strings, and the last argument carries
            // the message.
            signInListener.OnSignInCallback(false, "",
                    "",
                    "",
                    log);
        }
    }

    /**
     * Turns null or empty into "", so this path never hands the listener a null name or email.
     */
    private String strValue(String str){
        return (!TextUtils.isEmpty(str)) ? str : "";
    }
}
