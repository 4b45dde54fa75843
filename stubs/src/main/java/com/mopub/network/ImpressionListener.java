// Stand-in for MoPub's impression callback (an ad network).
package com.mopub.network;

public interface ImpressionListener {
    void onImpression(String adUnitId, ImpressionData impressionData);
}
