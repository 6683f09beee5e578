/*
 * Static entry points that Unity's scripts call. Init parses the JSON config and stores one
 * ApplovinAdapter in a static field, and every other call forwards to that field. Init must
 * therefore run first, because any forwarding call made before it dereferences a null adapter and
 * throws NullPointerException.
 */
package com.pridenor.ads;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import jelly.jam.fruit.match.cookie.BuildConfig;

/**
 * What Unity's scripts call: Init creates the AppLovin adapter from the JSON config, and the
 * other calls are handed on to it.
 */
public class ADManager {
    private static BaseADS adapter;

    public static void Init(Activity activity, String paramsJson) {
        try {
            // The config is parsed before the adapter is replaced, so malformed JSON leaves the
            // previous adapter (or none) in place and only logs the error.
            JSONObject params = new JSONObject(paramsJson);
            // Each successful Init builds a new adapter and drops the old one, which is why tests
            // can call Init again to start fresh.
            adapter = new ApplovinAdapter();
            adapter.Init(activity, params);
        } catch (JSONException e) {
            Log.d("PrideNorADS", "bad ad config: " + e.getMessage());
        }
    }

    public static void LoadVideo(Activity activity, String adUnitId) {
        adapter.LoadVideo(activity, adUnitId);
    }

    public static void ShowRewardVideo(Activity activity, String adUnitId) {
        adapter.ShowRewardVideo(activity, adUnitId);
    }

    public static void LoadInterstitial(Activity activity, String adUnitId) {
        adapter.LoadInterstitial(activity, adUnitId);
    }

    public static void ShowInterstitial(Activity activity, String adUnitId) {
        adapter.ShowInterstitial(activity, adUnitId);
    }

    public static void AcceptGdpr(Activity activity) {
        adapter.AcceptGdpr(activity);
    }

    /**
     * Returns the build's debug flag so Unity can tell debug builds apart.
     */
    public static boolean IsDebug() {
        return BuildConfig.DEBUG;
    }
}
