/*
 * Reads the Play install referrer once and hands the response code and referrer string to an
 * IUnityInstallReferrer. The constructor only builds the client. start connects, and the setup
 * callback reads the referrer, notifies the listener and ends the connection.
 */
package com.branozo.onesdk;

import android.app.Activity;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

public class MFInstallReferrerClient{
    static final String TAG = "MFInstallReferrerClient";
    private InstallReferrerClient referrerClient;
    private IUnityInstallReferrer listener;
    public MFInstallReferrerClient(final Activity activity,IUnityInstallReferrer listener)
    {
        referrerClient = InstallReferrerClient.newBuilder(activity).build();
        this.listener = listener;
    }
    public void start(){
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                String referrer = "";
                // A successful read falls through into the empty default. The catch's break leaves
                // only the switch, so the listener is still called.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // If reading fails, the listener still gets the code with an empty
                        // referrer and the connection is ended.
                        try {
                            if(referrerClient.isReady()) referrer = referrerClient.getInstallReferrer().getInstallReferrer();
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }

                    default:
                }

                // Non-OK codes reach the listener with an empty referrer.
                if(listener != null) listener.onReceive(responseCode,referrer);

                // The connection is ended after the single read, and any exception from
                // endConnection is ignored.
                try {
                    referrerClient.endConnection();
                }
                catch (Exception e){}
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.e(TAG,"onInstallReferrerServiceDisconnected");
            }
        });
    }
}
