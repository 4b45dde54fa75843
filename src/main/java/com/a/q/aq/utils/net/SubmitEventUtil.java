/*
 * Builds analytics and role-data payloads as JSON and posts them to the SDK's servers away from
 * the main thread. submitExtraData sends role info under a "role" object next to a fixed "version"
 * object. Every submitOrSaveData overload funnels into the seven-argument form, which records the
 * last action, builds the base event through setBaseEventData, merges any extra fields and wraps
 * the result in a one-element JSONArray. Both send paths hop to the main thread, where an
 * AQChildThreadAsyncTask is built and executed, and the HTTP post runs in its doInBackground.
 * Failed events other than id 0 are passed to AQEventTool.setOlEvent.
 */
package com.a.q.aq.utils.net;

import android.content.Context;
import android.text.TextUtils;

import com.a.q.aq.AQApplication;
import com.a.q.aq.constants.Constants;
import com.a.q.aq.domain.AQRoleDataRequestBean;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.event.AQEventTool;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQPay;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceInfo;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.SPStoreUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitEventUtil {

	protected static final String TAG = SubmitEventUtil.class.getSimpleName();
	
	/**
	 *  游戏角色等信息上传
	 * @param roleInfo
	 * @param eventType
	 */
	public static void submitExtraData(ReloInfoData roleInfo, final int eventType){
        // The host is read from AQSDK on every call, so a host change takes effect on the next
        // submission.
        String url = AQSDK.getInstance().getOLHost() + "/z/0";
        final AQRoleDataRequestBean roleDataRequestBean = new AQRoleDataRequestBean();
        roleDataRequestBean.setApiUrl(url);
        // A JSONException is only printed, so the request can still go out with a partial role
        // object instead of being dropped.
        try {
            JSONObject usesrObject = new JSONObject();
            usesrObject.put("a",AQSDK.getInstance().getSDKAppID());
            usesrObject.put("b",AQSDK.getInstance().getCurrChannel());
            usesrObject.put("c", SPStoreUtil.getString(AQSDK.getInstance().getContext(), "USER_ID", "unknow"));
            usesrObject.put("e", AQSDK.getInstance().getAID());
            // With a null roleInfo the keys d, f, g, h, i and l are left out entirely, while the
            // account-level keys are still sent.
            if(roleInfo != null) {
                usesrObject.put("d", roleInfo.getRoleID());
                usesrObject.put("f", roleInfo.getRoleName());
                usesrObject.put("g", roleInfo.getServerID());
                usesrObject.put("h", roleInfo.getServerName());
                usesrObject.put("i", roleInfo.getRoleLevel());
                usesrObject.put("l", roleInfo.getZoneId());
            }
            usesrObject.put("j", AQSDK.getInstance().getSubSDKAppId());
            usesrObject.put("k",AQSDK.getInstance().getSubChannelID());
            usesrObject.put("m", eventType);
            usesrObject.put("n", AQSDK.getInstance().getAID());
            JSONObject versionObject = new JSONObject();
            versionObject.put("a", "1.1.0");
            roleDataRequestBean.addParam("version", versionObject);
            roleDataRequestBean.addParam("role", usesrObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This check comes after the bean is built, so that work is thrown away when the SDK has
        // no context; the async task below is constructed with that context.
        if(AQSDK.getInstance().getContext() == null){
            return ;
        }
        // Only eventType 0 payloads are logged before sending.
        if(eventType == 0){
            AQLogUtil.iT(TAG,"type=0  业务事件：" + roleDataRequestBean.toJson());
        }
        // The task is constructed and executed inside runOnMainThread, while the post itself
        // happens in doInBackground.
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new AQChildThreadAsyncTask<Void, Void, JSONObject>(AQSDK.getInstance().getContext()){
                    @Override
                    protected JSONObject doInBackground(Void... params) {
                        AQLogUtil.iT("SubmitEventUtil","业务事件上传eventType="+eventType);
                        // The response is only logged in onPostExecute; this path caches nothing
                        // and never retries.
                        JSONObject jsonObject = AQHttpPostUtil.doHttpPostReturnJsonObject(context,roleDataRequestBean);
                        return jsonObject;
                    }
                    @Override
                    protected void onPostExecute(JSONObject result) {
                        if(result == null){
                            AQLogUtil.iT(SubmitEventUtil.TAG, "业务数据提交返回null");
                        }else{
                            AQLogUtil.iT(SubmitEventUtil.TAG, "业务数据提交返回：" + result.toString());
                        }
                    }
                }.execute();
            }
        });
	}
	/**
	 * 事件上传  或者缓存
	 * 当有事件上传失败   放进缓存区
	 * @param eventId
	 */
	public static void submitOrSaveData(int eventId){
		submitOrSaveData(null,eventId,null,null,null,null);
	}
	/**
	 * SDK基础支付参数
	 * @param eventId
	 * @param pay_sdk
	 * @param pay_code
	 */
	public static void submitOrSaveData(int eventId,int pay_sdk, String pay_code) {
		submitOrSaveData(null,eventId,pay_sdk+"",null,null,pay_code);
	}
	/**
	 * SDK基础支付参数
	 * @param context
	 * @param eventId
	 * @param pay_sdk
	 * @param err_code
	 * @param err_msg
	 * @param pay_code
	 */
	public static void submitOrSaveData(Context context, int eventId,String pay_sdk,String err_code,String err_msg,String pay_code){
		submitOrSaveData(context, eventId, pay_sdk, err_code, err_msg, pay_code, null);
	}

	/**
	 * 支付时有额外参数,如支付信息.
	 * @param context
	 * @param eventId
	 * @param pay_sdk
	 * @param err_code
	 * @param err_msg
	 * @param pay_code
	 * @param extra_msg
     */
	public static void submitOrSaveData(Context context,final int eventId, String pay_sdk, String err_code, String err_msg, String pay_code, HashMap<String, String> extra_msg){
		// This is set before any early return, so an event dropped by the checks below still
		// counts as the last action.
		AQGameState.gameLastAction = eventId;
	    // Event 0 is sent even for games that are not online; every other id is dropped in that
	    // case.
	    if(eventId != 0 && !AQSDK.getInstance().isOnlineGame()) return ;
		String eventUrl = Constants.getEvent_Url();
        if(TextUtils.isEmpty(eventUrl)){
            AQLogUtil.iT(TAG, "事件地址为空，请检查配置");
            return ;
        }

		// The fallback context is used to read the stored preferences. The context check below
		// still needs AQSDK's own context.
		if(context == null){
			context = AQSDK.getInstance().getApplication();
		}
        final JSONObject jsonObject = setBaseEventData(context,eventId,pay_sdk,err_code,err_msg,pay_code);
		// JSONObject.put replaces existing keys, so an extra entry with a base key such as "a3"
		// overwrites the event id.
		if(extra_msg !=null){
			try {
				for(String key : extra_msg.keySet()){
					jsonObject.put(key,extra_msg.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
        // The server receives a JSON array string holding this one event.
        final JSONArray array = new JSONArray();
		array.put(jsonObject);
        // context can still be null here if getApplication returned null.
        if(context == null || AQSDK.getInstance().getContext() == null){
            AQLogUtil.iT(TAG, "context 对象为空");
            return ;
        }
        // Only eventId 1 payloads are logged before sending.
        if(eventId == 1){
            AQLogUtil.iT(TAG,"type= 1   埋点事件数据：" + jsonObject.toString());
        }
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new AQChildThreadAsyncTask<Void, Void, JSONObject>(AQSDK.getInstance().getContext()){
                    @Override
                    protected JSONObject doInBackground(Void... params) {
                        AQLogUtil.iT("SubmitEventUtil","埋点事件上传type="+eventId);
                        return AQHttpPostUtil.doHttpPostReturnJsonObjects(this.context, Constants.EventUrl, array.toString());
                    }

                    @Override
                    protected void onPostExecute(JSONObject result) {
                        super.onPostExecute(result);
                        // The outcome of event 0 is ignored, so it is never handed on after a
                        // failure.
                        if(eventId == 0){
                            return;
                        }
                        // Failure means a null response or a nonzero resultCode. A response
                        // without resultCode reads as 0 through optInt and counts as success, so
                        // it is not passed on.
                        if(result == null || result.optInt("resultCode")  !=0){
                            AQEventTool.setOlEvent(jsonObject);
                        }
                    }
                }.execute();
            }
        });
	}
	
	/**
	 * 基础事件数据
	 * @param context
	 * @param eventId
	 * @param pay_sdk
	 * @param err_code
	 * @param err_msg
	 * @param pay_code
	 * @return
	 */
	public static JSONObject setBaseEventData(Context context,int eventId, String pay_sdk,String err_code,String err_msg,String pay_code){
		// Every put sits in one try, so a JSONException stops at the failing key and returns the
		// fields added up to that point.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("a3",eventId);//事件id
			// org.json removes the mapping when put is given a null value, so null pay_sdk,
			// err_code, err_msg or pay_code leave d1, d15, d2 or b8 out of the event.
			jsonObject.put("d1", pay_sdk);// sdk支付参数
			jsonObject.put("d15",err_code);
			jsonObject.put("d2", err_msg);
			jsonObject.put("b8",pay_code);
			jsonObject.put("a1",AQApplication.sessionId);
			// Each built event takes the next counter value. Events stopped by the online-game or
			// event-URL check take none, but events stopped by the context check still use one up.
			jsonObject.put("a2",AQApplication.sid_index.getAndIncrement());

			jsonObject.put("a4",AQSDK.getInstance().getSDKAppID());
			jsonObject.put("a5",AQSDK.getInstance().getSubSDKAppId());
			jsonObject.put("a6",AQSDK.getInstance().getCurrChannel());
			jsonObject.put("a7",AQSDK.getInstance().getSubChannelID());
			jsonObject.put("d4", AQGameState.sdkVersionCk);//SDK版本
			jsonObject.put("d5", AQGameState.sdkVersionAccount);//账号版本号
			jsonObject.put("d6", AQGameState.sdkVersionPay);//支付版本号
			// Reads 0 when the preference was never stored.
			jsonObject.put("d7", SPStoreUtil.getLong(context,"userFirstStartTime",0l));//首次启动时间
			// Milliseconds since the stored currentStartTime. When that key is absent the default
			// 0 makes d8 equal the current epoch time; a start time 5000 ms ago gives 5000.
			jsonObject.put("d8",System.currentTimeMillis()-SPStoreUtil.getLong(context,"currentStartTime",0l));

			jsonObject.put("a9",System.currentTimeMillis());//当前时间
			jsonObject.put("b4",AQSDK.getInstance().getAID());
			jsonObject.put("b6",AQDeviceInfo.getAndroid_id());
			jsonObject.put("c12", SPStoreUtil.getString(context,"USER_ID","unknow"));//UID

			jsonObject.put("a8", AQDeviceInfo.getNet_type());//网络环境
			jsonObject.put("a10", AQDeviceInfo.getVersion_name());//游戏版本号
			jsonObject.put("a11", AQDeviceInfo.getVersion_code());//游戏大版本号
			jsonObject.put("b1", AQDeviceInfo.getPhone_model());//设备型号
			jsonObject.put("b2", AQDeviceInfo.getOs_version());
			jsonObject.put("c10", AQDeviceInfo.getOs_version_name());
			jsonObject.put("b3", AQDeviceInfo.getLang());//设备上的语言环境
			jsonObject.put("d3", AQDeviceInfo.getCpu_info());//CPU类型
			
			// The role fields come from AQClient's stored extra data and are all left out when it
			// is null.
			ReloInfoData userData = AQClient.getInstance().getExtraData();//获取用户信息
			if(userData != null){
				jsonObject.put("c8", userData.getRoleID());
				jsonObject.put("c11", userData.getRoleLevel());//角色等级
				jsonObject.put("c9", userData.getServerID());//区服上报
				jsonObject.put("c13", userData.getZoneId());
				jsonObject.put("c14", userData.getZoneName());
				jsonObject.put("c15", userData.getServerName());
				jsonObject.put("c16", userData.getRoleName());//角色名称
				jsonObject.put("c17", userData.getRoleCTime());//角色创造时间
				jsonObject.put("c18", userData.getVip());
				jsonObject.put("c19", userData.getRemainingSum());
				jsonObject.put("c20", userData.getPowerLongValue());//角色战力
				jsonObject.put("c21", userData.getPartyid());//所在帮排id
				jsonObject.put("c22", userData.getPartyname());//所在帮派名称
				jsonObject.put("c23", userData.getProfessionid());//职业id
				jsonObject.put("c24", userData.getProfession());//职业名称
				jsonObject.put("c25", userData.getGender());//性别
				jsonObject.put("c26", userData.getFriendCount());//好友数量
				
			}

            // Price and order id are added only for ids 401 to 406 inclusive, and only when pay
            // params exist; 400 and 407 get neither.
            if(eventId >= 401 && eventId <= 406 &&  AQPay.getInstance().getPayParams() != null){
                jsonObject.put("d14", AQPay.getInstance().getPayParams().getPrice());
                jsonObject.put("d13", AQPay.getInstance().getPayParams().getOrderID());
            }

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
