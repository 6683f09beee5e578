/*
 * Reads the Play install referrer once and hands the referrer string to the Unity scene.
 * StartTrackUser opens an InstallReferrerClient connection. When setup finishes, the callback
 * reads the details on OK, logs the other known outcomes and then ends the connection.
 */
package com.pridenor.install;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.unity3d.player.UnityPlayer;

public class Referrer {
    public static void StartTrackUser(Activity activity) {
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(activity).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only OK reads details. FEATURE_NOT_SUPPORTED and SERVICE_UNAVAILABLE are logged,
                // other codes are ignored, and none of them is retried.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            final ReferrerDetails referrerDetails = referrerClient.getInstallReferrer();
                            final String referrerUrl = referrerDetails.getInstallReferrer();
                            final long referrerClickTime = referrerDetails.getReferrerClickTimestampSeconds();
                            final long appInstallTime = referrerDetails.getInstallBeginTimestampSeconds();

                            Log.d("InstallTracker", referrerUrl);
                            // Sends the raw referrer string to the TrackCallback method of the
                            // Unity GameObject named InstallTracker.
                            UnityPlayer.UnitySendMessage("InstallTracker", "TrackCallback", referrerUrl);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.d("InstallTracker", "Install not support!");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.d("InstallTracker", "Install service unavailable!");
                        break;
                    default:
                        break;
                }
                // Runs after every response code, so the client is released once setup finishes,
                // whatever the outcome.
                referrerClient.endConnection();
            }

            // A lost service connection triggers nothing here; no reconnect is attempted.
            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }
}
