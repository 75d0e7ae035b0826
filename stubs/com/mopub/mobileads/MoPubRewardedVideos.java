/* Stand-in for the MoPub ad SDK, which no registry serves (see README): no rewarded video is ever available. */
package com.mopub.mobileads;

public class MoPubRewardedVideos {

    public static boolean hasRewardedVideo(String adUnitId) {
        return false;
    }

    public static void loadRewardedVideo(String adUnitId) {
    }

    public static void showRewardedVideo(String adUnitId) {
    }
}
