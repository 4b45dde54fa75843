/*
 * Sends an AQRequestBean through AQHttpPostUtil in the background and passes the JSON object reply
 * to onPostExecute. It returns null when there is no reply or the task was cancelled.
 */
package com.a.q.aq.utils.net;

import android.content.Context;

import com.a.q.aq.domain.AQRequestBean;

import org.json.JSONObject;

public class AQHttpAsyncTask<Result> extends BaseAsyncTask<AQRequestBean, Void, Result> {

	public AQHttpAsyncTask(Context context) {
		super(context);
	}

	public AQHttpAsyncTask(Context context, boolean showDialog, boolean cancelAble) {
		super(context, showDialog, cancelAble);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected Result doInBackground(AQRequestBean... params) {
		super.doInBackground(params);

		AQRequestBean request = params[0];

		JSONObject resultObj = AQHttpPostUtil.doHttpPostReturnJsonObject(mContext, request);
		// The reply is cast to Result without a check, so Result has to be a type that JSONObject
		// can be assigned to.
		if (resultObj != null && !isCancelled()) {
			return (Result) resultObj;
		} 

		return null;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);

		if (isCancelled()) {
			return;
		}

		if (result == null) {
			return;
		}
	}
}
