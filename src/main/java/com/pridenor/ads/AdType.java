/*
 * Ad kinds; their name(), Insert or Video, goes into each ad message.
 */
package com.pridenor.ads;

public enum AdType {
    Insert,
    Video
}
