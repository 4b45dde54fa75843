/*
 * Runs a single, process-wide hub that an Android game calls at application and activity lifecycle
 * points, and that passes those calls on to plugins and registered listeners. At application
 * start, onAppAttachBaseContext loads the channel parameters and manifest metadata and builds the
 * IApplicationListener list. The later application callbacks then fan out to that list.
 * init(Activity) stores the activity and starts sibling modules. It then waits for a host check
 * whose observer resolves an advertising ID and continues to onInitRequestPermissonResult. That
 * method starts event uploading and reports initialization once to every IAQSDKListener. Login,
 * pay, logout and bind results go to those listeners, and activity lifecycle calls go to the
 * IActivityCallback lists; the shared state is the activity context, the channel parameters, the
 * listener lists and the isInit flag.
 */
package com.a.q.aq.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayResult;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.event.UploadEventRunable;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.interfaces.IAQClient;
import com.a.q.aq.interfaces.IAQSDKListener;
import com.a.q.aq.interfaces.IActivityCallback;
import com.a.q.aq.interfaces.IApplicationListener;
import com.a.q.aq.interfaces.IExitListener;
import com.a.q.aq.utils.AQDeviceInfo;
import com.a.q.aq.utils.AQDialogCacheUtils;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQHostObserver;
import com.a.q.aq.utils.AQHostObserverUtil;
import com.a.q.aq.utils.AQHostOvservalble;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.GoogleADIDClient;
import com.a.q.aq.utils.SDKCommonUtil;
import com.a.q.aq.utils.SDKUtils;
import com.a.q.aq.utils.UpdateAppUtil;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.net.AQGetActivitiesHttpAsyncTask;
import com.a.q.aq.utils.net.BaseAsyncTask;
import com.a.q.aq.utils.net.SubmitEventUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used only through getInstance; the constructor is private, so all callers share one set of
 * listener lists and one channel configuration.
 */
public class AQSDK {
    /**
     * 输出的Tag
     */
    private static String TAG = AQSDK.class
            .getSimpleName();

    /**
     * Created on the first getInstance call; the null check and assignment use no locking.
     */
    private static AQSDK instance = null;

    /**
     * Set by both onAppAttachBaseContext and onAppCreate; getAID reads the stored advertising ID
     * through it.
     */
    private Application application;

    /**
     * Built and posted by initTask on the handler below.
     */
    UploadEventRunable uploadEventRunable;

    /**
     * Activity passed to init; it stays null until then, so config lookups, activity-list tasks
     * and initTask depend on init having run.
     */
    private Activity context;

    /**
     * sdk 用户id
     */
    private String sdkUserID = null;

    /**
     * 是否退出SDK
     */
    public boolean haveExit = false;

    /**
     * 渠道配置信息
     */
    private AQSDKParams developInfo;
    /**
     * Manifest配置信息
     */
    private Bundle metaData;

    /**
     * 支付请求弹出中间层
     */
    private List<IActivityCallback> payListActivityCallbacks;

    /**
     * Main-looper handler created in initTask and handed to the upload runnable.
     */
    private Handler handler;

    /**
     * id(广告标识)
     */
    private String AID = "unknowAid";

    private AQSDK() {
    }

    /**
     * Lazy creation: the first call makes the instance and later calls return the same object.
     */
    public static AQSDK getInstance() {
        if (instance == null) {
            instance = new AQSDK();
        }
        return instance;
    }

    /**
     * 获取渠道的配置信息
     */
    public AQSDKParams getSDKParams() {
        // Loads the parameters lazily through the activity context when onAppAttachBaseContext
        // left them unset, and falls back to an empty AQSDKParams, so this getter itself never
        // returns null.
        if (developInfo == null) {
            developInfo = SDKPluginFactory.getInstance()
                    .getSDKParams(context);
            if (developInfo == null) {
                developInfo = new AQSDKParams();
            }
        }
        return AQSDK.this.developInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * 获取当前渠道
     */
    public int getCurrChannel() {
        // Unlike getSDKParams, this getter and its siblings read developInfo directly and never
        // trigger loading; before the parameters exist they return their defaults (channel 0,
        // sub-channel 1, app ID 0, sub-app ID 1, upload interval 3).
        int channelId = 0;
        if (developInfo != null && developInfo.contains("SDK_CHANNELID")) {
            channelId = developInfo.getInt("SDK_CHANNELID");
        }
        return channelId;
    }

    /**
     * 获取当前渠道的子渠道号，如果没有配置，默认是1
     */
    public int getSubChannelID() {
        int subChannelID = 1;
        if (developInfo != null && developInfo.contains("SDK_SUB_CHANNELID")) {
            subChannelID = developInfo.getInt("SDK_SUB_CHANNELID");
        }
        return subChannelID;
    }

    /**
     * 获取SDK初始化App id
     */


    public int getSDKAppID() {
        int appID = 0;
        if (developInfo != null && developInfo.contains("SDK_APPID")) {
            appID = developInfo.getInt("SDK_APPID");
        }
        return appID;
    }

    /**
     * 获取SDK子游戏id
     */

    public int getSubSDKAppId() {
        int subSDKAppId = 1;
        if (developInfo != null && developInfo.contains("SDK_SUB_APPID")) {
            subSDKAppId = developInfo.getInt("SDK_SUB_APPID");
        }
        return subSDKAppId;
    }

    public String getAID() {
        // Three-step fallback: the in-memory ID, then the "AID" preference, then the Android ID.
        // For example, on a fresh install before initAid finishes, both the field and the
        // preference hold "unknowAid", so the Android ID is returned. A stored preference value is
        // returned but is not copied into the field.
        if ("unknowAid".equals(AID)) {
            if ("unknowAid".equals(SPStoreUtil.getString(application, "AID", "unknowAid"))) {
                return AQDeviceInfo.getAndroid_id();
            } else {
                return SPStoreUtil.getString(application, "AID", "unknowAid");
            }
        } else {
            return AID;
        }
    }

    /**
     * Called from the background thread of initAid when a non-empty advertising ID arrives.
     */
    public void setAID(String AID) {
        this.AID = AID;
    }

    /**
     * 获取事件上报间隔，默认是3
     */
    public int getEventUploadInterval() {
        // The value comes from the "EVENT_INTERVAL" channel parameter; 3 is used when it is absent
        // or the parameters are not loaded.
        int eventInterval = 3;
        if (developInfo != null && developInfo.contains("EVENT_INTERVAL")) {
            eventInterval = developInfo.getInt("EVENT_INTERVAL");
        }
        return eventInterval;
    }

    /**
     * sdk是否在线发货的模式
     */

    public boolean isOnlineGame() {
        // Fixed to online delivery mode; no configuration changes it.
        return true;
    }

    /**
     * sdk是否是CP测试或者研发自测sdk
     */

    public boolean isCPDebug() {
        // True only when the static flag equals exactly 1.
        return AQSDKParams.isCPDebug() == 1;
    }

    public Application getApplication() {
        return application;
    }


    public String getSDKUserID() {
        return sdkUserID;
    }


    public String getSdkSwichUrl() {
        /**
         * 先从META-INF配置获取，再从渠道配置获取
         */
        String websiteURL = SDKUtils.get_META_INF_Configs(context,"SdkSwichUrl");
        if (websiteURL != null) {
            return websiteURL;
        }
        if (developInfo != null && developInfo.contains("SdkSwichUrl")) {

            if (developInfo.getString("SdkSwichUrl") == null){
                return "http://";
            }

            return developInfo.getString("SdkSwichUrl");
        }
        return "http://";
    }

    public String getOLHost() {
        String OLHost = SDKUtils.get_META_INF_Configs(context,"OL_HOST");
        if (OLHost != null) {
            return OLHost;
        }
        if (developInfo != null && developInfo.contains("OL_HOST")) {
            if ( developInfo.getString("OL_HOST") == null)
                return "http://";
            return developInfo.getString("OL_HOST");
        }
        return "http://";
    }
    /**
     * Relies on the listener list built in onAppAttachBaseContext; each listener's onProxyCreate
     * is timed and the elapsed milliseconds are logged.
     */
    public void onAppCreate(Application application) {

        this.application  =application;
        // The listener list is initialized where it is declared, so it is non-null here even
        // though it is declared further down.
        AQLogUtil.i(TAG,"onAppCreate applicationListeners.size="+applicationListeners.size());

        AQCrash.getInstance().init();
        for (IApplicationListener applicationListener : applicationListeners) {
            AQLogUtil.i("mytime", "onAppCreate IApplicationListener=" + applicationListener);
            long time = System.currentTimeMillis();
            applicationListener.onProxyCreate();
            AQLogUtil.i("mytime", applicationListener.getClass().getName() + "时间=" + (System.currentTimeMillis() - time));
        }
    }

    /**
     * Runs before any activity exists, so all factory reads use the base context passed by the
     * Application rather than the context field.
     */
    public void onAppAttachBaseContext(Application application,Context base) {

        long startTime = System.currentTimeMillis();
        AQLogUtil.i(TAG, "AQSDK.onAppAttachBaseContext()");
        this.application = application;

        // The -1 default marks "never recorded", so the first-launch time is written once and kept
        // on later launches.
        if (SPStoreUtil.getLong(application,"userFirstStartTime",-1) < 0) {
            SPStoreUtil.setLong(application,"userFirstStartTime", System.currentTimeMillis());
        }
        AQLogUtil.iT(TAG,"当前启动时间："+startTime );
        // Overwritten on every launch, unlike userFirstStartTime.
        SPStoreUtil.setLong(base, "currentStartTime", startTime);

        // Cleared first so that a repeated attach rebuilds the list instead of adding duplicate
        // listeners.
        applicationListeners.clear();

        // Plugin info is loaded before the parameters and metadata are read from the same factory.
        SDKPluginFactory.getInstance().loadPluginInfo(base);
        developInfo = SDKPluginFactory.getInstance().getSDKParams(base);
        AQLogUtil.iT(TAG,"developInfo==" + developInfo.toString());

        metaData = SDKPluginFactory.getInstance().getMetaData(base);
        if (metaData != null && metaData.size() > 0) {
            Set<String> keySet = metaData.keySet();
            for (String key: keySet) {
                AQLogUtil.iT(TAG,"Application key:" + key);
                // Any metadata key containing "_AQApplication" holds a class name to instantiate.
                // For example, a key "Foo_AQApplication" with value "a.b.C" adds an instance of
                // a.b.C, and null instances are skipped. The order follows the Bundle's key-set
                // iteration.
                if (key.contains("_AQApplication")) {
                    String className = (String) metaData.get(key) ;
                    IApplicationListener applicationListener = SDKUtils.newApplicationInstance(className);
                    if (applicationListener != null) {
                        applicationListeners.add(applicationListener);
                    }
                }
            }
        }

        // Attach is forwarded only after the whole list has been built.
        for (IApplicationListener applicationListener : applicationListeners) {
            applicationListener.onProxyAttachBaseContext(base);
        }
    }

    /**
     * The application argument is not needed here; only the new configuration is forwarded.
     */
    public void onAppConfigurationChanged(Application application,Configuration newConfig) {
        for (IApplicationListener applicationListener : applicationListeners) {
            applicationListener.onProxyConfigurationChanged(newConfig);
        }
    }

    public void onAppTerminate() {
        for (IApplicationListener applicationListener : applicationListeners) {
            applicationListener.onTerminate();
        }
    }

    /**
     * Filled by onInitResult; initCallToCp creates a default when nothing was stored.
     */
    AQInitResult initResult;

    /**
     * Bound to the main looper when the singleton is constructed, so runOnMainThread posts here
     * and the runnable runs on a later loop pass, even when the caller is already on the main
     * thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * 初始化sdk
     */
    public void init(Activity context) {
        this.context = context;
        AQClient.getInstance().init();
        AQPay.getInstance().init();
        if (context.getIntent() != null) {
            SDKCommonUtil.initIntent(context.getIntent());
        }
        AQACD.getInstance().init(this.context);
        AQShare.getInstance().init();
        AQGameState.gameLastAction = 1;

        AQLogUtil.iT(TAG,"注册域名检查观察者");
        AQLogUtil.iT(TAG,"注册域名检查观察者");
        //域名有效性检查
        AQHostObserverUtil.getInstance().getMyHostOvservalble().register(new AQHostObserver<String>() {
            @Override
            public void onUpdateCheckFinish(AQHostOvservalble<String> aqHostOvservalble, String obj) {

                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        //初始化广告标识ID
                        AQLogUtil.iT(TAG, "初始化广告ID");
                        // Start time used only for the elapsed-time logs on both branches.
                        aidStartTime = System.currentTimeMillis();
                        // If no ID was stored on an earlier launch, it is fetched asynchronously
                        // and initAid continues initialization from its onPostExecute. Otherwise
                        // initialization continues at once, so each branch reaches
                        // onInitRequestPermissonResult once per observer callback.
                        if ("unknowAid".equals(SPStoreUtil.getString(application, "AID", "unknowAid"))) {
                            initAid();
                        } else {
                            AQLogUtil.iT(TAG,"广告ID:"+getAID());
                            AQLogUtil.iT(TAG,"初始化广告ID时间："+(System.currentTimeMillis()-aidStartTime));
                            onInitRequestPermissonResult(new AQInitResult());
                        }
                    }
                });
            }
        });
        AQHostObserverUtil.getInstance().checkHostEffective(context);

        // When the channel parameter "isActivities" equals 1, the channel-level activity list is
        // fetched without a progress dialog and with an empty scene.
        if (getInstance().getSDKParams().getInt("isActivities") == 1) {
            initActivitiesList(false,"");
        }
    }

    /**
     * 初始化游戏活动列表（for 角色）
     * @param showDialog
     * @param scence
     * @param roleId
     * @param serverId
     * @param fromArea
     */
    public void initActivitiesList(boolean showDialog, String scence, String roleId, String serverId, String fromArea) {

        // Identifiers are string-concatenated, so numbers go out as strings; for example, app ID 0
        // is sent as "0". Role, server and area are not put in the JSON but passed to the task
        // constructor.
        JSONObject params = new JSONObject();
        try {
            params.put("a", "" + AQSDK.getInstance().getSDKAppID());
            params.put("b", "" + AQSDK.getInstance().getSubSDKAppId());
            params.put("d", "" + AQSDK.getInstance().getCurrChannel());
            params.put("e", scence);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AQLogUtil.iT(TAG, "params:" + params);
        // Runs on the context set by init, so this is only meaningful after init.
        BaseAsyncTask getActiveListTask = new AQGetActivitiesHttpAsyncTask<>(context, showDialog,roleId,serverId,fromArea);
        getActiveListTask.execute(new JSONObject[]{params});
    }

    /**
     * 初始化游戏活动列表（for 渠道）
     * @param showDialog 是否显示进度条
     */
    public void initActivitiesList(boolean showDialog, String scence) {
        // Same request body as the role variant; only the task constructor differs, taking no
        // role, server or area.
        JSONObject params = new JSONObject();
        try {
            params.put("a", "" + AQSDK.getInstance().getSDKAppID());
            params.put("b", "" + AQSDK.getInstance().getSubSDKAppId());
            params.put("d", "" + AQSDK.getInstance().getCurrChannel());
            params.put("e", scence);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AQLogUtil.iT(TAG, "params:" + params);
        BaseAsyncTask getActiveListTask = new AQGetActivitiesHttpAsyncTask<>(context,showDialog);
        getActiveListTask.execute(new JSONObject[]{params});
    }
    /**
     * Written by the host observer callback and read in both timing logs.
     */
    long aidStartTime = 0l;
    /**
     **获取广告id
     */
    private void initAid() {
         new BaseAsyncTask<Void,Void,String>(context){

             @Override
            protected String doInBackground(Void... params) {
                try {
                    GoogleADIDClient.AdInfo adInfo = GoogleADIDClient.getAdvertisingIdInfo(AQSDK.this.context);
                    String advertisingId = adInfo.getId();
                    AQLogUtil.iT(AQSDK.TAG,"advertisingId="+advertisingId);
                    if (!TextUtils.isEmpty(advertisingId)) {
                        AQSDK.getInstance().setAID(advertisingId);
                        // Written through the activity context under the same "AID" key that
                        // getAID reads through the application.
                        SPStoreUtil.setString(AQSDK.this.context,"AID", advertisingId);
                    }
                    return advertisingId;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String s) {
                AQLogUtil.iT(AQSDK.TAG,"获取广告id时间="+(System.currentTimeMillis()-AQSDK.this.aidStartTime));
                onInitRequestPermissonResult(new AQInitResult());
            }
        }.execute();
    }

    /**
     * 初始化后，执行重复的Task
     */
    public void initTask() {
        // Uses the activity's main looper, so the upload runnable runs on the UI thread; the
        // runnable receives this handler together with the context.
        handler = new Handler(context.getMainLooper());
        uploadEventRunable = new UploadEventRunable(handler, context);
        handler.post(uploadEventRunable);
    }


    /**
     * 渠道退出游戏
     */

    public void exitGame(IExitListener exitIAPListener) {
        // Delegates to the client plugin, which drives the exit listener.
        AQClient.getInstance().exit(exitIAPListener);
    }

    public void runOnMainThread(Runnable runnable) {
        // mainThreadHandler is assigned when the object is built, so this branch is the one
        // normally taken.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else {
            if (context != null) {
                context.runOnUiThread(runnable);
            }
        }
    }

    /**
     * Filled by setSDKListener without duplicates; every result fan-out below walks it in
     * registration order.
     */
    private List<IAQSDKListener> listeners = new ArrayList<>();

    public Activity getContext() {
        return context;
    }

    public void onResult(final int code, final String msg) {
        // Code 11 first clears the cached pay dialog and pay parameters, the same cleanup
        // onPayResult does; all other codes are only forwarded.
        if (code == 11) {//code 11 时清除支付缓存数据
            AQDialogCacheUtils.getInstance().removeInternatDialog();
            AQPay.getInstance().setPayParams(null);
        }
        for (IAQSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    /**
     * One-shot guard, read and set only inside the main-thread runnable below.
     */
    boolean isInit = false;

    public void onInitRequestPermissonResult(AQInitResult result) {
        AQLogUtil.iT(TAG,"onRequestPermissonResult listeners.size()=" + listeners.size());
        // Event init, the upload task and the event submissions (1, then extra data) run on every
        // call. Only the block guarded by isInit is limited to once.
        AQAppEvents.getInstance().init();
        initTask();
        SubmitEventUtil.submitOrSaveData(1);
        SubmitEventUtil.submitExtraData(null,0);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A second observer callback repeats the steps above but does not notify listeners
                // a second time.
                if (!isInit) {
                    isInit = true;
                    // With the client plugin present and "neetUpdateApp" equal to 1, control goes
                    // to UpdateAppUtil.checkUpdate instead of initCallToCp. Without the plugin,
                    // listeners are told at once.
                    if (SDKPluginFactory.getInstance().isSupportPlugin(IAQClient.PLUGIN_TYPE)) {
                        if ( AQSDK.getInstance().getSDKParams().getInt("neetUpdateApp") == 1) {
                            UpdateAppUtil.checkUpdate();
                        } else {
                            initCallToCp();
                        }
                    } else {
                        AQLogUtil.i(TAG,"这是白包,直接回调初始化成功");
                        initCallToCp();
                    }
                }
            }
        });
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Delivers the result stored by onInitResult or a default AQInitResult; with no listeners
     * registered, nothing is created or sent.
     */
    public void initCallToCp() {
        AQLogUtil.iT(TAG,"SDK初始化完成,回调给cp： listeners.size()=" + listeners.size());
        for (IAQSDKListener listener : listeners) {
            AQLogUtil.iT(TAG, "listener=" + listener);
            if (initResult == null) {
                initResult = new AQInitResult();
            }
            listener.onInitResult(initResult);
        }
    }
    /**
     * Only stores the result; listeners receive it on the next initCallToCp.
     */
    public void onInitResult(AQInitResult result) {
        initResult = result;
        AQLogUtil.i(TAG, "listeners.size()=" + listeners.size());
    }

    public void onLoginResult(AQLoginResult result) {
        // Event 248 is submitted before any listener sees the login.
        SubmitEventUtil.submitOrSaveData(248);
        for (IAQSDKListener listener : listeners) {
            listener.onLoginResult(result);
        }
    }

    public void onSwitchAccount(AQLoginResult result) {
    }

    /**
     * Extra data is cleared after the listeners run, and even when there are none.
     */
    public void onLogout() {
        for (IAQSDKListener listener : listeners) {
            AQLogUtil.iT(TAG,"onLogout");
            listener.onLogout();
        }
        //sdk退出了，额外参数清空
        AQClient.getInstance().setExtraData(null);
    }

    public void onPayResult(AQPayResult result) {
        // Pay cache cleanup happens before listeners are notified, so they observe cleared pay
        // parameters.
        AQDialogCacheUtils.getInstance().removeInternatDialog();
        AQPay.getInstance().setPayParams(null);
        AQLogUtil.iT(TAG," onPayResult listeners'size == " + listeners.size());
        for (IAQSDKListener listener : listeners) {
            listener.onPayResult(result);
        }
    }

    /**
     * Forwards the bind value unchanged to each listener.
     */
    public void onBindResult(long result) {
        for (IAQSDKListener listener : listeners) {
            AQLogUtil.iT(TAG,"onLogout");
            listener.onBindResult(result);
        }
    }

    /**
     * Filled by setActivityCallback; every activity lifecycle forwarder below iterates it.
     */
    private List<IActivityCallback> activityCallbacks = new ArrayList<>(1);

    public void setSDKListener(IAQSDKListener sdkListener) {
        // Null and already-registered listeners (by equals, through contains) are ignored.
        if (!listeners.contains(sdkListener) && sdkListener != null) {
            this.listeners.add(sdkListener);
        }
    }

    public void setActivityCallback(IActivityCallback activityCallback) {
        // Same duplicate and null filtering as setSDKListener.
        if (!activityCallbacks.contains(activityCallback) && activityCallback != null) {
            this.activityCallbacks.add(activityCallback);
        }
    }

    /**
     * Populated only in onAppAttachBaseContext and cleared there at the start of each attach.
     */
    private List<IApplicationListener> applicationListeners = new ArrayList<>(2);

    /**
     * Every callback receives every result; none is filtered by request code, so each callback
     * must pick its own codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AQLogUtil.iT(TAG," onActivityResult requestCode: " + requestCode + " ; resultCode: " + resultCode + " ; data:" + data);

        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                AQLogUtil.iT("callback onActivityResult == ", callback.getClass());

                AQLogUtil.iT("callback onActivityResult == ",requestCode+"  "+resultCode+"  "+data);

                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Forwards the back press to every callback in registration order, skipping null entries.
     */
    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                AQLogUtil.iT("onBackPressed callback == ", callback);
                if (callback != null) {
                    callback.onBackPressed();
                }
            }
        }
    }

    /**
     * This and the following lifecycle methods forward the call to each activity callback in
     * registration order and do nothing when none are registered.
     */
    public void onCreate() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onCreate();
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }
    public void onPause() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }
    public void onResume() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }
    /**
     * Callbacks see the intent before SDKCommonUtil parses it, as init does for the launch intent.
     */
    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
        if (intent != null) {
            SDKCommonUtil.initIntent(intent);
        }
    }
    public void onStop() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }
    public void onDestroy() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }


    /**
     * Forwards onDestroy to every activity callback, like onDestroy, with an extra log line.
     */
    public void release(){
        AQLogUtil.iT(TAG,"release call");

        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }
    public void onRestart() {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    /**
     * Passes the new configuration to each activity callback.
     */
    public void onConfigurationChanged(Configuration newConfig) {

        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    /**
     * Results are passed through unchanged; each callback matches its own request codes.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    /**
     * A separate callback list for the payment screen; it receives only resume and stop, through
     * payListResume and payListStop.
     */
    public void payListResume() {
        if (payListActivityCallbacks != null) {
            for (IActivityCallback callback : payListActivityCallbacks) {
                callback.onResume();
            }
        }
    }
    public void payListStop() {
        if (payListActivityCallbacks != null) {
            for (IActivityCallback callback : payListActivityCallbacks) {
                callback.onStop();
            }
        }
    }
    /**
     * The list is created with capacity 5 on the first call, even when the argument is null; null
     * and duplicate callbacks are not added.
     */
    public void setPayListActivityCallbacks(IActivityCallback mCallback) {
        if (payListActivityCallbacks == null) {
            payListActivityCallbacks = new ArrayList<>(5);
        }
        if (!payListActivityCallbacks.contains(mCallback) && mCallback != null) {
            this.payListActivityCallbacks.add(mCallback);
        }
    }
}
