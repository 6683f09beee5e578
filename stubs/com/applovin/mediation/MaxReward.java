/* Stand-in for AppLovin MAX's reward (an ad service, not rebuilt here); nothing reads its fields. */
package com.applovin.mediation;

public class MaxReward {
}
