// Stand-in for the configuration that AppLovin's SDK hands to its initialisation listener.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    final String mediationProvider;

    AppLovinSdkConfiguration(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }
}
