// Stand-in for the Facebook SDK's GameRequestDialog: starts the game-request screen for a result with the stand-in's test friends as recipients.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRequestDialog {
    private static final int GAME_REQUEST_CODE = 64210;
    private static final List<String> TEST_FRIENDS = Arrays.asList("100000000000002", "100000000000003");

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerCallback(GAME_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return;
            }
            String requestId = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_REQUEST_ID);
            if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(requestId)) {
                callback.onError(new FacebookException("game request returned no request id"));
                return;
            }
            List<String> recipients = data.getStringArrayListExtra(FacebookActivity.EXTRA_RECIPIENTS);
            callback.onSuccess(new Result(requestId, recipients == null ? new ArrayList<String>() : recipients));
        });
    }

    /**
     * There is no friend picker, unlike the SDK: the intent names the two test friends as
     * recipients and uses the current time in milliseconds as the request id, for the screen to
     * hand back.
     */
    public void show(GameRequestContent content) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .setAction(FacebookActivity.ACTION_GAME_REQUEST)
                .putExtra(FacebookActivity.EXTRA_MESSAGE, content.getMessage())
                .putExtra(FacebookActivity.EXTRA_REQUEST_ID, String.valueOf(System.currentTimeMillis()))
                .putStringArrayListExtra(FacebookActivity.EXTRA_RECIPIENTS, new ArrayList<>(TEST_FRIENDS));
        activity.startActivityForResult(intent, GAME_REQUEST_CODE);
    }

    public static final class Result {
        private final String requestId;
        private final List<String> requestRecipients;

        Result(String requestId, List<String> requestRecipients) {
            this.requestId = requestId;
            this.requestRecipients = requestRecipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return requestRecipients;
        }
    }
}
