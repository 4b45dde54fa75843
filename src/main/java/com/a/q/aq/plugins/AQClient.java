/*
 * Singleton front that passes account, event and UI calls from the game to a user plugin loaded by
 * SDKPluginFactory in init, or falls back to local behaviour when there is no plugin or when
 * AQSDKParams.isCPDebug() returns 1. Most methods check userPlugin for null and then post the
 * plugin call to the main thread through AQSDK.runOnMainThread. setEvent records every event in
 * Constants.evenMap, turns the codes 315, 101, 1001 and 1101 into call types before it submits
 * role data, and keeps the latest role data for getExtraData. Listeners for web activities,
 * deeplinks and entering the game are stored so that later callbacks can reach them. init must run
 * first, because userPlugin stays null until it does.
 */
package com.a.q.aq.plugins;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.a.q.aq.constants.Constants;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.domain.ReloInfoData;
import com.a.q.aq.factory.SDKPluginFactory;
import com.a.q.aq.interfaces.IAQClient;
import com.a.q.aq.interfaces.IDeeplinkListener;
import com.a.q.aq.interfaces.IExitListener;
import com.a.q.aq.interfaces.IObbResultListener;
import com.a.q.aq.interfaces.IWebActivitiesListener;
import com.a.q.aq.utils.AQGameState;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.FBUtil;
import com.a.q.aq.utils.SDKCommonUtil;
import com.a.q.aq.utils.UpdateAppUtil;
import com.a.q.aq.utils.files.SPStoreUtil;
import com.a.q.aq.utils.files.TeSPUtil;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.a.q.aq.utils.obbtool.AQObbDownLoad;
import com.a.q.aq.view.GameWebOperatingDialog;
import com.a.q.aq.view.TeLoginDialog;
import com.a.q.aq.view.TeRegisterDialog;
import com.a.q.aq.view.WebViewDialog;

public class AQClient {
    public static final String USERFIRSTSTARTTIME = "userFirstStartTime";
    public static int ASYNACTION_TYPE0 = 0;
    private static final String TAG = AQClient.class.getSimpleName();
    /**
     * Set only in init. A null value means no plugin was loaded, and most methods then return
     * early or use a local fallback.
     */
    private IAQClient userPlugin;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AQClient instance;
    /**
     * The latest role data accepted by setEvent or submitExtraData, or set directly through
     * setExtraData.
     */
    private ReloInfoData extraData;
    /**
     * Login gate. login clears it, and a main-looper callback sets it back to true one second
     * later.
     */
    private boolean canClickLogin = true;
    private IDeeplinkListener deeplinkListener;

    private IWebActivitiesListener actListener;
    private boolean isZm = false;

    public boolean getZm() {
        return isZm;
    }

    public void setZm(boolean zm) {
        this.isZm = zm;
    }

    private AQClient() {
    }

    public void init() {
        // initPlugin's result is cast to IAQClient and may be null. Later methods rely on that
        // null check.
        userPlugin = (IAQClient) SDKPluginFactory.getInstance().initPlugin(IAQClient.PLUGIN_TYPE);
        // In debug mode, init reports an empty AQInitResult straight away whether or not a plugin
        // loaded. login, logout and isSupportLogout then use their own test branches.
        if (AQSDKParams.isCPDebug() == 1){
            AQSDK.getInstance().onInitResult(new AQInitResult());
            AQLogUtil.iT(TAG,"测试环境："+userPlugin);
            return;
        }
        // Without a plugin, init still reports an empty init result so the game can go on, and
        // shows the strings_init_tips toast.
        if (userPlugin == null) {
            AQSDK.getInstance().onInitResult(new AQInitResult());

            Toast.makeText(AQSDK.getInstance().getContext(), AQSDK.getInstance().getContext()
                    .getResources().getString(AQUniR.getStringId
                            ("strings_init_tips")), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    public static AQClient getInstance() {
        if (instance == null) {
            instance = new AQClient();
        }
        return instance;
    }

    public void login() {
        AQLogUtil.iT(TAG, "login called; userPlugin==" + userPlugin);
        // Calls made within one second of an accepted call end here. For example, calls at 0 ms
        // and 400 ms: the second is dropped. A third call at 1100 ms goes through.
        if (!canClickLogin) {
            AQLogUtil.iT(TAG, "canClickLogin=" + canClickLogin);
            return;
        }
        canClickLogin = false;
        // 1秒内忽略重复的登录调用
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                canClickLogin = true;
            }
        }, 1000);

        // The login work is posted to the main thread because each branch may show a dialog or a
        // toast.
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Debug login shows TeRegisterDialog if TeSPUtil has no stored username, and
                // TeLoginDialog otherwise. The plugin is never called on this path.
                if (AQSDKParams.isCPDebug() == 1){
                    if (TextUtils.isEmpty(TeSPUtil.getUsername(AQSDK.getInstance().getContext()))) {
                        new TeRegisterDialog(AQSDK.getInstance().getContext()).show();
                    } else {
                        new TeLoginDialog(AQSDK.getInstance().getContext()).show();
                    }

                    return;
                }
                // Without a plugin, login succeeds locally. The AID is stored under USER_ID, which
                // getUserId reads later. It is also passed as the first and third result fields,
                // next to the current channel and SDK app ID as strings.
                if (userPlugin == null) {
                    SPStoreUtil.setString(AQSDK.getInstance().getContext(), "USER_ID", AQSDK
                            .getInstance().getAID());
                    AQLoginResult loginResult = new AQLoginResult(AQSDK.getInstance().getAID(),
                            AQSDK.getInstance().getCurrChannel() + "", AQSDK.getInstance()
                            .getAID(), AQSDK.getInstance().getSDKAppID() + "");
                    AQSDK.getInstance().onLoginResult(loginResult);
                    Toast.makeText(AQSDK.getInstance().getContext(), AQSDK.getInstance()
                            .getContext().getResources().getString(AQUniR.getStringId
                                    ("strings_login_tips")), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Event code 205 is submitted and the game state is set to "login" before the
                // plugin takes over.
                SubmitEventUtil.submitOrSaveData(205);
                AQGameState.gameLastState = "login";
                userPlugin.login();
            }
        });
    }

    public boolean isSupportLogout() {
        if (AQSDKParams.isCPDebug() == 1){
            AQLogUtil.iT(TAG,"测试环境isSupportLogout");
            return true;
        }
        if (userPlugin == null) {
            return false;
        } else {
            return userPlugin.isSupportLogout();
        }
    }

    public void logout() {
        AQLogUtil.iT(TAG, "logout called ");
        // Debug logout calls onLogout right away on the caller's thread, with no post to the main
        // thread.
        if (AQSDKParams.isCPDebug() == 1){
            AQLogUtil.iT(TAG,"测试环境logout called ");
            AQSDK.getInstance().onLogout();
            return;
        }
        // Without a plugin, logout does nothing and no logout callback fires.
        if (userPlugin == null) {
            return;
        }
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.logout();
            }
        });
    }

    public void setEvent(final int type, final String eventName, final ReloInfoData extraData) {
        AQLogUtil.iT(TAG, "setEvent called ; type=" + type + " ;eventName= " + eventName);
        // The stored text is the event name (empty if missing) plus the role data's toString. It
        // goes into Constants.evenMap under the type before the plugin check, so it is recorded
        // even without a plugin. A later event with the same type replaces it.
        String value = "";
        if (TextUtils.isEmpty(eventName)) {
            value = "eventName:" + "," + "\n"
                    + "角色信息:" + (extraData == null ? "" : extraData.toString());
        } else {
            value = "eventName:" + eventName + "," + "\n"
                    + "角色信息:" + (extraData == null ? "" : extraData.toString());
        }
        Constants.evenMap.put(type, value);

        if (userPlugin == null) {
            AQLogUtil.iT(TAG, "userPlugin is null");
            return;
        }
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Role data is handled only when it has both a role ID and a server ID. Otherwise
                // this block is skipped, but the numeric event code below is still reported.
                if (extraData != null && extraData.getRoleID() != null && extraData.getServerID() != null) {
                    // The call type is set to the raw event type first. Each known code then
                    // replaces it: 315 becomes 0 (submit kind 2), 101 becomes 3 (kind 1), 1001
                    // becomes 2 (kind 10), 1101 becomes 1 (kind 11). Any other type reaches
                    // AQAppEvents and the plugin with its own value as the call type.
                    extraData.setCallType(type);
                    AQClient.this.extraData = extraData;

                    if (type == 315) {
                        AQLogUtil.iT(TAG, "type = " + type + "; extraData=" + extraData.toString
                                ());
                    }
                    // Entering the game also notifies enterGameListener with the same data, then
                    // starts the in-game update check.
                    if (type == 315) {//进入游戏
                        SubmitEventUtil.submitExtraData(extraData, 2);
                        AQGameState.gameLastState = "play";
                        extraData.setCallType(0);
                        //进入游戏回调
                        if (enterGameListener != null) {
                            enterGameListener.enterGame(extraData);
                        }
                        //检测应用更新
                        UpdateAppUtil.checkInGameUpdate(AQSDK.getInstance().getContext());
                    } else if (type == 101) {//新建角色
                        AQGameState.gameLastState = "play";
                        SubmitEventUtil.submitExtraData(extraData, 1);
                        extraData.setCallType(3);
                    } else if (type == 1001) {//升级
                        SubmitEventUtil.submitExtraData(extraData, 10);
                        extraData.setCallType(2);
                    } else if (type == 1101) {//下线
                        SubmitEventUtil.submitExtraData(extraData, 11);
                        extraData.setCallType(1);
                    }
                    AQAppEvents.getInstance().setEvent(extraData);
                    userPlugin.submitExtraData(extraData);
                }
                // Codes 20 to 99 are reported with the app ID added as a prefix: type plus appId
                // times 100. For example, type 25 with app ID 12 gives 1225. Nothing is sent if
                // the app ID is Integer.MIN_VALUE. Other non-negative codes, such as 315, are sent
                // unchanged. Negative codes are never sent.
                if (type > 19 && type < 100) {
                    // 该区间的事件码按应用ID加前缀后上报
                    if (AQSDK.getInstance().getSDKAppID() != Integer.MIN_VALUE) {
                        SubmitEventUtil.submitOrSaveData(null, type + AQSDK.getInstance()
                                .getSDKAppID() * 100, null, null, null, null);
                    }
                } else if (type >= 0) {
                    SubmitEventUtil.submitOrSaveData(null, type, null, null, null, null);
                }
                if (!TextUtils.isEmpty(eventName)) {
                    AQAppEvents.getInstance().setEvent(eventName);
                }

                //调试用
                if (AQSDK.getInstance().getSDKParams().getInt("TestMethod") == 1) {
                    // When the TestMethod parameter is 1, a toast shows the event. Without role
                    // data, serverId shows "0", createTime shows 0, and role ID and name show
                    // null.
                    String roleId = null, roleName = null, serverId = "0";
                    long createTime = 0;
                    if (extraData != null) {
                        roleId = extraData.getRoleID();
                        serverId = extraData.getServerID();
                        roleName = extraData.getRoleName();
                        createTime = extraData.getRoleCTime();
                    }
                    Toast.makeText(AQSDK.getInstance().getContext(), "type = " + type + " ;  "
                            + "eventName = " + eventName + "; roleId=" + roleId + "; " +
                            "roleName=" + roleName + "; serverId=" + serverId + ";" + "" +
                            " createTime=" + createTime, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Deprecated
    public void submitExtraData(final ReloInfoData extraData) {
        AQLogUtil.iT(TAG, "submitExtraData called");
        if (userPlugin == null) {
            AQLogUtil.iT(TAG, "userPlugin is null");
            return;
        }
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.submitExtraData(extraData);
                if (extraData != null) {
                    AQClient.this.extraData = extraData;
                    AQLogUtil.iT(TAG, "CallType=" + extraData.getCallType());
                    if (extraData.getCallType() == 0) {//进入游戏
                        SubmitEventUtil.submitExtraData(extraData, 2);
                        AQGameState.gameLastState = "play";
                    } else if (extraData.getCallType() == 3) {//新建角色
                        AQGameState.gameLastState = "play";
                        SubmitEventUtil.submitOrSaveData(101);
                        SubmitEventUtil.submitExtraData(extraData, 1);
                    } else if (extraData.getCallType() == 2) {//升级
                        SubmitEventUtil.submitOrSaveData(1001);
                        SubmitEventUtil.submitExtraData(extraData, 10);
                    } else if (extraData.getCallType() == 1) {//下线
                        SubmitEventUtil.submitExtraData(extraData, 11);
                        SubmitEventUtil.submitOrSaveData(1101);
                    } else {
                        extraData.getCallType();
                    }
                    AQAppEvents.getInstance().setEvent(extraData);
                } else {
                    AQLogUtil.iT(TAG, "extraData is null");
                }

            }
        });
    }

    public void exit(final IExitListener exitIAPListener) {
        AQLogUtil.iT(TAG, "exit called ");
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // With no plugin loaded, showExit is called on the listener directly, so the
                // listener must be non-null in that case.
                if (userPlugin == null) {
                    exitIAPListener.showExit();
                } else {
                    userPlugin.exit(exitIAPListener);
                }
            }
        });
    }

    public void toOLStore() {
        AQLogUtil.iT(TAG, "toOLStore called ");
        // The plugin is only a gate here. The store action itself is done by AQAppEvents.
        if (userPlugin == null) {
            return;
        }
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AQAppEvents.getInstance().toOLStore();
            }
        });
    }

    public void bindAccount(final Activity context) {
        AQLogUtil.iT(TAG, "bindLogin called ");
        if (userPlugin == null) {
            return;
        }
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.bindAccount(context);
            }
        });
    }

    /**
     * Unlike bindAccount, this asks the plugin on the caller's thread and returns its answer
     * directly.
     */
    public boolean isAccountBound(Activity context) {
        AQLogUtil.iT(TAG, "bindLogin called ");
        if (userPlugin == null) {
            return false;
        } else {
            return userPlugin.isAccountBound(context);
        }
    }

    public void showBindAccountTips() {
        AQLogUtil.iT(TAG, "showBindAccountTips called ");
        if (userPlugin == null) {
            return;
        }
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.showBindAccountTips();
            }
        });
    }

    public ReloInfoData getExtraData() {
        return extraData;
    }

    public boolean isSupportAccountCenter() {
        AQLogUtil.iT(TAG, "isSupportAccountCenter called ");
        if (userPlugin == null) {
            return false;
        } else {
            return userPlugin.isSupportAccountCenter();
        }
    }

    /**
     * Returns true as soon as the call is posted, before the plugin has shown anything. It returns
     * false only when there is no plugin.
     */
    public boolean showAccountCenter() {
        AQLogUtil.iT(TAG, "showAccount called ");
        if (userPlugin == null) {
            return false;
        }
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.showAccountCenter();
            }
        });
        return true;
    }

    public static String getUserId() {
        // Returns "un" when USER_ID was never stored. In this class, only the plugin-less login
        // path stores it.
        return SPStoreUtil.getString(AQSDK.getInstance().getContext(), "USER_ID", "un");
    }

    public void setExtraData(ReloInfoData extraData) {
        this.extraData = extraData;
    }

    public void showForum() {
        AQLogUtil.iT(TAG, "showForum called ");
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // When open_popup is 1, the shared forum UI is used. Otherwise the plugin's
                // showForum is called.
                if (AQSDK.getInstance().getSDKParams().getInt("open_popup") == 1) {
                    SDKCommonUtil.showForum();
                } else {
                    userPlugin.showForum();
                }

            }
        });
    }

    public boolean isSupportForum() {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportForum();
    }

    public void checkObb(final IObbResultListener obbResultListener) {
        // The OBB download check runs only when a plugin exists and Check_Obb is 1. Otherwise a
        // non-null listener is told at once that the OBB exists.
        if (userPlugin != null && AQSDK.getInstance().getSDKParams().getInt("Check_Obb") == 1) {
            AQSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AQObbDownLoad.getInstance().initDownObb(obbResultListener, AQSDK.getInstance
                            ().getContext());
                }
            });
        }else{
            if (obbResultListener != null) {
                obbResultListener.onObbexist();
            }
        }

    }

    public void showPlayStoreScoreUI(Activity context) {
        SDKCommonUtil.showPlayStoreScoreUI(context);
    }

    public void showCustomizeScoreUI(Activity context) {
        SDKCommonUtil.showCustomizeScoreUI(context);
    }


    public void operatingActivities(final Activity context, final String id, final String roleId, final String serverId,
                                    final String fromArea, final IWebActivitiesListener iWebActivitiesListener) {
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // Each call replaces the stored listener, so onOpenAct and onCloseAct always go to
                // the listener from the most recent call.
                actListener = iWebActivitiesListener;
                // An empty stored value under the activity id means the activity is unknown
                // locally. The activity list is then requested with the first argument true.
                // Otherwise the operating dialog opens directly.
                if (TextUtils.isEmpty(SPStoreUtil.getString(AQSDK.getInstance().getContext(), id, ""))) {
                    AQLogUtil.iT(TAG, "没有这个活动id：" + id);
                    AQSDK.getInstance().initActivitiesList(true, id, roleId, serverId, fromArea);
                } else {
                    GameWebOperatingDialog webViewDialog = new GameWebOperatingDialog(context, id, roleId,
                            serverId, fromArea);
                    webViewDialog.show();
                }
            }
        });

    }

    /**
     * Called when the activity web page opens. It does nothing if operatingActivities has not
     * stored a listener yet.
     */
    public void onOpenAct() {//打开web
        AQLogUtil.iT(TAG, "onOpenAct actListener is null :" + (actListener == null));
        if (actListener != null) {
            actListener.onOpenAct();
        }
    }

    public void onCloseAct() {//关闭web
        AQLogUtil.iT(TAG, "onCloseAct");
        if (actListener != null) {
            actListener.onCloseAct();
        }
    }


    /**
     * The message goes to the deeplink listener only if one is set. If setDeeplinkListener has not
     * been called, it is dropped.
     */
    public void onInitIntent(String msg) {
        if (deeplinkListener != null) {
            deeplinkListener.deeplinkContinueUserActivity(msg);
        }
    }

    public void setDeeplinkListener(IDeeplinkListener deeplinkListener) {
        this.deeplinkListener = deeplinkListener;
    }

    public void showWV(final Activity activity, final String url) {
        AQLogUtil.iT(TAG, "showWV aa=" + url);

        // The plugin is only a gate. The page itself is shown by WebViewDialog on the main thread.
        if (userPlugin == null) {
            AQLogUtil.iT(TAG, "userPlugin为null");
            return;
        }
        AQSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WebViewDialog webViewDialog = new WebViewDialog(activity, url);
                webViewDialog.show();
            }
        });

    }

    public int supportAcd() {
        AQLogUtil.iT(TAG, "supportAcd called ");
        // Returns 0 without a plugin. Otherwise it returns the raw supportAcd SDK parameter.
        if (userPlugin == null) {
            return 0;
        }
        return AQSDK.getInstance().getSDKParams().getInt("supportAcd");
    }

    public void invitedFriend(Activity context) {
        AQLogUtil.iT(TAG, "invitedFriend called ");
        // The plugin is only a gate. The invite itself goes through FBUtil.
        if (userPlugin == null) {
            return;
        }
        FBUtil.getInstance().invitedFriend(context);
    }

    /**
     * Called from setEvent's main-thread task when event code 315 arrives with a role ID and a
     * server ID. It stays null until setEnterGameListener is called.
     */
    private EnterGameListener enterGameListener;

    public void setEnterGameListener(EnterGameListener enterGameListener) {
        this.enterGameListener = enterGameListener;
    }

    /**
     * Callback for entering the game. It receives the same role data that was just submitted, with
     * its call type already reset to 0.
     */
    public interface EnterGameListener {
        void enterGame(ReloInfoData extraData);
    }
}
