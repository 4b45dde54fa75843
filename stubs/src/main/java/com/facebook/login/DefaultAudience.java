// Stand-in for the Facebook SDK's DefaultAudience.
package com.facebook.login;

public enum DefaultAudience {
    FRIENDS
}
