// Stand-in for Twitter Kit's TwitterLoginButton: its own click starts Twitter's authorisation screen for a result with the stand-in's test account.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

/**
 * A click starts TwitterAuthActivity for a result (request 140), passing a fixed test user and a
 * random token and secret. onActivityResult then turns that screen's answer into a session or a
 * failure.
 */
public class TwitterLoginButton extends Button {
    private static final int AUTH_REQUEST_CODE = 140;
    private static final long TEST_USER_ID = 1200000000000000001L;
    private static final String TEST_USER_NAME = "twitter_tester";

    private Callback<TwitterSession> callback;
    private OnClickListener onClickListener;

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnClickListener(view -> {
            login();
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        });
    }

    /** The app's listener runs after the button's own login click. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    public void setCallback(Callback<TwitterSession> callback) {
        this.callback = callback;
    }

    private void login() {
        // With no callback, this stub's click does nothing, whereas Twitter Kit's button throws
        // IllegalStateException.
        if (callback == null) {
            return;
        }
        Twitter twitter;
        try {
            twitter = Twitter.getInstance();
        } catch (IllegalStateException e) {
            callback.failure(new TwitterException(e.getMessage()));
            return;
        }
        Activity activity = findActivity(getContext());
        Intent intent = new Intent(activity, TwitterAuthActivity.class)
                .putExtra(TwitterAuthActivity.EXTRA_CONSUMER_KEY, twitter.getTwitterAuthConfig().getConsumerKey())
                .putExtra(TwitterAuthActivity.EXTRA_USER_ID, TEST_USER_ID)
                .putExtra(TwitterAuthActivity.EXTRA_USER_NAME, TEST_USER_NAME)
                .putExtra(TwitterAuthActivity.EXTRA_TOKEN, "tw-" + UUID.randomUUID())
                .putExtra(TwitterAuthActivity.EXTRA_SECRET, UUID.randomUUID().toString());
        activity.startActivityForResult(intent, AUTH_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != AUTH_REQUEST_CODE || callback == null) {
            return;
        }
        String token = data == null ? null : data.getStringExtra(TwitterAuthActivity.EXTRA_TOKEN);
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(token)) {
            callback.failure(new TwitterException("authorization failed or canceled"));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken(token, data.getStringExtra(TwitterAuthActivity.EXTRA_SECRET)),
                data.getLongExtra(TwitterAuthActivity.EXTRA_USER_ID, 0), data.getStringExtra(TwitterAuthActivity.EXTRA_USER_NAME));
        callback.success(new Result<>(session));
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
