/*
 * Ad event kinds; the sender passes each to Unity as its name().
 */
package com.pridenor.ads;

public enum ADMessage {
    InitSDK_Success,
    InitSDK_GDPR,
    Ad_Loaded,
    Ad_Error,
    Ad_Played,
    Ad_Cancel,
    Ad_Click,
    Ad_VideoReward,
    Ad_Revenue
}
