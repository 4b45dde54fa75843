/*
 * Checks whether a game client calls each SDK entry point correctly and, when the upload switch is
 * on, reports the outcome. CheckIClient is a lazily created singleton. init stores the Activity
 * that most later reports use as their context and marks the client initialized. Each check method
 * decides pass or fail from its arguments and from AQSDK or AQClient state. It then hands an
 * interface number, an interface name and, on failure, a message joining every unmet condition to
 * CheckUtils. setEvent, pay and setThirdEvent instead fill a CheckDataBean and send it through
 * UpLoadUtils, and the support queries forward to AQClient, AQSDK or AQShare without reporting.
 */
package com.a.q.aq.check;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.a.q.aq.check.bean.CheckDataBean;
import com.a.q.aq.check.utils.CheckUtils;
import com.a.q.aq.check.utils.UpLoadUtils;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.IACdAQSDKListener;
import com.a.q.aq.interfaces.IAQSDKListener;
import com.a.q.aq.interfaces.ICurrencyListener;
import com.a.q.aq.interfaces.IDeeplinkListener;
import com.a.q.aq.interfaces.IExitListener;
import com.a.q.aq.interfaces.IObbResultListener;
import com.a.q.aq.interfaces.IWebActivitiesListener;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.plugins.AQShare;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.files.SDCardFileUtil;

import org.json.JSONObject;

public class CheckIClient {
    /**
     * Created on the first getInstance call and never replaced or cleared afterward.
     */
    private static CheckIClient instance;
    private static final String TAG = CheckIClient.class.getSimpleName();
    /**
     * Becomes true only on an init call with a non-null Activity while it is still false; nothing
     * here resets it, so every later init call is reported as a failure.
     */
    private boolean isInit;
    /**
     * Written on every init call, including calls that fail the checks, so init(null) leaves later
     * reports with a null context. login, logout, the listener checks and the lifecycle hooks
     * report with it, while setEvent, pay and setThirdEvent skip their upload while it is null.
     */
    private Activity context;//调用初始化方法的activity，全局使用

    /**
     * Evaluated once when the class loads, from SDCardFileUtil.isFileExitInSdCard with the name
     * shown. While false, every check method only logs and returns. It is public and not final, so
     * other code can turn reporting on or off at run time.
     */
    public static boolean UPLOAD = SDCardFileUtil.isFileExitInSdCard("aaa");//主动接口上传接口数据
    private CheckIClient(){

    }

    /**
     * Builds the instance on first use without locking; every later caller gets the same object
     * and so shares its stored context and init flag.
     */
    public static CheckIClient getInstance() {
        if (instance == null) {
            instance = new CheckIClient();
        }
        return instance;
    }

    public void init(Activity activity) {
        // Assigned before the checks below, so the stored Activity changes even when this call is
        // reported as a failure.
        context = activity;
        AQLogUtil.iT(TAG, "init:");
        if (UPLOAD){
            String interfaceName = "init";
            String interfaceNum = "201";
            boolean param1 = activity != null;
            // Reads the flag before it is set just below, so only the first successful call
            // passes. For example, a second init with a valid Activity gives param2 false and the
            // repeated-initialization message.
            boolean param2 = !isInit;
            if (param1&&param2){
                isInit = true;
                AQLogUtil.iT(TAG,"init:"+activity);
                CheckUtils.sendSuccessInterfaceData(activity,interfaceNum,interfaceName);
            }else {
                // Reasons are appended in order with no separator, so init(null) after a
                // successful init sends the null-context text followed by the repeated-call text
                // as one message.
                StringBuilder sb = new StringBuilder();
                if (!param1){
                    sb.append("context为空.");
                }
                if (!param2){
                    sb.append("多次调用初始化");
                }
                CheckUtils.sendFailInterfaceData(activity,interfaceNum,interfaceName,sb.toString());
            }
        }
    }

    /**
     * 检查登录接口的调用并上报结果
     */
    public void login() {
        AQLogUtil.iT(TAG, "login:");
        if (UPLOAD){
            String interfaceName = "login";
            String interfaceNum = "202";
            // Tests AQSDK's own init state, not this class's isInit flag, so login passes without
            // CheckIClient.init as long as the SDK reports itself initialized.
            boolean param1 = AQSDK.getInstance().isInit();
            if (param1){
                // Reports with the stored context rather than an argument; that field is null
                // until init has run.
                CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
            }else {
                CheckUtils.sendFailInterfaceData(context,interfaceNum,interfaceName,"未初始化成功就调用了登录");
            }
        }
    }

    /**
     * 客户端判断是否有账号中心功能
     * @return
     */
    public boolean isSupportAccountCenter() {
        AQLogUtil.iT(TAG, "isSupportAccountCenter: ");
        // Reads the flag from AQClient on each call; the result is not cached and does not depend
        // on UPLOAD.
        boolean supportAccountCenter = AQClient.getInstance().isSupportAccountCenter();
        return supportAccountCenter;
    }

    /**
     * 检查打开账号中心接口的调用并上报结果
     */
    public void showAccountCenter(Activity activity) {
        AQLogUtil.iT(TAG, "showAccountCenter: ");
        if (UPLOAD){
            String interfaceName = "showAccountCenter";
            String interfaceNum = "203";
            boolean param1 = activity != null;
            boolean param2 = AQSDK.getInstance().isInit();
            // Calling isSupportAccountCenter also writes its own log line, and a false result
            // fails the report even when the Activity and SDK state are fine.
            boolean param3 = isSupportAccountCenter();
            // All three conditions must hold. Each one that fails adds its own text, so a null
            // Activity on an uninitialized SDK yields two reasons in one message.
            if (param1&&param2&&param3){
                CheckUtils.sendSuccessInterfaceData(activity,interfaceNum,interfaceName);
            }else {
                StringBuilder sb = new StringBuilder();
                if (!param1){
                    sb.append("context为空.");
                }
                if (!param2){
                    sb.append("未初始化成功就调用了"+interfaceName);
                }
                if (!param3){
                    sb.append("isSupportAccountCenter为false，不支持调用showAccountCenter，注意查看游戏界面，这时应不显示用户中心按钮.");
                }
                CheckUtils.sendFailInterfaceData(activity,interfaceNum,interfaceName,sb.toString());
            }
        }
    }

    /**
     * 检查注销接口的调用并上报结果
     */
    public void logout() {
        AQLogUtil.iT(TAG, "logout: ");
        if (UPLOAD){
            String interfaceName = "logout";
            String interfaceNum = "204";
            boolean param1 = AQSDK.getInstance().isInit();
            // Logout is judged on AQClient's logout support as well as SDK init. There is no
            // Activity argument, so the report goes out with the stored context.
            boolean param2 = isSupportlogout();
            if (param1&&param2){
                CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
            }else {
                StringBuilder sb = new StringBuilder();
                if (!param1){
                    sb.append("未初始化成功就调用了登出.");
                }
                if (!param2){
                    sb.append("isSupportlogout为false，不支持调用logout，注意查看游戏界面，这时应不显示切换账号按钮.");
                }
                CheckUtils.sendFailInterfaceData(context,interfaceNum,interfaceName,sb.toString());
            }
        }
    }

    /**
     * 客户端判断是否有切换账号能功能
     * @return
     */
    public boolean isSupportlogout() {
        AQLogUtil.iT(TAG, "isSupportlogout: ");
        boolean supportlogout = AQClient.getInstance().isSupportLogout();
        return supportlogout;
    }

    /**
     * 客户端注册SDK回调
     * @param listener
     */
    public void setSDKListener(IAQSDKListener listener) {
        AQLogUtil.iT(TAG, "setSDKListener: ");
        if (UPLOAD){
            String interfaceName = "setSDKListener";
            String interfaceNum = "205";
            // Only the presence of a listener is checked; the listener is neither stored nor
            // called here.
            boolean param1 = listener != null;
            if (param1){
                CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
            }else {
                CheckUtils.sendFailInterfaceData(context,interfaceNum,interfaceName,"参数listener为空");
            }
        }
    }

    /**
     * 客户端对接退出功能
     */
    public void exitGame(IExitListener exitIAPListener) {
        AQLogUtil.iT(TAG, "exitGame: ");
        if (UPLOAD){
            String interfaceName = "exitGame";
            String interfaceNum = "206";
            // Reports only whether a listener was given; the listener is never invoked and no exit
            // flow starts here.
            boolean param1 = exitIAPListener != null;
            if (param1){
                CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
            }else {
                CheckUtils.sendFailInterfaceData(context,interfaceNum,interfaceName,"参数exitIAPListener为空");
            }
        }
    }

    /**
     * 对应jav的Activity生命周期api
     */
    public void onCreate() {
        AQLogUtil.iT(TAG, "onCreate: ");
        if (UPLOAD){
            String interfaceName = "onCreate";
            String interfaceNum = "207";
            // Lifecycle hooks always report success under UPLOAD, with no checks on state or
            // arguments. Each one differs only in the interface number and name it sends.
            CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
        }
    }

    public void onStart() {
        AQLogUtil.iT(TAG, "onStart: ");
        if (UPLOAD){
            String interfaceName = "onStart";
            String interfaceNum = "208";
            CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
        }
    }

    public void onResume() {
        AQLogUtil.iT(TAG, "onResume: ");
        if (UPLOAD){
            String interfaceName = "onResume";
            String interfaceNum = "209";
            CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
        }
    }

    public void onPause() {
        AQLogUtil.iT(TAG, "onPause: ");
        if (UPLOAD){
            String interfaceName = "onPause";
            String interfaceNum = "210";
            CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
        }
    }

    /**对应jav的Activity生命周期api**/
    public void onStop() {
        AQLogUtil.iT(TAG, "onStop: ");
        if (UPLOAD){
            String interfaceName = "onStop";
            String interfaceNum = "211";
            CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
        }
    }

    public void onRestart() {
        AQLogUtil.iT(TAG, "onRestart: ");
        if (UPLOAD){
            String interfaceName = "onRestart";
            String interfaceNum = "212";
            CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
        }
    }

    /**对应jav的Activity生命周期api**/
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code, result code and Intent are only logged; the report carries none of
        // them.
        AQLogUtil.iT(TAG, " onActivityResult requestCode: " + requestCode + " ; resultCode: " + resultCode + " ; data:" + data);
        if (UPLOAD){
            String interfaceName = "onActivityResult";
            String interfaceNum = "213";
            CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
        }
    }

    /**对应jav的Activity生命周期api**/
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The arrays are concatenated with their default toString, so the log shows array
        // identities rather than the permission names or results.
        AQLogUtil.iT(TAG, "onRequestPermissionsResult: requestCode:"+requestCode + ",permissions:"+permissions +",grantResults:" + grantResults  );
        if (UPLOAD){
            String interfaceName = "onRequestPermissionsResult";
            String interfaceNum = "214";
            CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
        }
    }

    /**
     *
     * 释放资源的时候调用，例如进入游戏登录界面，退出游戏时
     */
    public void release() {
        AQLogUtil.iT(TAG, "release: ");
        if (UPLOAD){
            String interfaceName = "release";
            String interfaceNum = "215";
            CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
        }
    }

    /**对应jav的Activity生命周期api**/
    public void onConfigurationChanged(Configuration configuration) {
        AQLogUtil.iT(TAG, "onConfigurationChanged: " );
        if (UPLOAD){
            String interfaceName = "onConfigurationChanged";
            String interfaceNum = "216";
            CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
        }
    }

    public void onDestroy() {
        AQLogUtil.iT(TAG, "onDestroy: " );
        if (UPLOAD){
            String interfaceName = "onDestroy";
            String interfaceNum = "217";
            CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
        }
    }

    /**对应jav的Activity生命周期api**/
    public void onNewIntent(Intent intent) {
        AQLogUtil.iT(TAG, "onNewIntent: ");
        if (UPLOAD){
            // The number and name are declared in the reverse order from the other methods, but
            // the call below still passes them in the usual order.
            String interfaceNum = "218";
            String interfaceName = "onNewIntent";
            CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
        }
    }


    /**
     * 账号界面
     */
    public void bindAccount(Activity activity) {
        AQLogUtil.iT(TAG, "bindAccount:" + "context: " + activity);
        if (UPLOAD){
            String interfaceName = "bindAccount";
            String interfaceNum = "225";
            // Applies the same Activity and SDK-init checks as showAccountCenter, but with no
            // support-flag check.
            boolean param1 = activity != null;
            boolean param2 = AQSDK.getInstance().isInit();
            if (param1&&param2){
                CheckUtils.sendSuccessInterfaceData(activity,interfaceNum,interfaceName);
            }else {
                StringBuilder sb = new StringBuilder();
                if (!param1){
                    sb.append("context为空.");
                }
                if (!param2){
                    sb.append("未初始化成功就调用了"+interfaceName);
                }
                CheckUtils.sendFailInterfaceData(activity,interfaceNum,interfaceName,sb.toString());
            }
        }
    }

    /**
     * Passes the caller's Activity straight to AQClient and never reports, whatever UPLOAD holds.
     * The parameter named context shadows the field.
     */
    public boolean isAccountBound(Activity context) {
        return AQClient.getInstance().isAccountBound(context);
    }

    /**
     * 客户端判断是否有论坛功能
     * @return
     */
    public boolean isSupportForum() {
        AQLogUtil.iT(TAG, "isSupportForum: ");
        boolean supportForum = AQClient.getInstance().isSupportForum();
        return supportForum;
    }

    public void showForum(Activity activity) {
        AQLogUtil.iT(TAG, "showForum: ");
        if (UPLOAD){
            String interfaceName = "showForum";
            String interfaceNum = "219";
            boolean param1 = activity != null;
            boolean param2 = AQSDK.getInstance().isInit();
            // Like the account-center check, this logs and reads AQClient on each call, and a
            // false value alone makes the report fail.
            boolean param3 = isSupportForum();
            if (param1&&param2&&param3){
                CheckUtils.sendSuccessInterfaceData(activity,interfaceNum,interfaceName);
            }else {
                StringBuilder sb = new StringBuilder();
                if (!param1){
                    sb.append("context为空.");
                }
                if (!param2){
                    sb.append("未初始化成功就调用了"+interfaceName);
                }
                if (!param3){
                    sb.append("isSupportForum为false，不支持调用showForum.");
                }
                CheckUtils.sendFailInterfaceData(activity,interfaceNum,interfaceName,sb.toString());
            }
        }
    }

    /**
     * Event data goes to UpLoadUtils.uploadEventData instead of CheckUtils, so no pass or fail is
     * judged; the bean mirrors the role data the caller passed.
     */
    public void setEvent(int eventType, String name, ReloInfoData extraData) {
        AQLogUtil.iT(TAG, "setEvent: type:" + eventType + ",eventName:" + name + ",extraData:"+extraData);
        if (UPLOAD){
            CheckDataBean checkDataBean = new CheckDataBean();
            checkDataBean.eventType = String.valueOf(eventType);
            // The event name is carried in the bean's token field.
            checkDataBean.token = name;
            // With null extraData only eventType and token are filled; the role fields keep
            // whatever CheckDataBean sets by default.
            if (extraData!=null){
                checkDataBean.zoneID = extraData.getZoneId();
                checkDataBean.zoneName = extraData.getZoneName();
                checkDataBean.serverID = extraData.getServerID();
                checkDataBean.serverName = extraData.getServerName();
                checkDataBean.roleID = extraData.getRoleID();
                checkDataBean.roleName = extraData.getRoleName();
                checkDataBean.roleLevel = extraData.getRoleLevel();
                // Getters that do not return text are converted with String.valueOf; the others
                // are copied as returned.
                checkDataBean.roleCreateTime = String.valueOf(extraData.getRoleCTime());
                checkDataBean.roleGender = extraData.getGender();
                checkDataBean.roleIngot = String.valueOf(extraData.getRemainingSum());
                checkDataBean.friendCount = String.valueOf(extraData.getFriendCount());
                checkDataBean.guildID = String.valueOf(extraData.getPartyid());
                checkDataBean.guildName = extraData.getPartyname();
                checkDataBean.rolePower = String.valueOf(extraData.getPower());
                checkDataBean.professionID = extraData.getProfessionid();
                checkDataBean.professionName = extraData.getProfession();
                checkDataBean.roleVipLevel = String.valueOf(extraData.getVip());
            }
            // Without a context stored by init, the event is dropped with no failure report.
            if (context!=null){
                UpLoadUtils.uploadEventData(context,checkDataBean);
            }
        }
    }

    public void showWebActivities(Activity context,String id,String roleId,String serverId,
                                  String fromArea,IWebActivitiesListener iWebActivitiesListener) {
        // The Activity parameter named context shadows the field, so this report uses the caller's
        // Activity, not the one from init.
        AQLogUtil.iT(TAG, "showWebActivities: context:"+context+",id:"+id+"roleId:"+roleId+",serverId:"+serverId+",formArea:"+fromArea+",iWebActivitiesListener:"+iWebActivitiesListener);
        if (UPLOAD){
            String interfaceName = "showWebActivities";
            String interfaceNum = "221";
            boolean param1 = context != null;
            // TextUtils.isEmpty treats null and an empty string alike, so either one fails the id,
            // roleId and serverId checks.
            boolean param2 = !TextUtils.isEmpty(id);
            boolean param3 = !TextUtils.isEmpty(roleId);
            boolean param4 = !TextUtils.isEmpty(serverId);
            boolean param5 = iWebActivitiesListener != null;
            if (param1&&param2&&param3&&param4&&param5){
                CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
            }else {
                StringBuilder sb = new StringBuilder();
                if (!param1){
                    sb.append("context为空.");
                }
                if (!param2){
                    sb.append("id为空.");
                }
                if (!param3){
                    // The roleId, serverId and listener messages have no trailing period, so two
                    // failures run together in the joined text, e.g. roleId为空serverId为空.
                    sb.append("roleId为空");
                }
                if (!param4){
                    sb.append("serverId为空");
                }
                if (!param5){
                    sb.append("IWebActivitiesListener为空");
                }
                CheckUtils.sendFailInterfaceData(context,interfaceNum,interfaceName,sb.toString());
            }
        }
    }

    public void checkObb(IObbResultListener iObbResultListener) {
        AQLogUtil.iT(TAG, "checkObb:"+iObbResultListener);
        if (UPLOAD){
            String interfaceName = "checkObb";
            String interfaceNum = "223";
            boolean param1 = iObbResultListener != null;
            if (param1){
                CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
            }else {
                CheckUtils.sendFailInterfaceData(context,interfaceNum,interfaceName,"参数listener为空");
            }
        }
    }

    public void setCurrencyListener(ICurrencyListener listener) {
        AQLogUtil.iT(TAG, "setCurrencyListener: ");
        if (UPLOAD){
            String interfaceName = "setCurrencyListener";
            String interfaceNum = "222";
            boolean param1 = listener != null;
            if (param1){
                CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
            }else {
                CheckUtils.sendFailInterfaceData(context,interfaceNum,interfaceName,"参数listener为空");
            }
        }
    }

    public void pay(AQPayParams payParams) {
        AQLogUtil.iT(TAG, "pay: " + payParams);
        if (UPLOAD){
            // Role and server fields come from the extra data AQClient holds at call time, not
            // from payParams.
            ReloInfoData data = AQClient.getInstance().getExtraData();
            CheckDataBean checkDataBean = new CheckDataBean();
            // Each pay field falls back to an empty string when payParams is null, so a null call
            // still uploads a bean with empty product and price values.
            checkDataBean.currency = payParams == null ? "" : payParams.getCurrency();
            checkDataBean.extension = payParams == null ? "" : payParams.getExtension();
            checkDataBean.callback = payParams == null ? "" : payParams.getPayNotifyUrl();
            // Price is converted with String.valueOf before it is stored in the bean.
            checkDataBean.price = payParams == null ? "" : String.valueOf(payParams.getPrice());
            checkDataBean.productID = payParams == null ? "" : payParams.getProductId();
            checkDataBean.productName = payParams == null ? "" : payParams.getProductName();

            // A null extra data object gives empty strings for the six role and server fields;
            // zoneName and the other role fields are not filled here.
            checkDataBean.serverID =   data==null?"":data.getServerID();
            checkDataBean.serverName = data==null?"":data.getServerName();
            checkDataBean.zoneID = data==null?"":data.getZoneId();
            checkDataBean.roleID = data==null?"":data.getRoleID();
            checkDataBean.roleName = data==null?"":data.getRoleName();
            checkDataBean.roleLevel = data==null?"":data.getRoleLevel();

            // As in setEvent, nothing is sent while init has not stored an Activity.
            if (context!=null){
                UpLoadUtils.uploadPayData(context,checkDataBean);
            }
        }
    }


    public void startDownLoad(Activity activity, String url) {
        AQLogUtil.iT(TAG, "startDownLoad: context:"+activity+",url:"+url);
        if (UPLOAD){
            String interfaceName = "startDownLoad";
            String interfaceNum = "112";
            boolean param1 = activity != null;
            // A null url and an empty url both fail the check; the url is not otherwise validated
            // or used.
            boolean param2 = !TextUtils.isEmpty(url);
            if (param1&&param2){
                CheckUtils.sendSuccessInterfaceData(activity,interfaceNum,interfaceName);
            }else {
                StringBuilder sb = new StringBuilder();
                if (!param1){
                    sb.append("context为空.");
                }
                if (!param2){
                    sb.append("url为空.");
                }
                CheckUtils.sendFailInterfaceData(activity,interfaceNum,interfaceName,sb.toString());
            }
        }
    }


    public void initAD(Activity activity, int adType, IACdAQSDKListener listener){
        AQLogUtil.iT(TAG, "initAD:" );
        if (UPLOAD){
            String interfaceName = "initAD";
            String interfaceNum = "226";
            boolean param1 = activity != null;
            boolean param2 = listener != null;
            // Only ad types 1, 2 and 3 pass; for example, adType 0 or 4 fails with the wrong-type
            // message followed by the value.
            boolean param3 = adType == 3 || adType == 2 || adType == 1;
            if (param1&&param2&&param3){
                CheckUtils.sendSuccessInterfaceData(activity,interfaceNum,interfaceName);
            }else {
                StringBuilder sb = new StringBuilder();
                if (!param1){
                    sb.append("context为空.");
                }
                // The ad-type reason is appended before the listener reason, so with both wrong
                // the text reads the type message, the value, then the listener message, which
                // begins with its own period.
                if (!param3){
                    sb.append("广告类型传错:"+adType);
                }
                if (!param2){
                    sb.append(".listener为空.");
                }
                CheckUtils.sendFailInterfaceData(activity,interfaceNum,interfaceName,sb.toString());
            }
        }
    }


    /**
     *  CP通过接口判断是否支持聚合广告功能
     */
    public int supportAcd(){
        AQLogUtil.iT(TAG,"supportAcd");
        // Returns AQClient's value unchanged, with no UPLOAD check and no report.
        return AQClient.getInstance().supportAcd();
    }

    public void isADReady(Activity activity, int adType) {
        // Writes no log line and returns nothing; it reports only whether the inputs are valid,
        // not whether an ad is loaded.
        if (UPLOAD){
            String interfaceName = "isADReady";
            String interfaceNum = "227";
            boolean param1 = activity != null;
            // Uses the same ad-type rule as initAD: only 1, 2 or 3 pass.
            boolean param3 = adType == 3 || adType == 2 || adType == 1;
            if (param1&&param3){
                CheckUtils.sendSuccessInterfaceData(activity,interfaceNum,interfaceName);
            }else {
                StringBuilder sb = new StringBuilder();
                if (!param1){
                    sb.append("context为空.");
                }
                if (!param3){
                    sb.append("广告类型传错:"+adType);
                }
                CheckUtils.sendFailInterfaceData(activity,interfaceNum,interfaceName,sb.toString());
            }
        }
    }
    /**
     * CP 选择广告时调用showAD,展示对应的广告
     */
    public void showAD(Activity activity) {
        if (UPLOAD){
            String interfaceName = "showAD";
            String interfaceNum = "228";
            boolean param1 = activity != null;
            if (param1){
                CheckUtils.sendSuccessInterfaceData(activity,interfaceNum,interfaceName);
            }else {
                StringBuilder sb = new StringBuilder();
                // param1 is false in this branch, so the message is always the null-context text.
                if (!param1){
                    sb.append("context为空.");
                }
                CheckUtils.sendFailInterfaceData(activity,interfaceNum,interfaceName,sb.toString());
            }
        }
    }

    /**
     * Crash处理
     */
    public void cpSaveCrashInfo(Activity activity, JSONObject crahsInfoJson) {
    }


    /*
     * CP侧使用 call 该 API 判断是否支持 SDK 的分享功能
     */
    public int supportShare() {
        // Forwards AQShare's answer directly, independent of UPLOAD and without a log line.
        return   AQShare.getInstance().supportShare();
    }

    /**
     * 分享API     CP 调用此 API 分享图片
     * @param param 封装分享的具体内容json 包含分享图片的本地路径
     * @param shareCallback 游戏回调监听
     */
    public void share(AQShareParams param, AQShare.ShareCallback shareCallback) {
        AQLogUtil.iT(TAG, "share:");
        if (UPLOAD){
            String interfaceName = "share";
            String interfaceNum = "224";
            boolean param1 = param != null;
            // Calls the getter only after the null test, so a null param makes both param1 and
            // param2 false without throwing.
            boolean param2 = param != null &&!TextUtils.isEmpty(param.getImgLocalFullPath());
            boolean param3 = shareCallback != null;
            if (param1&&param2&&param3){
                CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
            }else {
                StringBuilder sb = new StringBuilder();
                if (!param1){
                    sb.append("params为空.");
                }
                // Guarded by param1, so a null param reports only the params message and not the
                // image-path message as well.
                if (param1&&!param2){
                    sb.append("图片地址为空.");
                }
                if (!param3){
                    sb.append("shareCallback为空.");
                }
                CheckUtils.sendFailInterfaceData(context,interfaceNum,interfaceName,sb.toString());
            }
        }
    }

    public boolean isCPDebug(){
        // Forwards AQSDK's debug flag without logging or reporting.
        return AQSDK.getInstance().isCPDebug();
    }

    public void showStoreScoreUI(Activity activity,String name) {
        AQLogUtil.iT(TAG, "showStoreScoreUI:");
        if (UPLOAD){
            // The caller's name is used as the interface name in both success and failure reports,
            // so number 220 can appear under different names.
            String interfaceNum = "220";
            boolean param1 = activity != null;
            boolean param2 = AQSDK.getInstance().isInit();
            if (param1&&param2){
                CheckUtils.sendSuccessInterfaceData(activity,interfaceNum,name);
            }else {
                StringBuilder sb = new StringBuilder();
                if (!param1){
                    sb.append("context为空.");
                }
                if (!param2){
                    // The failure text embeds the caller's name; for example, name "rate" gives
                    // 未初始化成功就调用了rate.
                    sb.append("未初始化成功就调用了"+name);
                }
                CheckUtils.sendFailInterfaceData(activity,interfaceNum,name,sb.toString());
            }
        }

    }

    public void setDeeplinkListener(IDeeplinkListener listener) {
        AQLogUtil.iT(TAG, "setDeeplinkListener: ");
        if (UPLOAD){
            String interfaceName = "setDeeplinkListener";
            String interfaceNum = "229";
            boolean param1 = listener != null;
            if (param1){
                CheckUtils.sendSuccessInterfaceData(context,interfaceNum,interfaceName);
            }else {
                CheckUtils.sendFailInterfaceData(context,interfaceNum,interfaceName,"参数listener为空");
            }
        }
    }

    public void setThirdEvent(CheckDataBean checkDataBean){// cp 将自己的第三方数据传过来
        if (UPLOAD){
            // The caller's bean is passed on unchanged, with no field checks, and is dropped while
            // context is null.
            if (context!=null){
                UpLoadUtils.uploadThirdData(context,checkDataBean);
            }
        }

    }

    public void setThirdEvent(String platformName, String platformID, String type, String token) {// cp 将自己的第三方数据传过来
        if (UPLOAD){
            // Platform name and id go through the two-argument constructor. type and token are set
            // afterwards, and uid is read from AQClient's static user id at call time.
            CheckDataBean checkDataBean = new CheckDataBean(platformName,platformID);
            checkDataBean.type = type;
            checkDataBean.token = token;
            checkDataBean.uid = AQClient.getUserId();
            if (context!=null){
                UpLoadUtils.uploadThirdData(context,checkDataBean);
            }
        }
    }

}
