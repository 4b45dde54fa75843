/*
 * Posts an update-check request to the online host in the background and acts on the reply on the
 * main thread. The reply either shows an update dialog or is saved as update settings in
 * preferences. Every path that doesn't show the dialog ends in continueGame, which calls
 * initCallToCp; when uType is 0 the dialog is shown and initCallToCp is not called here.
 */
package com.a.q.aq.utils.net;

import android.app.Activity;
import android.content.Context;

import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.SDKCommonUtil;
import com.a.q.aq.utils.files.SPStoreUtil;

import org.json.JSONObject;

/**
 * 版本更新
 * @param <Result>
 */
public class UpdateAppHttpAsyncTask<Result> extends BaseAsyncTask<JSONObject, Void, Result> {

	private String TAG = UpdateAppHttpAsyncTask.class.getSimpleName();
	public UpdateAppHttpAsyncTask(Activity context) {
		super(context, false, true);
	}

	public UpdateAppHttpAsyncTask(Context context) {
		super(context);
	}

	public UpdateAppHttpAsyncTask(Context context, boolean showDialog, boolean cancelAble) {
		super(context, showDialog, cancelAble);
	}

	@Override
	protected Result doInBackground(JSONObject... params) {
		// Only the first argument is read, so execute must be given at least one JSONObject or
		// this line throws.
		JSONObject request = params[0];
		String url = AQSDK.getInstance().getOLHost() + "/login/init/updateMsg";
		AQLogUtil.iT(TAG, "url:" + url);
		JSONObject resultObj = AQHttpPostUtil.doHttpPostReturnJsonObjects(mContext, url, request.toString());
		AQLogUtil.iT(TAG, "resultObj:" + resultObj);

		// Cancelled and null replies both return null, and onPostExecute routes both to
		// continueGame.
		if(resultObj == null || isCancelled()){
			return null;
		}
		// The cast is unchecked. The cast in onPostExecute fails if Result is not JSONObject.
		return (Result) resultObj;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if(isCancelled()){
			continueGame();
			return;
		}
		if(result == null){
			continueGame();
			return;
		}
		JSONObject jsonObject = (JSONObject) result;
		AQLogUtil.iT(TAG, "result:" + jsonObject.toString());

		// A missing code reads as -1 and is handled as no update.
		int code = jsonObject.optInt("code", -1);

		if(code != 0){
			AQLogUtil.iT(TAG, "无更新");
			continueGame();
			return;
		}
		JSONObject data = jsonObject.optJSONObject("data");
		if(data == null){
			AQLogUtil.iT(TAG, "无data配置信息，请检后台查配置");
			continueGame();
			return;
		}
		
		// A missing uType defaults to 0, which leads to the dialog branch.
		int updateType = data.optInt("uType",0);
		String appUrl = data.optString("url");
		int downLoadType = data.optInt("dType",0);

		// Any nonzero uType is stored instead of shown; for example uType 2 saves 2 under
		// update_app_dir along with the download type and URL.
		if(updateType == 0){
			SDKCommonUtil.showUpdateAppCheckDialog(AQSDK.getInstance().getContext(),downLoadType,appUrl);
		}else{
			SPStoreUtil.setInt(mContext, "update_app_dir", updateType);
			SPStoreUtil.setInt(mContext, "update_app_download_type", downLoadType);
			SPStoreUtil.setString(mContext, "update_app_URL", appUrl);
	
			continueGame();
		
		}
	
	}

	
	private void continueGame(){
		AQSDK.getInstance().initCallToCp();
		
	}
}
