// Stand-in for the Facebook SDK's FacebookCallback: the app's answer to a login, share or game request.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
