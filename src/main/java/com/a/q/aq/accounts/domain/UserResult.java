package com.a.q.aq.accounts.domain;

/**
 * Result of an account flow: code 0 logged in, 2 closed by the user, 3 logged out.
 */
public class UserResult {
    public int code;
    public String msg;
    public String username;
    public String token;
    public int number;
    public long time;
    public int user_auth_status;
}
