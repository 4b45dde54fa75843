/*
 * Runs the game's runtime-permission flow. requestPermission turns index strings into entries of
 * requestPermissions and checks each one. It then reports full grant to Unity, shows a notice
 * whose button starts the system request, or sends the player to app settings.
 * requestPermissionsResult handles the system's answer, marks each answered permission as asked in
 * shared preferences, and can show the notice or the settings dialog again. That preferences flag,
 * together with shouldShowRequestPermissionRationale, is how a permanently refused permission is
 * told apart from one never asked, and the closing buttons of these dialogs end the process.
 */
package com.hl.game.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.widget.Button;

import com.hl.game.main.R;

import java.util.ArrayList;

public class PermissionUtils{
    private static final String TAG = PermissionUtils.class.getSimpleName();

    /*按权限数组顺序填写*/
    private static final String[] requestPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.CAMERA,
            Manifest.permission.BODY_SENSORS,
            Manifest.permission.READ_SMS
    };

    /**
     * Name of the preferences file that holds one boolean per permission string. An absent key
     * means never asked (it is read with default true), and false means the system dialog has
     * answered that permission at least once.
     */
    private static final String SharePrefencesStr = "permissionIsFirstSetList";

    /**
     * Maps a permission name back to its position, ignoring case; returns -1 when the name is not
     * in requestPermissions.
     */
    private static int getPermissionIndex(String permission){
        for(int i = 0;i < requestPermissions.length;++i){
            if(permission.equalsIgnoreCase(requestPermissions[i]))
                return i;
        }
        return -1;
    }

    /**
     * Opens this app's system details page, where permissions can be switched on, then ends the
     * process at once, so the player comes back by relaunching the game and the next check starts
     * fresh.
     */
    private static void goSetting(final Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
        System.exit(0);
    }

    /**
     * With isRequest true, builds the message from the listed indices, each as a bold title, its
     * explanation and a blank line. With false it shows the generic need-permission text and never
     * reads perArray, so null is accepted there. Both buttons end the process, one by way of
     * settings and the other directly.
     */
    private static void openSettingActivity(final Activity activity,boolean isRequest,final ArrayList<Integer> perArray) {
        StringBuilder sb = new StringBuilder();
        String[] permissionTipsArray = activity.getResources().getStringArray(R.array.permissions);
        String[] realPermArray = activity.getResources().getStringArray(R.array.real_perm);
        String mes;
        if(isRequest){
            for(int i = 0;i < perArray.size();++i){
                int index = perArray.get(i);
                String perMes = realPermArray[index];
                String tips = permissionTipsArray[index];
                sb.append(String.format("<b>%s</b><br/>%s<br/><br/>",perMes,tips));
            }
            mes = sb.toString();
        }else
            mes = activity.getString(R.string.need_to_get_permission);
        String title = activity.getString(R.string.warning);
        String sure = activity.getString(R.string.go_setting);
        String cancel = activity.getString(R.string.close);

        showMessage(activity,mes,title,sure,cancel,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goSetting(activity);
            }
        },new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
    }

    /**
     * Shows a non-cancelable HTML dialog. A null cancelLabel leaves out the negative button;
     * getButton then returns null and the grey tint is skipped. The tint is applied after show,
     * once the button exists.
     */
    private static void showMessage(Activity activity, String message, String title, String okLabel, String cancelLabel, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        // Above API 24 the flag-taking fromHtml is used, and below that the single-argument form.
        builder.setMessage(Build.VERSION.SDK_INT > Build.VERSION_CODES.N ? Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(message))
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(okLabel, okListener);

        if (cancelLabel != null) {
            builder.setNegativeButton(cancelLabel, cancelListener);
        }

        AlertDialog dialog = builder.create();
        dialog.show();

        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        if (negativeButton != null) {
            negativeButton.setTextColor(Color.GRAY);
        }
    }


    /**
     * Sends event PERMISSION_GRANTED with code SUCCESS to Unity on the other-system channel.
     */
    private static void onGrantedAll(){
        Log.d(TAG,"onGrantedAll");
        SDKCallback.unityCallback4QOther(SDKStatusCode.PERMISSION_GRANTED,SDKStatusCode.SUCCESS,"permissions are all granted");
    }

    /**
     * 发起权限请求
     * @param activity 上下文activity
     * @param permArray 权限组
     */
    public static void requestPermission(Activity activity,final String[] permArray){
        // A null activity returns with no callback and no dialog.
        if(activity == null)
            return;
        Log.i(TAG,"Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        // Below API 23 permissions are granted at install, so success is reported without any
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onGrantedAll();
        } else {
            boolean isShowSetting = false;
            ArrayList<Integer> needRequestPermArray = new ArrayList<Integer>();
            for (int i = 0; i < permArray.length; ++i) {
                // Each entry is a decimal index into requestPermissions; for example {"2","6"}
                // selects RECORD_AUDIO and CAMERA. A non-numeric or out-of-range entry throws.
                int index = Integer.parseInt(permArray[i]);
                String permission = requestPermissions[index];
                int permissionState;
                try {
                    // If the check throws, the method logs and returns, and Unity gets no
                    // callback.
                    permissionState = activity.checkSelfPermission(permission);
                } catch (RuntimeException e) {
                    Log.e(TAG, "RuntimeException:" + e.getMessage());
                    return;
                }
                if(permissionState != PackageManager.PERMISSION_GRANTED){
                    needRequestPermArray.add(index);
                    SharedPreferences prefers = activity.getApplication().getSharedPreferences(SharePrefencesStr,Context.MODE_PRIVATE);
                    // This marks a permanent refusal: the flag shows the system dialog has already
                    // answered this permission, and the system no longer asks for a rationale, so
                    // a new request would be denied silently and only settings can change it. A
                    // single such permission sends the whole list to the settings dialog.
                    if(!prefers.getBoolean(permission,true) && !activity.shouldShowRequestPermissionRationale(permission)){
                        isShowSetting = true;
                    }
                }
            }
            // Example: with RECORD_AUDIO granted and CAMERA never asked, the list is [6] and the
            // notice is shown. With both granted the list is empty and full grant is reported.
            if(isShowSetting){
                openSettingActivity(activity,true,needRequestPermArray);
            }else{
                if(needRequestPermArray.size() > 0){
                    showNotice(activity,needRequestPermArray,false);
                }else{
                    onGrantedAll();
                }
            }
        }
    }

    /**
     * 权限结果回调
     * @param activity 上下文activity
     * @param requestCode 请求码
     * @param permissions 权限组
     * @param grantResults 权限结果
     */
    public static void requestPermissionsResult(final Activity activity,int requestCode, String[] permissions , int[] grantResults){
        // Expects the arrays from the activity's permission-result callback; permissions and
        // grantResults are read in parallel by position.
        if(activity == null)
            return;
        Log.i(TAG,"onRequestPermissionsResult requestCode:" + requestCode + ",permissions:" + permissions.toString() + ",grantResults:" + grantResults.toString() + ",length:" + grantResults.length);
        // Every permission in the answer is marked as asked, whether denied or granted, before the
        // results are judged. commit writes synchronously, so the next requestPermission sees the
        // flag.
        SharedPreferences prefers = activity.getApplication().getSharedPreferences(SharePrefencesStr,Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefers.edit();
        for(int i = 0;i < permissions.length; ++i){
            edit.putBoolean(permissions[i],false);
        }
        edit.commit();
        boolean isShowSetting = false;
        ArrayList<Integer> needShowPermissions = new ArrayList<Integer>();
        // An empty grantResults is an interrupted or cancelled request: nothing is reported, and
        // the game may ask again.
        for(int i = 0;i < grantResults.length;++i)
        {
            if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                int index = getPermissionIndex(permissions[i]);
                needShowPermissions.add(index);
                // Below API 23 the rationale query is skipped, and the denial simply goes to the
                // notice.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    continue;
                // A denial the system will not explain again stops the scan at once and switches
                // to the generic settings dialog; the list gathered so far is dropped.
                if(!activity.shouldShowRequestPermissionRationale(permissions[i])){
                    isShowSetting = true;
                    break;
                }
            }
        }

        if(isShowSetting){
            openSettingActivity(activity,false,null);
        }else{
            // If some denial can still be asked, the notice with its close-and-exit button is
            // shown. If nothing was denied and the answer is non-empty, full grant is reported.
            if(needShowPermissions.size() > 0){
                showNotice(activity,needShowPermissions,true);
            }else if(grantResults.length > 0){
                onGrantedAll();
            }
        }
    }

    /**
     * isRequest false is the first request and shows a detailed per-permission list with only an
     * OK button. isRequest true follows a denial and shows the generic text plus a close button
     * that ends the process. In both cases the positive button asks the system for exactly the
     * listed permissions.
     */
    private static void showNotice(final Activity activity, ArrayList<Integer> needShowPermissions, final boolean isRequest){
        Log.i(TAG,"showNotice: " + needShowPermissions.size());
        // Below API 23 there is no runtime request API, so nothing is shown.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        String[] permissionTipsArray = activity.getResources().getStringArray(R.array.permissions);
        String[] realPermArray = activity.getResources().getStringArray(R.array.real_perm);
        StringBuilder sb = new StringBuilder();
        if(isRequest)
            sb.append(activity.getString(R.string.need_to_get_permission));
        final ArrayList<String> permissionArray = new ArrayList<String>();
        for(int i=0;i<needShowPermissions.size();i++){
            int index = needShowPermissions.get(i);
            if(!isRequest){
                String perMes = realPermArray[index];
                String tips = permissionTipsArray[index];
                sb.append(String.format("<b>%s</b><br/>%s<br/><br/>",perMes,tips));
            }
            permissionArray.add(requestPermissions[index]);
        }
        final String[] permArray = permissionArray.toArray(new String[permissionArray.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);

        builder.setMessage(Build.VERSION.SDK_INT > Build.VERSION_CODES.N ? Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(sb.toString()))
                .setTitle(R.string.warning)
                .setCancelable(false)
                .setPositiveButton(activity.getString(isRequest ? R.string.get_permission : R.string.OK), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 121 is the request code that the activity's result callback receives
                        // with this answer.
                        activity.requestPermissions(permArray,121);
                    }
                });
        if (isRequest) {
            builder.setNegativeButton(activity.getString(R.string.close), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
        }

        AlertDialog dialog = builder.create();
        dialog.show();

        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        if (negativeButton != null) {
            negativeButton.setTextColor(Color.GRAY);
        }
    }

    /**
     * Probes the microphone by recording: it opens a 44100 Hz mono 16-bit recorder with 100 times
     * the minimum buffer, starts it and reads one minimum-size block. It returns true only if
     * recording starts, the state is RECORDING and the read yields samples. A start failure only
     * releases the recorder; every other path stops and releases it before returning.
     */
    private static boolean checkAudioPermission() {
        int sampleRate = 44100;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate,AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,sampleRate,AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT,minBufferSize * 100);
        short[] point = new short[minBufferSize];
        try {
            audioRecord.startRecording();//检测是否可以进入初始化状态
        } catch (Exception e) {
            audioRecord.release();
            Log.d(TAG,"checkAudioPermission无法进入录音初始状态");
            return false;
        }

        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.stop();
            audioRecord.release();
            Log.d(TAG,"checkAudioPermission录音机被占用");
            return false;
        } else {
            int read = audioRecord.read(point, 0, point.length);
            if (read <= 0) {
                audioRecord.stop();
                audioRecord.release();
                Log.d(TAG,"checkAudioPermission1录音的结果为空");
                return false;
            } else {
                audioRecord.stop();
                audioRecord.release();
                return true;
            }
        }
    }
    /**
     * 检查录音权限
     * @return 是否获取了录音权限
     */
    public static boolean checkRecordPermission(Activity activity){
        boolean gotPermission = true;
        PackageManager pm = activity.getPackageManager();
        // From API 23 the package manager's grant state decides; below that the live recording
        // probe decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = pm.checkPermission("android.permission.RECORD_AUDIO", activity.getPackageName());
            if (permission != PackageManager.PERMISSION_GRANTED) {
                gotPermission = false;
            }
        } else {
            Log.d(TAG,"use checkAudioPermission for below SDK 23");
            gotPermission = checkAudioPermission();
        }
        return gotPermission;
    }
}
