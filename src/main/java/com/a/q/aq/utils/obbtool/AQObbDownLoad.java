/*
 * Downloads the app's main expansion (obb) file and tells the game through IObbResultListener when
 * it can start. initDownObb stores the activity and listener that later steps use. It then either
 * reports the file as present, or sets the activity callback and hands off to AQObbPermissionUtil,
 * which ends in startDownLoadObb on the UI thread. startDownLoadObb binds a client stub to
 * AQObbDownloaderService and starts the service. The service answers through onServiceConnected,
 * onDownloadStateChanged and onDownloadProgress, which drive a progress dialog. One shared
 * instance holds all this state, so initDownObb must run before startDownLoadObb.
 */
package com.a.q.aq.utils.obbtool;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.event.AQEventTool;
import com.a.q.aq.interfaces.IObbResultListener;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQDeviceUtil;
import com.a.q.aq.utils.AQLogUtil;
import com.a.q.aq.utils.AQUniR;
import com.a.q.aq.utils.net.SubmitEventUtil;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

/**
 * @ Label 对obb 下载和调用请求类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressLint("NewApi")
public class AQObbDownLoad implements IDownloaderClient {
    // 存储权限申请的请求码
    public static final int WRITE_EXTERNAL_STORAGE = 100012;
    /**
     * Single shared instance, made lazily by getInstance; AQObbPermissionUtil reaches the download
     * through it.
     */
    private static AQObbDownLoad instance;
    private static final String TAG = AQObbDownLoad.class.getSimpleName();
    private ProgressBar mPB;
    private TextView mProgressPercent;
    // 当前下载obb 文件的大小
    private long mFileSize = 196101467l;
    /**
     * Proxy to the download service, null until onServiceConnected; while it is null the pause
     * button does nothing.
     */
    private IDownloaderService mRemoteService;
    /**
     * Created in startDownLoadObb; the lifecycle callback connects and disconnects it with the
     * activity's onStart and onStop, but only once it exists.
     */
    private IStub mDownloaderClientStub;
    /**
     * Activity given to initDownObb; used as the context for the stub, intents, dialog and
     * resources, and relaunched when the download completes.
     */
    private Activity mContext;
    private IObbResultListener obbResultListener;
    private AQObbDownLodaDialog dailog;
    private Button mPauseButton;
    /**
     * Changed only through setButtonPausedState, so the button's label and the action of its next
     * click (continue or pause) stay in step.
     */
    private boolean mStatePaused;// 是否暂停状态
    /**
     * @ Label 用户调用接口ObbResultListener 接口
     * getInstance 获取当前类唯一实例
     * initDownObb 初始化方法
     * startDownLoadObb 开始下载obb
     * expansionFilesDelivered() 判断obb是否存在
     */

    private boolean hasCallBack = false; //辅助标识是否已经回调

    /**
     * @return 当前类的实例
     * @TODO 获取当前类的实例
     */
    public static AQObbDownLoad getInstance() {
        if (instance == null) {
            instance = new AQObbDownLoad();
        }
        return instance;
    }

    /**
     * @TODO 为SDK 设置ActivityCallBack 回调
     */
    private void setActivityAcllBack() {
        // Set only when the obb is missing and before initPersion runs, because this callback's
        // onRequestPermissionsResult handles the result of the request made there.
        AQSDK.getInstance().setActivityCallback(activityCallback);
    }

    /**
     * @TODO Activity 之后回调处理 主要处理是对应的生命周期完善
     */
    ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter() {
        @Override
        public void onStart() {
            AQLogUtil.iT(TAG, "onStart");
            // The stub exists only after startDownLoadObb, so lifecycle events that come before
            // the download starts are ignored.
            if (mDownloaderClientStub != null) {
                mDownloaderClientStub.connect(mContext);
            }
            super.onStart();
        }

        @Override
        public void onStop() {
            AQLogUtil.iT(TAG, "onStop");
            if (mDownloaderClientStub != null) {
                mDownloaderClientStub.disconnect(mContext);
            }
            super.onStop();
        }

        /**
         * 为支持android6.0+的权限申请回调
         *
         * @param requestCode  请求码
         * @param permissions  权限名称
         * @param grantResults int 0 代表用户授权，-1 代表用户未授权
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // android6.0以下时，该方法不生效，需要android6.0+时才生效
            AQLogUtil.iT(TAG, "requestCode:" + requestCode + ",permissions:" + permissions + ",grantResults:" + grantResults);
            // WRITE_EXTERNAL_STORAGE is the code AQObbPermissionUtil passes to
            // requestPermissions. An empty grantResults array, which Android sends for an
            // interrupted request, is ignored.
            if (requestCode == WRITE_EXTERNAL_STORAGE && grantResults.length > 0) {
                // Only one permission is requested, so only the first result is read.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AQLogUtil.iT(TAG, "设备信息 已经获取对应权限");
                    startDownLoadObb();
                } else {
                    AQLogUtil.iT(TAG, "设备信息 未获取到授权，弹出权限说明框");
                    // On refusal a dialog leads to the app settings; the download then starts from
                    // that dialog's button, not from here.
                    AQObbPermissionUtil.showPermissionDes(mContext);
                }
            }
        }
    };

    /**
     * obb的下载主动调用接口
     */
    public void startDownLoadObb() {
        AQLogUtil.iT(TAG, "执行obb下载代码");
        // CreateStub makes this object the IDownloaderClient that receives the service's
        // callbacks; connect binds it so that onServiceConnected can follow.
        mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, AQObbDownloaderService.class);
        mDownloaderClientStub.connect(mContext);
        try {
            Intent launchIntent = mContext.getIntent();
            // The notification reopens the same activity class. NEW_TASK | CLEAR_TOP brings an
            // existing instance forward instead of stacking another one.
            Intent intentToLaunchThisActivityFromNotification = new Intent(mContext,
                    mContext.getClass());
            intentToLaunchThisActivityFromNotification
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Action and categories are copied from the launch intent so the notification's intent
            // matches how the activity was started.
            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

            // getCategories returns null when the launch intent has none, hence the check.
            if (launchIntent.getCategories() != null) {
                for (String category : launchIntent.getCategories()) {
                    intentToLaunchThisActivityFromNotification.addCategory(category);
                }
            }

            // Build PendingIntent used to open this activity from
            // Notification
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    mContext, 0, intentToLaunchThisActivityFromNotification,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            // Request to start the download
            int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(
                    mContext, pendingIntent, AQObbDownloaderService.class);
            Log.i("test", "startResult==" + startResult);
            // The dialog is shown only when the service reports that a download is needed. For
            // NO_DOWNLOAD_REQUIRED the game goes on as with a delivered obb.
            if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
                initializeDownloadUI();
                return;
            }
            biginGame();
        } catch (PackageManager.NameNotFoundException e) {
            // If startDownloadServiceIfRequired fails its package lookup, only the stack trace is
            // printed: no dialog shows and the listener is not called.
            e.printStackTrace();
        }
    }

    /**
     * @param obbResultListener 回调接口
     * @param activity          当前activity
     * @TODO 用游戏外部调用初始化Obb下载方法
     */
    public void initDownObb(IObbResultListener obbResultListener, Activity activity) {
        AQLogUtil.iT(TAG, "执行obb初始化");
        this.mContext = activity;
        this.obbResultListener = obbResultListener;
        // expansionFilesDelivered reads mContext, so the activity is stored first.
        if (!expansionFilesDelivered()) {
            // obb不存在时，先申请权限再下载
            setActivityAcllBack();
            AQObbPermissionUtil.initPersion(activity);
        } else {
            biginGame();
        }
    }

    /**
     * @TODO 初始化ui
     */
    private void initializeDownloadUI() {
        AQLogUtil.iT(TAG, "初始化ui");
        // 上报obb 开始下载
        SubmitEventUtil.submitOrSaveData(20);
        // The anonymous subclass fills the shared fields mPB, mProgressPercent and mPauseButton
        // that the service callbacks update; until then they are null and the callbacks skip the
        // UI.
        dailog = new AQObbDownLodaDialog(mContext) {
            @Override
            protected void initView() {
                mPB = (ProgressBar) contentView.findViewById(AQUniR.getViewID(mContext, "download_pb"));
                mProgressPercent = (TextView) contentView.findViewById(AQUniR.getViewID(mContext, "download_progressAsPercentage_tv"));
                mPauseButton = (Button) contentView.findViewById(AQUniR.getViewID(mContext, "download_pause_btn"));
                mPauseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks before onServiceConnected are ignored. After that, the label
                        // flips at once, without waiting for the state callback, which also sets
                        // it.
                        if (mRemoteService != null) {
                            if (mStatePaused) {
                                mRemoteService.requestContinueDownload();
                            } else {
                                mRemoteService.requestPauseDownload();
                            }
                            setButtonPausedState(!mStatePaused);
                        }

                    }
                });
            }

            @Override
            protected int getLayoutId() {
                return AQUniR.getLayoutId("dialog_obb_downloader");
            }

        };
        dailog.show();
    }

    /**
     * @param paused 当前是否是暂停状态
     * @TODO 根据当前状态更新Button的text
     */
    @SuppressLint("NewApi")
    private void setButtonPausedState(boolean paused) {
        // Stored even when the button is null, so the state reported last is the one a later click
        // acts on.
        mStatePaused = paused;
        if (mPauseButton != null) {
            // Texts and drawables are looked up by name through AQUniR on every call.
            String buttonText = paused ? mContext.getString(AQUniR.getStringId(mContext, "obb_btn_resume_download"))//R.string.obb_btn_resume_download 
                    : mContext.getString(AQUniR.getStringId(mContext, "obb_btn_pause_download"));// R.string.obb_btn_pause_download
            Drawable buttonBackground = paused ? mContext.getDrawable(AQUniR.getDrawableId("obb_resume_download"))// R.drawable.obb_resume_download
                    : mContext.getDrawable(AQUniR.getDrawableId("obb_pause_download"));//R.drawable.obb_pause_download
            mPauseButton.setText(buttonText);
            mPauseButton.setBackground(buttonBackground);
        }
    }


    /**
     * @param messenger  与Obb通信的Messenger
     * @TODO 当前状态下载服务建立联系后的操作，为IDownloaderClient需要实现的方法
     */
    @Override
    public void onServiceConnected(Messenger messenger) {
        AQLogUtil.iT(TAG, "onServiceConnected");
        // The proxy carries requests to the service; onClientUpdated hands it the stub's messenger
        // so the service can send state and progress back to this object.
        mRemoteService = DownloaderServiceMarshaller.CreateProxy(messenger);
        mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
    }

    /**
     * @param newState  当前下载器的状态，5 为下载完成
     * @TODO 下载状态变化时的处理，为IDownloaderClient需要实现的方法
     */
    @Override
    public void onDownloadStateChanged(int newState) {
        AQLogUtil.iT(TAG, "onDownloadStateChanged");
        // Defaults give a determinate, unpaused display; states 8, 9, 16, 18 and 19 do not change
        // them.
        boolean setIndeterminate = false; //进度条是否为不确定状态
        boolean isPause = false;  //是否为暂停状态
        AQLogUtil.iT(TAG, "newState==" + newState);
        /**
         *  1,2 时显示不确定进度条
         */
        switch (newState) {
            // These states show a determinate bar with the button in its paused form.
            case 7:
            case 12:
            case 14:
                setIndeterminate = false;
                isPause = true;
                break;
            case 15:
                setIndeterminate = false;
                isPause = true;
                exit();
                break;
            case 16:
            case 18:
                exit();
                break;
            case 8:
            case 9:
                break;
            case 19:
                exit();
                break;
            case 1:
            case 2:
                isPause = false;
                setIndeterminate = true;
                break;
            case 3:
            case 4:
                isPause = false;
                setIndeterminate = false;
                break;
            case 5:  //下载完成，回调给游戏
                // The dialog is closed before the restart below.
                if (dailog != null && dailog.isShowing()) {
                    dailog.cancel();
                }
                AQLogUtil.iT(TAG, "obb下载完成回调");
                AQLogUtil.iT(TAG, "!expansionFilesDelivered()=" + expansionFilesDelivered());
                // The flag makes the restart run once, even if the service reports completion more
                // than once.
                if (!hasCallBack) {  //如果已经回调过一次了，就不需要执行回调了
                    hasCallBack = true;
                    // The event store and the restart run on the UI thread.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 上传obb下载完成事件 id：22
                            // Stored, not posted: the process is killed below, and the next start sends it.
                            AQEventTool.setOlEvent(SubmitEventUtil.setBaseEventData(mContext, 22, null, null, null, null));
                            // 重启当前activity并结束进程
                            Intent launchIntent = new Intent(mContext, mContext.getClass());
                            // NEW_TASK with CLEAR_TASK clears the current task so the relaunched
                            // activity is the only one. Killing the process next means the new
                            // instance starts with fresh static state, such as instance and
                            // hasCallBack.
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mContext.startActivity(launchIntent);
                            AQLogUtil.i(TAG, "重启");
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                }
                // The return skips the bar update below; the dialog is already closed.
                return;
            // Any other state shows an indeterminate bar and a paused button.
            default:
                isPause = true;
                setIndeterminate = true;
                break;
        }
        // mPB is null until initializeDownloadUI builds the dialog, so states reported before that
        // change nothing, and the button is updated only in the same case.
        if (mPB != null) {
            mPB.setIndeterminate(setIndeterminate);
            setButtonPausedState(isPause);
        }
    }

    /**
     * @param progress 下载进度对象
     * @TODO 下载进度更新时的处理，为IDownloaderClient需要实现的方法
     */
    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {
        AQLogUtil.iT(TAG, "onDownloadProgress");
        if (mPB != null) {
            // Shifting by 8 divides the byte counts by 256 so they fit the int range of
            // ProgressBar; for example a total of 196101467 becomes 766021.
            mPB.setMax((int) (progress.mOverallTotal >> 8));
            mPB.setProgress((int) (progress.mOverallProgress >> 8));
            // Integer division truncates: a progress of 98050733 of 196101467 gives 9805073300 /
            // 196101467 = 49, shown as "49%".
            mProgressPercent.setText(Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%");
        }
    }

    private void exit() {
    }

    /**
     * @return obb文件是否存在
     * @TODO 检查obb文件是否存在
     */
    boolean expansionFilesDelivered() {
        // The installed app's version code picks the file name; the true argument asks for the
        // main file rather than the patch file.
        int mFileVersion = AQDeviceUtil.getVersionCode(mContext);
        String fileName = Helpers.getExpansionAPKFileName(mContext, true, mFileVersion);
        // This passes only when the file exists with exactly mFileSize bytes; with false as the
        // last argument, a file of another size is left in place and reported as missing.
        if (!Helpers.doesFileExist(mContext, fileName, mFileSize, false)) {
            AQLogUtil.iT(TAG, "obb 不存在");
            return false;
        } else {
            AQLogUtil.iT(TAG, "obb 存在");
            return true;
        }
    }

    /**
     * @TODO obb存在时 回调游戏
     */
    private void biginGame() {
        // With no listener set, nothing is reported.
        if (obbResultListener != null) {
            AQLogUtil.iT(TAG, "obb正常，开始游戏");
            obbResultListener.onObbexist();
        }
    }

}
