package com.a.q.aq.utils;

/**
 * Thrown by the blocking IabHelper calls when the billing service fails; carries the result.
 */
public class IabException extends Exception {
    private final IabResult mResult;

    public IabException(int response, String message) {
        super(new IabResult(response, message).getMessage());
        mResult = new IabResult(response, message);
    }

    public IabResult getResult() {
        return mResult;
    }
}
