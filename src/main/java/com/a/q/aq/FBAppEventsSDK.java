/*
 * Sends the SDK's login, register, install, tutorial and role creation events to the Facebook
 * AppEventsLogger. Each event is also mirrored to CheckIClient under the platform name "facebook"
 * with the Facebook app id. init must run first: it reads FackBooKAappId from the SDK params,
 * creates the logger and fetches deferred app link data. Calling login, register or setEvent
 * before init would dereference a null logger. A deferred link's last path segment is passed to
 * AQClient.onInitIntent. The pay callbacks do nothing.
 */
package com.a.q.aq;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.a.q.aq.adapter.AQEventsAdapter;
import com.a.q.aq.check.CheckIClient;
import com.a.q.aq.check.bean.CheckDataBean;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;

public class FBAppEventsSDK extends AQEventsAdapter {
    protected static final String TAG = FBAppEventsSDK.class.getSimpleName();
    private static FBAppEventsSDK instance;
    private Activity context;
    private String Version = "2018/1/31";
    private AQPayParams mParam;
    /**
     * Static and filled in by init, so every sendData call made before init sends an empty id.
     */
    private static  String FackBooKAappId = "";
    private  static  String EVENTTYPE_LOGIN = "Login";
    private  static  String EVENTTYPE_CREATE_USER = "create_user";

    private  String EVENTTYPE_Install = "Install";



    AppEventsLogger logger;

    public FBAppEventsSDK(Activity context) {
        this.context = context;
    }

    @Override
    public void init() {
        AQLogUtil.iT(TAG, "FB初始化");
        AQLogUtil.iT(TAG, "context ==  " + context);
        FackBooKAappId=AQSDK.getInstance().getSDKParams().getString("FackBooKAappId");
        // The Facebook SDK is set up only once per process. The app id has to be set before
        // sdkInitialize so the SDK uses the configured id.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(FackBooKAappId);
            FacebookSdk.sdkInitialize(context.getApplication());
            AppEventsLogger.activateApp(context.getApplication());
        }
        // A new logger is created on each init call. Later events go through whichever logger was
        // created last.
        logger = AppEventsLogger.newLogger(context);
        // Install is logged, and mirrored, on every init call, not just on the first run.
        logger.logEvent(EVENTTYPE_Install);
        sendData(EVENTTYPE_Install,EVENTTYPE_Install);
        AppLinkData.fetchDeferredAppLinkData(context,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                        // Either the link data or its target URI may be null. In both cases
                        // nothing is passed on.
                        if (appLinkData!=null) {
                            Uri targetUri = appLinkData.getTargetUri();
                            if (targetUri != null) {
                                AQLogUtil.iT(TAG, "onDeferredAppLinkDataFetched:targetUri-- " + targetUri);
                                // Only the last path segment is forwarded. For a target path of
                                // /promo/abc, onInitIntent receives "abc".
                                String lastPathSegment=targetUri.getLastPathSegment();
                                AQLogUtil.iT(TAG, "onDeferredAppLinkDataFetched:lastPathSegment-- " + lastPathSegment);
                                AQClient.getInstance().onInitIntent(lastPathSegment);
                            }
                        }
                    }
                });
    }

    @Override
    public void login(String partnerMemberNo) {
        AQLogUtil.iT(TAG, "FB登录");
        logger.logEvent(EVENTTYPE_LOGIN);
        sendData(EVENTTYPE_LOGIN,EVENTTYPE_LOGIN);
    }

    @Override
    public void register(String roleid) {
        AQLogUtil.iT(TAG, "FB注册");
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
        sendData(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION,AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
    }

    @Override
    public void payStart(AQPayParams data) {
    }
    /**
     * The achieved-level event goes only to Facebook and is not mirrored to CheckIClient.
     */
    public void exitLevel(String level) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_LEVEL, level);
        logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, parameters);
    }
    @Override
    public void paySucess(AQPayParams data) {
    }

    @Override
    public void payFail(AQPayParams data) {
    }



    @Override
    public void setEvent(String eventID) {
        AQLogUtil.iT(TAG, "FB setEvent");
        logger.logEvent(eventID);
        sendData(eventID,eventID);
    }

    @Override
    public void setEvent(ReloInfoData userExtraData) {
        int callType = userExtraData.getCallType();
        String roleLevel = userExtraData.getRoleLevel();
        Bundle eventValue = new Bundle();
        eventValue.putString(AppEventsConstants.EVENT_PARAM_LEVEL, roleLevel);
        eventValue.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, String.valueOf(callType));
        // For callType 2 the bundle is rebuilt, so the tutorial event carries success 1 and
        // content id "1" but no level. The mirrored bean still includes the level and the content
        // type.
        if(callType == 2){
            eventValue = new Bundle();
            eventValue.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1);
            eventValue.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "1");
            logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL,eventValue);
            CheckDataBean dataBean = new CheckDataBean("facebook", FackBooKAappId);
            dataBean.type = AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL;
            dataBean.token = AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL;
            dataBean.addOtherContentParams(AppEventsConstants.EVENT_PARAM_LEVEL,roleLevel);
            dataBean.addOtherContentParams(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,String.valueOf(callType));
            dataBean.addOtherContentParams(AppEventsConstants.EVENT_PARAM_SUCCESS,1);
            dataBean.addOtherContentParams(AppEventsConstants.EVENT_PARAM_CONTENT_ID,"1");
            sendData(dataBean);
        }else if(callType == 3){
            // For callType 3 the original bundle, with the level and callType as content type,
            // goes to Facebook. The mirror bean holds the same two values.
            logger.logEvent(EVENTTYPE_CREATE_USER, eventValue);
            CheckDataBean dataBean = new CheckDataBean("facebook", FackBooKAappId);
            dataBean.type = EVENTTYPE_CREATE_USER;
            dataBean.token = EVENTTYPE_CREATE_USER;
            dataBean.addOtherContentParams(AppEventsConstants.EVENT_PARAM_LEVEL,roleLevel);
            dataBean.addOtherContentParams(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,String.valueOf(callType));
            sendData(dataBean);
        }
        AQLogUtil.iT(TAG, "FB统计进入事件统计 callType=" + callType);
    }




    /**
     * Simple events use the event name as both the type and the token of the mirrored record.
     */
    private void sendData(String type,String token) {
        sendData("facebook",FackBooKAappId,type,token);
    }

    public void sendData(CheckDataBean dataBean) {
        CheckIClient.getInstance().setThirdEvent(dataBean);
    }

    /**
     * All three sendData overloads end in CheckIClient.setThirdEvent. This one passes the four
     * fields separately instead of a bean.
     */
    private void sendData(String platformName,String platformID,String type,String token) {
        CheckIClient.getInstance().setThirdEvent(platformName,platformID,type,token);
    }
}
