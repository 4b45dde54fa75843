// Stand-in for MoPub's SDK initialisation callback (an ad network).
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
