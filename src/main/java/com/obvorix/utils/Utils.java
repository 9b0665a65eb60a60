/*
 * Static helpers used across the app: MD5 hex hashing, saving an activity screenshot as PNG,
 * default avatars by sex, logout, connecting the RongIM client and appending log lines to a daily
 * file. Others format stack traces and show a certification prompt. Several read stored values
 * through PreferenceUtil ("doctorId", "rcToken", "authenticated"), and none keep state of their
 * own.
 */
package com.obvorix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.desmond.asyncmanager.AsyncManager;
import com.desmond.asyncmanager.TaskRunnable;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.login.LoginActivity;
import com.obvorix.mine.CertificateSetActivity;
import com.obvorix.rongcloud.PhotoActivity;
import com.obvorix.rongcloud.RongCloudEvent;
import com.igexin.sdk.PushManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import ytx.org.apache.http.Header;

public class Utils {

    /**
     * Hashes the upper-cased message, so "abc" and "ABC" give the same digest, and returns 32
     * lowercase hex characters. It returns "" only if MD5 is unavailable, and getBytes uses the
     * platform default charset.
     */
    public static String getMD5(String message) {
        String md5str = "";
        try {
            //创建一个提供信息摘要算法的对象，初始化为md5算法 对象
            MessageDigest md = MessageDigest.getInstance("md5");
            //将信息转成大写传入md的update方法
            md.update(message.toUpperCase().getBytes());
            //digest()返回16字节的MD5 hash值
            byte[] bytes = md.digest(); //摘要字节数组

            StringBuilder sb = new StringBuilder(2 * bytes.length);

            for (byte b : bytes) {

                // Pads single-digit bytes, e.g. 0x0a becomes "0a" rather than "a", which keeps two
                // characters per byte.
                if ((b & 0xff) < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b & 0xff)); //以至少两位十六进制数的字节 返回值 //不足补0
            }
            md5str = sb.toString();


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        }
        return md5str;
    }

    /**
     * 获取 指定Activity 的截屏，保存到png文件
     */
    public static String screenShot(Activity a) {
        //获取windowManager中的屏幕宽和高
        WindowManager windowManager = a.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getWidth();
        display.getHeight();

        View decorview = a.getWindow().getDecorView();
        // The decor view's drawing cache provides a bitmap of the whole window as currently drawn.
        decorview.setDrawingCacheEnabled(true);
        Bitmap bitmap = decorview.getDrawingCache();

        String savePath = getSDCardPath() + "/Fuer/ScreenImage";

        //保存路径
        FileOutputStream fos = null;
        try {
            File path = new File(savePath);
            //文件
            String filepath = savePath + "/" + Utils.getMD5(String.valueOf(System.currentTimeMillis())) + ".png";
            // The file is named after the MD5 of the current time in milliseconds, so two shots in
            // the same millisecond share a name and the second overwrites the first.
            File file = new File(filepath);

            if (!path.exists()) {   //若不存在，则创建目录
                path.mkdirs();
            }

            if (!file.exists()) { //若不存在，则创建文件
                file.createNewFile();
            }

            fos = new FileOutputStream(file);

            if (null != fos) {
                // PNG is lossless, so the quality argument 90 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                // The path is returned only after the bitmap is written, and any exception leads
                // to null.
                return filepath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取sdcard路径
     */
    private static String getSDCardPath() {
        // Null is returned whenever external storage is not in the MEDIA_MOUNTED state, e.g.
        // read-only or removed.
        File sdcardDir = null;
        //判断sdcard是否存在
        boolean sdcardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            sdcardDir = Environment.getExternalStorageDirectory();
            return sdcardDir.toString();
        }

        return null;
    }

    public static void showLargePicture(Activity activity, String url) {
        // Passes the image URL under "photo" and a boolean "height" set to true.
        Intent intent = new Intent(activity, PhotoActivity.class);
        intent.putExtra("photo", url);
        intent.putExtra("height", true);
        activity.startActivity(intent);
    }


    /**
     * 初始化个推的clientID,获取个推clientId,用户推送消息,不初始化获取不到.
     */
    public static void initGetuiClientId() {
        PushManager.getInstance().initialize(MyApplication.getInstance().getApplicationContext());
    }

    public static void setDoctorDefaultAvatarBySex(ImageView imageView, int sex) {
        // 0 selects the male default, and every other value, including unknown ones, selects the
        // female one.
        if (sex == 0) {
            //male
            imageView.setImageResource(R.drawable.doctor_avatar_default);
        } else {
            imageView.setImageResource(R.drawable.doctor_avatar_default_female);
        }
    }

    /**
     * Same mapping for patients: 0 gives the male image and any other value the female one.
     */
    public static void setPatientDefaultAvatarBySex(ImageView imageView,int sex){
        if(sex == 0){
            imageView.setImageResource(R.drawable.patient_avatar_default);
        }else{
            imageView.setImageResource(R.drawable.patient_avatar_default_female);
        }
    }

    //退出登录
    public static void logout(final Activity activity){
        // Auto-login is turned off first, before any later step that could throw.
        PreferenceUtil.saveBoolean("AutoLogin", false);
        RongIM.getInstance().disconnect();
        RongIM.getInstance().logout();
        // The stored "doctorId" string must hold a decimal integer, or parseInt throws before the
        // login screen opens. The request is not awaited, and both callbacks only defer to the
        // superclass.
        UrlRequest.logout(activity, Integer.parseInt(PreferenceUtil.getString("doctorId")),
                new ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                    }
                });

        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the task, so back cannot return to
        // logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    //连接融云服务器
    public static void ronglianConnect(){
        try {
            // Uses the token saved under "rcToken". On success it registers the RongCloudEvent
            // listeners, while an incorrect token or a connection error is ignored.
            RongIM.connect(PreferenceUtil.getString("rcToken"), new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {

                }

                @Override
                public void onSuccess(String s) {
                    RongCloudEvent.getInstance().setOtherListener();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }catch (Exception e){
            // Exceptions thrown while starting the connection are only printed.
            e.printStackTrace();
        }
    }

    //存储日志到本地
    public static void addLogToFile(final String logInfo){
        // Runs as a background task so the file I/O stays off the caller's thread.
        AsyncManager.runBackgroundTask(new TaskRunnable() {
            @Override
            public Object doLongOperation(Object o) {
                try{
                    // One file per day, named with the yyyyMMdd pattern, in an obvorix folder on
                    // external storage.
                    File file = new File(Environment.getExternalStorageDirectory()+"/obvorix/"
                            +DateUtil.format("yyyyMMdd")+".txt");
                    if(!file.getParentFile().exists()){
                        file.getParentFile().mkdirs();
                    }
                    // The writer is closed whether or not the write succeeds.
                    try (FileWriter fileWriter = new FileWriter(file, true)) {
                        // The writer appends, so earlier entries of the day are kept. Entries get
                        // no line break: each is the HH:mm:ss time, a colon, the text and eight
                        // dashes, so "x" is written as the time followed by ":x--------".
                        fileWriter.write(DateUtil.format("HH:mm:ss")+":"+logInfo+"--------");
                        fileWriter.flush();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Returns null for a null exception. Otherwise it returns one '|'-separated record per frame,
     * e.g. "|a.B|B.java|42|run", without the message or the cause.
     */
    public static String logStackTrace(Exception e) {
        String logStr = null;
        if (e != null) {
            StringBuilder sb = new StringBuilder();
            for (StackTraceElement frame : e.getStackTrace()) {
                sb.append('|');
                sb.append(frame.getClassName());
                sb.append('|');
                sb.append(frame.getFileName());
                sb.append('|');
                sb.append(frame.getLineNumber());
                sb.append('|');
                sb.append(frame.getMethodName());
            }
            logStr = sb.toString();
        }
        return logStr;
    }

    //操作前认证
    public static void showAuthenticatedDialog(final Activity activity){
        // Reads the stored certification state, and value 1 or any value not handled below shows
        // no dialog.
        int authenticated = PreferenceUtil.getInt("authenticated");

        //未认证或认证失败
        if(authenticated == 0 || authenticated == -1){
            // States 0 and -1 show a prompt whose button closes it and opens
            // CertificateSetActivity.
            final Dialog dialogCertificateFailedOrNot = new Dialog(activity, R.style.Dialog);
            dialogCertificateFailedOrNot.setContentView(R.layout.dialog_need_certificate);
            TextView know = (TextView) dialogCertificateFailedOrNot.findViewById(R.id.textview_know);
            know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCertificateFailedOrNot.dismiss();
                    Intent intent = new Intent(activity,CertificateSetActivity.class);
                    activity.startActivity(intent);
                }
            });
            dialogCertificateFailedOrNot.show();
        }else if(authenticated == 2){
            //认证中
            final Dialog dialogCertificating = new Dialog(activity,R.style.Dialog);
            dialogCertificating.setContentView(R.layout.dialog_certificating);
            TextView know = (TextView) dialogCertificating.findViewById(R.id.textview_know);
            know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogCertificating.dismiss();
                }
            });
            dialogCertificating.show();
        }
    }
}
