/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer), which the Unity engine ships and
 * which is not rebuilt here. It holds the game's activity and, in place of the engine's scripts,
 * logs each message sent to them under the tag "UnitySendMessage".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Logs "gameObject.method: message", the call that the engine would hand to its scripts. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnitySendMessage", gameObject + "." + method + ": " + message);
    }
}
