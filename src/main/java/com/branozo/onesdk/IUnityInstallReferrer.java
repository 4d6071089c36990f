package com.branozo.onesdk;

/**
 * Callback receiver for the install referrer: the setup response code and the referrer string.
 */
public interface IUnityInstallReferrer {
	public void onReceive(int responseCode, String referrer);
}
