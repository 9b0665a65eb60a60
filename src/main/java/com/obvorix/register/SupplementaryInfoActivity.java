/*
 * Collects a doctor's supplementary registration details, saves them to the server and then logs
 * the doctor in. Field taps open either a bottom title picker or child screens for clinic, surgery
 * and busy times and the ward address. Every child reply arrives in onActivityResult, told apart
 * by result code, and fills the String fields that validate later requires. The submit tap runs a
 * chain: validate, draw a QR code of the doctor's home page off the UI thread, upload it as a
 * JPEG, send every field plus the uploaded image's URL, then log in with the phone and password
 * from the launching intent. A login with code 1 saves the session in preferences, replaces the
 * task with MainActivity and connects RongIM.
 */
package com.obvorix.register;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.desmond.asyncmanager.AsyncManager;
import com.desmond.asyncmanager.BackgroundTask;
import com.desmond.asyncmanager.TaskRunnable;
import com.obvorix.BaseActivity;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ResponseData;
import com.obvorix.login.MainActivity;
import com.obvorix.qrcode.BarcodeFormat;
import com.obvorix.qrcode.BitMatrix;
import com.obvorix.qrcode.EncodeHintType;
import com.obvorix.qrcode.ErrorCorrectionLevel;
import com.obvorix.qrcode.MultiFormatWriter;
import com.obvorix.qrcode.WriterException;
import com.obvorix.rongcloud.RongCloudEvent;
import com.obvorix.uikit.datepicker.ArrayWheelAdapter;
import com.obvorix.uikit.datepicker.WheelView;
import com.obvorix.utils.ApiCompatible;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ToastUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

public class SupplementaryInfoActivity extends BaseActivity {
    private EditText edittext_realname, edittext_hosiptal, edittext_department, edittext_shanchang;
    private TextView textview_zhicheng, textview_menzhen, textview_shoushu, textview_manglu, textview_bingfang;

    /**
     * Index of the chosen wheel entry, 0 to 4, sent to the server as a decimal string; it stays 0
     * until the picker's confirm button is pressed.
     */
    private int profession;
    /**
     * Both dialogs are built lazily on first tap and then reused, so state such as the wheel
     * position survives between openings.
     */
    private Dialog professionDialog, dialog;
    /**
     * Null means "not answered yet" and makes validate fail. An empty string is only ever set by
     * the surgery dialog's "no" button, and it counts as answered.
     */
    private String jsonMenzhenTime, jsonShoushuTime, jsonMangluTime, bingfangdizhi;

    /**
     * Kept so that cancelRequest can abort the login call that follows a successful save.
     */
    private BackgroundTask loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplementary_info);

        edittext_realname = (EditText) findViewById(R.id.edittext_realname);
        edittext_hosiptal = (EditText) findViewById(R.id.edittext_hosiptal);
        edittext_department = (EditText) findViewById(R.id.edittext_department);
        textview_zhicheng = (TextView) findViewById(R.id.textview_zhicheng);
        textview_menzhen = (TextView) findViewById(R.id.textview_menzhen);
        textview_shoushu = (TextView) findViewById(R.id.textview_shoushu);
        textview_manglu = (TextView) findViewById(R.id.textview_manglu);
        textview_bingfang = (TextView) findViewById(R.id.textview_bingfang);
        edittext_shanchang = (EditText) findViewById(R.id.edittext_shanchang);
    }

    @Override
    public void back(View view) {
        finish();
    }

    /**
     * Shows the title picker at the bottom of the screen, spanning the full screen width. Only the
     * confirm button writes back: it copies the selected text into textview_zhicheng, switches it
     * from hint colour to black and records the index.
     */
    public void zhicheng(View view) {
        if (professionDialog == null) {
            professionDialog = new Dialog(SupplementaryInfoActivity.this, R.style.Dialog);

            professionDialog.setContentView(R.layout.certificateset_sex_dialog);
            Window window = professionDialog.getWindow();
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = MyApplication.getInstance().getWidth();
            window.setAttributes(params);

            final WheelView wv_profession = (WheelView) professionDialog.findViewById(R.id.sex);
            // Five entries, so getCurrentItem yields 0 to 4 and that index, not the text, is what
            // updateData sends.
            wv_profession.setAdapter(new ArrayWheelAdapter<String>(new String[]{"住院医师", "主治医师", "副主任医师", "主任医师", "其他"}));
            wv_profession.setCyclic(false);
            // Text size is scaled by screen density, e.g. a density of 3 gives 42 pixels.
            wv_profession.TEXT_SIZE = (int) (14 * MyApplication.getInstance().getDensity());

            TextView btn_sure = (TextView) professionDialog.findViewById(R.id.btn_datetime_sure);

            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    professionDialog.dismiss();
                    textview_zhicheng.setText(wv_profession.getTextItem(wv_profession.getCurrentItem()));
                    textview_zhicheng.setTextColor(ApiCompatible.getColor(R.color.black));
                    profession = wv_profession.getCurrentItem();
                }
            });

        }
        professionDialog.show();
    }

    /**
     * Every time string already chosen is passed along, not only the clinic one, so the child
     * screen can see the other schedules too; null ones are simply left out of the intent.
     */
    public void menzhen(View view) {
        Intent intent = new Intent(this, MenzhenTimeActivity.class);
        if (jsonMenzhenTime != null) {
            intent.putExtra("jsonMenzhenTime", jsonMenzhenTime);
        }
        if (jsonShoushuTime != null) {
            intent.putExtra("jsonShoushuTime", jsonShoushuTime);
        }

        if (jsonMangluTime != null) {
            intent.putExtra("jsonMangluTime", jsonMangluTime);
        }

        // All child screens are started with request code 0. The reply is identified only by the
        // result code the child sets.
        startActivityForResult(intent, 0);
    }

    /**
     * requestCode is ignored. Result codes 1, 2, 3 and 4 map to clinic time, surgery time, busy
     * time and ward address in that order. For each, a non-empty "data" extra is stored and its
     * label turns black. For the three time fields the label shows the "dayString" extra. A
     * missing or empty value resets the field to null and restores the hint text and colour, so
     * validate asks for it again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == resultCode) {
            jsonMenzhenTime = data.getStringExtra("data");
            if (jsonMenzhenTime != null && !"".equals(jsonMenzhenTime)) {
                textview_menzhen.setText(data.getStringExtra("dayString"));
                textview_menzhen.setTextColor(ApiCompatible.getColor(R.color.black));
            } else {
                jsonMenzhenTime = null;
                textview_menzhen.setText(getString(R.string.menzhenshijian));
                textview_menzhen.setTextColor(ApiCompatible.getColor(R.color.registerHintTextColor));
            }
        } else if (2 == resultCode) {
            jsonShoushuTime = data.getStringExtra("data");
            if (jsonShoushuTime != null && !"".equals(jsonShoushuTime)) {
                textview_shoushu.setText(data.getStringExtra("dayString"));
                textview_shoushu.setTextColor(ApiCompatible.getColor(R.color.black));
            } else {
                jsonShoushuTime = null;
                textview_shoushu.setText(getString(R.string.shoushushijian));
                textview_shoushu.setTextColor(ApiCompatible.getColor(R.color.registerHintTextColor));
            }
        } else if (3 == resultCode) {
            jsonMangluTime = data.getStringExtra("data");
            if (jsonMangluTime != null && !"".equals(jsonMangluTime)) {
                textview_manglu.setText(data.getStringExtra("dayString"));
                textview_manglu.setTextColor(ApiCompatible.getColor(R.color.black));
            } else {
                jsonMangluTime = null;
                textview_manglu.setText(getString(R.string.manglushiduan));
                textview_manglu.setTextColor(ApiCompatible.getColor(R.color.registerHintTextColor));
            }
        } else if (4 == resultCode) {
            bingfangdizhi = data.getStringExtra("data");
            if (bingfangdizhi != null && !"".equals(bingfangdizhi)) {
                textview_bingfang.setText(bingfangdizhi);
                textview_bingfang.setTextColor(ApiCompatible.getColor(R.color.black));
            } else {
                bingfangdizhi = null;
                textview_bingfang.setText(getString(R.string.bingfangdizhi));
                textview_bingfang.setTextColor(ApiCompatible.getColor(R.color.registerHintTextColor));
            }
        }
    }

    /**
     * Asks first whether the doctor does surgery. "Yes" opens the surgery time screen with the
     * same extras as menzhen. "No" records an empty answer without opening it.
     */
    public void shoushu(View view) {
        if (dialog == null) {
            dialog = new Dialog(SupplementaryInfoActivity.this, R.style.Dialog);
            dialog.setContentView(R.layout.dialog_menzhen_selecttime);
        }

        // Listeners are attached on every call, replacing those set earlier, so each opening acts
        // on the current field values.
        Button yes = (Button) dialog.findViewById(R.id.button_yes);
        Button no = (Button) dialog.findViewById(R.id.button_no);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(SupplementaryInfoActivity.this, ShoushuTimeActivity.class);
                if (jsonMenzhenTime != null) {
                    intent.putExtra("jsonMenzhenTime", jsonMenzhenTime);
                }
                if (jsonShoushuTime != null) {
                    intent.putExtra("jsonShoushuTime", jsonShoushuTime);
                }

                if (jsonMangluTime != null) {
                    intent.putExtra("jsonMangluTime", jsonMangluTime);
                }
                startActivityForResult(intent, 0);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // An empty string rather than null, so validate treats "no surgery" as answered
                // while the label still shows the hint.
                jsonShoushuTime = "";
                textview_shoushu.setText(getString(R.string.shoushushijian));
                textview_shoushu.setTextColor(ApiCompatible.getColor(R.color.registerHintTextColor));
            }
        });

        dialog.show();
    }

    public void manglu(View view) {
        Intent intent = new Intent(this, BusyTimeActivity.class);
        if (jsonMangluTime != null) {
            intent.putExtra("jsonMangluTime", jsonMangluTime);
        }
        if (jsonMenzhenTime != null) {
            intent.putExtra("jsonMenzhenTime", jsonMenzhenTime);
        }
        if (jsonShoushuTime != null) {
            intent.putExtra("jsonShoushuTime", jsonShoushuTime);
        }

        startActivityForResult(intent, 0);
    }

    /**
     * Passes the current address back in under the same "data" key that the reply uses, so the
     * address screen can show it for editing.
     */
    public void bingfang(View view) {
        Intent intent = new Intent(this, AddressSetActivity.class);
        if (bingfangdizhi != null) {
            intent.putExtra("data", bingfangdizhi);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Checks fields in on-screen order and stops at the first one missing, so exactly one toast
     * names it. Text fields must be non-empty, while the four String fields only need to be
     * non-null; an empty surgery answer passes.
     */
    private boolean validate() {
        boolean valid = false;
        if (TextUtils.isEmpty(edittext_realname.getText().toString())) {
            ToastUtil.toast(R.string.null_name);
        } else if (TextUtils.isEmpty(edittext_hosiptal.getText().toString())) {
            ToastUtil.toast(R.string.null_yiyuan);
        } else if (TextUtils.isEmpty(edittext_department.getText().toString())) {
            ToastUtil.toast(R.string.null_keshi);
        } else if (TextUtils.isEmpty(textview_zhicheng.getText().toString())) {
            ToastUtil.toast(R.string.null_zhicheng);
        } else if (jsonMenzhenTime == null) {
            ToastUtil.toast(R.string.null_menzhen);
        } else if (jsonShoushuTime == null) {
            ToastUtil.toast(R.string.null_shoushu);
        } else if (jsonMangluTime == null) {
            ToastUtil.toast(R.string.null_manglu);
        } else if (bingfangdizhi == null) {
            ToastUtil.toast(R.string.null_bingfang);
        } else if (TextUtils.isEmpty(edittext_shanchang.getText().toString())) {
            ToastUtil.toast(R.string.null_shanchang);
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * The loading indicator shown here stays up across the QR encode, the upload, the save and the
     * login. Each failure branch below hides it.
     */
    public void lijitiyan(View view) {
        if (validate()) {
            LoadingUtil.showLoading(this);
            // The QR content comes from the "doctorHomePage" extra of the intent that started this
            // screen. updateData runs only after the image upload completes.
            createQRCodeBitmap(getIntent().getStringExtra("doctorHomePage"));
        }
    }

    /**
     * qrcode is the full URL of the uploaded QR image. Arguments follow the order
     * setDoctorInformation expects, with profession as its index string, e.g. "2".
     */
    private void updateData(String qrcode) {
        UrlRequest.setDoctorInformation(this, PreferenceUtil.getString("doctorId"),
                edittext_realname.getText().toString(), edittext_hosiptal.getText().toString(),
                edittext_department.getText().toString(), String.valueOf(profession), jsonMenzhenTime, jsonShoushuTime,
                jsonMangluTime, qrcode, bingfangdizhi, edittext_shanchang.getText().toString(), new ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        ResponseData data = JSONParseUtil.parseJSON(responseString);
                        // Code 1 from the parsed response means the save succeeded. Only then is
                        // the login issued, using the phone and password extras from the launching
                        // intent.
                        if (data.getCode() == 1) {
                            loginTask = UrlRequest.login(SupplementaryInfoActivity.this, getIntent().getStringExtra("phone"),
                                    getIntent().getStringExtra("password"), new ResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                            super.onSuccess(statusCode, headers, responseString);
                                            ResponseData data = JSONParseUtil.parseJSON(responseString);
                                            if (data.getCode() == 1) {
                                                LoadingUtil.hideLoading();
                                                Intent intent = new Intent(SupplementaryInfoActivity.this, MainActivity.class);
                                                // Clearing the task removes this registration screen
                                                // and those before it, so Back from MainActivity
                                                // does not return here.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                try {
                                                    // The result string holds a "doctor" object with
                                                    // "doctorId", plus top-level "rcUserId", "token" and
                                                    // "rcToken". A missing key throws JSONException,
                                                    // which skips the rest of this block, including the
                                                    // navigation and the RongIM connect.
                                                    JSONObject object = new JSONObject(data.getResult());
                                                    JSONObject doctor=object.getJSONObject("doctor");
                                                    String doctorId = doctor.getString("doctorId");
                                                    intent.putExtra("doctorId",doctorId);
                                                    PreferenceUtil.saveString("doctorId", doctorId);
                                                    PreferenceUtil.saveString("userId", object.getString("rcUserId"));
                                                    PreferenceUtil.saveString("token", object.getString("token"));
                                                    PreferenceUtil.saveString("rcToken", object.getString("rcToken"));
                                                    startActivity(intent);
                                                    PreferenceUtil.saveBoolean("AutoLogin", true);
                                                    // Reads back the rcToken just saved two lines up, so
                                                    // the chat connection uses the same value stored for
                                                    // later sessions.
                                                    httpGetTokenSuccess(PreferenceUtil.getString("rcToken"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                ToastUtil.toast(data.getMessage());
                                            }

                                        }
                                    });
                        } else {
                            LoadingUtil.hideLoading();
                        }
                    }

                    // Any transport failure of the save just hides the loading indicator; the form
                    // stays filled so the user can submit again.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        LoadingUtil.hideLoading();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Connects the RongIM client with the given token. Only a successful connect registers
     * RongCloudEvent's listener; the other two outcomes are logged and nothing more happens.
     */
    private void httpGetTokenSuccess(String token) {
        try {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Log.e("ee", "----connect onTokenIncorrect--");
                }

                @Override
                public void onSuccess(String userid) {
                    Log.d("ee", "----connect onSuccess userId----:" + userid);
                    RongCloudEvent.getInstance().setOtherListener();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.e("--", "----connect onError ErrorCode----:" + errorCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes content as a QR code on a background thread via AsyncManager. Its callback
     * compresses the bitmap to a quality-100 JPEG, uploads it through UrlRequest and, on the UI
     * thread, passes the stored URL to updateData.
     */
    private void createQRCodeBitmap(final String content) {
        AsyncManager.runBackgroundTask(new TaskRunnable() {

            @Override
            public Bitmap doLongOperation(Object tag) throws InterruptedException {
                Bitmap origin = null;
                // Highest error correction level H, with content encoded as UTF-8.
                Hashtable<EncodeHintType, Object> qrParam = new Hashtable<EncodeHintType, Object>();
                qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
                qrParam.put(EncodeHintType.CHARACTER_SET, "UTF8");

                try {
                    // The requested size is 300 density-scaled pixels square, e.g. 600 by 600 at
                    // density 2. The actual size is then read back from the matrix.
                    BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE,
                            (int) (300 * MyApplication.getInstance().getDensity()),
                            (int) (300 * MyApplication.getInstance().getDensity()), qrParam);
                    int width = bitMatrix.getWidth();
                    int height = bitMatrix.getHeight();
                    // One ARGB int per pixel in row-major order, index y * width + x, matching the
                    // stride passed to setPixels below.
                    int[] data = new int[width * height];
                    origin = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                    Paint paint = new Paint();
                    paint.setColor(Color.BLACK);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                    int lineNum = 0;
                    for (int y = 0; y < height; y++) {
                        for (int x = 0; x < width; x++) {
                            // Set modules are written black first. Since they only ever copy
                            // colours from other set modules, the finished bitmap is black on
                            // white.
                            if (bitMatrix.get(x, y)) {
                                lineNum %= 4;
                                paint.setColor(Color.BLACK);
                                data[y * width + x] = paint.getColor();
                                // Set modules take the color of the one above, or else the one to the left
                                if (bitMatrix.get(x, y - 1)) {
                                    // Copies the colour of the pixel above, then repaints the
                                    // contiguous run of set modules to the left in the same row
                                    // with that colour.
                                    data[y * width + x] = data[(y - 1) * width + x];
                                    int tempx = x - 1;
                                    while (tempx >= 0 && bitMatrix.get(tempx, y)) {
                                        data[y * width + tempx] = data[y * width + x];
                                        tempx--;
                                    }
                                } else if (bitMatrix.get(x - 1, y)) {
                                    data[y * width + x] = data[y * width + x - 1];
                                } else {
                                    // A set module with no set neighbour above or to the left
                                    // starts a new run. lineNum counts these runs and wraps modulo
                                    // 4 on the next set module.
                                    lineNum++;
                                }

                            } else {
                                paint.setColor(Color.WHITE);
                                data[y * width + x] = paint.getColor();
                            }
                        }
                    }
                    origin.setPixels(data, 0, width, 0, 0, width, height);
                } catch (WriterException e) {
                    e.printStackTrace();

                }

                // Null when encoding threw WriterException; callback then does nothing.
                return origin;
            }

            @Override
            public void callback(Object result) {
                // Checks both that a bitmap came back and that it has the right type before the
                // cast.
                if (result != null && result instanceof Bitmap) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    ((Bitmap) result).compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    // The upload callback may not arrive on the UI thread, which is why its body
                    // is posted with runOnUiThread before touching views or the loading indicator.
                    UrlRequest.qiniuFileUpload(baos.toByteArray(), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed upload has no response: nothing is saved, as below.
                                    if (response == null) {
                                        LoadingUtil.hideLoading();
                                        return;
                                    }
                                    try {
                                        // The stored URL is the preference "qiniuDomain" joined to
                                        // the returned object key by a slash, e.g. domain D and
                                        // key K give "D/K".
                                        updateData(String.format("%s/%s", PreferenceUtil.getString("qiniuDomain"), response.getString("key")));
                                    } catch (JSONException e) {
                                        LoadingUtil.hideLoading();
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
     * Adds cancellation of the login request held in loginTask to the base class's own request
     * cancelling.
     */
    @Override
    public void cancelRequest() {
        super.cancelRequest();
        UrlRequest.cancelRequest(this, loginTask);
    }

}
