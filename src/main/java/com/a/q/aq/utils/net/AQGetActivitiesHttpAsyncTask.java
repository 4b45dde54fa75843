/*
 * Posts a JSON request to the /z/13 path of the SDK host in the background, with a "v" field set
 * to "1", and caches the returned JSON array of activities through SPStoreUtil. On completion it
 * first deletes every cached activity listed under OPERATIONALACTIVITIES. It then stores each
 * activity's JSON under its activityId and saves the new colon-joined id list. If the request
 * carried a non-empty "e" field, a non-empty array opens a GameWebOperatingDialog and an empty
 * array shows a toast.
 */
package com.a.q.aq.utils.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.view.GameWebOperatingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AQGetActivitiesHttpAsyncTask<Result> extends BaseAsyncTask<JSONObject, Void, Result> {

	private JSONObject request;

	/**
	 * These values are passed to the dialog. They stay empty when the two-argument constructor is
	 * used.
	 */
	String roleId="";
	String serverId="";
	String fromArea="";
	
	public AQGetActivitiesHttpAsyncTask(Activity context, boolean showDialog,String roleId, String serverId,String fromArea) {
		super(context, showDialog, true);
		this.roleId=roleId;
		this.serverId=serverId;
		this.fromArea=fromArea;
	}
	public AQGetActivitiesHttpAsyncTask(Context context, boolean showDialog) {
		super(context, showDialog, true);
	}
	@Override
	protected Result doInBackground(JSONObject... params) {
		request = params[0];
		String url=AQSDK.getInstance().getOLHost()+ "/z/13";
		String resultObj = null;
		try {
			// A JSONException from put is swallowed, and the post goes ahead without the version
			// field.
			request.put("v", "1");
		} catch (JSONException e) {
		}
		resultObj = PostHttp.sendPost(url,request);
		if (resultObj != null && !isCancelled()) {
			// This cast is unchecked. Result has to be String, because onPostExecute casts it back
			// to String.
			return (Result) resultObj;
		}
		return null;
	}
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		
		AQLogUtil.iT("", "result:"+result);
		String operationalActivities= SPStoreUtil.getString(mContext, SPStoreUtil.OPERATIONALACTIVITIES, "");
		// The stored list looks like "7:9:". split drops the trailing empty piece and gives [7,
		// 9]. When nothing is stored, "" splits into one empty key, which is then removed.
		String[] BannerIds=operationalActivities.split(":");
		for (int i = 0; i < BannerIds.length; i++) {
			SPStoreUtil.remove(mContext,BannerIds[i]);
		}
		// Old per-activity entries are deleted even when the request failed, so a null result
		// leaves none of them cached while the old id list stays.
		if (result == null) {
			return;
		}
		JSONArray jsonArray;
		StringBuffer sb=new StringBuffer();
		try {
				jsonArray=new JSONArray((String) result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					String activityId=jsonObject.optString("activityId");
					// Each id is followed by a colon, so ids 7 and 9 give "7:9:".
					sb.append(activityId).append(":");
					SPStoreUtil.setString(mContext, activityId,jsonObject.toString());
					AQLogUtil.iT("", "activityId:"+activityId+","+SPStoreUtil.getString(mContext, activityId , ""));
				}
				SPStoreUtil.setString(mContext, SPStoreUtil.OPERATIONALACTIVITIES,sb.toString());
				if(!TextUtils.isEmpty(request.optString("e"))&&jsonArray.length()>0){
					new GameWebOperatingDialog(AQSDK.getInstance().getContext(), request.optString("e"),roleId,serverId,fromArea).show();
				}
				if(!TextUtils.isEmpty(request.optString("e"))&&jsonArray.length()==0){
					String abnormal_event= mContext.getString(AQUniR.getStringId(mContext, "y_abnormal_event"));
					Toast.makeText(mContext,""+abnormal_event, Toast.LENGTH_SHORT).show();
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
