package com.branozo.onesdk;

/**
 * Callback receiver for age signals: a result code, the lower age bound and a JSON payload or
 * message.
 */
public interface IUnityAgeData {
	public void onAgeData(int code, int ageLower, String data);
}
