/*
 * Drives ADManager under Robolectric and compares, in order, the messages logged under the
 * UnitySendMessage tag. Each line is the Unity object and method, then the fields joined with '|'
 * as PrideNorADMsgSender builds them. The expected ad events follow FullscreenAd: a non-empty unit
 * id loads at once, and showing displays, pays 0 revenue and hides in one go, with network
 * "AppLovin". The cases cover the rewarded flow, consent handling, repeated loads, ids outside the
 * config and an empty id.
 */
package com.pridenor.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration.ConsentDialogState;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ADManagerTest {
    /**
     * One interstitial and one video unit; calls naming any other id, or the wrong kind, are
     * expected to send nothing.
     */
    private static final String CONFIG = "{\"interstitialIds\":[\"inter1\"],\"videoIds\":[\"video1\"]}";
    /**
     * Init's success message, which every test expects first after Init.
     */
    private static final String INIT_SUCCESS = "PrideNorADS.OnInitMessage: applovin|InitSDK_Success|applovin onSdkInitialized";

    private Activity game;

    @Before
    public void openGame() {
        // Each test gets a fresh activity, and since the adapter is static, each test calls Init
        // again to replace it.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** What Unity was sent since the last call. */
    private static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnitySendMessage")) {
            messages.add(item.msg);
        }
        // Clearing makes the next call return only newer messages; calling unity() and ignoring
        // the result skips Init's messages.
        ShadowLog.clear();
        return messages;
    }

    @Test
    public void rewardedVideoIsLoadedShownPaidAndRewarded() {
        ADManager.Init(game, CONFIG);
        ADManager.LoadVideo(game, "video1");
        ADManager.ShowRewardVideo(game, "video1");

        // Order: loaded, displayed (Ad_Played), revenue, reward, then hidden (Ad_Cancel). The
        // revenue field joins revenue, "US", network, unit, format label, placement and creative
        // id with '-', and the last two print as null.
        assertEquals(Arrays.asList(INIT_SUCCESS,
                "PrideNorADS.OnADMessage: applovin|Ad_Loaded|Video|video1|AppLovin",
                "PrideNorADS.OnADMessage: applovin|Ad_Played|Video|video1|AppLovin",
                "PrideNorADS.OnADRevenueMessage: applovin|Ad_Revenue|0.0-US-AppLovin-video1-REWARDED-null-null",
                "PrideNorADS.OnADMessage: applovin|Ad_VideoReward|Video|video1|AppLovin",
                "PrideNorADS.OnADMessage: applovin|Ad_Cancel|Video|video1|AppLovin"), unity());
    }

    @Test
    public void initGrantsConsentUnlessConsentRulesApplyThenAcceptGdprDoes() {
        ADManager.Init(game, CONFIG);
        assertEquals(Arrays.asList(INIT_SUCCESS), unity());
        // With no consent rules set, Init leaves the user consenting.
        assertTrue(AppLovinPrivacySettings.hasUserConsent(game));

        AppLovinPrivacySettings.setHasUserConsent(false, game);
        // Once consent rules apply, Init first reports InitSDK_GDPR and leaves consent unset until
        // AcceptGdpr grants it.
        AppLovinSdk.getInstance(game).getConfiguration().setConsentDialogState(ConsentDialogState.APPLIES);
        ADManager.Init(game, CONFIG);
        assertEquals(Arrays.asList("PrideNorADS.OnInitMessage: applovin|InitSDK_GDPR|applovin InitSDK_GDPR",
                INIT_SUCCESS), unity());
        assertFalse(AppLovinPrivacySettings.hasUserConsent(game));
        ADManager.AcceptGdpr(game);
        assertTrue(AppLovinPrivacySettings.hasUserConsent(game));
    }

    @Test
    public void interstitialShowsWithNoRewardAndALoadedOneAnswersAtOnce() {
        ADManager.Init(game, CONFIG);
        ADManager.LoadInterstitial(game, "inter1");
        // Loading a unit that is already loaded answers Ad_Loaded at once with network "none"; no
        // second AppLovin load message appears.
        ADManager.LoadInterstitial(game, "inter1");
        ADManager.ShowInterstitial(game, "inter1");

        assertEquals(Arrays.asList(INIT_SUCCESS,
                "PrideNorADS.OnADMessage: applovin|Ad_Loaded|Insert|inter1|AppLovin",
                "PrideNorADS.OnADMessage: applovin|Ad_Loaded|Insert|inter1|none",
                "PrideNorADS.OnADMessage: applovin|Ad_Played|Insert|inter1|AppLovin",
                "PrideNorADS.OnADRevenueMessage: applovin|Ad_Revenue|0.0-US-AppLovin-inter1-INTER-null-null",
                "PrideNorADS.OnADMessage: applovin|Ad_Cancel|Insert|inter1|AppLovin"), unity());
    }

    @Test
    public void unitsOutsideTheConfigOrNotLoadedSendNothing() {
        ADManager.Init(game, CONFIG);
        unity();
        // inter1 is not a video unit, video1 is not an interstitial unit, and video1 was never
        // loaded, so none of the three calls reaches Unity.
        ADManager.LoadVideo(game, "inter1");
        ADManager.ShowInterstitial(game, "video1");
        ADManager.ShowRewardVideo(game, "video1");

        assertTrue(unity().isEmpty());
    }

    @Test
    public void emptyUnitIdInTheConfigFailsToLoad() {
        // The empty id is listed as a video unit, so LoadVideo reaches the ad, whose empty-id load
        // fails; the interstitial list is empty, so LoadInterstitial("") sends nothing.
        ADManager.Init(game, "{\"videoIds\":[\"\"]}");
        unity();
        ADManager.LoadVideo(game, "");
        ADManager.LoadInterstitial(game, "");

        assertEquals(Arrays.asList("PrideNorADS.OnADMessage: applovin|Ad_Error|Video||none"), unity());
    }
}
