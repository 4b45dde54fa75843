/*
 * Lists the account platforms, each with a fixed integer index from 1 to 6.
 */
package com.a.q.aq.accounts.constants;


public enum ThirdPlatFromType {
    vk(6),
    VI100D(5),
    FB(2),
    Google(4),
    Twitter(3),
    GAME(1);

    public int index;

    ThirdPlatFromType(int i) {
        this.index = i;
    }
}
