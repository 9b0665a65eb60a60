/*
 * Shows one electronic medical record: the patient header comes from the "patient" intent extra,
 * the collected state from "isCollect", and the record body from a server request keyed by
 * "electronicRecordId". onCreate binds the views, fills the header and star, and then starts the
 * request. Its success handler fills the text views and builds square thumbnail rows from two
 * pipe-separated image lists. favorate toggles the collected state by sending an add or a delete
 * request and swapping the star icons, and the favorated flag decides which request the next tap
 * sends. pastHistory opens a history screen for the same patient.
 */
package com.obvorix.chuzhen;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.constants.Constants;
import com.obvorix.entity.ItemMedicalRecordDetail;
import com.obvorix.entity.ItemPatientDetail;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ToastUtil;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ytx.org.apache.http.Header;

public class MedicalRecordDetailActivity extends BaseActivity {

    /**
     * Shown only while the record is collected: hidden as INVISIBLE in onCreate, but as GONE in
     * favorate, which also frees its layout space.
     */
    private ImageView star;
    private ImageView imageview_detail_avatar;
    private TextView textview_detail_name;
    private TextView textview_detail_sexage;
    private TextView textview_detail_history;
    private TextView textview_time;
    private TextView textview_diagnosis;
    private TextView textview_mudi;
    private TextView textview_yiyuan;
    private TextView textview_keshi;
    private TextView textview_zhusu;
    private TextView textview_zhengzhuang;
    private TextView textview_fabingguocheng;
    private TextView textview_yiyuanzhenduan;
    private TextView textview_jianchabaogao;
    private TextView textview_yishengjianyi;
    private TextView textview_bingqingbianhua;

    /**
     * Each image list uses two rows: the first row takes the first four thumbnails and the second
     * row takes the rest.
     */
    private LinearLayout linearlayout_reportimgs;
    private LinearLayout linearlayout_adviceimgs;
    private LinearLayout linearlayout_reportimgs2;
    private LinearLayout linearlayout_adviceimgs2;
    /**
     * Its right-hand compound drawable shows the star. That drawable's intrinsic size sets the
     * bounds of each replacement star.
     */
    private TextView textview_shoucangcibingli;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_record_detail);

        // 45 density-independent units converted to pixels, so a density of 2.0 gives 90. The
        // value is appended to the avatar URL so the server returns an image of that size.
        picWidth = (int) (45 * MyApplication.getInstance().getDensity());
        picHeigth = (int) (45 * MyApplication.getInstance().getDensity());
        // Thumbnails are cached on disk but not in memory. These options are shared by every
        // thumbnail load in the response handler.
        options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).build();

        star = (ImageView) findViewById(R.id.imageview_star);
        imageview_detail_avatar = (ImageView) findViewById(R.id.imageview_detail_avatar);
        textview_detail_name = (TextView) findViewById(R.id.textview_detail_name);
        textview_detail_sexage = (TextView) findViewById(R.id.textview_detail_sexage);
        textview_detail_history = (TextView) findViewById(R.id.textview_detail_history);
        textview_time = (TextView) findViewById(R.id.textview_time);
        textview_diagnosis = (TextView) findViewById(R.id.textview_diagnosis);
        textview_mudi = (TextView) findViewById(R.id.textview_mudi);
        textview_yiyuan = (TextView) findViewById(R.id.textview_yiyuan);
        textview_keshi = (TextView) findViewById(R.id.textview_keshi);
        textview_zhusu = (TextView) findViewById(R.id.textview_zhusu);
        textview_zhengzhuang = (TextView) findViewById(R.id.textview_zhengzhuang);
        textview_fabingguocheng = (TextView) findViewById(R.id.textview_fabingguocheng);
        textview_yiyuanzhenduan = (TextView) findViewById(R.id.textview_yiyuanzhenduan);
        textview_jianchabaogao = (TextView) findViewById(R.id.textview_jianchabaogao);
        textview_yishengjianyi = (TextView) findViewById(R.id.textview_yishengjianyi);
        textview_bingqingbianhua = (TextView) findViewById(R.id.textview_bingqingbianhua);
        textview_shoucangcibingli = (TextView) findViewById(R.id.textview_shoucangcibingli);

        linearlayout_reportimgs = (LinearLayout) findViewById(R.id.linearlayout_reportimgs);
        linearlayout_adviceimgs = (LinearLayout) findViewById(R.id.linearlayout_adviceimgs);
        linearlayout_reportimgs2 = (LinearLayout) findViewById(R.id.linearlayout_reportimgs2);
        linearlayout_adviceimgs2 = (LinearLayout) findViewById(R.id.linearlayout_adviceimgs2);

        // The extra may be absent. The header then keeps its layout defaults, and favorate and
        // pastHistory fall back to sending no patient id, or an id of 0.
        patient = (ItemPatientDetail) getIntent().getSerializableExtra("patient");
        if (patient != null) {
            // The default avatar is set first, so a picture shows while the remote image loads or
            // if it never arrives.
            Utils.setPatientDefaultAvatarBySex(imageview_detail_avatar, patient.getGender());
            // The URL is the head-portrait address plus picHeader, the width, picHeader2 and the
            // height. A corner radius of 22 units, about half of the 45-unit size, rounds the
            // square image to a near circle.
            ImageLoader.getInstance().displayImage(patient.getHeadPortrait() + Constants.picHeader + picWidth + Constants.picHeader2 + picHeigth, imageview_detail_avatar,
                    new DisplayImageOptions.Builder()
                            .displayer(new RoundedBitmapDisplayer((int) (22 * MyApplication.getInstance().getDensity()))).build());
            textview_detail_name.setText(patient.getPatientCall());
            // A gender of 0 selects the first label; any other value selects the second.
            textview_detail_sexage.setText((patient.getGender() == 0 ? "男" : "女") + "  " + patient.getAgeStr());

            // The label prefix is four characters long, so both spans split at index 4.
            SpannableString spannableString = new SpannableString("过敏史：" + patient.getAllergies());
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.chat_edittext_hint)), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The red span runs from 4 to 4 plus the allergies length. For example, allergies
            // "abc" give a 7-character string with red on 4..7.
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 4, patient.getAllergies().length() + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textview_detail_history.setText(spannableString);
        }

        // A missing extra reads as 0, so the record is shown as not collected.
        int isCollect = getIntent().getIntExtra("isCollect", 0);
        if (isCollect == 0) {
            star.setVisibility(View.INVISIBLE);
            // Index 2 of getCompoundDrawables is the right-hand drawable. setCompoundDrawables
            // needs bounds already set, so the new star copies the old drawable's intrinsic size.
            Drawable drawable = textview_shoucangcibingli.getCompoundDrawables()[2];
            Drawable blankstar = ContextCompat.getDrawable(this, R.drawable.blank_star);
            blankstar.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textview_shoucangcibingli.setCompoundDrawables(null, null, blankstar, null);
            // This overrides the field's initial true, so the first tap in favorate sends the
            // request that matches this extra.
            favorated = false;
        } else {
            star.setVisibility(View.VISIBLE);
            Drawable drawable = textview_shoucangcibingli.getCompoundDrawables()[2];
            Drawable yellowStar = ContextCompat.getDrawable(this, R.drawable.yellow_star);
            yellowStar.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            textview_shoucangcibingli.setCompoundDrawables(null, null, yellowStar, null);
            favorated = true;
        }

        LoadingUtil.showLoading(this);
        // A missing record id is sent as 0.
        UrlRequest.detailElectronicRecord(this, getIntent().getIntExtra("electronicRecordId", 0), new ResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                ResponseData data = JSONParseUtil.parseJSON(responseString);
                // Only a code of 1 fills the screen. Any other code leaves the fields at their
                // layout defaults and shows no message.
                if (data.getCode() == 1) {
                    ItemMedicalRecordDetail medicalRecordDetail = EntityParseUtil.parseItemMedicalRecordDetail(data.getResult());
                    if (medicalRecordDetail != null) {
                        textview_time.setText(medicalRecordDetail.getDiagnosisTime());
                        textview_diagnosis.setText(medicalRecordDetail.getDiagnosis());
                        textview_mudi.setText(medicalRecordDetail.getMedicalPurpose());
                        textview_yiyuan.setText(medicalRecordDetail.getHospital());
                        textview_zhusu.setText(medicalRecordDetail.getMedicalReason());
                        textview_zhengzhuang.setText(medicalRecordDetail.getSymptom());
                        textview_fabingguocheng.setText(medicalRecordDetail.getPathogenesis());
                        textview_yiyuanzhenduan.setText(medicalRecordDetail.getDiagnosis());
                        textview_jianchabaogao.setText(medicalRecordDetail.getInspectionReport());
                        textview_yishengjianyi.setText(medicalRecordDetail.getDoctorAdvice());
                        textview_bingqingbianhua.setText(medicalRecordDetail.getChangesDisease());
                        textview_keshi.setText(medicalRecordDetail.getDeptDoctorName());
                        // Four thumbnails fit per row: (screen width − 70 units) / 4. For example,
                        // a width of 1080 px at density 3 gives (1080 − 210) / 4 = 217 px.
                        int thumbSize = (int) ((MyApplication.getInstance().getWidth() - 70 * MyApplication.getInstance().getDensity()) / 4);

                        if (!TextUtils.isEmpty(medicalRecordDetail.getInspectionReportImgs())) {
                            // The pipe must be escaped because split takes a regex, and a bare "|"
                            // would match the empty string and split between every character.
                            final String[] imgs = medicalRecordDetail.getInspectionReportImgs().split("\\|");
                            // Each thumbnail gets 10-unit left and top margins and no right or
                            // bottom margin.
                            int margin = (int) (10 * MyApplication.getInstance().getDensity());
                            for (int x = 0; x < imgs.length; x++) {
                                ImageView imageView = new ImageView(MedicalRecordDetailActivity.this);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                                lp.setMargins(margin, margin, 0, 0);
                                // Indices 0–3 fill the first row and every later index goes to the
                                // second row. With nine images, x = 4..8 puts five thumbnails in
                                // row two.
                                if (x < 4) {
                                    linearlayout_reportimgs.addView(imageView, lp);
                                } else {
                                    linearlayout_reportimgs2.addView(imageView, lp);
                                }
                                // The same thumbSize is appended as both width and height, so the server
                                // image matches the square view.
                                ImageLoader
                                        .getInstance()
                                        .displayImage(imgs[x] + Constants.picHeader + thumbSize + Constants.picHeader2 + thumbSize, imageView,
                                                options);
                                // A final copy of x is needed for the listener. A click opens the
                                // full address without the size suffix.
                                final int index = x;
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Utils.showLargePicture(MedicalRecordDetailActivity.this, imgs[index]);
                                    }
                                });
                            }
                        }
                        // The advice images follow the same sizing, row split and click behaviour,
                        // but into their own pair of rows.
                        if (!TextUtils.isEmpty(medicalRecordDetail.getDoctorAdviceImgs())) {
                            final String[] imgs = medicalRecordDetail.getDoctorAdviceImgs().split("\\|");
                            int margin = (int) (10 * MyApplication.getInstance().getDensity());
                            for (int x = 0; x < imgs.length; x++) {
                                ImageView imageView = new ImageView(MedicalRecordDetailActivity.this);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                                lp.setMargins(margin, margin, 0, 0);
                                if (x < 4) {
                                    linearlayout_adviceimgs.addView(imageView, lp);
                                } else {
                                    linearlayout_adviceimgs2.addView(imageView, lp);
                                }
                                ImageLoader
                                        .getInstance()
                                        .displayImage(imgs[x] + Constants.picHeader + thumbSize + Constants.picHeader2 + thumbSize, imageView,
                                                options);
                                final int index = x;
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Utils.showLargePicture(MedicalRecordDetailActivity.this, imgs[index]);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    public void zhuanfa(View view) {
    }

    /**
     * The avatar's pixel size, computed once in onCreate before any load uses it.
     */
    private int picWidth;
    private int picHeigth;
    private DisplayImageOptions options;

    private ItemPatientDetail patient;
    /**
     * When true, the next tap removes the record from the collection; when false, it adds it.
     */
    private boolean favorated = true;

    /**
     * Acts only when the clicked view is a TextView. The star icon and the flag change at once,
     * without waiting for the server. The reply is only shown as a toast of its message, whatever
     * its code.
     */
    public void favorate(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Drawable drawable = textView.getCompoundDrawables()[2];
            if (favorated) {

                // The doctor id is read from preferences as a string and parsed to int. Without a
                // patient, the patient id is sent as 0, as the missing record id is.
                UrlRequest.deleteCollectElectronicRecord(this, getIntent().getIntExtra("electronicRecordId", 0), Integer.parseInt(PreferenceUtil.getString("doctorId")), patient == null ? 0 : patient.getPatientId(), new ResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        ResponseData data = JSONParseUtil.parseJSON(responseString);
                        ToastUtil.toast(data.getMessage());
                    }
                });

                // The star hides right after the delete request is sent, not when it succeeds.
                star.setVisibility(View.GONE);
                Drawable blankStar = ContextCompat.getDrawable(this, R.drawable.blank_star);
                blankStar.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                textView.setCompoundDrawables(null, null, blankStar, null);
            } else {
                // This mirrors the delete call with the same record, doctor and patient ids, but
                // asks the server to add the record to the collection.
                UrlRequest.addCollectElectronicRecord(this, getIntent().getIntExtra("electronicRecordId", 0), Integer.parseInt(PreferenceUtil.getString("doctorId")), patient == null ? 0 : patient.getPatientId(), new ResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        ResponseData data = JSONParseUtil.parseJSON(responseString);
                        ToastUtil.toast(data.getMessage());
                    }
                });

                star.setVisibility(View.VISIBLE);
                Drawable yellowStar = ContextCompat.getDrawable(this, R.drawable.yellow_star);
                yellowStar.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                textView.setCompoundDrawables(null, null, yellowStar, null);
            }

            // Flipped once per tap after either branch, so alternate taps alternate between add
            // and delete.
            favorated = !favorated;
        }
    }

    /**
     * The patientId extra is only put when a patient was passed in. Otherwise the history screen
     * starts without it.
     */
    public void pastHistory(View view) {
        Intent intent = new Intent(this, PastHistoryChildActivity.class);
        if (patient != null) {
            intent.putExtra("patientId", patient.getPatientId());
        }
        startActivity(intent);
    }

}
