/*
 * Content provider used as a cross-process signal: an update whose finishSplashKey is "finish"
 * finishes the splash activity held in a static field and then ends this whole process. The other
 * operations do nothing and return null or 0.
 */
package com.branozo;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

public class CommonContentProvider extends ContentProvider {
    private final String TAG = "CommonContentProvider";
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d(TAG, "update from CandyApp");
        // A missing key or any other value leaves the process running and still reports one row
        // updated.
        String value = values.getAsString("finishSplashKey");
        if("finish".equals(value)){
            Log.d(TAG, "update from CandyApp, finish");
            Activity currentActivity = SplashActivity.currentActivity;
            if(currentActivity != null)
                currentActivity.finish();
            // Ends the process hosting this provider, so the return below is reached only for
            // values other than "finish".
            System.exit(0);
        }
        return 1;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }
}
