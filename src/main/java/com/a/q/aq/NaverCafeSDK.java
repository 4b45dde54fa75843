/*
 * Connects the game activity to the Naver cafe SDK (Glink) and backs that SDK's widget screenshot
 * button with a screen capture built on MediaProjection. init reads the cafe credentials from the
 * shared SDK parameters, starts the cafe home, registers listeners and installs an activity
 * callback. The first screenshot click asks for capture permission and keeps the granted result in
 * mResultCode and mResultData. After two 500 ms delays the screen is mirrored into an ImageReader
 * and one frame is saved as a PNG, which is handed to the cafe image writer. The projection and
 * virtual display are shared across captures and released when the cafe SDK stops or the activity
 * is destroyed.
 */
package com.a.q.aq;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.a.q.aq.adapter.ActivityCallbackAdapter;
import com.a.q.aq.domain.AQSDKParams;
import com.a.q.aq.plugins.AQSDK;
import com.a.q.aq.utils.AQLogUtil;
import com.naver.glink.android.sdk.Glink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class NaverCafeSDK
{

    private final String TAG = NaverCafeSDK.class.getSimpleName();

    /**
     * Created on the first getInstance call and kept afterwards, so every caller shares the same
     * capture state and activity.
     */
    private static NaverCafeSDK instance;

    /**
     * Activity passed to init and used by every Glink call, system service lookup,
     * startActivityForResult and file save, so init must run before screenshot.
     */
    private Activity mContext;

    private NaverCafeSDK()
    {

    }

    public static NaverCafeSDK getInstance()
    {
        if (instance == null)
        {
            instance = new NaverCafeSDK();
        }
        return instance;
    }


    public void init(final Activity context)
    {


        mContext = context;

        // Credentials and cafe number come from the host SDK configuration under the Naver_ keys;
        // only the client ID and cafe number are logged.
        AQSDKParams sdkParams = AQSDK.getInstance().getSDKParams();
        final String clientId = sdkParams.getString("Naver_clientId");
        final String clientSecret = sdkParams.getString("Naver_clientSecret");
        final int cafeId = sdkParams.getInt("Naver_cafeId");
        AQLogUtil.iT(TAG, "clientId:" + clientId);
        AQLogUtil.iT(TAG, "cafeId:" + cafeId);

        // SDK 초기 설정
        Glink.init(context, clientId, clientSecret, cafeId);

        // SDK 동영상녹화 기능 사용여부 설정
        Glink.setUseVideoRecord(context, false);


        // SDK 화면캡처 기능 사용여부 설정
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // MediaProjection, which screenshot depends on, exists only from Lollipop (API 21), so
            // the cafe's screenshot button is enabled only there.
            Glink.setUseScreenshot(context, true);

        } else
        {
            Glink.setUseScreenshot(context, false);
        }

        // SDK 실행하기
        Glink.startHome(context);

        AQLogUtil.iT(TAG, "111:");

/*---------------------------------------------------------------
 * 		SDK 시작,중지알림 리스너 (선택)
 ---------------------------------------------------------------*/

        // SDK 시작 리스너 설정
        Glink.setOnSdkStartedListener(new Glink.OnSdkStartedListener()
        {
            @Override
            public void onSdkStarted()
            {
                AQLogUtil.iT(TAG, "setOnSdkStartedListener,onSdkStarted,启动SDK");
            }
        });

        AQLogUtil.iT(TAG, "222:");

        // SDK 종료 리스너 설정
        Glink.setOnSdkStoppedListener(new Glink.OnSdkStoppedListener()
        {
            @Override
            @SuppressLint("NewApi")
            public void onSdkStopped()
            {
                AQLogUtil.iT(TAG, "setOnSdkStoppedListener,onSdkStopped,SDK退出监听器设置");
                // When the cafe UI closes, the floating widget is shown again and the capture
                // objects are dropped. mResultCode and mResultData stay set, so the next
                // screenshot skips the prompt and setUpMediaProjection builds a new projection
                // from them.
                Glink.startWidget(mContext);

                if (mMediaProjection != null)
                {
                    mMediaProjection.stop();
                    mMediaProjection = null;
                }
                //释放资源
                if (mVirtualDisplay != null)
                {
                    mVirtualDisplay.release();
                    mVirtualDisplay = null;
                }

            }
        });

        AQLogUtil.iT(TAG, "333:");

        // 앱 스킴 배너 클릭 리스너 설정
        Glink.setOnClickAppSchemeBannerListener(new Glink.OnClickAppSchemeBannerListener()
        {
            @Override
            public void onClickAppSchemeBanner(String url)
            {
                AQLogUtil.iT(TAG, "setOnClickAppSchemeBannerListener,onClickAppSchemeBanner,应用程序架构触摸监听器设置。");

            }
        });

        AQLogUtil.iT(TAG, "444:");

/*---------------------------------------------------------------
 * 	회원가입 리스너 (선택)
 ---------------------------------------------------------------*/

        // 카페 회원가입 리스너 설정
        Glink.setOnJoinedListener(new Glink.OnJoinedListener()
        {
            @Override
            public void onJoined()
            {
                AQLogUtil.iT(TAG, "setOnJoinedListener,onJoined,设立咖啡厅加入监听器。");
            }
        });




/*---------------------------------------------------------------
 * 	게시글/댓글/투표 작성완료 리스너 (선택)
 ---------------------------------------------------------------*/

        // 게시글 작성 완료 리스너 설정
        Glink.setOnPostedArticleListener(new Glink.OnPostedArticleListener()
        {
            @Override
            public void onPostedArticle(int menuId, int imageCount, int videoCount)
            {
                // The formatted message is only logged and nothing is shown on screen; for
                // example, menuId 12 fills the %d with 12.
                String toastMsg = String.format("게시글이 작성되었습니다.您的帖子已创建 (from listener, 메뉴菜单: %d)", menuId);
                AQLogUtil.iT(TAG, "setOnPostedArticleListener,onPostedArticle:" + toastMsg);
            }
        });

        // 댓글 작성 완료 리스너 설정
        Glink.setOnPostedCommentListener(new Glink.OnPostedCommentListener()
        {
            @Override
            public void onPostedComment(int articleId)
            {
                String toastMsg = String.format("댓글이 작성되었습니다您的评论已被写入. (from listener, 게시글帖子: %d)", articleId);
                AQLogUtil.iT(TAG, "setOnPostedCommentListener,onPostedComment:" + toastMsg);
            }
        });

        // 투표 완료 리스너 설정
        Glink.setOnVotedListener(new Glink.OnVotedListener()
        {
            @Override
            public void onVoted(int articleId)
            {
                String toastMsg = String.format("투표가 완료 되었습니다.投票完成 (from listener, 게시글帖子: %d)", articleId);
                AQLogUtil.iT(TAG, "setOnVotedListener,onVoted:" + toastMsg);
            }
        });


/*---------------------------------------------------------------
 * 		위젯 화면캡처 버튼 클릭 리스너 (선택)
 ---------------------------------------------------------------*/

        // 화면캡처 버튼 클릭 리스너 설정
        Glink.setOnWidgetScreenshotClickListener(new Glink.OnWidgetScreenshotClickListener()
        {
            // 클라이언트 화면캡처 로직 처리
            @Override
            public void onScreenshotClick()
            {

                // Exceptions thrown while screenshot runs, such as from the service lookups, are
                // logged and swallowed here. The delayed steps that capture posts run later on the
                // handler, so their exceptions are not caught by this block.
                try
                {
                    screenshot();
                } catch (Exception e)
                {
                    AQLogUtil.iT(TAG, "截屏错误：" + e.getMessage());
                    e.printStackTrace();

                }

            }
        });


/*---------------------------------------------------------------
 * 		녹화 완료 리스너 (선택)
 ---------------------------------------------------------------*/

        // 녹화비디오가 정상적으로 완료되면 호출되며, 녹화된 파일 URI를 전달함.
        Glink.setOnRecordFinishListener(new Glink.OnRecordFinishListener()
        {
            @Override
            public void onRecordFinished(String strPath)
            {
                // 녹화된 파일 URI를 전달하여 동영상 쓰기 화면 호출.
                Glink.startVideoWrite(mContext, strPath);
                AQLogUtil.iT(TAG, "setOnRecordFinishListener,onRecordFinished,uri:" + strPath);
            }
        });

        // Registered after all the Glink listeners; this callback receives the permission result
        // that screenshot requests.
        setActivityCallback();


    }


    /**
     * The first time, this asks the user for capture permission and onActivityResult continues
     * with capture(). Once a grant is stored, it captures directly. The ImageReader (the previous
     * one closed) and display size are rebuilt on every call.
     */
    @SuppressLint("NewApi")
    public void screenshot()
    {

        // Looked up on every call; setUpMediaProjection later uses this same manager to turn the
        // stored grant into a projection.
        mMediaProjectionManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // Sizes and a fresh ImageReader are prepared before either branch, so both the prompt path
        // and the direct path capture at the current display size.
        createVirtualEnvironment();

        AQLogUtil.iT(TAG, "mMediaProjectionManager:" + mMediaProjectionManager);
        AQLogUtil.iT(TAG, "mMediaProjectionManager.createScreenCaptureIntent():" + mMediaProjectionManager.createScreenCaptureIntent());
        // An accepted prompt yields Activity.RESULT_OK, which is -1, so a code of 0 together with
        // null data means no grant has been stored yet.
        if (mResultData == null || mResultCode == 0)
        {
            // The answer arrives in the onActivityResult set up by setActivityCallback and is
            // matched there by REQUEST_MEDIA_PROJECTION.
            mContext.startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
        } else
        {
            AQLogUtil.iT(TAG, "已开启  mResultCode:" + mResultCode);
            AQLogUtil.iT(TAG, "已开启  mResultData:" + mResultData);
            capture();
        }

    }

    private void setActivityCallback()
    {
        // Routes the host activity's results and destruction into the capture state held by this
        // singleton.
        AQSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter()
        {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data)
            {
                super.onActivityResult(requestCode, resultCode, data);

                //截屏结果处理
                if (requestCode == REQUEST_MEDIA_PROJECTION)
                {
                    //按了取消按钮
                    if (resultCode != Activity.RESULT_OK)
                    {
                        // A declined prompt stores nothing, so the next screenshot click shows the
                        // prompt again.
                        return;
                    }

                    //用户同意了允许后走这里，执行截屏
                    if (data != null && resultCode != 0)
                    {
                        // Keeping the grant lets later screenshots call capture directly without
                        // asking the user again.
                        mResultCode = resultCode;
                        mResultData = data;
                        AQLogUtil.iT(TAG, "user agree the application to capture screen");
                        AQLogUtil.iT(TAG, "mResultCode:" + mResultCode);
                        AQLogUtil.iT(TAG, "mResultData:" + mResultData);
                        capture();
                    }
                }
            }

            @Override
            @SuppressLint("NewApi")
            public void onDestroy()
            {
                super.onDestroy();
                // Same teardown as the cafe stop listener: stop the projection first, then release
                // the virtual display. The early return below skips only the display step.
                if (mMediaProjection != null)
                {
                    mMediaProjection.stop();
                    mMediaProjection = null;
                }
                //释放资源
                if (mVirtualDisplay == null)
                {
                    return;
                }
                mVirtualDisplay.release();
                mVirtualDisplay = null;

            }
        });
    }


    /**
     * Runs two steps 500 ms apart on the calling thread's Looper. First the projection and virtual
     * display are set up, then a frame is read half a second later, about one second after the
     * click or grant. A no-argument Handler needs a thread with a Looper, as the main thread has.
     */
    private void capture()
    {

        Handler handler1 = new Handler();
        handler1.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                startVirtual();
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        startCapture();
                    }
                }, 500);
            }
        }, 500);

    }

    /**
     * Request code sent with startActivityForResult and compared in onActivityResult; the two uses
     * must stay equal.
     */
    private int REQUEST_MEDIA_PROJECTION = 333;
    private MediaProjectionManager mMediaProjectionManager;
    /**
     * Shared by startVirtual, the stop listener and onDestroy; null means a projection has to be
     * built from the stored grant.
     */
    private MediaProjection mMediaProjection = null;
    /**
     * Stored permission result: 0 and null until the user allows capture, then reused for every
     * later projection.
     */
    public int mResultCode = 0;
    public Intent mResultData = null;
    private VirtualDisplay mVirtualDisplay = null;//虚拟画面
    private WindowManager mWindowManager = null;
    /**
     * Screen size and density are refilled by createVirtualEnvironment before each capture and
     * sized both the ImageReader and the virtual display.
     */
    private int windowWidth = 0;
    private int windowHeight = 0;
    /**
     * Receives the mirrored frames; a new reader replaces it on every screenshot call.
     */
    private ImageReader mImageReader = null;
    private DisplayMetrics metrics = null;
    private int mScreenDensity = 0;

    /**
     * 开始虚拟画面
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void startVirtual()
    {
        // A projection is built once from the stored grant and reused afterwards; only the display
        // is created or retargeted on each capture.
        if (mMediaProjection != null)
        {
            virtualDisplay();
        } else
        {
            setUpMediaProjection();
            virtualDisplay();
        }
    }


    /**
     * 创建虚拟画面
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void virtualDisplay()
    {
        // Width, height, density and the reader surface come from createVirtualEnvironment, which
        // must run first. AUTO_MIRROR copies the default display into the ImageReader surface.
        // A projection keeps one display: a later capture moves it to the new reader's surface.
        if (mVirtualDisplay != null)
        {
            mVirtualDisplay.resize(windowWidth, windowHeight, mScreenDensity);
            mVirtualDisplay.setSurface(mImageReader.getSurface());
        } else
        {
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("screen-mirror", windowWidth, windowHeight, mScreenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader.getSurface(), null, null);
        }

        AQLogUtil.iT(TAG, "virtual displayed");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setUpMediaProjection()
    {
        AQLogUtil.iT(TAG, "mResultCode:" + mResultCode);
        AQLogUtil.iT(TAG, "mResultData:" + mResultData);
        AQLogUtil.iT(TAG, "mMediaProjectionManager:" + mMediaProjectionManager);
        // Needs mResultCode and mResultData from an accepted prompt; both are passed to the
        // manager unchanged.
        mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
        AQLogUtil.iT(TAG, "mMediaProjection ：" + mMediaProjection);
        AQLogUtil.iT(TAG, "mMediaProjection defined");
    }


    /**
     * 创建虚拟环境
     */
    @SuppressLint("ServiceCast")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void createVirtualEnvironment()
    {
        // Width and height come from the default display's getWidth and getHeight, while density
        // comes from getRealMetrics. The reader and the virtual display both use this width and
        // height.
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowWidth = mWindowManager.getDefaultDisplay().getWidth();
        windowHeight = mWindowManager.getDefaultDisplay().getHeight();
        metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getRealMetrics(metrics);
        mScreenDensity = metrics.densityDpi;


        AQLogUtil.iT(TAG, "windowWidth:" + windowWidth);
        AQLogUtil.iT(TAG, "windowHeight:" + windowHeight);
        AQLogUtil.iT(TAG, "mScreenDensity:" + mScreenDensity);

        //Image读取要素定义
        if (mImageReader != null)
        {
            // The previous reader is closed before a new one is made, and virtualDisplay then
            // moves the display onto the new reader's surface.
            mImageReader.close();
        }
        // RGBA_8888 stores 4 bytes per pixel, the layout copyPixelsFromBuffer fills into an
        // ARGB_8888 bitmap; up to 4 images can be held at once.
        mImageReader = ImageReader.newInstance(windowWidth, windowHeight, PixelFormat.RGBA_8888, 4);

        AQLogUtil.iT(TAG, "prepared the virtual environment");
    }


    /**
     * 开始截屏
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startCapture()
    {
        // Returns null if no frame has arrived yet. The second delay in capture is what gives the
        // display time to produce one; without a frame this click saves nothing.
        Image image = mImageReader.acquireLatestImage();
        if (image == null)
        {
            AQLogUtil.iT(TAG, "no image captured");
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        AQLogUtil.iT(TAG, "width:" + width);
        AQLogUtil.iT(TAG, "height:" + height);
        Image.Plane[] planes = image.getPlanes();
        // An RGBA_8888 image has a single interleaved plane, so plane 0 holds every pixel.
        ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Bytes at the end of each row beyond the visible pixels. Example: width 1080, pixelStride
        // 4 and rowStride 4352 give 4352 - 4320 = 32 bytes, which is 8 extra pixels.
        int rowPadding = rowStride - pixelStride * width;

        // create bitmap
        AQLogUtil.iT(TAG, "width + rowPadding / pixelStride:" + (width + rowPadding / pixelStride));
        AQLogUtil.iT(TAG, "height:" + height);
        // The bitmap is made wide enough to take each padded row as it is, 1080 + 8 = 1088 in the
        // example, so the buffer copies in one pass. It is then cropped back to width by height.
        Bitmap bmp = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buffer);
        bmp = Bitmap.createBitmap(bmp, 0, 0, width, height);
        // Closing the image returns its buffer to the reader, which can hold no more than 4 at
        // once.
        image.close();

        AQLogUtil.iT(TAG, "image data captured");

        if (bmp != null)
        {
            // 定义图片名称
            final String fileName = "screenshot" + System.currentTimeMillis() + ".png";

            //保存图片到应用的文件目录
            try
            {

                // Saved in the app's private files directory under a name that carries the current
                // milliseconds, so each capture makes a new file and older ones remain.
                File path = mContext.getFilesDir();
                File f = new File(path, fileName);
                f.createNewFile();
                FileOutputStream fos = new FileOutputStream(f);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

                // The cafe image write screen is given the saved PNG as a file URI string.
                String strPath = f.toURI().toString();
                //이미지 캡처가 완료된 후에 파일path를 전달하고, 이미지 쓰기화면을 보여주기 위한 화면 호출.
                Glink.startImageWrite(mContext, strPath);

                AQLogUtil.iT(TAG, "screen image saved");

            } catch (FileNotFoundException e)
            {

                // On a write failure the error is only printed and the image write screen does not
                // open.
                e.printStackTrace();

            } catch (IOException e)
            {

                e.printStackTrace();

            }
        }
    }


}
