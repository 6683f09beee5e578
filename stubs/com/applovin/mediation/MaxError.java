/* Stand-in for AppLovin MAX's error (an ad service, not rebuilt here). */
package com.applovin.mediation;

public class MaxError {
    private final int code;

    public MaxError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
