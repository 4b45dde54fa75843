/*
 * Single entry point through which the game reaches the SDK: public methods log, forward their
 * arguments to one of the plugin singletons (AQSDK, AQClient, AQPay, AQACD, AQShare, AQCrash,
 * FBUtil, DownLoadManager) and, in most cases, hand the same arguments to CheckIClient. Action
 * methods call the plugin first and CheckIClient second. Yes/no and count queries call
 * CheckIClient first, discard what it returns and give back only the plugin's answer. The class
 * keeps no state beyond its own instance, so shared state lives in those singletons. init passes
 * the Activity to AQSDK and CheckIClient, and the lifecycle methods near the end pass Activity
 * callbacks to both in the same way.
 */
package com.a.q.aq;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.a.q.aq.check.CheckIClient;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQShareParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.interfaces.FBInvitedListener;
import com.a.q.aq.interfaces.IACdAQSDKListener;
import com.a.q.aq.interfaces.IAQSDKListener;
import com.a.q.aq.interfaces.ICurrencyListener;
import com.a.q.aq.interfaces.IDeeplinkListener;
import com.a.q.aq.interfaces.IExitListener;
import com.a.q.aq.interfaces.IObbResultListener;
import com.a.q.aq.interfaces.IWebActivitiesListener;
import com.a.q.aq.plugins.AQACD;
import com.a.q.aq.plugins.AQClient;
import com.a.q.aq.plugins.AQCrash;
import com.a.q.aq.plugins.AQPay;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.plugins.AQShare;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.DownLoadManager;
import com.a.q.aq.utils.FBUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GameClientApi {


    /**
     * Log tag used by every AQLogUtil.iT call in this class; it is public and not final, so
     * reassigning it changes the tag of all later log lines.
     */
    public static String TAG = GameClientApi.class
            .getSimpleName();

    /**
     * Holds the instance created by getInstance; it stays null until the first getInstance call.
     */
    public static GameClientApi instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GameClientApi getInstance() {
        if (instance == null) {
            instance = new GameClientApi();
        }
        return instance;
    }
    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private GameClientApi() {

    }

    /**
     * 初始化方法
     */

    public void init(Activity activity) {
        AQLogUtil.iT(TAG, "init:"+activity);

        // AQSDK receives the Activity before CheckIClient does.
        AQSDK.getInstance().init(activity);
        CheckIClient.getInstance().init(activity);
    }


    /**
     * 登录方法
     */
    public void login() {
        AQLogUtil.iT(TAG, "login:");
        AQClient.getInstance().login();
        CheckIClient.getInstance().login();

    }


    /**
     * 注销登录方法
     */
    public void logout() {
        AQLogUtil.iT(TAG, "logout: ");
        AQClient.getInstance().logout();
        CheckIClient.getInstance().logout();
    }

    /**
     * 是否支持的注销登录
     *
     * @return true supported, false unsupported
     */
    public boolean isSupportlogout() {
        AQLogUtil.iT(TAG, "isSupportlogout: ");
        // CheckIClient's answer is not used; the returned value comes from AQClient alone.
        CheckIClient.getInstance().isSupportlogout();
        return AQClient.getInstance().isSupportLogout();
    }


    /**
     * 是否有 "账号中心功能"
     *
     * @return true support, false unsupported
     */
    public boolean isSupportAccountCenter() {
        AQLogUtil.iT(TAG, "isSupportAccountCenter: ");
        // As in isSupportlogout, only AQClient's answer is returned.
        CheckIClient.getInstance().isSupportAccountCenter();
        return AQClient.getInstance().isSupportAccountCenter();
    }

    /**
     * 显示账号中心界面
     */
    public void showAccountCenter(Activity context) {
        AQLogUtil.iT(TAG, "showAccountCenter: ");
        // AQClient's account center call takes no Activity; only CheckIClient receives the
        // context.
        AQClient.getInstance().showAccountCenter();
        CheckIClient.getInstance().showAccountCenter(context);
    }

    /**
     * 绑定账号
     */
    public void bindAccount(Activity context) {
        AQLogUtil.iT(TAG, "bindAccount:context: "+context);
        AQClient.getInstance().bindAccount(context);
        CheckIClient.getInstance().bindAccount(context);

    }

    /**
     * @return 判断是否绑定账号
     */
    public boolean isAccountBound(Activity context) {
        // Unlike the neighbouring queries, this one writes no log line, and CheckIClient's result
        // is discarded.
        CheckIClient.getInstance().isAccountBound(context);
        return AQClient.getInstance().isAccountBound(context);
    }
    // *********************** 论坛相关 **************************//

    /**
     * 论坛功能是否有效
     *
     * @return true supported, false unsupported
     */
    public boolean isSupportForum() {
        AQLogUtil.iT(TAG, "isSupportForum: ");
        // Returns AQClient's answer; the CheckIClient call only mirrors the query.
        CheckIClient.getInstance().isSupportForum();
        return AQClient.getInstance().isSupportForum();
    }


    /**
     * 打开论坛
     */
    public void showForum(Activity context) {
        AQLogUtil.iT(TAG, "showForum: ");
        // As with the account center, AQClient is called without the Activity.
        AQClient.getInstance().showForum();
        CheckIClient.getInstance().showForum(context);
    }


    /**
     * 通过此方法通知SDK游戏里已经发生的事件
     */
    public void setEvent(int type, String gameEventName, ReloInfoData extraData) {
        AQLogUtil.iT(TAG, "setEvent: type:"+type+",eventName:"+gameEventName+",extraData:"+extraData);
        // The event type, name and extraData reach AQClient and CheckIClient unchanged; the log
        // line prints extraData through its string form.
        AQClient.getInstance().setEvent(type,
                gameEventName,
                extraData);
        CheckIClient.getInstance().setEvent(type,
                gameEventName,
                extraData);
    }

    /**
     * 设置全局SDK监听器
     */
    public void setSDKListener(IAQSDKListener sdkListener) {
        AQLogUtil.iT(TAG, "setSDKListener: ");
        // The global listener is registered on AQSDK rather than AQClient, and CheckIClient
        // receives the same listener object.
        AQSDK.getInstance().setSDKListener(sdkListener);
        CheckIClient.getInstance().setSDKListener(sdkListener);
    }

    /**
     * 显示活动WEB界面
     */

    public void showWebActivities(Activity context,String id, String roleId, String serverId, String fromArea, IWebActivitiesListener webActivitiesListener) {
        AQLogUtil.iT(TAG, "showWebActivities: context:"+context+",id:"+id+
                "roleId:"+roleId+",serverId:"+serverId+",formArea:"+fromArea);
        // On AQClient the call is named operatingActivities; all six arguments, including the
        // listener, go to both receivers.
        AQClient.getInstance().operatingActivities(context, id,roleId,serverId,fromArea,webActivitiesListener);
        CheckIClient.getInstance().showWebActivities(context,id,roleId,serverId,fromArea,webActivitiesListener);

    }
    /**
     * 设置deeplink监听
     */
    public void setDeeplinkListener(IDeeplinkListener deeplinkListener){
        AQLogUtil.iT(TAG, "setDeeplinkListener: ");
        // The same deeplink listener object is handed to both AQClient and CheckIClient.
        AQClient.getInstance().setDeeplinkListener(deeplinkListener);
        CheckIClient.getInstance().setDeeplinkListener(deeplinkListener);
    }

    /**
     * 检查Obb包
     */
    public void checkObb(IObbResultListener obbResultListener){
        // No log line is written here; the OBB listener goes to both receivers.
        AQClient.getInstance().checkObb(obbResultListener);
        CheckIClient.getInstance().checkObb(obbResultListener);
    }

    /**
     * 设置货币单位监听
     */
    public void setCurrencyListener(ICurrencyListener currencyListener) {
        AQLogUtil.iT(TAG, "setCurrencyListener: ");
        // Registered on AQPay, the same singleton that pay uses.
        AQPay.getInstance().setCurrencyListener(currencyListener);
        CheckIClient.getInstance().setCurrencyListener(currencyListener);
    }

    /**
     * 设置Fb好友邀请监听
     */
    public void  setInvitedFromFriendListener(FBInvitedListener invitedFromFriendListener){
        AQLogUtil.iT(TAG, "setInvitedFromFriendListener: ");
        // Only FBUtil receives this listener; CheckIClient is not told about it.
        FBUtil.getInstance().setInvitedFromFriendListener(invitedFromFriendListener);
    }


    /**
     * 充值接口
     */

    public void pay(AQPayParams data) {
        AQLogUtil.iT(TAG, "pay: "+data);
        // The payment parameters go to AQPay first and then, unchanged, to CheckIClient.
        AQPay.getInstance().pay(data);
        CheckIClient.getInstance().pay(data);
    }


    /***
     * 退出游戏提示框
     */
    public void exitGame(final IExitListener exitIAPListener) {
        AQLogUtil.iT(TAG, "exitGame: ");
        // The exit listener is passed on as given to AQClient.exit and then to CheckIClient.
        AQClient.getInstance().exit(exitIAPListener);
        CheckIClient.getInstance().exitGame(exitIAPListener);
    }

    /**
     * 下载指定url的资源
     */
     public void startDownLoad(Activity activity,String url){
        AQLogUtil.iT(TAG,"startDownLoad: context:"+activity+",url:"+url);
        // The download is started through the DownLoadManager singleton before CheckIClient is
        // called.
        DownLoadManager.getInstance().startDownLoad(activity,url);
        CheckIClient.getInstance().startDownLoad(activity,url);
    }

    /**
     * 初始化广告接口
     */
    public void initAD(Activity activity, int gameType,IACdAQSDKListener acdSDKListener){

        // Builds a one-element position list holding "1"; the caller cannot choose the position.
        String zmpins = "1" ;
        List<String> zmPosID = new ArrayList<String>();
        zmPosID.add(zmpins);
        // The listener is set before load is called, so it is already registered when loading
        // starts.
        AQACD.getInstance().setaCdSDKListener(acdSDKListener);
        AQACD.getInstance().load(activity, gameType,zmPosID);

        // CheckIClient gets the caller's gameType and listener, but not the position list.
        CheckIClient.getInstance().initAD(activity, gameType,acdSDKListener);
    }

    /**
     * 获取广告位状态
     */
    public int supportAcd(){
        AQLogUtil.iT(TAG, "supportAcd");
        // CheckIClient's result is dropped; the returned status comes from AQClient.
        CheckIClient.getInstance().supportAcd();
        return AQClient.getInstance().supportAcd();
    }

    /**
     * 展示广告，固定使用 adType 2
     */
    public void showAD(Activity activity){
        // The ad type is always ADType.REWARD_VEDIO with position "1", the same as the list built
        // in initAD and the check in isADReady, so the caller can only choose the Activity.
        AQACD.getInstance().showVideo(activity, AQACD.ADType.REWARD_VEDIO, "1");
        CheckIClient.getInstance().showAD(activity);
    }


    /**
     * 保存游戏传入的错误信息
     * @param jsonObject  错误日志异常信息
     */
    public void cpSaveCrashInfo(Activity activity,JSONObject jsonObject){
        // The crash JSON goes to AQCrash and then to CheckIClient.
        AQCrash.getInstance().cpSaveCrashInfo(activity, jsonObject);
        CheckIClient.getInstance().cpSaveCrashInfo(activity, jsonObject);
    }

    //------------------------分享相关的接口------------------------------------------//
    /**
     * 获取是否支持分享
     */
    public int supportShare(){
        // CheckIClient's result is discarded; the share support value comes from AQShare.
        CheckIClient.getInstance().supportShare();
        return AQShare.getInstance().supportShare();
    }

    /**
     * 发起分享
     */
    public void share(AQShareParams shareParams, AQShare.ShareCallback shareCallback){
        // The share callback is handed to both AQShare and CheckIClient.
        AQShare.getInstance().share(shareParams,shareCallback);
        CheckIClient.getInstance().share(shareParams,shareCallback);
    }

    //-------------------------------------------------------------------------//

    //-------------------------以下是生命周期---------------------------//

    public void onCreate() {
        // Each lifecycle method below passes one Activity callback to AQSDK first and then to
        // CheckIClient, with no other work.
        AQLogUtil.iT(TAG, "onCreate: ");
        AQSDK.getInstance().onCreate();
        CheckIClient.getInstance().onCreate();
    }

    public void onStart() {
        AQLogUtil.iT(TAG, "onStart: ");
        AQSDK.getInstance().onStart();
        CheckIClient.getInstance().onStart();
    }

    public void onPause() {
        AQLogUtil.iT(TAG, "onPause: ");
        AQSDK.getInstance().onPause();
        CheckIClient.getInstance().onPause();
    }

    public void onResume() {
        AQLogUtil.iT(TAG, "onResume: ");
        AQSDK.getInstance().onResume();
        CheckIClient.getInstance().onResume();
    }

    public void onNewIntent(Intent intent) {
        AQLogUtil.iT(TAG, "onNewIntent: ");
        AQSDK.getInstance().onNewIntent(intent);
        CheckIClient.getInstance().onNewIntent(intent);
    }

    public void onStop() {
        AQLogUtil.iT(TAG, "onStop: ");
        AQSDK.getInstance().onStop();
        CheckIClient.getInstance().onStop();
    }

    public void onDestroy() {
        AQLogUtil.iT(TAG, "onDestroy: ");
        AQSDK.getInstance().onDestroy();
        CheckIClient.getInstance().onDestroy();
    }


    /**
     * 回收资源
     */
    public void release() {
        // Resource release follows the same order: AQSDK first, then CheckIClient.
        AQLogUtil.iT(TAG, "release: ");
        AQSDK.getInstance().release();
        CheckIClient.getInstance().release();
    }

    public void onRestart() {
        AQLogUtil.iT(TAG, "onRestart: ");
        AQSDK.getInstance().onRestart();
        CheckIClient.getInstance().onRestart();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        AQLogUtil.iT(TAG, "onConfigurationChanged: ");
        AQSDK.getInstance().onConfigurationChanged(newConfig);
        CheckIClient.getInstance().onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AQLogUtil.iT(TAG, " onActivityResult requestCode: "+requestCode +
                        " ; resultCode: "+resultCode+
                        " ; data:" + data);

        // The request code, result code and Intent reach both receivers unchanged.
        AQSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        CheckIClient.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AQLogUtil.iT(TAG, "onRequestPermissionsResult: requestCode:" + requestCode +
                ",permissions:" + permissions + ",grantResults:" + grantResults);
        // The permission arrays are passed as is; the log line prints the array objects, not their
        // elements.
        AQSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        CheckIClient.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    public boolean isCPDebug() {
        // Only AQSDK's flag is returned.
        CheckIClient.getInstance().isCPDebug();
        return AQSDK.getInstance().isCPDebug();
    }



//-----------------------------------------------------------------------------//

    /**
     * 已弃用，空实现
     */
    public void goToAppDetail(Activity context){
    }


    /**
     * 自定义评分弹框
     */
    public void showStoreScoreUI(Activity context){
        AQClient.getInstance().showCustomizeScoreUI(context);
        // Both score dialogs go through CheckIClient.showStoreScoreUI, so the method name is
        // passed as a string to tell them apart.
        CheckIClient.getInstance().showStoreScoreUI(context,"showStoreScoreUI");
    }

    /**
     * 谷歌商店评分弹框
     */
    public void showPlayStoreScoreUI(Activity context){
        AQClient.getInstance().showPlayStoreScoreUI(context);
        // Same CheckIClient call as showStoreScoreUI, but with the name of this method.
        CheckIClient.getInstance().showStoreScoreUI(context,"showPlayStoreScoreUI");
    }

    /**
     * 获取AppID
     */
    public int getAppId() {
        // The ID getters read straight from AQSDK, with no logging and no CheckIClient call.
        return AQSDK.getInstance().getSDKAppID();
    }

    /**
     *获取具体的SubAppID
     */
    public int getSubAppId() {
        return AQSDK.getInstance().getSubSDKAppId();
    }

    /**
     * 获取渠道ID
     */
    public int getChannelId() {
        return AQSDK.getInstance().getCurrChannel();
    }

    /**
     * 获取具体的SubChannelId
     */
    public int getSubChannelId() {
        return AQSDK.getInstance().getSubChannelID();
    }

    /**
     * 判断广告是否可用，固定查询 adType 2
     */
    public boolean isADReady(Activity activity,int gameType) {
        // gameType reaches only CheckIClient; the AQACD check uses the fixed type and position
        // "1", so gameType does not change the returned value.
        CheckIClient.getInstance().isADReady(activity,gameType);
        return AQACD.getInstance().isADReady(activity, AQACD.ADType.REWARD_VEDIO, "1");
    }

    public void invitedFriend(Activity activity) {
        AQLogUtil.iT(TAG,"invitedFriend");
        // Only AQClient is called here; CheckIClient is not told about the invite.
        AQClient.getInstance().invitedFriend(activity);
    }

    public void setZm(boolean isAmg) {
        AQLogUtil.iT(TAG,"setZm "+" isAmg："+isAmg);
        // The flag goes to AQClient alone.
        AQClient.getInstance().setZm(isAmg);
    }

    /**
     * 设置获取额度监听
     */
    public void setObtainPointListener(AQPay.ObtainPointListener obtainPointListene) {
        AQLogUtil.iT(TAG, "setObtainPointListener ");
        // Stored on AQPay next to the currency listener; CheckIClient does not receive it.
        AQPay.getInstance().setObtainPointListener(obtainPointListene);
    }

    /**
     * 打开网页
     */
    public void showWV(Activity activity, String url) {
        AQLogUtil.iT(TAG, "showWV url=" + url);
        // The URL goes to AQClient alone, with no CheckIClient call.
        AQClient.getInstance().showWV(activity,url);
    }
}
