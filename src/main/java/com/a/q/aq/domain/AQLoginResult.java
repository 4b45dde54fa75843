/*
 * Holds what a login hands to the game. uid, channel, token and gameId are fixed at construction,
 * and only userAuthStatus is set later; it stays 0 until then.
 */
package com.a.q.aq.domain;

/**
 * 登录结果
 */
public class AQLoginResult {
    private String uid;
    private String channel;
    private String token;
    private String gameId;
    /**
     * No getter; it is read only through toString.
     */
    private int userAuthStatus;

    /**
     * No argument is checked, so any of them may be null.
     */
    public AQLoginResult(String uid, String channel, String token, String gameId) {
        this.uid = uid;
        this.channel = channel;
        this.token = token;
        this.gameId = gameId;
    }

    public String getUid() {
        return uid;
    }

    public String getChannel() {
        return channel;
    }

    public String getToken() {
        return token;
    }

    public String getGameId() {
        return gameId;
    }

    public void setUserAuthStatus(int userAuthStatus) {
        this.userAuthStatus = userAuthStatus;
    }

    @Override
    public String toString() {
        return "AQLoginResult{uid=" + uid + ", channel=" + channel + ", token=" + token
                + ", gameId=" + gameId + ", userAuthStatus=" + userAuthStatus + "}";
    }
}
