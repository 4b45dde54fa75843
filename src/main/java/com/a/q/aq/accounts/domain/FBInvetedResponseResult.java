package com.a.q.aq.accounts.domain;

import java.util.List;

/**
 * Reply of the Facebook invite check: code 2000 and the ids of the friends who invited the user.
 */
public class FBInvetedResponseResult {
    public int code;
    public List<String> data;
}
