/*
 * Lets a doctor edit the certification profile (name, gender, hospital, department, professional
 * title, three certificate photos and a head portrait) and submit it to the server. The profile
 * arrives as the "mine" intent extra or is fetched with getDoctorInformation, and fillData copies
 * it into the views and into the three certificate URL fields. Each photo goes through a shared
 * bottom dialog, the camera or gallery, the system crop activity and a qiniuFileUpload. photoType
 * then decides whether the returned key becomes a certificate URL, which is kept locally until
 * submit, or a head portrait, which is saved at once. A new head portrait triggers updateQrCode,
 * which rebuilds a QR code for the doctor home page with the avatar in its centre, uploads it and
 * records its URL on the server.
 */
package com.obvorix.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.obvorix.uikit.datepicker.ArrayWheelAdapter;
import com.obvorix.uikit.datepicker.WheelView;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ToastUtil;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

/**
 * 认证信息设置
 */
public class CertificateSetActivity extends BaseActivity {

    /**
     * These request codes tell the three startActivityForResult flows apart in onActivityResult.
     * The crop step follows both the gallery and the camera flows and reports under
     * CROP_REQUEST_CODE.
     */
    private static final int GALLERY_REQUEST_CODE = 0; //相册
    private static final int CAMERA_REQUEST_CODE = 1; //相机
    private static final int CROP_REQUEST_CODE = 2;     //截图

    /**
     * This is the camera's output file under the external storage root. openCamera passes it to
     * the camera and the camera branch of onActivityResult reads it back, so both must use this
     * same name.
     */
    private String IMAGE_FILE_NAME = "cert_image";
    private EditText edittext_name, edittext_hosiptal,
            edittext_department;
    private TextView textview_gender, textview_profession;
    /**
     * This is the profile being edited. It is null until the intent extra or getDoctorInformation
     * supplies it, which is why the click handlers and submit check it first.
     */
    private ItemMine mine;

    private ImageView imageview_gongpai, imageview_zige,
            imageview_zhiye, imageview_avatar;
    private View relativelayout_header;
    /**
     * The dialog field is built lazily by whichever of uploadAvatarDialog or uploadPhotoDialog
     * runs first, and the other then reuses it. authenticateFailDialog is only created when the
     * profile is marked as failed.
     */
    private Dialog dialog, authenticateFailDialog;

    /**
     * It is set before the picker dialog is shown and is read only when the cropped image's upload
     * completes. Its value therefore has to survive the round trip through camera or gallery and
     * then crop.
     */
    private int photoType; //1:工牌 2:资格 3:执业 4:头像
    /**
     * These hold the storage URLs of the certificate photos. They are separate from mine so that a
     * new upload replaces them here without touching mine until submit succeeds. An empty string
     * means there is no picture to show.
     */
    private String employeeCard = "", qualificationCertificate = "",
            practiceCertificate = "";

    private Dialog sexDialog, professionDialog;
    /**
     * These hold the measured size of the work-card image view, taken after layout in fillData.
     * They are appended to all three certificate image URLs.
     */
    private int width, height;
    /**
     * Certificate images are cached on disk but not in memory.
     */
    private DisplayImageOptions options;

    /**
     * A wheel index is the stored professional code for indexes 0 to 3, while index 4 ("其他") is
     * stored as code 10. The profession dialog and updateProfessionTextView both depend on this
     * mapping.
     */
    private String[] professionArray = new String[]{"住院医师", "主治医师", "副主任医师", "主任医师", "其他"};
    /**
     * This is the avatar size in pixels that is requested from the image server.
     */
    private int picWidth, picHeigth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_set);

        // 62 dp is converted to pixels; for example, a density of 2.0 gives 124 px for each side.
        picWidth = (int) (62 * MyApplication.getInstance().getDensity());
        picHeigth = (int) (62 * MyApplication.getInstance().getDensity());

        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(false).build();
        edittext_name = (EditText) findViewById(R.id.edittext_name);
        textview_gender = (TextView) findViewById(R.id.textview_gender);
        edittext_hosiptal = (EditText) findViewById(R.id.edittext_hosiptal);
        edittext_department = (EditText) findViewById(R.id.edittext_department);
        textview_profession = (TextView) findViewById(R.id.textview_profession);
        imageview_gongpai = (ImageView) findViewById(R.id.imageview_gongpai);
        imageview_zige = (ImageView) findViewById(R.id.imageview_zige);
        imageview_zhiye = (ImageView) findViewById(R.id.imageview_zhiye);
        imageview_avatar = (ImageView) findViewById(R.id.imageview_avatar);

        textview_gender.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing to set before the profile has loaded.
                if (mine == null) {
                    return;
                }
                // The dialog is built on the first tap and reused after that, so the wheel reopens
                // at the last position chosen.
                if (sexDialog == null) {
                    sexDialog = new Dialog(
                            CertificateSetActivity.this, R.style.Dialog);
                    sexDialog
                            .setContentView(R.layout.certificateset_sex_dialog);
                    Window window = sexDialog.getWindow();
                    window.setWindowAnimations(R.style.dialogWindowAnim);
                    WindowManager.LayoutParams params = window.getAttributes();
                    // The dialog is docked to the bottom of the screen and stretched to the full
                    // screen width reported by MyApplication.
                    params.gravity = Gravity.BOTTOM;
                    params.width = MyApplication.getInstance().getWidth();
                    window.setAttributes(params);
                    final WheelView wv_sex = (WheelView) sexDialog
                            .findViewById(R.id.sex);
                    // Wheel index 0 is 男 and 1 is 女. This is the same gender code stored in mine
                    // and decoded in fillData.
                    wv_sex.setAdapter(new ArrayWheelAdapter<String>(
                            new String[]{"男", "女"}));
                    wv_sex.setCyclic(false);
                    // The wheel text size is 14 dp converted to pixels.
                    wv_sex.TEXT_SIZE = (int) (14 * MyApplication.getInstance()
                            .getDensity());
                    TextView btn_sure = (TextView) sexDialog
                            .findViewById(R.id.btn_datetime_sure);
                    btn_sure.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            sexDialog.dismiss();
                            // The gender code is the wheel index itself, and it is written into
                            // mine, which submit later sends.
                            mine.setGender(wv_sex.getCurrentItem());
                            textview_gender.setText(wv_sex.getCurrentItem() == 0 ? "男" : "女");
                        }
                    });
                }
                sexDialog.show();
            }
        });

        textview_profession.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mine == null) {
                    return;
                }
                if (professionDialog == null) {
                    professionDialog = new Dialog(CertificateSetActivity.this, R.style.Dialog);
                    // It reuses the sex dialog layout and its wheel id R.id.sex, and only the
                    // adapter differs.
                    professionDialog.setContentView(R.layout.certificateset_sex_dialog);
                    Window window = professionDialog.getWindow();
                    window.setWindowAnimations(R.style.dialogWindowAnim);
                    WindowManager.LayoutParams params = window.getAttributes();
                    params.gravity = Gravity.BOTTOM;
                    params.width = MyApplication.getInstance().getWidth();
                    window.setAttributes(params);
                    final WheelView wv_profession = (WheelView) professionDialog.findViewById(R.id.sex);
                    wv_profession.setAdapter(new ArrayWheelAdapter<String>(professionArray));
                    wv_profession.setCyclic(false);
                    wv_profession.TEXT_SIZE = (int) (14 * MyApplication.getInstance().getDensity());
                    TextView btn_sure = (TextView) professionDialog.findViewById(R.id.btn_datetime_sure);
                    btn_sure.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            professionDialog.dismiss();
                            // The wheel index is stored as the code first, and index 4 is then
                            // remapped. For example, picking "其他" (index 4) stores 4, then 10,
                            // which updateProfessionTextView shows as professionArray[4].
                            mine.setProfessional(wv_profession.getCurrentItem());
                            switch (wv_profession.getCurrentItem()) {
                                case 4:
                                    mine.setProfessional(10);
                                    break;
                            }
                            updateProfessionTextView();
                        }
                    });
                }
                professionDialog.show();
            }
        });

        // When a caller passes the profile, the network fetch is skipped. Otherwise update() loads
        // it, and mine stays null until that request succeeds.
        mine = (ItemMine) getIntent().getSerializableExtra("mine");
        if (mine != null) {
            fillData();
        } else {
            update();
        }

        relativelayout_header = findViewById(R.id.relativelayout_header);
        relativelayout_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new avatar is kept in the profile, so it waits for the profile to load.
                if (mine != null) {
                    uploadAvatarDialog();
                }
            }
        });
    }

    /**
     * The dialog field is shared with uploadPhotoDialog and built only once, so its listeners set
     * no photoType: each caller sets its own before showing it.
     */
    private void uploadAvatarDialog() {
        // Code 4 routes the cropped upload to updateHeaderPortrait instead of a certificate field.
        photoType = 4;
        if (dialog == null) {
            dialog = new Dialog(this, R.style.Dialog);
            dialog.setContentView(R.layout.dialog_upload_avatar);
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            View photo = dialog.findViewById(R.id.textview_photo);
            View garllery = dialog.findViewById(R.id.textview_gallery);
            View cancel = dialog.findViewById(R.id.textview_cancel);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openCamera();
                }
            });
            garllery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openGallery();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    private void fillData() {
        // These seed the working certificate fields, so an untouched certificate is sent back
        // unchanged on submit.
        employeeCard = mine.getEmployeeCard();
        qualificationCertificate = mine.getQualificationCertificate();
        practiceCertificate = mine.getPracticeCertificate();

        edittext_name.setText(mine.getFullname());
        // Any gender code other than 0 is shown as 女.
        textview_gender.setText(mine.getGender() == 0 ? "男" : "女");
        edittext_hosiptal.setText(mine.getHospitalName());
        edittext_department.setText(mine.getHospitalDeptName());
        updateProfessionTextView();

        // An authenticated value of -1 shows a notice that the last certification failed. The
        // notice is built again each time fillData runs.
        if (mine.getAuthenticated() == -1) {
            authenticateFailDialog = new Dialog(this,
                    R.style.Dialog);
            authenticateFailDialog.setContentView(R.layout.dialog_certificate_fail);
            TextView know = (TextView) authenticateFailDialog.findViewById(R.id.textview_know);
            know.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    authenticateFailDialog.dismiss();
                }
            });
            authenticateFailDialog.show();
        }

        // post defers the work until the view has been laid out, so its size is non-zero. All
        // three certificate images are requested at the work-card view's size.
        imageview_gongpai.post(new Runnable() {

            @Override
            public void run() {
                width = imageview_gongpai.getWidth();
                height = imageview_gongpai.getHeight();
                updateCertificatePicture();
            }
        });

        // A default avatar for the gender is shown first and is replaced once the portrait URL
        // loads.
        Utils.setDoctorDefaultAvatarBySex(imageview_avatar, mine.getGender());

        // The request URL is the portrait URL followed by picHeader, the width, picHeader2 and the
        // height, which asks the server for a picHeigth by picWidth image. The corners are rounded
        // with a 30 dp radius.
        ImageLoader.getInstance().displayImage(mine.getHeadPortrait()
                + Constants.picHeader + picWidth
                + Constants.picHeader2 + picHeigth, imageview_avatar,
                new DisplayImageOptions.Builder().cacheInMemory(true)
                        .cacheOnDisk(true)
                        .displayer(new RoundedBitmapDisplayer((int) (30 * MyApplication.getInstance().getDensity()))).build());
    }

    /**
     * Each non-empty certificate URL is reloaded at the size measured in fillData, while an empty
     * one leaves its view unchanged. It runs after layout and again after each certificate upload.
     */
    private void updateCertificatePicture() {
        if (!TextUtils.isEmpty(employeeCard)) {
            ImageLoader.getInstance().displayImage(employeeCard
                    + Constants.picHeader + width
                    + Constants.picHeader2 + height, imageview_gongpai, options);
        }

        if (!TextUtils.isEmpty(qualificationCertificate)) {
            ImageLoader.getInstance().displayImage(qualificationCertificate
                    + Constants.picHeader + width
                    + Constants.picHeader2 + height, imageview_zige, options);
        }

        if (!TextUtils.isEmpty(practiceCertificate)) {
            ImageLoader.getInstance().displayImage(practiceCertificate
                    + Constants.picHeader + width
                    + Constants.picHeader2 + height, imageview_zhiye, options);
        }
    }

    /**
     * key is the storage key from the upload. The saved URL is qiniuDomain, a slash and the key;
     * for example, domain D and key K give "D/K".
     */
    private void updateHeaderPortrait(String key) {
        final String headPath = String.format("%s/%s", PreferenceUtil.getString("qiniuDomain"), key);
        // doctorId is stored as a string in preferences and is parsed to an int here. A null key
        // sends an empty string instead of a URL.
        UrlRequest.updateHeadPortrait(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), key == null ? "" : headPath, new ResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                ResponseData data = JSONParseUtil.parseJSON(responseString);
                if (data.getCode() == 1) {
                    // Clearing the stored QR code and setting the "qrcode" flag mark the code as
                    // stale, so the listener in updateQrCode rebuilds it. uploadQrcode clears the
                    // flag once the server accepts the new code.
                    mine.setQrcode(null);
                    mine.setHeadPortrait(headPath);

                    PreferenceUtil.saveBoolean("qrcode", true);

                    ImageLoader.getInstance().displayImage(headPath
                            + Constants.picHeader + picWidth
                            + Constants.picHeader2 + picHeigth, imageview_avatar,
                            new DisplayImageOptions.Builder().cacheInMemory(true)
                                    .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer((int) (31 * MyApplication.getInstance().getDensity()))).build());
                    // This runs only after the server has accepted the new portrait, so the QR
                    // code is built from the saved URL.
                    updateQrCode();
                }
            }
        });
    }

    /**
     * It reloads the avatar at 70 dp into the avatar view and uses the loaded bitmap as the QR
     * code's centre image. On failure or cancel the code is built without a centre image, and it
     * is rebuilt only when mine has no QR code or the "qrcode" flag is set.
     */
    private void updateQrCode() {
        if (mine != null) {
            float density = MyApplication.getInstance().getDensity();
            // 70 dp matches the centre size used in createQRCodeBitmapWithPicture, so the loaded
            // image fills that square; a density of 2.0 requests 140 by 140.
            String url = mine.getHeadPortrait() + Constants.picHeader + (int) (70 * density)
                    + Constants.picHeader2 + (int) (70 * density);
            ImageLoader.getInstance().displayImage(
                    url,
                    imageview_avatar,
                    new DisplayImageOptions.Builder().cacheInMemory(false)
                            .displayer(new RoundedBitmapDisplayer(
                                    (int) (35 * density))).cacheOnDisk(true).build(),
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            // A load failure still regenerates the code, just without the avatar.
                            if (TextUtils.isEmpty(mine.getQrcode())
                                    || PreferenceUtil.getBoolean("qrcode")) {
                                createQRCodeBitmapWithPicture(mine.getDoctorHomePage(),
                                        null);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            if (TextUtils.isEmpty(mine.getQrcode())
                                    || PreferenceUtil.getBoolean("qrcode")) {
                                createQRCodeBitmapWithPicture(mine.getDoctorHomePage(),
                                        loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                                       View view) {
                            if (TextUtils.isEmpty(mine.getQrcode())
                                    || PreferenceUtil.getBoolean("qrcode")) {
                                createQRCodeBitmapWithPicture(mine.getDoctorHomePage(),
                                        null);
                            }
                        }
                    });

        }
    }

    /**
     * The QR code is built on a background thread, and the callback compresses the result and
     * uploads it.
     */
    private void createQRCodeBitmapWithPicture(final String content, final Bitmap loadedImage) {
        AsyncManager.runBackgroundTask(new TaskRunnable() {

            @Override
            public Bitmap doLongOperation(Object obj) throws InterruptedException {
                // The base bitmap is a QR code about 300 dp square, and the avatar is drawn onto
                // it.
                Bitmap origin = createQRCodeBitmap(content);  //创建二维码
                if (loadedImage != null) {
                    float scale = MyApplication.getInstance().getDensity();
                    int w = (int) (70 * scale);
                    int h = (int) (70 * scale);
                    // This centres the avatar. For example, at a density of 2.0 the code is 600 px
                    // and w is 140, so left = 300 - 70 = 230 and right = 370, and the same applies
                    // vertically.
                    int left = (int) (300 * scale / 2 - w / 2);
                    int top = (int) (300 * scale / 2 - h / 2);
                    int right = left + w;
                    int bottom = top + h;

                    // The source and destination rectangles are the same, so the loaded image is
                    // copied at its own pixel scale into the w by h square.
                    Rect avatarRect = new Rect(0, 0, w, h);

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);

                    Bitmap round = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(round);
                    // An opaque circle is drawn first. SRC_IN then keeps the avatar's pixels only
                    // where that circle is, which leaves a round avatar with transparent corners.
                    canvas.drawCircle(w / 2, w / 2, w / 2, paint);

                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(loadedImage, avatarRect, avatarRect, paint);

                    // The same canvas is then pointed at the QR bitmap, so the next draw lands on
                    // the code itself.
                    canvas.setBitmap(origin);
                    Rect centreRect = new Rect(left, top, right, bottom);
                    // With a null source rectangle the whole round bitmap is drawn into
                    // centreRect, which has the same size, so nothing is scaled.
                    canvas.drawBitmap(round, null, centreRect, null); //开始绘制
                }
                return origin;
            }

            @Override
            public void callback(Object obj) {
                // Only a Bitmap result is uploaded, so a null from a failed encode sends nothing.
                if (obj != null && obj instanceof Bitmap) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ((Bitmap) obj).compress(Bitmap.CompressFormat.JPEG, 100, baos);

                    UrlRequest.qiniuFileUpload(baos.toByteArray(), new UpCompletionHandler() {

                        @Override
                        public void complete(String key, ResponseInfo info, final JSONObject response) {
                            // The completion work is posted to the UI thread, because it touches
                            // the loading indicator and starts another request.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    LoadingUtil.hideLoading();
                                    try {
                                        // If the upload failed (null response) or the response
                                        // has no "key", no QR URL is saved.
                                        if (response != null) {
                                            uploadQrcode(response.getString("key"));
                                        }
                                    } catch (JSONException e) {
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
     * It records the QR code's full URL, which is built the same way as the portrait URL, against
     * the doctor. Code 1 clears the stale flag, so later avatar loads no longer rebuild the code.
     */
    private void uploadQrcode(String key) {
        LoadingUtil.showLoading(CertificateSetActivity.this);
        UrlRequest.setDoctorQrCode(CertificateSetActivity.this,
                Integer.parseInt(PreferenceUtil.getString("doctorId")),
                key == null ? "" : String.format("%s/%s", PreferenceUtil.getString("qiniuDomain"), key),
                new ResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        ResponseData data = JSONParseUtil.parseJSON(responseString);
                        if (data.getCode() == 1) {
                            PreferenceUtil.saveBoolean("qrcode", false);
                        }
                    }
                });
    }

    /**
     * 生成二维码
     */
    private Bitmap createQRCodeBitmap(String content) {
        // Level H is the highest error correction QR offers, which helps the code stay readable
        // while the avatar covers its centre.
        Hashtable<EncodeHintType, Object> qrParam = new Hashtable<EncodeHintType, Object>();
        qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        qrParam.put(EncodeHintType.CHARACTER_SET, "UTF8");

        //参数顺序分别为: 编码的字符 二维码的格式 宽度 高度 编码参数
        Bitmap bitmap = null;
        try {
            // The code is requested at 300 dp square. The matrix's own width and height are then
            // read back and used to size the bitmap and pixel array.
            BitMatrix mBitMatrix = new MultiFormatWriter().encode(
                    content,
                    BarcodeFormat.QR_CODE,
                    (int) (300 * MyApplication.getInstance().getDensity()),
                    (int) (300 * MyApplication.getInstance().getDensity()), qrParam);

            int w = mBitMatrix.getWidth();
            int h = mBitMatrix.getHeight();
            int[] data = new int[w * h];
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            int i = 0;
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // Every set module becomes black and every other pixel becomes white. The neighbour
            // branches copy the colour of the pixel above or to the left, which is itself black,
            // so the output is a plain black-on-white code.
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (mBitMatrix.get(x, y)) {
                        i %= 4;
                        paint.setColor(Color.BLACK);
                        data[y * w + x] = paint.getColor();
                        if (mBitMatrix.get(x, y - 1)) {
                            data[y * w + x] = data[(y - 1) * w + x];
                            for (int z = x - 1; z >= 0; z--) {
                                if (mBitMatrix.get(z, y)) {
                                    data[y * w + z] = data[y * w + x];
                                } else {
                                    break;
                                }
                            }
                        } else if (mBitMatrix.get(x - 1, y)) {
                            data[y * w + x] = data[y * w + x - 1];
                        } else {
                            i++;
                        }
                    } else {
                        paint.setColor(Color.WHITE);
                        data[y * w + x] = Color.WHITE;
                    }
                }
            }
            // The row-major array, with a stride of w, is copied into the bitmap in one call.
            bitmap.setPixels(data, 0, w, 0, 0, w, h);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // This is null when encoding throws WriterException.
        return bitmap;
    }

    /**
     * It turns mine's professional code into its label; for example, code 10 shows "其他". Any code
     * outside 0 to 3 and 10 leaves the text empty.
     */
    private void updateProfessionTextView() {
        String profession = "";

        switch (mine.getProfessional()) {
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
    }

    /**
     * A head portrait is required before submitting, so nothing is sent before the profile has
     * loaded. Text fields are sent as typed, while gender and profession come from mine.
     */
    public void submit(View view) {
        if (mine == null || TextUtils.isEmpty(mine.getHeadPortrait())) {
            ToastUtil.toast("请先设置头像");
        } else {
            LoadingUtil.showLoading(CertificateSetActivity.this);
            // The certificate URLs come from the working fields, so photos uploaded on this screen
            // are sent even though mine still holds the old ones.
            UrlRequest.submitDoctorCertificate(this,
                    Integer.parseInt(PreferenceUtil.getString("doctorId")),
                    edittext_name.getText().toString(),
                    mine.getGender(),
                    edittext_hosiptal.getText().toString(),
                    edittext_department.getText().toString(),
                    mine.getProfessional(),
                    employeeCard,
                    qualificationCertificate,
                    practiceCertificate,
                    new ResponseHandler(this) {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            ResponseData data = JSONParseUtil.parseJSON(responseString);
                            // Only on success are the new certificate URLs copied into mine and the
                            // screen closed; otherwise the server's message is shown and the form
                            // stays.
                            if (data.getCode() == 1) {
                                mine.setEmployeeCard(employeeCard);
                                mine.setQualificationCertificate(qualificationCertificate);
                                mine.setPracticeCertificate(practiceCertificate);
                                CertificateSetActivity.this.finish();
                            } else {
                                ToastUtil.toast(data.getMessage());
                            }
                        }
                    });
        }
    }

    /**
     * The anchor that was tapped sets photoType to 1, 2 or 3, and any other view keeps the
     * previous value. The dialog is the same one uploadAvatarDialog uses and is built here only if
     * it does not exist yet.
     */
    public void uploadPhotoDialog(View view) {
        if (view.getId() == R.id.anchor1) {
            photoType = 1;
        } else if (view.getId() == R.id.anchor2) {
            photoType = 2;
        } else if (view.getId() == R.id.anchor3) {
            photoType = 3;
        }

        if (dialog == null) {
            dialog = new Dialog(this, R.style.Dialog);
            dialog.setContentView(R.layout.dialog_upload_avatar);
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            View photo = dialog.findViewById(R.id.textview_photo);
            View garllery = dialog.findViewById(R.id.textview_gallery);
            View cancel = dialog.findViewById(R.id.textview_cancel);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openCamera();
                }
            });
            garllery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openGallery();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * It picks from external image storage, and the chosen image's Uri returns in data.getData().
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, GALLERY_REQUEST_CODE);
    }

    /**
     * With storage mounted, the camera writes the full image to IMAGE_FILE_NAME, which
     * onActivityResult reads instead of the result intent. Without storage a toast is shown, but
     * the camera is still launched.
     */
    private void openCamera() {
        Intent intentFromCapture = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断内存卡是否存在
        if (hasSDcard()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
        } else {
            Toast.makeText(CertificateSetActivity.this, "请插入SD卡", Toast.LENGTH_SHORT)
                    .show();
        }
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }

    /**
     * It returns true only when external storage reports MEDIA_MOUNTED.
     */
    private boolean hasSDcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel at any step ends the flow without an upload, and photoType keeps its value for
        // the next attempt.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case GALLERY_REQUEST_CODE:
                // The picked image goes straight to the crop step.
                cropPicture(CertificateSetActivity.this, data.getData());
                break;

            case CAMERA_REQUEST_CODE:
                // The storage check is repeated here, because the camera branch reads back the
                // file the camera wrote.
                if (hasSDcard()) {
                    File tempFile = new File(
                            Environment.getExternalStorageDirectory(),
                            IMAGE_FILE_NAME);
                    cropPicture(CertificateSetActivity.this, Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(CertificateSetActivity.this, "未找到存储卡，无法存储照片！",
                            Toast.LENGTH_SHORT).show();
                }
                break;

            case CROP_REQUEST_CODE:
                // The crop intent asked for return-data, so the cropped bitmap comes back in the
                // extras under "data".
                if (data != null) {
                    // The loading indicator is shown before the upload and is hidden either when
                    // the bitmap is missing or when the upload completes.
                    LoadingUtil.showLoading(CertificateSetActivity.this);
                    Bundle extras = data.getExtras();
                    if (extras != null && extras.getParcelable("data") != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        UrlRequest.qiniuFileUpload(baos.toByteArray(),
                                new UpCompletionHandler() {

                                    @Override
                                    public void complete(String key, ResponseInfo info,
                                                          JSONObject response) {
                                        LoadingUtil.hideLoading();
                                        // A failed upload has no response: nothing is set.
                                        if (response == null) {
                                            return;
                                        }
                                        try {
                                            // The public URL is qiniuDomain, a slash and the
                                            // returned key. Certificates keep it locally until
                                            // submit.
                                            String url = String.format("%s/%s", PreferenceUtil.getString("qiniuDomain"), response.getString("key"));
                                            if (photoType == 1) {
                                                employeeCard = url;
                                                updateCertificatePicture();
                                            } else if (photoType == 2) {
                                                qualificationCertificate = url;
                                                updateCertificatePicture();
                                            } else if (photoType == 3) {
                                                practiceCertificate = url;
                                                updateCertificatePicture();
                                            } else if (photoType == 4) {
                                                // The avatar receives the raw key, because
                                                // updateHeaderPortrait builds the URL itself and
                                                // saves it to the server at once, unlike the
                                                // certificates.
                                                updateHeaderPortrait(response.getString("key"));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    } else {
                        LoadingUtil.hideLoading();
                    }
                }

                break;
        }
    }

    /**
     * 开始裁剪图片
     */
    private void cropPicture(Activity activity, Uri uri) {
        // The crop is a 1:1 square scaled to 320 by 320 pixels and returned inline as a bitmap
        // rather than a file.
        Intent innerIntent = new Intent("com.android.camera.action.CROP");
        innerIntent.setDataAndType(uri, "image/*");
        innerIntent.putExtra("crop", "true");
        innerIntent.putExtra("aspectX", 1);
        innerIntent.putExtra("aspectY", 1);
        innerIntent.putExtra("outputX", 320);
        innerIntent.putExtra("outputY", 320);
        innerIntent.putExtra("return-data", true);// true:返回图片数据
        innerIntent.putExtra("scale", true);
        // The crop is started from the given activity, so its result returns there under
        // CROP_REQUEST_CODE.
        activity.startActivityForResult(innerIntent, CROP_REQUEST_CODE);
    }

    /**
     * It fetches the profile by doctorId and parses the result's "doctor" field into mine, then
     * fills the views. A code other than 1, or a JSON error, leaves mine as it was.
     */
    private void update() {
        LoadingUtil.showLoading(CertificateSetActivity.this);
        UrlRequest.getDoctorInformation(this,
                Integer.parseInt(PreferenceUtil.getString("doctorId")),
                new ResponseHandler(this) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        ResponseData data = JSONParseUtil.parseJSON(responseString);
                        if (data.getCode() == 1) {
                            try {
                                mine = EntityParseUtil.parseItemMine(new JSONObject(
                                        data.getResult()).getString("doctor"));

                                if (mine != null) {
                                    fillData();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }
}
