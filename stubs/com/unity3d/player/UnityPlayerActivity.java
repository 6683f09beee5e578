/*
 * Stand-in for Unity's game activity (com.unity3d.player.UnityPlayerActivity), which the Unity
 * engine ships and which is not rebuilt here. It only makes itself UnityPlayer.currentActivity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
