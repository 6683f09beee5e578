package com.pridenor.ads;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What every ad adapter offers the game. Init reads the unit ids of the config; the other calls
 * are left to the adapter.
 */
public class BaseADS {
    /**
     * Start empty so they are never null, even before Init.
     */
    protected JSONArray interstitialIds = new JSONArray();
    protected JSONArray videoIds = new JSONArray();

    /**
     * Subclasses overriding Init must call this to get the ids. A key that is not an array also
     * gives an empty list.
     */
    public void Init(Activity mainActivity, JSONObject params) {
        // An absent key gives an empty list.
        JSONArray ids = params.optJSONArray("interstitialIds");
        interstitialIds = ids != null ? ids : new JSONArray();
        ids = params.optJSONArray("videoIds");
        videoIds = ids != null ? ids : new JSONArray();
    }

    /**
     * Does nothing here; an adapter overrides what it supports.
     */
    public void LoadVideo(Activity mainActivity, String adUnitId) {
    }

    public void LoadInterstitial(Activity mainActivity, String adUnitId) {
    }

    public void ShowRewardVideo(Activity mainActivity, String adUnitId) {
    }

    public void ShowInterstitial(Activity mainActivity, String adUnitId) {
    }

    public void onPause(Activity mainActivity) {
    }

    public void onResume(Activity mainActivity) {
    }

    public void onDestory(Activity mainActivity) {
    }

    public void AcceptGdpr(Activity mainActivity) {
    }
}
