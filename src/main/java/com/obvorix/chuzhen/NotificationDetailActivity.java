/*
 * Loads one notification by the messageId extra and shows its title, time, content and cover
 * image. It also offers sharing from a dialog pinned to the bottom of the screen. onCreate sends
 * the detail request once. more builds the share dialog on its first call and reuses it after
 * that. The weixincircle and weixin options share a decoded screenshot of this screen, while the
 * qq option passes only the activity. onActivityResult forwards every result to UMShareAPI so the
 * Umeng share SDK can complete its flows.
 */
package com.obvorix.chuzhen;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemNotification;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ShareUtil;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;

import ytx.org.apache.http.Header;

public class NotificationDetailActivity extends BaseActivity {
    /**
     * The dialog is created on the first call to more and then kept, so its listeners are attached
     * only once and later taps just show it.
     */
    private Dialog dialog;

    private TextView textview_title, textview_time, textview_content;
    private ImageView imageview_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);

        textview_title = (TextView) findViewById(R.id.textview_title);
        textview_time = (TextView) findViewById(R.id.textview_time);
        textview_content = (TextView) findViewById(R.id.textview_content);
        imageview_image = (ImageView) findViewById(R.id.imageview_image);

        LoadingUtil.showLoading(this);
        // If the messageId extra is missing, id 0 is sent.
        UrlRequest.messageDetail(this
                , Integer.parseInt(PreferenceUtil.getString("doctorId"))
                , getIntent().getIntExtra("messageId", 0)
                , new ResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        ResponseData data = JSONParseUtil.parseJSON(responseString);
                        // Only code 1 fills the views. For any other code they keep the text from
                        // the layout.
                        if (data.getCode() == 1) {
                            // This overload takes the raw result string, whereas the list screen
                            // passes each item as a JSONObject.
                            ItemNotification entity = EntityParseUtil.parseItemNotification(data.getResult());
                            textview_title.setText(entity.getTitle());
                            textview_time.setText(entity.getPublishTime());
                            // The leading spaces indent the first line of the content.
                            textview_content.setText(String.format("       %s", entity.getContent()));
                            ImageLoader.getInstance().displayImage(entity.getCoverImage(), imageview_image);
                        }
                    }
                });
    }

    public void more(View view) {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.Dialog);
            dialog.setContentView(R.layout.dialog_notification_detail_share);
            Window window = dialog.getWindow();
            // The animation style applies when the dialog shows and hides. The bottom gravity set
            // below pins the dialog to the bottom edge.
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.gravity = Gravity.BOTTOM;
            window.setAttributes(wl);
            View weixincircle = dialog.findViewById(R.id.textview_share_weixincircle);
            View weixin = dialog.findViewById(R.id.textview_share_weixin);
            View qq = dialog.findViewById(R.id.textview_share_qq);
            View cancel = dialog.findViewById(R.id.textview_share_cancel);
            weixincircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Utils.screenShot returns a file path that BitmapFactory.decodeFile reads.
                    // decodeFile returns null if the file cannot be decoded.
                    ShareUtil.shareToWEIXINCIRCLE(NotificationDetailActivity.this, BitmapFactory.decodeFile(Utils.screenShot(NotificationDetailActivity.this)));
                }
            });
            weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    ShareUtil.shareToWeixin(NotificationDetailActivity.this, BitmapFactory.decodeFile(Utils.screenShot(NotificationDetailActivity.this)));
                }
            });
            qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Unlike the other two options, no screenshot is taken for this one.
                    ShareUtil.shareToQQ(NotificationDetailActivity.this);
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
