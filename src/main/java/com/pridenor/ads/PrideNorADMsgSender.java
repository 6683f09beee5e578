package com.pridenor.ads;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

/**
 * Reports ad events to the Unity object "PrideNorADS". Every message is its fields joined with
 * '|': the sdk and the message name first, then the ad type, unit id and network, or the info.
 */
public class PrideNorADMsgSender {
    static final String UNITY_OBJECT = "PrideNorADS";

    public static void SendInitMessageToUnity(String sdk, ADMessage msg, String info) {
        Send("OnInitMessage", sdk, msg.name(), info);
    }

    public static void SendADMessageToUnity(String sdk, AdType type, ADMessage msg, String adUnitId, String networkName) {
        // For example applovin|Ad_Loaded|Video|video1|AppLovin, as the tests expect.
        Send("OnADMessage", sdk, msg.name(), type.name(), adUnitId, networkName);
    }

    public static void SendADRevenueMessageToUnity(String sdk, ADMessage msg, String result) {
        Send("OnADRevenueMessage", sdk, msg.name(), result);
    }

    /**
     * Fields are joined as they are, so a '|' inside one cannot be told from a separator. A null
     * field becomes "null".
     */
    private static void Send(String method, String... fields) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, TextUtils.join("|", fields));
    }
}
