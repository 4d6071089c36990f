/*
 * Thin instance wrapper that forwards adding and removing a named listener on a WebView to the
 * static WebViewListeners methods.
 */
package com.iab.omid.library.applovin.utils;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import java.util.Set;

import webkit.WebViewListeners;

public class i_2 {
    public void a(@NonNull WebView webView, @NonNull String name) {
        WebViewListeners.removeListener(webView, name);
    }

    public void a(@NonNull WebView webView, @NonNull String name, @NonNull Set<String> set, @NonNull WebViewListeners.Listener listener) {
        WebViewListeners.addListener(webView, name, set, listener);
    }
}
