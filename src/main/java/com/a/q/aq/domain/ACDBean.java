/*
 * Plain mutable holder for one parsed ad config entry with no logic of its own. Nothing is
 * defaulted beyond Java's, so an entry that never sets priority or time reads 0, and unset ids
 * read null.
 */
package com.a.q.aq.domain;

/**
 * One ad network entry of the ad config (androidad.json or /z/16): the network's name, its ids,
 * its priority (lower first) and how many shows it gets per rotation slot (time).
 */
public class ACDBean {
    private String name;
    private String appId;
    private String appKey;
    /**
     * Only an ordering key; the bean neither sorts nor checks it, so ties and negative values are
     * left to the code that sorts entries.
     */
    private int priority;
    private int time;
    /**
     * Kept apart from the rewarded id, so one network entry can hold a place id for each video
     * kind.
     */
    private String normalVideoPlaceId;
    private String rewardedVideoPlaceId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getNormalVideoPlaceId() {
        return normalVideoPlaceId;
    }

    public void setNormalVideoPlaceId(String normalVideoPlaceId) {
        this.normalVideoPlaceId = normalVideoPlaceId;
    }

    public String getRewardedVideoPlaceId() {
        return rewardedVideoPlaceId;
    }

    public void setRewardedVideoPlaceId(String rewardedVideoPlaceId) {
        this.rewardedVideoPlaceId = rewardedVideoPlaceId;
    }

    /**
     * Lists all seven fields in declaration order, for logs.
     */
    @Override
    public String toString() {
        return "ACDBean{" + "name=" + name
                + ", " + "appId=" + appId
                + ", " + "appKey=" + appKey
                + ", " + "priority=" + priority
                + ", " + "time=" + time
                + ", " + "normalVideoPlaceId=" + normalVideoPlaceId
                + ", " + "rewardedVideoPlaceId=" + rewardedVideoPlaceId + "}";
    }
}
