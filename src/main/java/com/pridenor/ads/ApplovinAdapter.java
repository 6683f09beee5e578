/*
 * Bridges the AppLovin MAX SDK to the Unity side. Init starts the SDK, and only from the SDK's
 * initialization callback does it build one interstitial and one rewarded ad object per configured
 * unit id, storing each in a map keyed by that id. Unity then calls the load and show methods with
 * a unit id; each looks the ad up in its map and then loads it, shows it or reports that it is
 * ready. Results come back asynchronously through the listeners attached when each ad is created,
 * and those listeners forward every event, plus revenue data, to Unity through
 * PrideNorADMsgSender. The rewarded listeners share the rewardId field to decide whether a reward
 * message goes out when an ad closes.
 */
package com.pridenor.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplovinAdapter extends BaseADS{
    /**
     * Tag passed as the first argument of every message sent to Unity from this class and used as
     * a prefix in most log lines, so the receiver can tell which network sent it.
     */
    public String sdk="applovin";
    /**
     * Activity captured in Init; the SDK callbacks, the ad constructors and AcceptGdpr all use
     * this one rather than any activity passed in later.
     */
    private Activity mActivity;
    /**
     * Interstitial ads keyed by unit id. They are added only once the SDK reports it is
     * initialized, so lookups before that find nothing. A repeated id in the config replaces the
     * earlier entry.
     */
    private HashMap<String,MaxInterstitialAd> insertAds=new HashMap<String,MaxInterstitialAd>();
    /**
     * Rewarded ads keyed by unit id, filled at the same moment and by the same rules as insertAds.
     */
    private HashMap<String,MaxRewardedAd> videoAds=new HashMap<String,MaxRewardedAd>();
    /**
     * Unit id of the rewarded ad that last granted a reward. It is set in onUserRewarded and
     * cleared in onAdHidden, and this single field is shared by every rewarded ad; an empty value
     * means no reward is pending.
     */
    private String rewardId="";
    @Override
    public void Init(Activity mainActivity, JSONObject params) {
        // Base init runs first; interstitialIds and videoIds, read later by InitInsertAds and
        // InitVideoAds, are inherited from the base class.
        super.Init(mainActivity,params);
        mActivity=mainActivity;
        AppLovinSdk.getInstance(mainActivity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(mainActivity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                // When GDPR applies, consent is not set here; Unity is told through InitSDK_GDPR,
                // and consent is granted only when AcceptGdpr is called. In the other two branches
                // consent is granted immediately.
                if(configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES){
                    PrideNorADMsgSender.SendInitMessageToUnity(sdk,ADMessage.InitSDK_GDPR,sdk+" InitSDK_GDPR");
                    Log.d("PrideNorADS",sdk+" ConsentDialogState:APPLIES");
                }else if(configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY){
                    AppLovinPrivacySettings.setHasUserConsent(true,mActivity);
                    Log.d("PrideNorADS",sdk+" ConsentDialogState:DOES_NOT_APPLY");
                } else {
                    AppLovinPrivacySettings.setHasUserConsent(true,mActivity);
                    Log.d("PrideNorADS",sdk+" ConsentDialogState:NOT_FOUNT_STATE");
                }

                // When ADManager reports debug mode, the MAX mediation debugger opens once init
                // completes.
                if(ADManager.IsDebug()){
                    AppLovinSdk.getInstance(mActivity).showMediationDebugger();
                }

                // Ad objects are built whichever consent branch ran, and only inside this
                // callback, never synchronously within Init.
                InitSDK();

            }
        });
    }
    /**
     * Creates all ad objects before reporting InitSDK_Success, so Unity receives success only
     * after both maps are populated.
     */
    private void InitSDK(){
        InitInsertAds();
        InitVideoAds();
        PrideNorADMsgSender.SendInitMessageToUnity(sdk,ADMessage.InitSDK_Success,sdk+" onSdkInitialized");
        Log.d("PrideNorADS",sdk+" onSdkInitialized");

    }


    /**
     * Builds one interstitial per configured id without loading it. Each carries a revenue
     * listener and an event listener that forward results to Unity tagged AdType.Insert.
     */
    private void InitInsertAds(){
        String adid="";
        MaxInterstitialAd interstitialAd;
        for(int i=0;i<interstitialIds.length();i++){
            try {
                adid=interstitialIds.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
                adid="";
            }
            interstitialAd = new MaxInterstitialAd( adid, mActivity);
            interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    double revenue = ad.getRevenue();

                    // The country comes from the SDK configuration rather than from the ad itself.
                    String countryCode = AppLovinSdk.getInstance( mActivity ).getConfiguration().getCountryCode();

                    String networkName = ad.getNetworkName();
                    String adUnitId = ad.getAdUnitId();
                    MaxAdFormat adFormat = ad.getFormat();
                    String placement = ad.getPlacement();
                    String creativeId = ad.getCreativeId();

                    Log.d("PrideNorADS",String.format("onAdRevenuePaid Revenue %f countryCode %s networkName %s adUnitId %s adFormat %s placement %s creativeId %s",revenue,countryCode,networkName,adUnitId,adFormat.getLabel(),placement,creativeId));

                    // Fields are joined with "-" in a fixed order: revenue, country, network, unit
                    // id, format label, placement, creative id. For example, revenue 0.0025,
                    // country "us", network "Net", unit "u1", label "FMT", a null placement and
                    // creative "c9" give "0.0025-us-Net-u1-FMT-null-c9", because string
                    // concatenation renders null as "null".
                    String result=revenue+"-"+countryCode+"-"+networkName+"-"+adUnitId+"-"+adFormat.getLabel()+"-"+placement+"-"+creativeId;
                    PrideNorADMsgSender.SendADRevenueMessageToUnity(sdk,ADMessage.Ad_Revenue,result);
                }
            });

            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    Log.d("PrideNorADS",sdk+" onAdLoaded");
                    // Reports the real network name here, whereas the already-ready path in
                    // LoadInterstitial reports "none".
                    PrideNorADMsgSender.SendADMessageToUnity(sdk,AdType.Insert,ADMessage.Ad_Loaded,ad.getAdUnitId(),ad.getNetworkName());
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    Log.d("PrideNorADS",sdk+" onAdLoadFailed:"+adUnitId+":"+maxError.getCode());
                    // A load failure carries no ad object, so the network is reported as "none".
                    PrideNorADMsgSender.SendADMessageToUnity(sdk,AdType.Insert,ADMessage.Ad_Error,adUnitId,"none");
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    Log.d("PrideNorADS",sdk+" onAdDisplayed");
                    PrideNorADMsgSender.SendADMessageToUnity(sdk,AdType.Insert,ADMessage.Ad_Played,ad.getAdUnitId(),ad.getNetworkName());
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    Log.d("PrideNorADS",sdk+" onAdHidden");
                    // Closing an interstitial is reported as Ad_Cancel; interstitials have no
                    // separate completion event.
                    PrideNorADMsgSender.SendADMessageToUnity(sdk,AdType.Insert,ADMessage.Ad_Cancel,ad.getAdUnitId(),ad.getNetworkName());
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    Log.d("PrideNorADS",sdk+" onAdClicked");
                    PrideNorADMsgSender.SendADMessageToUnity(sdk,AdType.Insert,ADMessage.Ad_Click,ad.getAdUnitId(),ad.getNetworkName());
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                    Log.d("PrideNorADS",sdk+" onAdDisplayFailed:"+ad.getAdUnitId()+":"+maxError.getCode());
                    PrideNorADMsgSender.SendADMessageToUnity(sdk,AdType.Insert,ADMessage.Ad_Error,ad.getAdUnitId(),"none");
                }
            });

            // 不用加载，用到再加载

            insertAds.put(adid,interstitialAd);
        }
    }

    /**
     * Mirrors InitInsertAds for rewarded ads, tagged AdType.Video, and adds reward tracking
     * through rewardId.
     */
    private void InitVideoAds(){
        String adid="";
        MaxRewardedAd rewardedAd;
        for(int i=0;i<videoIds.length();i++){
            try {
                adid=videoIds.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
                adid="";
            }
            // Rewarded ads are obtained through the SDK's getInstance factory rather than a
            // constructor.
            rewardedAd = MaxRewardedAd.getInstance(adid, mActivity );
            rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    double revenue = ad.getRevenue();

                    String countryCode = AppLovinSdk.getInstance( mActivity ).getConfiguration().getCountryCode();

                    String networkName = ad.getNetworkName();
                    String adUnitId = ad.getAdUnitId();
                    MaxAdFormat adFormat = ad.getFormat();
                    String placement = ad.getPlacement();
                    String creativeId = ad.getCreativeId();

                    Log.d("PrideNorADS",String.format("onAdRevenuePaid Revenue %f countryCode %s networkName %s adUnitId %s adFormat %s placement %s creativeId %s",revenue,countryCode,networkName,adUnitId,adFormat.getLabel(),placement,creativeId));

                    String result=revenue+"-"+countryCode+"-"+networkName+"-"+adUnitId+"-"+adFormat.getLabel()+"-"+placement+"-"+creativeId;
                    PrideNorADMsgSender.SendADRevenueMessageToUnity(sdk,ADMessage.Ad_Revenue,result);
                }
            });
            // 移动端不用加载，用到再加载
            rewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onUserRewarded(MaxAd ad, MaxReward maxReward) {
                    Log.d("PrideNorADS",sdk+" onUserRewarded");
                    // Only records which unit earned the reward; the reward message itself is sent
                    // later from onAdHidden.
                    rewardId=ad.getAdUnitId();
                }
                @Override public void onAdLoaded(MaxAd ad) {
                    Log.d("PrideNorADS",sdk+" onAdLoaded");
                    PrideNorADMsgSender.SendADMessageToUnity(sdk,AdType.Video,ADMessage.Ad_Loaded,ad.getAdUnitId(),ad.getNetworkName());
                }
                @Override public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                    Log.d("PrideNorADS",sdk+" onAdLoadFailed:"+adUnitId+":"+maxError.getCode());
                    PrideNorADMsgSender.SendADMessageToUnity(sdk,AdType.Video,ADMessage.Ad_Error,adUnitId,"none");
                }
                @Override public void onAdDisplayed(MaxAd ad) {
                    Log.d("PrideNorADS",sdk+" onAdDisplayed");
                    PrideNorADMsgSender.SendADMessageToUnity(sdk,AdType.Video,ADMessage.Ad_Played,ad.getAdUnitId(),ad.getNetworkName());
                }
                @Override public void onAdHidden(MaxAd ad) {
                    // Trace: unit "u1" grants a reward, so rewardId becomes "u1"; when u1 closes,
                    // Ad_VideoReward is sent, followed by Ad_Cancel. If the ad closes without a
                    // reward, rewardId is empty and only Ad_Cancel goes out. In both cases
                    // rewardId is then cleared, so a reward never carries over to the next show.
                    if(rewardId!=null && rewardId.equals(ad.getAdUnitId())){
                        Log.d("PrideNorADS",sdk+" sendReward");
                        PrideNorADMsgSender.SendADMessageToUnity(sdk,AdType.Video,ADMessage.Ad_VideoReward,ad.getAdUnitId(),ad.getNetworkName());
                    }
                    rewardId="";
                    Log.d("PrideNorADS",sdk+" onAdHidden");
                    PrideNorADMsgSender.SendADMessageToUnity(sdk,AdType.Video,ADMessage.Ad_Cancel,ad.getAdUnitId(),ad.getNetworkName());
                }
                @Override public void onAdClicked(MaxAd ad) {
                    Log.d("PrideNorADS",sdk+" onAdClicked");
                    PrideNorADMsgSender.SendADMessageToUnity(sdk,AdType.Video,ADMessage.Ad_Click,ad.getAdUnitId(),ad.getNetworkName());
                }
                @Override public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                    Log.d("PrideNorADS",sdk+" onAdDisplayFailed:"+ad.getAdUnitId()+":"+maxError.getCode());
                    PrideNorADMsgSender.SendADMessageToUnity(sdk,AdType.Video,ADMessage.Ad_Error,ad.getAdUnitId(),"none");
                }
            } );

            videoAds.put(adid,rewardedAd);
        }
    }

    /**
     * Prepares a rewarded ad. If it is already loaded, it answers Ad_Loaded at once with network
     * "none"; otherwise it starts a load whose outcome arrives through the listener set in
     * InitVideoAds. Unknown ids, including every id requested before the SDK finished
     * initializing, are only logged.
     */
    @Override
    public void LoadVideo(Activity mainActivity,String adUnitId) {
        super.LoadVideo(mainActivity,adUnitId);

        if(videoAds.containsKey(adUnitId)){
            MaxRewardedAd videoAd= videoAds.get(adUnitId);
            if(videoAd==null){
                Log.d("PrideNorADS",sdk+" videoAd "+adUnitId+"is null");
                return;
            }

            if(videoAd.isReady()){
                PrideNorADMsgSender.SendADMessageToUnity(sdk,AdType.Video,ADMessage.Ad_Loaded,adUnitId,"none");
            } else {
                videoAd.loadAd();
                Log.d("PrideNorADS",sdk+" videoAd "+adUnitId+"is loading");
            }
        } else {
            Log.d("PrideNorADS",sdk+" videoAd "+adUnitId+"is not in map");
        }
    }

    /**
     * Same flow as LoadVideo, applied to interstitials and reported as AdType.Insert.
     */
    @Override
    public void LoadInterstitial(Activity mainActivity,String adUnitId) {
        super.LoadInterstitial(mainActivity,adUnitId);
        if(insertAds.containsKey(adUnitId)){
            MaxInterstitialAd interstitialAd= insertAds.get(adUnitId);
            if(interstitialAd==null){
                Log.d("PrideNorADS",sdk+" interstitialAd "+adUnitId+"is null");
                return;
            }
            if(interstitialAd.isReady()){
                PrideNorADMsgSender.SendADMessageToUnity(sdk,AdType.Insert,ADMessage.Ad_Loaded,adUnitId,"none");
            }else {
                interstitialAd.loadAd();
                Log.d("PrideNorADS",sdk+" insert "+adUnitId+"is loading");
            }
        } else {
            Log.d("PrideNorADS",sdk+" interstitialAd "+adUnitId+"is not in map");
        }
    }

    /**
     * Shows the ad only if it is ready. When it is not ready or the id is unknown, the call is
     * only logged and nothing is sent to Unity, so the caller gets no event back. The show outcome
     * arrives through onAdDisplayed, onAdDisplayFailed and onAdHidden.
     */
    @Override
    public void ShowRewardVideo(Activity mainActivity,String adUnitId) {
        super.ShowRewardVideo(mainActivity,adUnitId);
       if(videoAds.containsKey(adUnitId)){
           MaxRewardedAd videoAd= videoAds.get(adUnitId);
            if(videoAd==null){
                Log.d("PrideNorADS",sdk+" videoAd "+adUnitId+"is null");
                return;
            }
            if(videoAd.isReady()){
                videoAd.showAd();
            } else {
                Log.d("PrideNorADS",sdk+" videoAd "+adUnitId+"not ready");
            }
        } else {
            Log.d("PrideNorADS",sdk+" videoAd "+adUnitId+"not in map");
        }
    }

    /**
     * Same checks as ShowRewardVideo, applied to interstitials.
     */
    @Override
    public void ShowInterstitial(Activity mainActivity,String adUnitId) {
        super.ShowInterstitial(mainActivity,adUnitId);
        if(insertAds.containsKey(adUnitId)){
            MaxInterstitialAd interstitialAd=insertAds.get(adUnitId);
            if(interstitialAd==null){
                Log.d("PrideNorADS",sdk+" interstitialAd "+adUnitId+"is null");
                return;
            }
            if(interstitialAd.isReady()){
                interstitialAd.showAd();
            }else {
                Log.d("PrideNorADS",sdk+" interstitialAd "+adUnitId+"not ready");
            }
        } else {
            Log.d("PrideNorADS",sdk+" interstitialAd "+adUnitId+"not in map");
        }
    }

    /**
     * These lifecycle hooks only delegate to the base class; nothing AppLovin-specific happens on
     * pause, resume or destroy.
     */
    @Override
    public void onPause(Activity mainActivity) {
        super.onPause(mainActivity);
    }

    @Override
    public void onResume(Activity mainActivity) {
        super.onResume(mainActivity);
    }

    @Override
    public void onDestory(Activity mainActivity) {
        super.onDestory(mainActivity);
    }

    /**
     * Grants consent to the SDK once the user accepts. It uses the activity saved in Init, not the
     * one passed in, so Init must have run first.
     */
    @Override
    public void AcceptGdpr(Activity mainActivity) {
        super.AcceptGdpr(mainActivity);
        AppLovinPrivacySettings.setHasUserConsent(true,mActivity);
        Log.d("PrideNorADS","AcceptGdpr");
    }
}
