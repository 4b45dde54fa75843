/*
 * Connects a Unity game to the GameClientApi SDK and to several Android services, acting as the
 * game's main activity. The game calls the public methods, and SDK results come back through the
 * listener fields, which pass them to the game with SDKCallback and SDKStatusCode codes. Most
 * lifecycle methods hand each event first to the registered SDKLifeCallback objects and then to
 * GameClientApi. Shared flags link the flows: mInit, set by the init result, gates doLogin;
 * mInitAcd, set by ad load results, gates showAd; sPayCurrencyJson, cached by the currency
 * listener, is sent again at login. onCreate registers the listeners before init, and a successful
 * init then starts ad setup.
 */
package com.hl.game.hy;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.a.q.aq.GameClientApi;
import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayParams;
import com.a.q.aq.domain.AQPayResult;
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
import com.a.q.aq.plugins.AQShare;
import com.hl.game.lifecallback.SDKLifeCallback;
import com.hl.game.utils.DeviceUtils;
import com.hl.game.utils.PermissionUtils;
import com.hl.game.utils.SDKCallback;
import com.hl.game.utils.SDKStatusCode;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HyMainActivity extends UnityPlayerActivity {
    private static final String TAG = "HyMainActivity";
    /**
     * Passed to CrashReport.initCrashReport in onCreate as the crash reporting app id.
     */
    public static final String ANDROID_APPID = "YOUR_BUGLY_APP_ID";
    /**
     * Per instance, so the obb check runs on the first onResume of each activity object and is
     * skipped on later resumes.
     */
    private boolean isObbInit = false;
    /**
     * Stays null until setListener is first called, so every dispatch loop checks for null before
     * iterating.
     */
    private List<SDKLifeCallback> mSDKCallList = null;
    /**
     * Static and assigned only in onCreate, so it holds the most recently created instance; no
     * code here clears it on destroy.
     */
    private static Activity mCurrentActivity;
    /**
     * Set true when the window gains focus and false in onPause, so it reads true only between
     * gaining focus and the next pause.
     */
    private static boolean mIsActivityVisible;
    /**
     * Holds the split index list from the latest requestPermission call; it starts as an empty
     * array.
     */
    private static String[] codes = new String[] {};
    /**
     * Null until the currency listener first fires; onLoginResult forwards whatever value it holds
     * at that moment, including null.
     */
    private String sPayCurrencyJson = null;
    /**
     * Becomes true in onInitResult and is never reset here; until then doLogin answers the game
     * with Cancel instead of logging in.
     */
    private boolean mInit = false;
    private boolean mLogin = false;
    /**
     * Uid from the last successful login, kept after logout.
     */
    private String userId = null;
    /**
     * Follows the latest ad load result: true after onLoadSuccess, false after onLoadFail, and
     * read by showAd.
     */
    private boolean mInitAcd = false;

    /**
     * The SDK's init outcome arrives later through iSDKListener.onInitResult, which sets mInit and
     * starts ad init, so login and ads stay blocked until that callback runs.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Log.d(TAG, "activity onCreate");
        // Crash reporting starts before any SDK call, so failures during SDK setup are reported
        // too.
        CrashReport.initCrashReport(getApplicationContext(), ANDROID_APPID, false);
        // Set before the SDK is initialised, so getCurrentActivity already returns this instance
        // while init is running.
        mCurrentActivity = this;
        /* 必须写*/
        GameClientApi.getInstance().setSDKListener(iSDKListener);
        GameClientApi.getInstance().setCurrencyListener(iCurrencyListener);
        GameClientApi.getInstance().setDeeplinkListener(iDeeplinkListener);
        GameClientApi.getInstance().setInvitedFromFriendListener(iFBInvitedListener);
        GameClientApi.getInstance().init(this);
        GameClientApi.getInstance().onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "activity onStart");
        // Registered callbacks run in the order they were added, then GameClientApi gets the same
        // event; the other lifecycle methods below follow this pattern.
        if (mSDKCallList != null) {
            for (int i = 0; i < mSDKCallList.size(); ++i) {
                mSDKCallList.get(i).onStart();
            }
        }
        /* 必须写*/
        GameClientApi.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "activity onResume");
        if (mSDKCallList != null) {
            for (int i = 0; i < mSDKCallList.size(); ++i) {
                mSDKCallList.get(i).onResume();
            }
        }
        /* 必须写*/
        GameClientApi.getInstance().onResume();
        // The flag is set right after the check is started, whatever its outcome, so a later
        // resume never starts a second check.
        if (!isObbInit) {
            GameClientApi.getInstance().checkObb(new IObbResultListener() {
                @Override
                public void onObbexist() {
                    Log.d(TAG, "obb exist");
                    // The listener defines only the exists case, so the game gets an ObbFinish
                    // SUCCESS only when the SDK reports the obb present.
                    SDKCallback.unityCallback4QSDK(SDKStatusCode.ObbFinish, SDKStatusCode.SUCCESS, "");
                }
            });
            isObbInit = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "activity onPause");
        // Visibility is cleared before the callbacks run, so any callback that reads
        // isActivityVisible during onPause already sees false.
        mIsActivityVisible = false;
        if (mSDKCallList != null) {
            for (int i = 0; i < mSDKCallList.size(); ++i) {
                mSDKCallList.get(i).onPause();
            }
        }
        /* 必须写*/
        GameClientApi.getInstance().onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d(TAG, "activity onRestart");
        if (mSDKCallList != null) {
            for (int i = 0; i < mSDKCallList.size(); ++i) {
                mSDKCallList.get(i).onRestart();
            }
        }
        /* 必须写*/
        GameClientApi.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "activity onStop");
        if (mSDKCallList != null) {
            for (int i = 0; i < mSDKCallList.size(); ++i) {
                mSDKCallList.get(i).onStop();
            }
        }
        /* 必须写*/
        GameClientApi.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "activity onDestroy");
        // Neither the callback list nor mCurrentActivity is cleared here; only the callbacks and
        // GameClientApi are told.
        if (null != mSDKCallList) {
            for (int i = 0; i < mSDKCallList.size(); ++i) {
                mSDKCallList.get(i).onDestroy();
            }
        }
        /* 必须写*/
        GameClientApi.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "activity onNewIntent");
        if (mSDKCallList != null) {
            for (int i = 0; i < mSDKCallList.size(); ++i) {
                mSDKCallList.get(i).onNewIntent(intent);
            }
        }

        /* 必须写*/
        GameClientApi.getInstance().onNewIntent(intent);
    }

    /**
     * Results from localShare's startActivityForResult arrive here as well, so every registered
     * callback sees every result before GameClientApi does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "activity onActivityResult");
        if (mSDKCallList != null) {
            for (int i = 0; i < mSDKCallList.size(); ++i) {
                mSDKCallList.get(i).onActivityResult(requestCode, resultCode, data);
            }
        }
        /* 必须写*/
        GameClientApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                              int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameClientApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to GameClientApi and, for PermissionUtils' own request (121), to
        // PermissionUtils, which answers the game; not to the SDKLifeCallback list.
        if (requestCode == 121) {
            PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults);
        }
        Log.d("PermissionUtils", "activity onRequestPermissionsResult: requestCodes("
            + requestCode + ") permissions.length: (" + permissions.length +
                              ") grantResults.length: (" + grantResults.length + ")");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "activity onConfigurationChanged");
        if (mSDKCallList != null) {
            for (int i = 0; i < mSDKCallList.size(); ++i) {
                mSDKCallList.get(i).onConfigurationChanged(newConfig);

            }
        }
        /* 必须写*/
        GameClientApi.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * Only gaining focus sets visibility; losing focus leaves it as is, since onPause alone clears
     * it. GameClientApi is not told about focus changes.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d(TAG, "activity onWindowFocusChanged");
        if (hasFocus) {
            mIsActivityVisible = true;
        }
        if (mSDKCallList != null) {
            for (int i = 0; i < mSDKCallList.size(); ++i) {
                mSDKCallList.get(i).onWindowFocusChanged(hasFocus);
            }
        }
    }

    public static boolean isActivityVisible() {
        return mIsActivityVisible;
    }

    /**
     * Opens this app's store page and then ends the process; with no store app installed it falls
     * back to the web address.
     */
    public void LaunchAppDetail() {
        String packageName = getApplicationContext().getPackageName();
        Log.i(TAG, "LaunchAppDetail, packageName: " + packageName);
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The store app is found by scanning installed packages, and only then is the intent
        // pinned to that package with the new-task flag.
        if (IsAppInstalledByPackageName("com.android.vending")) {
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            Log.i(TAG, "use google play");
        } else {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            // The resolve check keeps startActivity from being called when nothing can handle the
            // web address; in that case nothing opens.
            if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                startActivity(intent);
                Log.i(TAG, "use explorer");
            }
        }
        // Runs on every path, including when no activity was started, so the game always ends
        // after this call.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The same open-then-kill sequence as LaunchAppDetail, but for any address given by the
     * caller; the process ends even if the address cannot be handled.
     */
    public void LaunchAppDetailByUrl(String appDetailUrl){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appDetailUrl));
        if (intent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
            startActivity(intent);
            Log.i(TAG, "use explorer");
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Walks the whole list from getInstalledPackages(0) and compares names exactly; a null or
     * empty list gives false.
     */
    private boolean IsAppInstalledByPackageName(String packageName) {
        PackageInfo packageInfo;
        List<PackageInfo> pinfo = getApplicationContext().getPackageManager()
                .getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                packageInfo = pinfo.get(i);
                if (packageInfo.packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For an appType that matches neither constant, packageName stays null, equals(null) is false
     * for every package, so the answer is false.
     */
    public boolean IsAppInstalled(final int appType)
    {
        String packageName = null;
        if ( appType == SDKStatusCode.WECHAT ) {
            packageName = "com.tencent.mm";
        } else if ( appType == SDKStatusCode.QQ ) {
            packageName = "com.tencent.mobileqq";
        }
        return IsAppInstalledByPackageName(packageName);
    }

    /**
     * A Looper is prepared for a calling thread that has none, before the clipboard service is
     * fetched; the clip is plain text labelled "guid".
     */
    public void CopyTextToClipboard(String input)
    {
        if (Looper.myLooper() == null){
            Looper.prepare();
        }

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("guid", input);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * wxType picks the target screen: 1 and 2 are two share screens of the same package, and 3 is
     * a screen of another package.
     */
    public void localShare(String imagePath, int wxType, String gameObject, String methodName)
    {
        Log.d(TAG, "localShare imagePath: " + imagePath + "; type: " + wxType);
        // Any value outside 1 to 3 returns after a log, before the result target is set or an
        // intent is built.
        if (wxType < 1 || wxType > 3) {
            Log.e(TAG, "localShare type(" + wxType + ") is error!");
            return;
        }

        // The result target is set before sharing, so the forwarded activity result can reach the
        // game object and method given here.
        SDKCallback.SetObjectAndMethodName4QOther(gameObject, methodName);
        File file = new File(imagePath);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // From Android 7 on, the file goes out as a content Uri of the app's share provider.
        Uri imageUri = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N ?
                Uri.fromFile(file) : FileProvider.getUriForFile(this, getPackageName() + ".shareFileProvider", file);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        Log.d(TAG, "imageUri: " + imageUri);
        // The image is sent as a single stream extra with a wildcard image type.
        intent.setType("image/*");
        String packageName = null;
        String className = null;
        if (wxType == 1) {
            packageName = "com.tencent.mm";
            className = "com.tencent.mm.ui.tools.ShareImgUI";
        } else if (wxType == 2) {
            packageName = "com.tencent.mm";
            className = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
        } else if (wxType == 3)
        {
            packageName = "com.tencent.mobileqq";
            className = "com.tencent.mobileqq.activity.JumpActivity";
        }
        intent.setClassName(packageName, className);
        // The result returns through onActivityResult with request code 10001 and is forwarded
        // like any other result. A target app that is not installed is logged, as a wrong type is.
        try {
            startActivityForResult(intent, SDKStatusCode.SHARE_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "localShare " + packageName + " is not installed");
        }
    }

    /**
     * GameClientApi decides how exit goes: showExit asks for our own dialog, onFinish ends at
     * once, and onCancle keeps the game running.
     */
    public void exit() {
        GameClientApi.getInstance().exitGame(new IExitListener() {

            @Override
            public void showExit() {
                // The negative button has an empty handler, so it only dismisses the dialog and
                // the game continues.
                new AlertDialog.Builder(HyMainActivity.this).setMessage(
                        "退出游戏").setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        }).setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // The SDK is released before the activity finishes and the VM
                                // exits, so it shuts down while the activity still exists.
                                GameClientApi.getInstance().release();
                                finish();
                                System.exit(0);
                            }
                        }).create().show();
            }
            
            @Override
            public void onFinish() {
                GameClientApi.getInstance().release();
                finish();
                System.exit(0);
            }
            
            @Override
            public void onCancle() {
            }
        });
    }
    
    /**
     * The back key never just finishes the activity; it always goes through the SDK exit flow.
     */
    @Override
    public void onBackPressed() {
        exit();
    }

    
    /**
     * Static access for code that holds no reference to the activity; it returns null before the
     * first onCreate.
     */
    public static Activity getCurrentActivity(){
        return mCurrentActivity;
    }
    
    /**
     * If the SDK has not reported init yet, the game gets a Login Cancel at once and no login is
     * started; otherwise the outcome arrives through iSDKListener.
     */
    public void doLogin(){
        Log.d(TAG, "fanki doLogin -- " +
                        ">> ");
        if (!mInit) {
            SDKCallback.unityCallback4QSDK(SDKStatusCode.Login, SDKStatusCode.Cancel, "");
            return;
        }
        GameClientApi.getInstance().login();
    }
    
    public void showForum() {
        Log.d("HyMainActivity", " showForum ");
        GameClientApi.getInstance().showForum(this);
    }
    
    public void logout(){
        Log.d(TAG, "调用登出");
         GameClientApi.getInstance().logout();
    }

    /**
     * Default restart delay is 200 ms.
     */
    public void restartGame() {
        restartGame(200);
    }

    /**
     * An alarm relaunches the app's launch intent after delay milliseconds, then the activity
     * finishes and the process is killed so the relaunch starts fresh.
     */
    public void restartGame(int delay) {
        try {
            PendingIntent restartIntent = PendingIntent
                    .getActivity(
                            this,
                            0,
                            getPackageManager().getLaunchIntentForPackage(
                                    getPackageName()),
                            PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall clock time, so with delay 200 the launch intent fires about 200 ms
            // after the current time, once the process is gone.
            alarmManager.set(
                    android.app.AlarmManager.RTC,
                    System.currentTimeMillis() + delay,
                    restartIntent);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            Log.e("Exit Error", e.getMessage());
        }
    }

    /**
     * The binding outcome comes back through iSDKListener.onBindResult.
     */
    public void bindUser()
    {
        Log.d(TAG, " bindUser ");
        GameClientApi.getInstance().bindAccount(this);
    }

    public boolean isBindUser(){
        Log.d(TAG, " isBindUser ");
        return GameClientApi.getInstance().isAccountBound(this);
    }

    public void invitedFriend()
    {
        Log.d(TAG, " invitedFriend ");
        GameClientApi.getInstance().invitedFriend(this);
    }

    /**
     * The SDK reports support as an int; only 1 gives true, and 0 or any other value gives false.
     */
    public boolean isSupportAd(){
        int support = GameClientApi.getInstance().supportAcd();
        Log.d(TAG, " isSupportAcd :" + support);
        return support == 1;
    }

    /**
     * Same rule as isSupportAd: only 1 from supportShare counts as supported.
     */
    public boolean isSupportShare(){
        int support = GameClientApi.getInstance().supportShare();
        Log.d(TAG, " isSupportShare :" + support);
        return support == 1;
    }

    public boolean isSupportLogout()
    {
        return GameClientApi.getInstance().isSupportlogout();
    }

    public boolean isSupportAccountCenter()
    {
        Log.d(TAG, "isSupportAccountCenter");
        return GameClientApi.getInstance().isSupportAccountCenter();
    }

    public boolean isSupportForum()
    {
        Log.d(TAG, " isSupportForum ");
        return GameClientApi.getInstance().isSupportForum();
    }

    public void goToAppMarket(){
        Log.d(TAG, " showStoreScoreUI ");
        GameClientApi.getInstance().showPlayStoreScoreUI(this);
    }

    public void showAccountCenter(){
        Log.d(TAG, "fanki showAccountCenter");
        GameClientApi.getInstance().showAccountCenter(this);
    }

    /**
     * Ad outcomes reach the game as ADResult with a code string: FAIL "0" when ads are not loaded,
     * FAIL "1" when not ready, and the ad listener sends SUCCESS "0" on show, SUCCESS "1" on
     * completion, FAIL "2" on close and FAIL "3" on skip.
     */
    public void showAd(int showPlace, String placeId){
        Log.d(TAG, " showAcd :");
        // mInitAcd becomes false after any load failure, so after one failed load showAd answers
        // FAIL "0" until a later load succeeds.
        if (!mInitAcd) {
            SDKCallback.unityCallback4QSDK(SDKStatusCode.ADResult, SDKStatusCode.FAIL, "0");
            return;
        }

        // Readiness is checked for showPlace only; placeId is not passed to the SDK.
        if (GameClientApi.getInstance().isADReady(this, showPlace)) {
            GameClientApi.getInstance().showAD(this);
        } else {
            Log.d(TAG, " isADReady false");
            SDKCallback.unityCallback4QSDK(SDKStatusCode.ADResult, SDKStatusCode.FAIL, "1");
        }
    }

    public int getChannelId()
    {
        return GameClientApi.getInstance().getChannelId();
    }

    public float getBatteryCapacity()
    {
        return DeviceUtils.getBatteryCapacity(getApplicationContext());
    }

    public float getBatteryCapacityMax()
    {
        return DeviceUtils.getBatteryCapacityMax(getApplicationContext());
    }

    /**
     * Returns a UUID string built from a device identifier, following the steps below.
     */
    public String getOpenUDID()
    {
        final Context context = getApplicationContext();
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d(TAG, "ANDROID_ID is: " + androidId);
        String deviceUniqueIdentifier = null;
        try {
            // For any ANDROID_ID other than this one literal, a name-based UUID of its UTF-8 bytes
            // is used, so the same id gives the same UUID on every call.
            if (!"9774d56d682e549c".equals(androidId)) {
                UUID uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                deviceUniqueIdentifier = uuid.toString();
            } else {
                //The Android ID is unreliable.
                int perm =  0;
                // Below API 23 the check is skipped and perm stays 0, which equals
                // PERMISSION_GRANTED, so older devices go straight to reading the device id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    perm = context.checkSelfPermission("android.permission.READ_PHONE_STATE");
                }
                final String deviceId = perm == PackageManager.PERMISSION_GRANTED ? ((TelephonyManager) this.getSystemService(TELEPHONY_SERVICE)).getDeviceId() : null;
                Log.d(TAG, "deviceId is: " + deviceId);
                // Without a device id a random UUID is used, so in that case each call returns a
                // different value.
                UUID uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                deviceUniqueIdentifier = uuid.toString();
            }
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, "getOpenUDID UnsupportedEncodingException");
            // The encoding error is logged and rethrown unchecked, so the caller gets no
            // identifier.
            throw new RuntimeException(e);
        }
        Log.d(TAG, "uuid is: " + deviceUniqueIdentifier);
        return deviceUniqueIdentifier;
    }

    /**
     * The SDK call is posted to the UI thread; both open and close events from the page are
     * received and ignored.
     */
    public void showWebActivities(String id, String roleId, String serverId, String fromArea){
        Log.d(TAG, " showWebActivities id: " + id
            +
                      "   roleId :" + roleId
            +
                      "   serverId :" + serverId
            +
                      "   fromArea :" + fromArea);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "showWebActivities run");
                GameClientApi.getInstance().showWebActivities(HyMainActivity.this, id, roleId, serverId, fromArea, new IWebActivitiesListener() {
                    @Override
                    public void onOpenAct() {

                    }

                    @Override
                    public void onCloseAct() {

                    }
                });
            }
        });

    }

    /**
     * The result target is set on the calling thread before the share is posted, so the SDK's
     * success or cancel answer reaches that object and method as LocalShare.
     */
    public void share(String params, String gameObject, String methodName){
        Log.d(TAG, "share" + params);
        SDKCallback.SetObjectAndMethodName4QOther(gameObject, methodName);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "share run");
                try {
                    // title, content, imageUrl, url and shareType must all be present; a missing
                    // key throws, is printed, and the game gets no share answer.
                    JSONObject json = new JSONObject(params);
                    String title = json.getString("title");
                    String content = json.getString("content");
                    String imgPath = json.getString("imageUrl");
                    String shareUrl = json.getString("url");
                    // shareType is only checked for presence here and is not copied into the share
                    // params.
                    json.getInt("shareType");
                    AQShareParams shareParams = new AQShareParams();
                    shareParams.setContent(content);
                    shareParams.setTitle(title);
                    shareParams.setImgLocalFullPath(imgPath);
                    shareParams.setContentUrl(shareUrl);
                    GameClientApi.getInstance().share(shareParams, new AQShare.ShareCallback() {
                        @Override
                        public void onSuccess() {
                            SDKCallback.unityCallback4QOther(SDKStatusCode.LocalShare, SDKStatusCode.SUCCESS, "");
                        }

                        @Override
                        public void onCancel() {
                            SDKCallback.unityCallback4QOther(SDKStatusCode.LocalShare, SDKStatusCode.Cancel, "");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The SDK download call is posted to the UI thread with the caller's url.
     */
    public void startDownLoad(String url){
        Log.d(TAG, " startDownLoad ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameClientApi.getInstance().startDownLoad(HyMainActivity.this, url);
            }
        });
    }

    /**
     * Pay results are not sent to the game here: onPayResult only logs, and a pay failure (code
     * 11) is only logged in onResult.
     */
    public void purchase(String gameObject, String params){
        Log.d(TAG, "purchase" + params);
        // The debug flag is read on the calling thread before the work is posted, and the posted
        // task uses that value.
        final int debug = getDebugState();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "purchase run");
                AQPayParams payParams = new AQPayParams();
                try {
                    // productId, price, productName, productDesc, callbackURL, currency and ext
                    // are all required; any missing key, or an ext that is not a JSON object
                    // string, aborts the purchase after printing the error.
                    JSONObject json = new JSONObject(params);
                    String productId = json.getString("productId");
                    int point = json.getInt("price");
                    String productName = json.getString("productName");
                    json.getString("productDesc");
                    String payNotifyUrl = json.getString("callbackURL");
                    String currency = json.getString("currency");
                    String ext = json.getString("ext");
                    JSONObject extJson = new JSONObject(ext);
                    // The flag is added to the ext object: with debug on, ext {"k":"v"} goes to
                    // the SDK as {"k":"v","debug":1}.
                    extJson.put("debug", debug);
                    Log.d(TAG, "pay" + productName + "  extJson" + extJson.toString());
                    payParams.setProductId(productId);
                    payParams.setPrice(point);
                    payParams.setCurrency(currency);
                    payParams.setProductName(productName);
                    payParams.setExtension(extJson.toString());
                    payParams.setPayNotifyUrl(payNotifyUrl);
                    GameClientApi.getInstance().pay(payParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the calling thread. Every listed key is required; if one is missing the error is
     * printed and no event reaches the SDK.
     */
    public void logCustomEvent(String gameObject, String gameParams){
        try {
            Log.d(TAG, "logJcyCustomEvent" + gameParams);
            JSONObject json = new JSONObject(gameParams);
            int stype = json.getInt("stype");//事件类型(	//角色之间EventType.ET_CREATE_ROLE, //创建角色EventType.ET_ONLINE_ROLE, EventType.ET_UPDATE_LEVEL, //升级EventType.ET_UPDATE_VIP, EventType.ET_CREATE_PARTY,//创建联盟EventType.ET_JOIN_PARTY, //加入联盟
            String eventName = json.getString("eventName");//事件名称
            String roleID = json.getString("roleID"); //角色ID
            String roleName = json.getString("roleName"); //角色名称
            int roleCTime = json.getInt("roleCTime"); //角色创建时间
            String zoneId = json.getString("zoneId"); //游戏服务器ID
            String zoneName = json.getString("zoneName");   //游戏服务器名称
            String serverID = json.getString("serverID"); //服务器分区ID
            String serverName = json.getString("serverName");   //服务器分区名称
            int vip = json.getInt("vip"); //VIP等
            int remainingSum = json.getInt("remainingSum"); //该角色的游戏币余额
            String roleLevel = json.getString("roleLevel");   //角色等级
            int power = json.getInt("power");  //	角色战力
            int partyid = json.getInt("partyid"); //联盟ID
            String partyname = json.getString("partyname");   //联盟名称
            String professionid = json.getString("professionid");   //	角色职业ID
            String profession = json.getString("profession"); //角色职业名称
            String gender = json.getString("gender"); //	性别
            int friendCount = json.getInt("friendCount"); //	好友数量
            ReloInfoData data = new ReloInfoData();
            data.setRoleID(roleID);
            data.setRoleName(roleName);
            data.setRoleCTime(roleCTime);
            data.setZoneId(zoneId);
            data.setZoneName(zoneName);
            data.setServerID(serverID);
            data.setServerName(serverName);
            data.setVip(vip);
            data.setRemainingSum(remainingSum);
            data.setRoleLevel(roleLevel);
            data.setPower(power);
            data.setPartyid(partyid);
            data.setPartyname(partyname);
            data.setProfessionid(professionid);
            data.setProfession(profession);
            data.setGender(gender);
            data.setFriendCount(friendCount);
            // stype and eventName are passed apart from the role data, which carries the remaining
            // fields.
            GameClientApi.getInstance().setEvent(stype, eventName, data);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result target is set before the request, and the request is made on
     * UnityPlayer.currentActivity rather than on this instance.
     */
    public void requestPermission(String permissions, String gameObject, String methodName)
    {
        Log.d("PermissionUtils", "requestPermission, codeList: " + permissions + "; gameObject: " + gameObject + "; methodName: " + methodName);
        SDKCallback.SetObjectAndMethodName4QOther(gameObject, methodName);
        Log.d("PermissionUtils","requestPermission codeList is : " + permissions);
        // The permissions arrive as one '#'-separated string of indices into PermissionUtils' list:
        // "2#6" gives two entries (RECORD_AUDIO and CAMERA). The array replaces the static codes
        // field.
        codes = permissions.split("#");
        PermissionUtils.requestPermission(UnityPlayer.currentActivity, codes);
    }

    /**
     * Checks on UnityPlayer.currentActivity, like requestPermission.
     */
    public boolean checkRecordPermission()
    {
        return PermissionUtils.checkRecordPermission(UnityPlayer.currentActivity);
    }

    /**
     * SDK 初始化回调
     **/
    IAQSDKListener iSDKListener    = new IAQSDKListener() {
        // The result object is only logged; any call here counts as a successful init, sets mInit,
        // informs the game, and starts ad init.
        public void onInitResult(AQInitResult aqInitResult) {
            Log.d(TAG, "result:" + aqInitResult);
            mInit = true;
            SDKCallback.unityCallback4QSDK(SDKStatusCode.Init, SDKStatusCode.SUCCESS, "");
            initAcd();
        }

        // The game gets one JSON string with uid, gameId, channelId, token and debug (0 or 1),
        // followed by the cached currency JSON.
        public void onLoginResult(final AQLoginResult loginResult) {
            Log.d(TAG, "login finish && Succ ");
            mLogin = true;
            userId = loginResult.getUid();
            String token = loginResult.getToken();
            String gameId = loginResult.getGameId();
            String channelId = loginResult.getChannel();
            int debug = getDebugState();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", userId);
                jsonObject.put("gameId", gameId);
                jsonObject.put("channelId", channelId);
                jsonObject.put("token", token);
                jsonObject.put("debug", debug);
                SDKCallback.unityCallback4QSDK(SDKStatusCode.Login, SDKStatusCode.SUCCESS, jsonObject.toString());
                // Sent again here so the game has the currency data after login even when the
                // currency listener fired earlier; if it has not fired yet, null is passed.
                SDKCallback
                    .unityCallback4QSDK(SDKStatusCode.Pay, SDKStatusCode.CurrencyJson,
                        sPayCurrencyJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only a log is posted; the game was already told on the callback's thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "登录成功sid=" + userId
                            + "    sPayCurrencyJson: " + sPayCurrencyJson);

                }
            });
        }

        // Clears mLogin and sends Logout SUCCESS; userId keeps its last value.
        public void onLogout() {
            Log.d(TAG, "SDK onLogout succ, msg : " + "退出登陆 ");
            mLogin = false;
            SDKCallback.unityCallback4QSDK(SDKStatusCode.Logout, SDKStatusCode.SUCCESS, "");
        }

        // A pay result is only logged; no callback goes to the game.
        public void onPayResult(final AQPayResult aqPayResult) {
            Log.d(TAG, "SDK pay succ, msg : " + aqPayResult);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "支付成功ProductID="+aqPayResult.getProductID());
                }
            });
        }

        // Auth results are received and ignored.
        public void onAuthResult(boolean isSuc, int ret, String tip, String authId) {

        }

        public void onResult(int code, final String msg) {

            switch (code) {
                // init failed
                case 2:
                    // Code 2 is only logged; the game gets no Init answer, so doLogin keeps
                    // answering Cancel.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "初始化失败from demo");
                        }
                    });
                    Log.e(TAG, "SDK Init failed, msg : " + msg);
                    break;

                // login failed
                case 5:
                    // Code 5 is the only failure code passed on to the game: Login FAIL, posted on
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "登录失败from demo ");
                            SDKCallback.unityCallback4QSDK(SDKStatusCode.Login, SDKStatusCode.FAIL, "");
                        }
                    });
                    Log.e(TAG, "login falied code  " + code + "msg " + msg);
                    break;

                // pay failed
                case 11:
                    // Code 11 is only logged on both threads; no Pay failure reaches the game.
                    Log.e(TAG, "pay falied code  " + code + "msg " + msg);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "支付失败from demo");
                        }
                    });
                    break;

                default:
                    // Any other code is only logged.
                    Log.e(TAG,"code  " + code + "msg " + msg);
                    break;
            }
        }

        // Only positive ids reach the game, as a decimal string; 0 or a negative id is logged and
        // dropped.
        @Override
        public void onBindResult(long bindId) {
            Log.d(TAG, "SDKonBindResult, msg : " + bindId);
            if (bindId > 0) {
                SDKCallback.unityCallback4QSDK(SDKStatusCode.Bind, SDKStatusCode.SUCCESS,
                    String.valueOf(bindId));
            }
        }
    };

    /**
     * SDK 更新货点信息
     **/
    ICurrencyListener iCurrencyListener = new ICurrencyListener() {
        // The JSON is cached as a string so onLoginResult can send it again, and it is sent to the
        // game right away as well.
        @Override
        public void onCurrencySuccess(JSONObject jsonObject) {
            Log.d(TAG, "iCurrencyListener, msg : jsonObject: " + jsonObject.toString());
            sPayCurrencyJson = jsonObject.toString();
            SDKCallback.unityCallback4QSDK(SDKStatusCode.Pay, SDKStatusCode.CurrencyJson,
                sPayCurrencyJson);
        }

    };
    /**deepLink**/
    IDeeplinkListener iDeeplinkListener = new IDeeplinkListener() {
        // The string from the SDK goes to the game unchanged as Deeplink SUCCESS.
        @Override
        public void deeplinkContinueUserActivity(String s) {
            SDKCallback.unityCallback4QSDK(SDKStatusCode.Deeplink, SDKStatusCode.SUCCESS,
                s);
        }

    };
    /*视频广告**/
    IACdAQSDKListener iAcdSDKListener = new IACdAQSDKListener() {

        @Override
        public void onShowAd(int acdType, String placeId) {
            Log.d(TAG, "onShowAd, msg : adType: " + acdType + "   placeId: " + placeId);
            SDKCallback.unityCallback4QSDK(SDKStatusCode.ADResult, SDKStatusCode.SUCCESS, "0");
        }

        // A load failure clears mInitAcd, so showAd refuses with FAIL "0" until a later load
        // succeeds.
        @Override
        public void onLoadFail(int acdType, String placeId, String errMeg) {
            mInitAcd = false;
            Log.d(TAG, "onLoadFail, msg : adType: " + acdType + "   placeId: " + placeId + "   errMeg: " + errMeg);
        }

        // A load success is the only place that sets mInitAcd, which allows showAd to ask about
        // readiness.
        @Override
        public void onLoadSuccess(int acdType, String s) {
            mInitAcd = true;
            Log.d(TAG, "onLoadSuccess, msg : adType: " + acdType + "   s: " + s);
        }

        // Closing counts as FAIL "2" for the game; completion is reported on its own as SUCCESS
        // "1".
        @Override
        public void onCloseAd(int acdType, String placeId) {
            Log.d(TAG, "onCloseAd, msg : adType: " + acdType + "   placeId: " + placeId);
            SDKCallback.unityCallback4QSDK(SDKStatusCode.ADResult, SDKStatusCode.FAIL, "2");
        }

        @Override
        public void onCompleteAd(int acdType, String placeId) {
            Log.d(TAG, "onCompleteAd, msg : adType: " + acdType + "   placeId: " + placeId);
            SDKCallback.unityCallback4QSDK(SDKStatusCode.ADResult, SDKStatusCode.SUCCESS, "1");
        }

        @Override
        public void onSkippedVideo(int acdType, String placeId) {
            Log.d(TAG, "onSkippedVideo, msg : adType: " + acdType + "   placeId: " + placeId);
            SDKCallback.unityCallback4QSDK(SDKStatusCode.ADResult, SDKStatusCode.FAIL, "3");
        }
    };


    /*facebook 邀请**/
    FBInvitedListener iFBInvitedListener = new FBInvitedListener() {
        // The list goes to the game as a JSON array string, for example ["a","b"], under
        // FriendInvite with InviterList.
        @Override
        public void fbCheckSuccess(List<String> list) {
            Log.d(TAG, "fbCheckSuccess, msg : List: " + list.toString());
            JSONArray jsonArray = new JSONArray(list);
            SDKCallback.unityCallback4QSDK(SDKStatusCode.FriendInvite,
                    SDKStatusCode.InviterList, jsonArray.toString());
        }

        @Override
        public void fbInvitationCancel() {
            // Cancel is reported as FriendInvite FAIL with an empty message.
            Log.d(TAG, "fbInvitationCancel, msg ==== ");
            SDKCallback.unityCallback4QSDK(SDKStatusCode.FriendInvite, SDKStatusCode.FAIL, "");
        }

        @Override
        public void fbInviteSuccess(List<String> list) {
            Log.d(TAG, "fbInviteSuccess, msg : List: " + list.toString());
            JSONArray jsonArray = new JSONArray(list);
            SDKCallback.unityCallback4QSDK(SDKStatusCode.FriendInvite, SDKStatusCode.SUCCESS, jsonArray.toString());
        }
    };

    /**
     * Maps the SDK's debug flag to 1 or 0 so it can go into JSON as a number.
     */
    private int getDebugState()
    {
        int debug = 0;
        boolean isDebugEnable = GameClientApi.getInstance().isCPDebug();
        if (isDebugEnable) {
            debug = 1;
        }
        return debug;
    }

    /*初始化含有视频广告**/
    private void initAcd()
    {
        // Called from onInitResult, so ads are set up only after init succeeds; load results
        // arrive at iAcdSDKListener.
        GameClientApi.getInstance().initAD(HyMainActivity.this, 2, iAcdSDKListener);
    }

    /**
     * The list is created on first use and listeners are never removed; adding the same object
     * twice makes it receive each event twice.
     */
    public void setListener(SDKLifeCallback listener) {
        Log.d(TAG, "setListener");
        if (mSDKCallList == null) {
            mSDKCallList = new ArrayList<SDKLifeCallback>();
        }
        mSDKCallList.add(listener);
        Log.d(TAG, "sdk call list length is: " + mSDKCallList.size());
    }

}
