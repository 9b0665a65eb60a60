/*
 * Builds and posts system notifications for push messages. createNotificationWithData maps a
 * pushed URL onto an in-app screen by keyword and packs values taken from that URL into intent
 * extras. It posts only when isShow is 2, while createChatMessageNotification always posts one
 * that opens a chat. Both post under id 0, so each new notification replaces the one shown before.
 * Both also use request code 0 with FLAG_UPDATE_CURRENT.
 */
package com.obvorix.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.chuzhen.ChatActivity;
import com.obvorix.chuzhen.MessageAskActivity;
import com.obvorix.chuzhen.NotificationDetailActivity;
import com.obvorix.chuzhen.PatientDetailActivity;
import com.obvorix.chuzhen.PhoneAskActivity;
import com.obvorix.chuzhen.ReserveApplyActivity;
import com.obvorix.chuzhen.ReserveManagementActivity;
import com.obvorix.login.MainActivity;
import com.obvorix.login.PushWebViewActivity;
import com.obvorix.mine.ApplyBusinessCardActivity;
import com.obvorix.mine.CertificateSetActivity;
import com.obvorix.mine.ChargeActivity;
import com.obvorix.mine.MyAccountActivity;
import com.obvorix.patient.FansListActivity;
import com.obvorix.patient.PatientCheckInActivity;

import java.util.HashMap;

public class NotificationUtil {
    /**
     * url_type 0 means the URL names an in-app page matched by substring, and any other value
     * opens it in PushWebViewActivity. isClearable chooses between auto-cancel on tap and an
     * ongoing notification.
     */
    public static void createNotificationWithData(String title, String content, boolean isClearable,
                                                  String url, int url_type, int type, int isShow) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                MyApplication.getInstance())
                .setSmallIcon(R.drawable.push)
                .setLargeIcon(BitmapFactory.decodeResource(MyApplication.getInstance().getResources(),R.drawable.push))
                        // logo图标
                .setContentTitle(title)
                .setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentText(EmojiUtil.ensure(content));

        // Stays the target when url is null or when no keyword below matches.
        Class target = MainActivity.class;
        HashMap<String, String> map = new HashMap<>();

        // The checks run in order and the first match wins, e.g. a URL containing both
        // "appointmentList" and "appointmentId" opens ReserveManagementActivity.
        if (url != null) {
            if (url_type == 0) {
                //自定义消息页面
                if (url.contains("discussionId")) {
                    target = ChatActivity.class;
                    // Takes the text from two characters after the first '=' up to, but not
                    // including, the last character, so "page?discussionId='42'" yields 42.
                    map.put("discussionId", url.substring(url.indexOf("=")+2, url.length()-1));
                } else if (url.contains("textConsultList")) {
                    //图文咨询
                    target = MessageAskActivity.class;
                } else if (url.contains("uncallList")) {
                    //未接来电
                    target = PhoneAskActivity.class;
                } else if (url.contains("appointmentList")) {
                    //预约挂号
                    target = ReserveManagementActivity.class;
                } else if(url.contains("appointmentId")){
                    //预约挂号详情
                    Uri uri = Uri.parse(url);
                    // This branch parses the URL as a query string, and each id is added only when
                    // present.
                    String appointmentId = uri.getQueryParameter("appointmentId");
                    if (appointmentId != null) {
                        map.put("appointmentId", appointmentId);
                    }
                    String patientId = uri.getQueryParameter("patientId");
                    if(patientId!=null){
                        map.put("patientId",patientId);
                    }
                    target = ReserveApplyActivity.class;
                } else if (url.contains("patientInformation")) {
                    //患者个人信息
                    target = PatientDetailActivity.class;
                    map.put("patientId", url.substring(url.indexOf("=")+2, url.length()-1));
                } else if (url.contains("patientsReport")) {
                    //患者档案
                    int authenticated = PreferenceUtil.getInt("authenticated");

                    // The dialog call runs whatever the stored state is, and
                    // showAuthenticatedDialog itself decides which dialog, if any, appears.
                    if (MyApplication.getInstance().getCurrentActivity() != null) {
                        Utils.showAuthenticatedDialog(MyApplication.getInstance().getCurrentActivity());
                    }
                    //已认证
                    if (authenticated == 1) {
                        // State 1 opens check-in, state 2 returns without posting anything, and
                        // any other value keeps MainActivity as the target.
                        target = PatientCheckInActivity.class;
                    } else if (authenticated == 2) {
                        //认证中
                        return;
                    }

                } else if (url.contains("page=fans")) {
                    target = FansListActivity.class;
                } else if (url.contains("authenticated")) {
                    //认证
                    target = CertificateSetActivity.class;
                } else if (url.contains("doctorIncome")) {
                    //我的账户
                    target = MyAccountActivity.class;
                } else if (url.contains("chargeStandard")) {
                    //咨询收费标准
                    target = ChargeActivity.class;
                } else if (url.contains("cardApplication")) {
                    //大夫名片
                    target = ApplyBusinessCardActivity.class;
                } else if (url.contains("messageId")) {
                    //通知详情
                    target = NotificationDetailActivity.class;
                    map.put("messageId", url.substring(url.indexOf("=")+2, url.length()-1));
                }
            }else{
                //内嵌网页
                target = PushWebViewActivity.class;
                // The page URL is passed unchanged in the "url" extra.
                map.put("url",url);
            }
        }
        Intent resultIntent = new Intent(MyApplication.getInstance(), target);

        // SINGLE_TOP reuses a ReserveManagementActivity already at the top instead of stacking
        // another.
        if (target == ReserveManagementActivity.class) {
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        try {
            // These two targets take String extras, and every other target gets each value parsed
            // to int, e.g. messageId "7" arrives as int 7.
            if (target == ChatActivity.class || target == PushWebViewActivity.class) {
                for (String key : map.keySet()) {
                    resultIntent.putExtra(key, map.get(key));
                }
            } else {
                for (String key : map.keySet()) {
                    resultIntent.putExtra(key, Integer.parseInt(map.get(key)));
                }
            }
        } catch (Exception e) {
            // A value that is not a decimal integer stops the loop here. Extras put before it stay
            // and later ones are dropped, and the HashMap iteration order decides which ones those
            // are.
            e.printStackTrace();
        }


        // Any other isShow value builds the intent but shows nothing.
        if (isShow == 2) {
            //前台运行
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // NEW_TASK lets the activity start from the application context, and CLEAR_TASK wipes
            // the existing back stack so the target becomes the only screen. With request code 0
            // and FLAG_UPDATE_CURRENT, a pending intent that matches this one takes on these
            // extras.
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(MyApplication.getInstance(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (isClearable) {
                mBuilder.setAutoCancel(true);
            } else {
                // The user cannot swipe away an ongoing notification.
                mBuilder.setOngoing(true);
            }

            mBuilder.setContentIntent(resultPendingIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(0, mBuilder.build());
        }

    }

    public static void createChatMessageNotification(String title, String content, String discussionId) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                MyApplication.getInstance())
                .setSmallIcon(R.drawable.push)
                .setLargeIcon(BitmapFactory.decodeResource(MyApplication.getInstance().getResources(),R.drawable.push))
                        // logo图标
                .setContentTitle(title)
                .setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentText(EmojiUtil.ensure(content));
        // Unlike the method above, this intent gets no task flags, and discussionId is passed as
        // the given String.
        Intent resultIntent = new Intent(MyApplication.getInstance(), ChatActivity.class);
        resultIntent.putExtra("discussionId", discussionId);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(MyApplication.getInstance(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Always dismissed when tapped.
        mBuilder.setAutoCancel(true);

        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, mBuilder.build());

    }
}
