/*
 * Checks Referrer.StartTrackUser in three device setups: a Play Store with a referrer, no store,
 * and a store whose service cannot be bound. Only the first reaches Unity, as one
 * InstallTracker.TrackCallback message carrying the raw referrer. The other two send nothing and
 * log under the InstallTracker tag.
 */
package com.pridenor.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {
    private static void startTracking() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        Referrer.StartTrackUser(game);
        // Binding and the referrer callbacks run on the main looper, so it is drained before
        // asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void referrerFromThePlayStoreReachesTheInstallTracker() {
        PlayStore.install("utm_source=friends&utm_medium=share", 1700000000L, 1700000100L);
        startTracking();

        // Exactly one message: the referrer goes out once, as the raw query string.
        assertEquals(1, ShadowLog.getLogsForTag("UnitySendMessage").size());
        assertEquals("InstallTracker.TrackCallback: utm_source=friends&utm_medium=share",
                ShadowLog.getLogsForTag("UnitySendMessage").get(0).msg);
    }

    @Test
    public void withoutAPlayStoreNothingIsSentAndItIsLogged() {
        startTracking();

        assertTrue(ShadowLog.getLogsForTag("UnitySendMessage").isEmpty());
        assertEquals("Install not support!", ShadowLog.getLogsForTag("InstallTracker").get(0).msg);
    }

    @Test
    public void whenThePlayStoreServiceCannotBeBoundNothingIsSentAndItIsLogged() {
        PlayStore.install("utm_source=friends", 1L, 2L);
        // Robolectric refuses binds for this action, the same action PlayStore resolved.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(
                "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
        startTracking();

        assertTrue(ShadowLog.getLogsForTag("UnitySendMessage").isEmpty());
        assertEquals("Install service unavailable!", ShadowLog.getLogsForTag("InstallTracker").get(0).msg);
    }
}
