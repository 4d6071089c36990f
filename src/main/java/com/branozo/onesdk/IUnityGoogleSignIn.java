/*
 * Declares callbacks that deliver signed-in account details, and a player-auth result with success
 * flag and error message.
 */
package com.branozo.onesdk;

public interface IUnityGoogleSignIn {
	public void OnSignInCallback(boolean isGoogle, String userId, String email, String idToken, String authCode);
	public void OnGamePlayerAuthCallback(boolean isSuccess, String errorMessage);
}
