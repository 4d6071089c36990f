// Stand-in for the Play Games SDK initialiser.
package com.google.android.gms.games;

import android.content.Context;
import android.util.Log;

public class PlayGamesSdk {
    public static void initialize(Context context) {
        Log.d("PlayGamesSdk", "initialize");
    }
}
