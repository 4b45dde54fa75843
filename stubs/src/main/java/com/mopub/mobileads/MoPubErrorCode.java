// Stand-in for MoPub's error codes (an ad network): the two the stand-in reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL,
    VIDEO_NOT_AVAILABLE
}
