package com.branozo.onesdk;

/**
 * Play Games results sent to Unity: the sign-in with the player or an error message, and the
 * achievements as JSON or an error message.
 */
public interface IUnityPgsListener {
    public void onLogined(boolean isSuccess, String message);
    public void onAchievement(boolean isSuccess, String message);
}
