// Stand-in for an ad that AppLovin MAX loaded: the network that filled it and its revenue.
package com.applovin.mediation;

public class MaxAd {
    private final String networkName;
    private final String creativeId;
    private final double revenue;

    public MaxAd(String networkName, String creativeId, double revenue) {
        this.networkName = networkName;
        this.creativeId = creativeId;
        this.revenue = revenue;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public double getRevenue() {
        return revenue;
    }
}
