// Stand-in for Google Play services' advertising id. A device keeps one id, made at random on
// first use; the host side may set it.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    private static String deviceId;

    /** Host side: the device's advertising id. */
    public static void setDeviceId(String id) {
        deviceId = id;
    }

    public static synchronized Info getAdvertisingIdInfo(Context context) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
        }
        return new Info(deviceId);
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
