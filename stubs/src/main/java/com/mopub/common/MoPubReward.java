// Stand-in for MoPub's reward record (an ad network), handed over when a rewarded video completes.
package com.mopub.common;

public class MoPubReward {
}
