/*
 * Shares content through the Umeng social SDK to SHARE_MEDIA.SINA, WEIXIN, WEIXIN_CIRCLE and QQ.
 * One shared listener reports every outcome as a toast, so callers get no result of their own. The
 * WEIXIN and WEIXIN_CIRCLE methods send only the caller's bitmap. The SINA and QQ methods send
 * fixed text and a target URL, and the SINA one also attaches the app logo as its image.
 */
package com.obvorix.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvorix.MyApplication;
import com.obvorix.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareUtil {


    /**
     * Static, so one callback instance serves every share, and each outcome maps to its own string
     * resource.
     */
    private static UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.toast(R.string.share_success);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.toast(R.string.share_fail);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.toast(R.string.share_cancel);
        }
    };

    public static void shareToWeibo(Activity activity){
        // The image is the logo drawable decoded from the activity's resources.
        final UMImage umImage = new UMImage(MyApplication.getInstance(), BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo));
        new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener)
                .withText("hello umeng video").withTargetUrl("http://www.baidu.com").withMedia(umImage)
                .share();
    }

    public static void shareToWeixin(Activity activity,Bitmap bmp){
        UMImage image = new UMImage(MyApplication.getInstance(), bmp);
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withMedia(image)
                .share();
    }

    public static void shareToWEIXINCIRCLE(Activity activity,Bitmap bmp){
        UMImage image = new UMImage(MyApplication.getInstance(), bmp);
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
                .withMedia(image)
                .share();
    }

    public static void shareToQQ(Activity activity){
        UMImage image = new UMImage(MyApplication.getInstance(), BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo));
        new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
                .withText("hello umeng video")
                .withTargetUrl("http://www.baidu.com")
                .share();
    }
}
