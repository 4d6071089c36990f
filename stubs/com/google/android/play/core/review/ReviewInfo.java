// Stand-in for Play's in-app review info: the intent that opens the review for this app.
package com.google.android.play.core.review;

import android.content.Intent;

public class ReviewInfo {
    final Intent intent;

    ReviewInfo(Intent intent) {
        this.intent = intent;
    }
}
