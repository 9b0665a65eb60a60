/*
 * Shows the doctor's card, built from the ItemMine passed as the "mine" extra, together with a QR
 * code that is either the image URL the server already holds or one generated on the device.
 * Generation starts from the avatar ImageLoader listener. Once the avatar load ends in any way,
 * the doctor home page is encoded as a background task, the circular avatar is stamped in its
 * centre when one was loaded, and the result is shown and kept in shareBitmap. The generated image
 * is then uploaded to Qiniu as JPEG, and its key is registered with the server through
 * uploadQrcode, whose success clears the "qrcode" preference. share opens a bottom dialog that
 * sends the QR image to WeChat or saves a screenshot, and onActivityResult hands results back to
 * UMShareAPI.
 */
package com.obvorix.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.desmond.asyncmanager.AsyncManager;
import com.desmond.asyncmanager.TaskRunnable;
import com.obvorix.BaseActivity;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.constants.Constants;
import com.obvorix.entity.ItemMine;
import com.obvorix.entity.ResponseData;
import com.obvorix.qrcode.BarcodeFormat;
import com.obvorix.qrcode.BitMatrix;
import com.obvorix.qrcode.EncodeHintType;
import com.obvorix.qrcode.ErrorCorrectionLevel;
import com.obvorix.qrcode.MultiFormatWriter;
import com.obvorix.qrcode.WriterException;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ShareUtil;
import com.obvorix.utils.ToastUtil;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

/**
 * 我的二维码
 */
public class MyQrcodeActivity extends BaseActivity
{
    private       ImageView            imageview_qrcode;
    private       ImageView            imageview_avatar;
    private       TextView             textview_name;
    private       TextView             textview_profession;
    private       Dialog               dialog;
    private       UMShareAPI           mShareAPI;
    private       ItemMine             itemMine;
    private       TextView             textview_address;
    private       TextView             textview_department;
    /**
     * Holds only a QR bitmap generated on the device. It stays null while the server's image is
     * shown, so the share handlers then fall back to the ImageView's drawable.
     */
    private       Bitmap               shareBitmap;
    /**
     * Indexed by the professional code in onCreate: codes 0 to 3 map to the first four entries and
     * code 10 maps to the last one.
     */
    private       String[]             professionArray = {"住院医师", "主治医师", "副主任医师", "主任医师", "其他"};
    /**
     * Passed to each doOauthVerify call in share. All three callbacks are empty, so the outcome of
     * authorisation does not change whether the share goes ahead.
     */
    private final UMAuthListener       umAuthListener  = new UMAuthListener()
    {
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map)
        {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable)
        {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i)
        {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        mShareAPI = UMShareAPI.get(this);
        // When the extra is absent, itemMine is null and the whole block below is skipped, leaving
        // the layout's default views and no QR code.
        itemMine = (ItemMine)getIntent().getSerializableExtra("mine");
        imageview_qrcode = (ImageView)findViewById(R.id.imageview_qrcode);
        imageview_avatar = (ImageView)findViewById(R.id.imageview_avatar);
        textview_name = (TextView)findViewById(R.id.textview_name);
        textview_profession = (TextView)findViewById(R.id.textview_profession);
        textview_address = (TextView)findViewById(R.id.textview_address);
        textview_department = (TextView)findViewById(R.id.textview_department);
        if (itemMine != null)
        {
            textview_name.setText(itemMine.getFullname());
            String profession = "";
            // Any code other than 0, 1, 2, 3 or 10 matches no case and leaves the profession text
            // empty.
            switch (itemMine.getProfessional())
            {
                case 0:
                    profession = professionArray[0];
                    break;
                case 1:
                    profession = professionArray[1];
                    break;
                case 2:
                    profession = professionArray[2];
                    break;
                case 3:
                    profession = professionArray[3];
                    break;
                case 10:
                    profession = professionArray[4];
                    break;
            }
            textview_profession.setText(profession);
            textview_address.setText(itemMine.getHospitalName());
            textview_department.setText(itemMine.getHospitalDeptName());
            float density = MyApplication.getInstance().getDensity();
            // Asks for a 70 dp square avatar by appending size parameters in pixels; at density
            // 2.0 both values are (int)(2.0 * 70) = 140.
            String url = itemMine.getHeadPortrait() + Constants.picHeader + (int)(density * 70) + Constants.picHeader2 + (int)(density * 70);
            // Sets a gender-based placeholder first, so a failed or slow load still leaves an
            // avatar visible.
            Utils.setDoctorDefaultAvatarBySex(imageview_avatar, itemMine.getGender());
            // The listener below is the only place local QR generation is started, so it runs only
            // after this avatar request finishes, fails or is cancelled.
            ImageLoader.getInstance().displayImage(url,
                    imageview_avatar,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(false)
                            .displayer(new RoundedBitmapDisplayer((int)(35 * density)))
                            .cacheOnDisk(true)
                            .build(),
                    new ImageLoadingListener()
                    {
                        @Override
                        public void onLoadingStarted(String s, View view)
                        {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason)
                        {
                            // All three end callbacks use this same test, and it is the exact
                            // negation of the test before the server image is shown, so one rule
                            // picks between the two paths. On failure or cancel no avatar is
                            // passed and the code is drawn plain.
                            if (TextUtils.isEmpty(itemMine.getQrcode()) || PreferenceUtil.getBoolean("qrcode"))
                            {
                                createQRCodeBitmapWithPicture(itemMine.getDoctorHomePage(), imageview_qrcode, null);// 生成二维码
                            }
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap)
                        {
                            if (TextUtils.isEmpty(itemMine.getQrcode()) || PreferenceUtil.getBoolean("qrcode"))
                            {
                                // Passes the loaded avatar, which is then cut to a circle and
                                // stamped in the centre of the code.
                                createQRCodeBitmapWithPicture(itemMine.getDoctorHomePage(), imageview_qrcode, bitmap);// 生成二维码
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view)
                        {
                            if (TextUtils.isEmpty(itemMine.getQrcode()) || PreferenceUtil.getBoolean("qrcode"))
                            {
                                createQRCodeBitmapWithPicture(itemMine.getDoctorHomePage(), imageview_qrcode, null);// 生成二维码
                            }
                        }
                    });

            if (!TextUtils.isEmpty(itemMine.getQrcode()) && !PreferenceUtil.getBoolean("qrcode"))// 如果接口返回二维码并且本地没有相关标志则直接显示该二维码
            {
                // Requested at 300 dp square, the same pixel size the local generator uses, for
                // example 600 by 600 at density 2.0.
                ImageLoader.getInstance().displayImage(itemMine.getQrcode() + Constants.picHeader + (int)(MyApplication.getInstance().getDensity() * 300) + Constants.picHeader2 + (int)(MyApplication.getInstance().getDensity() * 300),
                        imageview_qrcode,
                        new DisplayImageOptions.Builder()
                                .cacheInMemory(false)
                                .cacheOnDisk(true)
                                .build());
            }
        }
    }

    /**
     * 生成二维码
     *
     * @param content
     * @param imageView
     */
    private void createQRCodeBitmapWithPicture(final String content, final ImageView imageView, final Bitmap bitmap)
    {
        // doLongOperation builds the bitmap as a background task, and callback receives its return
        // value for the view update and the upload.
        AsyncManager.runBackgroundTask(new TaskRunnable()
        {
            @Override
            public Object doLongOperation(Object o) throws InterruptedException
            {
                // The high error-correction level chosen in createQRCodeBitmap is what leaves room
                // to cover the centre of the code with the avatar.
                Bitmap qrcodeBitmap = createQRCodeBitmap(content);
                if (bitmap != null) // 如果头像存在则将二维码与头像进行合并
                {
                    float density = MyApplication.getInstance().getDensity();
                    int avatarWidth = (int)(density * 70);
                    int avatarHeight = (int)(density * 70);
                    // Centres the avatar in a 300 dp code. At density 2.0, avatarWidth is 140 and
                    // topX = 300 - 70 = 230, so the avatar spans 230 to 370 on each axis.
                    int topX = (int)(density * 300 / 2 - avatarWidth / 2);
                    int topY = (int)(density * 300 / 2 - avatarHeight / 2);
                    int bottomX = topX + avatarWidth;
                    int bottomY = topY + avatarHeight;
                    // Used as both source and destination, so only the top-left avatarWidth by
                    // avatarHeight pixels of the loaded avatar are copied, without scaling; a
                    // larger image is cropped rather than shrunk.
                    Rect dstRect = new Rect(0, 0, avatarWidth, avatarHeight);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    Bitmap circleBitmap = Bitmap.createBitmap(avatarWidth, avatarHeight, Bitmap.Config.ARGB_8888); // 创建合适尺寸的bitmap
                    Canvas canvas = new Canvas(circleBitmap);
                    // The circle must be drawn before SRC_IN is set: SRC_IN keeps the avatar's
                    // pixels only where this circle is already opaque, so the corners stay
                    // transparent.
                    canvas.drawCircle(avatarWidth / 2, avatarWidth / 2, avatarWidth / 2, paint); // 画圆
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(bitmap, dstRect, dstRect, paint); // 将头像图片画到圆中
                    // Reuses the canvas to draw onto the QR bitmap itself, so the code is changed
                    // in place and the returned bitmap carries the avatar.
                    canvas.setBitmap(qrcodeBitmap);
                    Rect corpRect = new Rect(topX, topY, bottomX, bottomY);
                    // corpRect has the same size as circleBitmap, so the circle is copied 1:1 into
                    // the centre square computed above.
                    canvas.drawBitmap(circleBitmap, null, corpRect, null); // 将头像覆盖到二维码中
                }
                return qrcodeBitmap;
            }

            @Override
            public void callback(Object o)
            {
                // A null result from a failed encoding is skipped, so in that case nothing is
                // shown, shared or uploaded.
                if (o != null && o instanceof Bitmap) // 如果结果合法
                {
                    imageView.setImageBitmap((Bitmap)o);
                    // Keeping this reference lets share send the full generated bitmap, avatar
                    // included.
                    shareBitmap = (Bitmap)o;
                    // 上传二维码到七牛
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ((Bitmap)o).compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    // Sends the JPEG bytes of the shown bitmap at quality 100. The completion
                    // handler receives the upload response as a JSONObject, which is checked for
                    // null below.
                    UrlRequest.qiniuFileUpload(baos.toByteArray(), new UpCompletionHandler()
                    {
                        @Override
                        public void complete(String s, ResponseInfo responseInfo, final JSONObject jsonObject)
                        {
                            // The loading hide and the follow-up request are posted with
                            // runOnUiThread, so they run on the main thread whichever thread calls
                            // complete.
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    LoadingUtil.hideLoading();
                                    try
                                    {
                                        // A failed upload (null response) or a response without
                                        // "key" registers no URL, and the "qrcode" flag stays as
                                        // it was.
                                        if (jsonObject != null)
                                        {
                                            uploadQrcode(jsonObject.getString("key"));// 将二维码地址保存到服务器
                                        }
                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    });
                }
            }
        });
    }

    /**
     * 上传二维码
     */
    private void uploadQrcode(final String qrcode)
    {
        LoadingUtil.showLoading(this);
        // Sends the stored doctorId, which must parse as an int or Integer.parseInt throws. The
        // URL is built as qiniuDomain + "/" + key, so domain D and key K give "D/K"; a null key
        // would send an empty string.
        UrlRequest.setDoctorQrCode(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), qrcode == null ? "" : String.format("%s/%s", PreferenceUtil.getString("qiniuDomain"), qrcode), new ResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString)
            {
                super.onSuccess(statusCode, headers, responseString);
                ResponseData data = JSONParseUtil.parseJSON(responseString);
                // Only response code 1 clears the flag. With the flag false, and the server
                // returning the URL in later ItemMine data, the next visit shows that image
                // instead of generating the code again.
                if (data.getCode() == 1)
                {
                    PreferenceUtil.saveBoolean("qrcode", false);
                }
            }
        });
    }

    /**
     * Encodes content as a QR matrix requested 300 dp square, using UTF8 characters and
     * error-correction level H, and maps it to an ARGB_8888 bitmap. Returns null when encoding
     * throws WriterException.
     */
    private Bitmap createQRCodeBitmap(String content)
    {
        //声明辅助变量
        Hashtable<EncodeHintType, Object> qrParam = new Hashtable<>();
        //设置二维码的纠错级别(高)
        qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        qrParam.put(EncodeHintType.CHARACTER_SET, "UTF8");

        Bitmap bitmap = null;

        try
        {
            //生成矩阵对象
            BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, (int)(MyApplication.getInstance().getDensity() * 300),
                    (int)(MyApplication.getInstance().getDensity() * 300), qrParam);

            // The bitmap size is taken from the matrix rather than from the requested size, so the
            // pixel array and the bitmap always match the matrix.
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // Holds one int per pixel in row-major order: the pixel at (x, y) sits at index y *
            // width + x, so x 5 on row 2 of a 600-wide matrix is index 1205.
            int[] pixels = new int[width * height];

            //创建bitmap
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);

            int i = 0;
            for (int y = 0; y < height; y++)
            {
                for (int x = 0; x < width; x++)
                {
                    // Every set module ends up Color.BLACK. It is written black first, and the
                    // copies from the pixel above or to the left only ever copy pixels that were
                    // themselves set black; unset modules become Color.WHITE.
                    if (bitMatrix.get(x, y))
                    {
                        i %= 4;
                        paint.setColor(Color.BLACK);
                        pixels[y * width + x] = paint.getColor();
                        if (bitMatrix.get(x, y - 1))
                        {
                            pixels[y * width + x] = pixels[(y - 1) * width + x];
                            for (int n = x - 1; n >= 0; n--)
                            {
                                if (!bitMatrix.get(n, y))
                                {
                                    break;
                                }
                                pixels[y * width + n] = pixels[y * width + x];
                            }
                        }
                        else
                        {
                            if (bitMatrix.get(x - 1, y))
                            {
                                pixels[y * width + x] = pixels[y * width + x - 1];
                            }
                            else
                            {
                                i++;
                            }
                        }
                    }
                    else
                    {
                        paint.setColor(Color.WHITE);
                        pixels[y * width + x] = Color.WHITE;
                    }
                }
            }

            // Writes the whole array in one call with a stride of width, so each matrix row
            // becomes one bitmap row.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        }
        catch (WriterException e)
        {
            e.printStackTrace();
            bitmap = null;
        }

        return bitmap;
    }

    public void share(View view)
    {
        // The dialog is built and wired on the first tap and reused on later taps, so its
        // listeners are set only once.
        if (dialog == null)
        {
            dialog = new Dialog(this, R.style.Dialog);
            dialog.setContentView(R.layout.dialog_add_patient_share);
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams wl = window.getAttributes();
            // Gravity.BOTTOM anchors the dialog to the bottom edge of the screen.
            wl.gravity = Gravity.BOTTOM;
            window.setAttributes(wl);
            View circle = dialog.findViewById(R.id.textview_share_weixincircle);
            View weixin = dialog.findViewById(R.id.textview_share_weixin);
            View savePhoto = dialog.findViewById(R.id.textview_share_savephoto);
            View cancel = dialog.findViewById(R.id.textview_share_cancel);
            circle.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                    // The share is sent straight after authorisation is requested, without waiting
                    // for it, since the listener ignores the outcome.
                    mShareAPI.doOauthVerify(MyQrcodeActivity.this, platform, umAuthListener);
                    // Prefers the generated bitmap and falls back to the ImageView's drawable when
                    // it is a BitmapDrawable.
                    if (shareBitmap != null)
                    {
                        ShareUtil.shareToWEIXINCIRCLE(MyQrcodeActivity.this, shareBitmap);
                    }
                    else if (imageview_qrcode.getDrawable() instanceof BitmapDrawable)
                    {
                        // shareBitmap is null when the server's QR image was shown. Before that
                        // image has loaded there is nothing to share.
                        ShareUtil.shareToWEIXINCIRCLE(MyQrcodeActivity.this, ((BitmapDrawable)imageview_qrcode.getDrawable()).getBitmap());
                    }
                }
            });
            weixin.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                    mShareAPI.doOauthVerify(MyQrcodeActivity.this, platform, umAuthListener);
                    // Uses the same order as the Moments handler: the generated bitmap first, then
                    // the ImageView's drawable, and no share when neither is a bitmap.
                    if (shareBitmap != null)
                    {
                        ShareUtil.shareToWeixin(MyQrcodeActivity.this, shareBitmap);
                    }
                    else if (imageview_qrcode.getDrawable() instanceof BitmapDrawable)
                    {
                        ShareUtil.shareToWeixin(MyQrcodeActivity.this, ((BitmapDrawable)imageview_qrcode.getDrawable()).getBitmap());
                    }
                }
            });
            savePhoto.setOnClickListener(new View.OnClickListener() // 保存图片
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    // The screenshot is taken in doLongOperation; any exception there is printed
                    // and turned into a null path.
                    AsyncManager.runBackgroundTask(new TaskRunnable()
                    {
                        @Override
                        public Object doLongOperation(Object o)
                        {
                            String filePath = null;
                            try
                            {
                                filePath = Utils.screenShot(MyQrcodeActivity.this);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            return filePath;
                        }

                        @Override
                        public void callback(Object o)
                        {
                            super.callback(o);
                            // A null path, whether from an exception or returned by screenShot
                            // itself, shows the failure toast; any path shows the saved toast.
                            if (o == null)
                            {
                                ToastUtil.toast("截图失败");
                            }
                            else
                            {
                                ToastUtil.toast("截图已保存");
                            }
                        }
                    });
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() // 取消
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding here lets UMShareAPI finish the authorisation that doOauthVerify started in
        // share.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
