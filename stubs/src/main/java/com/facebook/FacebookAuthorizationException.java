// Stand-in for the Facebook SDK's FacebookAuthorizationException: a login that came back without an access token.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
