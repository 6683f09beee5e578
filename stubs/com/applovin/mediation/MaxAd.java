/* Stand-in for AppLovin MAX's ad (an ad service, not rebuilt here): what an ad callback reads. */
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getNetworkName();

    String getAdUnitId();

    MaxAdFormat getFormat();

    String getPlacement();

    String getCreativeId();
}
