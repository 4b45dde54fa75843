/*
 * A lazily created singleton that connects the account center to the host SDK and reports results
 * back to it. initSDK stores the activity, reads the app id and channel, builds an InitParam from
 * SDK parameter flags, initializes the account center and registers lifecycle callbacks. login
 * routes the account center's result by code. Code 0 counts unbound logins, may show a bind prompt
 * instead of reporting, and checks pending sub-orders. Code 3 marks an internal logout, and other
 * codes report failure. logout either switches accounts when the stored bind state shows a bound
 * account, or asks the server whether binding is forced. Most methods use the activity stored by
 * initSDK, so initSDK has to run before them. The login state in isLogin is shared between the
 * login callback, switchAccount and the onResume hook.
 */
package com.a.q.aq.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.a.q.aq.accounts.AQAccountCenter;
import com.a.q.aq.accounts.domain.InitParam;
import com.a.q.aq.accounts.domain.ResponseResult;
import com.a.q.aq.accounts.domain.UserResult;
import com.a.q.aq.accounts.iCallback.GsonCallback;
import com.a.q.aq.accounts.iCallback.UserCallback;
import com.a.q.aq.accounts.nets.NetApiClient;
import com.a.q.aq.accounts.otherlogin.FBLoginApi;
import com.a.q.aq.accounts.otherlogin.GoogleLoginApi;
import com.a.q.aq.accounts.utils.AQCommonUtils;
import com.a.q.aq.accounts.utils.SPAccountUtils;
import com.a.q.aq.accounts.view.BdAccountDialog;
import com.a.q.aq.accounts.view.BdAccountTipsDialog;
import com.a.q.aq.accounts.view.SwitchAccountTipsDialog;
import com.a.q.aq.adapter.AQSDKAdapter;
import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQRequestBean;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQAppEvents;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.AQHttpAsyncTask;
import com.a.q.aq.utils.net.SubmitEventUtil;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AQAccountSDK extends AQSDKAdapter {
    private static final String TAG = AQAccountSDK.class.getSimpleName();
    /**
     * Created on the first getInstance call and then returned to every caller.
     */
    private static AQAccountSDK instance;
    /**
     * Set by initSDK and null until then; the dialogs, preference reads and UI-thread posts all
     * use it.
     */
    private Activity context;
    private String AppId;
    private String Channel;
    /**
     * Set true by a code 0 login and false by code 3, by other failures and by switchAccount;
     * onResume reads it to decide whether to show the floating view.
     */
    private boolean isLogin = false;
    /**
     * Set true alongside the persisted "isLogoutSucc" preference on internal logout and
     * switchAccount; isLogout returns this in-memory copy.
     */
    private boolean isLogoutSucc = false;

    /**
     * Replaced by each submitExtendData call and starts as a fresh ReloInfoData.
     */
    private ReloInfoData extraData = new ReloInfoData();


    /**
     * Kept between bindAccount calls so that the same activity reuses one dialog.
     */
    BdAccountDialog bindAccountDialog;


    private AQAccountSDK(){

    }

    public  static AQAccountSDK getInstance(){
        if(instance == null){
            instance = new AQAccountSDK();

        }
        return instance;
    }

    private void parseSDKParams(AQSDKParams sdkParms){
        // Both values come from the AQSDK singleton through String.valueOf, so InitParam receives
        // them as strings.
        AppId = String.valueOf(AQSDK.getInstance().getSDKAppID());
        Channel = String.valueOf(AQSDK.getInstance().getCurrChannel());
        AQLogUtil.iT(TAG,"AppID:"+AppId);
        AQLogUtil.iT(TAG,"Channel:"+Channel);
    }



    /**
     * Order matters: context must be set before the account center and callbacks use it, and
     * parseSDKParams must fill AppId and Channel before initChannelSDK copies them.
     */
    public void initSDK(final Activity activity,AQSDKParams sdkParms){
        this.context = activity;
        parseSDKParams(sdkParms);
        initChannelSDK(activity);
        setActivityCallBack();
    }

    /*
     * 初始化 渠道 SDK
     * */
    private void initChannelSDK(Activity activity){
        // Each login and feature flag is read with getInt from the SDK parameters and copied into
        // InitParam unchanged.
        InitParam initParam = new InitParam();
        initParam.setSDKAppId(AppId);
        initParam.setChannel(Channel);
        initParam.setSubAppId(""+AQSDK.getInstance().getSubSDKAppId());
        initParam.setOpenWXLogin(AQSDK.getInstance().getSDKParams().getInt("openWXLogin"));
        //是否开启 facebook登录
        initParam.setOpenFBLogin(AQSDK.getInstance().getSDKParams().getInt("openFBLogin"));
        //是否开启 google登录
        initParam.setOpenGoogleLogin(AQSDK.getInstance().getSDKParams().getInt("openGoogleLogin"));
        //是否开启 twitter登录
        initParam.setOpenTwitterLogin(AQSDK.getInstance().getSDKParams().getInt("openTwitterLogin"));
        //是否开启 naver登录
        initParam.setOpenNaver(AQSDK.getInstance().getSDKParams().getInt("openNaver"));
        //登录地区
        initParam.setArea(AQSDK.getInstance().getSDKParams().getInt("LoginArea"));
        //是否开启悬浮窗
        initParam.openFloatView = AQSDK.getInstance().getSDKParams().getInt("openFloatView");
        //是否关闭自有账号注册
        initParam.closeRegisterOwnAccount = AQSDK.getInstance().getSDKParams().getInt("closeRegisterOwnAccount");
        //是否开启100D账号
        initParam.open100DAccount=AQSDK.getInstance().getSDKParams().getInt("open100DAccount");
        //是否开启vk账号
        initParam.openVkAccount=AQSDK.getInstance().getSDKParams().getInt("openVkAccount");
        //是否开启游戏账号
        initParam.openGameAccount=AQSDK.getInstance().getSDKParams().getInt("openGameAccount");

        AQAccountCenter.getInstance().init(activity,initParam);
        // A default AQInitResult is reported as soon as init returns; nothing here checks any
        // outcome of the account center's init.
        AQSDK.getInstance().onInitResult(new AQInitResult());
    }

    /*
     * 登录
     * */
    @Override
    public void login(){
        AQAccountCenter.getInstance().login(new UserCallback() {
            @Override
            public void onFinish(final UserResult userResult) {
                /**登录结果回调*/
                AQLogUtil.iT(TAG,"userResult，userResult.code:"+ userResult.code +",userResult.msg："+
                        userResult.msg+",userResult.username:"+ userResult.username);
                // Code 0 is a successful login.
                if (userResult.code == 0) {
                	isLogin = true;
                	// A bind state of 0 or below means unbound. The counter key joins the login
                	// uid and the username, so uid "u1" with username "bob" uses key "u1_bob",
                	// which goes from 0 to 1 on the first unbound login.
                	if(SPAccountUtils.getBindState(context) <=0){
                		// 未绑定账号，增加登录次数
                		int num =SPAccountUtils.getInt(context, SPAccountUtils.getLoginUid(context)+"_"+userResult.username, 0);
                		num++;
                		SPAccountUtils.setInt(context, SPAccountUtils.getLoginUid(context)+"_"+userResult.username, num);
                	}
                    AQAccountCenter.getInstance().showFloatingView();
                    SPStoreUtil.setString(context, "USER_ID", userResult.username);

                    final AQLoginResult loginResult = new AQLoginResult(userResult.username, AQSDK.getInstance().getCurrChannel() + "",
                            userResult.token, AQSDK.getInstance().getSDKAppID() + "");
  					loginResult.setUserAuthStatus(userResult.user_auth_status);
                    long bindState =SPAccountUtils.getBindState(context);
                    // The bind prompt replaces the direct login report only when the account is
                    // unbound, the counter has reached userResult.number and
                    // getCurrTime(userResult.time) is true. For example, with number 3, the third
                    // unbound login makes the count 3, and 3 >= 3 shows the dialog with
                    // loginResult.
                    if(bindState <=0&&SPAccountUtils.getInt(context, SPAccountUtils.getLoginUid(context)+"_"+userResult.username, 0)>=userResult.number&&AQCommonUtils.getCurrTime(userResult.time)){
                    	// 未绑定账号且登录次数已达上限，提示绑定
                		final BdAccountTipsDialog bdAccountTipsDialog = new BdAccountTipsDialog(context, loginResult);
                        bdAccountTipsDialog.show();
                    }else {
                        // In every other case the login goes straight to AQSDK.
                        AQSDK.getInstance().onLoginResult(loginResult);
                    }
                    // 获取订单号
                    getSubInfo();
                } else if (userResult.code == 3){
                    SPStoreUtil.setBoolean(context,"isLogoutSucc", true);
                    AQLogUtil.iT(TAG,"内部注销");
                    isLogoutSucc = true;
                    isLogin = false;
                    AQSDK.getInstance().onLogout();
                } else {
                	 // 用户关闭对话框_登陆失败
                	 isLogin = false;
                	 AQLogUtil.iT(TAG,"登陆失败");
                     // Any code other than 0 or 3 is reported as a failed login.
                     onLoginFail("用户关闭对话框_登陆失败");
                }
            }
        });

    }

    private boolean isLogout(){
        return isLogoutSucc;
    }

    /*
     * 提交额外数据
     * */
    public void submitExtendData(ReloInfoData data){
        this.extraData=data;
        AQLogUtil.iT(TAG,"submitExtendData called");
    }


    public void showAccountCenter(){
        // Posted to the UI thread so that callers on other threads can open the account center;
        // context must already be set by initSDK.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AQAccountCenter.getInstance().showAccountCenter() ;
            }
        });
    }

    public void logout(){
        // The event is submitted or saved before either branch, so it is recorded whatever the
        // bind state is.
        SubmitEventUtil.submitOrSaveData(2019);
        // A positive stored bind state means bound. Bound accounts switch at once, and unbound
        // ones first ask the server whether binding is forced.
        if(SPAccountUtils.getBindState(context) >0){
        	AQLogUtil.iT(TAG,"已绑定账号，切换账号");
    		switchAccount();
    	}else {
    		isFordedBind();
    	}

    }
    
    /**
     * Starts true and keeps the value from the last server answer between calls.
     */
    private boolean isForcedBind =true;
    
    /**查询是否强制绑定游客账号*/
    private void isFordedBind(){
    	// The stored login uid is what the server query receives as its token.
    	String token = SPAccountUtils.getLoginUid(context);
    	NetApiClient.isForcedBind(token, new GsonCallback() {

			@Override
			public void onResponse(ResponseResult response, int id) {
				// Status 0 means binding is not forced; any other status forces it.
				if (response.result.status == 0) {
					isForcedBind = false;
				} else {
					isForcedBind = true;
				}
				SwitchAccountTipsDialog dialog = new SwitchAccountTipsDialog(context,isForcedBind);
	    	    dialog.show();
			}

			// On error the dialog appears with isForcedBind's last value, starting at true.
			@Override
			public void onError(Call call, Exception e, int id) {
				new SwitchAccountTipsDialog(context, isForcedBind).show();
			}
		});
    }

    private void switchAccount(){
        SPStoreUtil.setBoolean(context,"isLogoutSucc", true);
        AQLogUtil.iT(TAG,"SPAccountUtils.getLoginType(context):"+SPAccountUtils.getLoginType(context));
        isLogoutSucc = true;
        isLogin = false;
        // Both third-party logouts share one try, so an exception from the Google logout also
        // skips the Facebook logout, but the reset and callback below still run.
        try{
            GoogleLoginApi.getInstance(context).logout();
            FBLoginApi.getInstance(context).logout();
        }catch (Exception e){
            e.printStackTrace();
            AQLogUtil.iT(TAG,"e："+e.getMessage());
        }
        // Resetting the bind state to 0 makes the next logout take the isFordedBind path until the
        // account is bound again.
        SPAccountUtils.setBindState(context,0L);
        SPAccountUtils.getString(context,SPAccountUtils.getLoginUid(context), "");
        String newToken = SPAccountUtils.getToken(context);
        // Only an empty string or "***" is logged, never the token itself.
        AQLogUtil.iT(TAG,"token:"+(TextUtils.isEmpty(newToken) ? "" : "***"));
        // A code 3 result is pushed through the account center's user callback so that listeners
        // see the same code as an internal logout.
        UserResult userResult = new UserResult();
        userResult.code =3;
        AQAccountCenter.getInstance().senduserCallback(userResult);
    }

    /*
     * 绑定账号
     * */
    public void bindAccount(Activity pAct){
        // One dialog is reused while the game passes the same activity; another activity gets a
        // new one. show is skipped while it is already showing.
        if (bindAccountDialog == null || bindAccountDialog.getOwnerActivity() != pAct){

            bindAccountDialog = new BdAccountDialog(pAct);
            // Setting the owner is what lets the getOwnerActivity comparison above recognise the
            // same activity on the next call.
            bindAccountDialog.setOwnerActivity(pAct);
            bindAccountDialog.show();
        }else if (!bindAccountDialog.isShowing()){

            bindAccountDialog.show();
        }
    }

    public void showBindAccountTips(){
        // A new tips dialog is created on each call, built from the stored context and with no
        // login result.
        final BdAccountTipsDialog bdAccountTipsDialog = new BdAccountTipsDialog(context);
        bdAccountTipsDialog.show();
    }


    /*
     * 获取订单号的优化接口
     * */
    private void getSubInfo(){
        AQLogUtil.iT(TAG,"getSubInfo");
        AQRequestBean bean = new AQRequestBean();
        // The URL is the online host, "/", the domain suffix and the path; with a null
        // DomainSuffix and host "H" it becomes "H/con/online/init/subOrder".
        String APP_URL = AQSDK.getInstance().getOLHost();
        String domain = "con";
        if (AQSDK.getInstance().getSDKParams().getString("DomainSuffix") != null){
            domain = AQSDK.getInstance().getSDKParams().getString("DomainSuffix");
        }
        final String BASE_URL = APP_URL+ "/" + domain;
        bean.setApiUrl(BASE_URL + "/online/init/subOrder");
        String curUid = AQClient.getUserId();
        bean.addParam("userId", curUid);
        AQLogUtil.iT(TAG,"url："+BASE_URL + "/online/init/subOrder");
        AQHttpAsyncTask<JSONObject> httpTask = new AQHttpAsyncTask<JSONObject>(context) {
            @Override
            protected void onPostExecute(final JSONObject result) {
                super.onPostExecute(result);
                // A null result ends the handler without touching stored order ids.
                if (result == null){
                    return;
                }
                AQLogUtil.iT(TAG,"result："+result);
                JSONArray array = null;
                JSONObject object = null;
                // optInt returns 0 when resultCode is missing, so a response without it is handled
                // as success.
                int code = result.optInt("resultCode");
                if (code ==0){
                    try {
                        array = result.getJSONArray("data");
                        // getString throws JSONException when productId or orderId is missing, and
                        // the catch then ends the loop, skipping the remaining items.
                        for (int i = 0;i <array.length();i++){
                            object = array.getJSONObject(i);
                            final String productId = object.getString("productId");
                            final String orderId =  object.getString("orderId");
                            final int price= object.optInt("price");
                            final  String userId= object.optString("userId");
                            // Keyed by userId and productId. An unseen key just stores the order
                            // id. A different stored id is overwritten and fires a payment event,
                            // so stored "o1" with server "o2" fires once and leaves "o2". An equal
                            // id does nothing.
                            String spOrderId=SPStoreUtil.getString(mContext,userId + "_"+productId,"");
                            AQLogUtil.iT(TAG,"spOrderId："+spOrderId);
                            if(TextUtils.isEmpty(spOrderId)){
                                SPStoreUtil.setString(mContext,userId + "_"+productId,orderId);
                                AQLogUtil.iT(TAG,"SPStoreUtil.setString:"+SPStoreUtil.getString(mContext,userId + "_"+productId,orderId));
                            }else if(!spOrderId.equals(orderId)){
                                SPStoreUtil.setString(mContext,userId + "_"+productId,orderId);
                                AQPayParams payParams = new AQPayParams();
                                payParams.setPrice(price);
                                // The price is passed to the event unchanged, and the currency is
                                // always "CNY".
                                payParams.setCurrency("CNY");
                                AQAppEvents.getInstance().paySucess(payParams);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        httpTask.execute(bean);
    }


    /**
     * Lifecycle hooks: the floating view is shown on resume only while logged in, and it is hidden
     * on pause and on stop.
     */
    private void setActivityCallBack(){
        AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
            @Override
            public void onCreate() {
                super.onCreate();
            }

            @Override
            public void onResume() {
                super.onResume();
                AQLogUtil.iT(TAG,"onResume");
                if (isLogin){
                    AQAccountCenter.getInstance().showFloatingView();
                }
            }

            @Override
            public void onPause() {
                super.onPause();
                AQAccountCenter.getInstance().hideFloatingView();
                AQLogUtil.iT(TAG,"onPause");
            }

            @Override
            public void onStop() {
                super.onStop();
                AQAccountCenter.getInstance().hideFloatingView();
                AQLogUtil.iT(TAG,"onStop");
            }

            @Override
            public void onDestroy() {
                // The account center is torn down before the adapter's own onDestroy runs.
                AQAccountCenter.getInstance().onDestroy();
                super.onDestroy();
            }
        });
    }
    public boolean isAccountBound(Activity pAct){

        // Uses the same positive-bind-state test as logout, but reads preferences through the
        // given activity.
        return SPAccountUtils.getBindState(pAct) > 0;
    }
}
