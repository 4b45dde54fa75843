/*
 * Ad callbacks to the game, each naming the ad type and place id; only onLoadFail adds an error
 * message.
 */
package com.a.q.aq.interfaces;

/**
 * The game's listener for ad events.
 */
public interface IACdAQSDKListener {

    void onShowAd(int acdType, String placeId);

    void onLoadFail(int acdType, String placeId, String errMeg);

    void onLoadSuccess(int acdType, String placeId);

    void onCloseAd(int acdType, String placeId);

    void onCompleteAd(int acdType, String placeId);

    void onSkippedVideo(int acdType, String placeId);
}
