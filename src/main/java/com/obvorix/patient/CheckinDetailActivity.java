/*
 * Shows one checked-in patient's details, fetched for the "patientId" intent extra and the
 * doctorId held in PreferenceUtil, and offers actions on that patient. The shared patient field
 * stays null until the detail request returns code 1 and parses to a non-null object. accept and
 * the blacklist handlers read it, and accept does nothing while it is null. mainDisease,
 * pastHistory and medicalRecord open other screens with the same patientId. accept reports success
 * to the caller with result code 1. addBlacklist switches between a direct removal request and a
 * confirmed add request, keeping the label and patient.isBlack in step.
 */
package com.obvorix.patient;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.chuzhen.MainDiseaseActivity;
import com.obvorix.chuzhen.MedicalRecordActivity;
import com.obvorix.chuzhen.PastHistoryChildActivity;
import com.obvorix.constants.Constants;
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

/**
 * Description:进驻患者详情
 *
 */
public class CheckinDetailActivity extends BaseActivity {

    /**
     * Display settings for the avatar, built once in onCreate and reused for each load.
     */
    private DisplayImageOptions options;
    /**
     * Target avatar size in pixels, appended to the image URL so the server can size the picture.
     */
    private int picWidth;
    private int picHeigth;
    /**
     * Null until a detail response with code 1 parses; methods below check it before use.
     */
    private ItemPatientDetail patient;
    /**
     * Created on the first add-to-blacklist tap and reused on later taps.
     */
    private Dialog dialog;

    private ImageView imageview_detail_avatar;
    private TextView textview_detail_name;
    private TextView textview_detail_sexage;
    private TextView textview_detail_address;
    private TextView textview_detail_history;
    private TextView textview_disease;
    private TextView textview_phone_number;
    private TextView textview_relation;
    private TextView textview_addToBlack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin_detail);

        // Caches the avatar in memory and on disk and rounds its corners by 22 dp in pixels; at
        // density 2.0 the radius is (int) 44.0 = 44.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer((int) (22 * MyApplication.getInstance().getDensity()))).build();

        // 45 dp converted to pixels and truncated; at density 1.5 this gives (int) 67.5 = 67.
        picWidth = (int) (45 * MyApplication.getInstance().getDensity());
        picHeigth = (int) (45 * MyApplication.getInstance().getDensity());

        imageview_detail_avatar = (ImageView) findViewById(R.id.imageview_detail_avatar);
        textview_detail_name = (TextView) findViewById(R.id.textview_detail_name);
        textview_detail_sexage = (TextView) findViewById(R.id.textview_detail_sexage);
        textview_detail_address = (TextView) findViewById(R.id.textview_detail_address);
        textview_detail_history = (TextView) findViewById(R.id.textview_detail_history);
        textview_disease = (TextView) findViewById(R.id.textview_disease);
        textview_phone_number = (TextView) findViewById(R.id.textview_phone_number);
        textview_relation = (TextView) findViewById(R.id.textview_relation);
        textview_addToBlack = (TextView) findViewById(R.id.textview_addToBlack);

        LoadingUtil.showLoading(this);

        // A missing "patientId" extra falls back to 0; the stored doctorId string must hold an
        // integer, or Integer.parseInt throws NumberFormatException.
        UrlRequest.patientDetailInfo(this, getIntent().getIntExtra("patientId", 0), Integer.parseInt(PreferenceUtil.getString("doctorId")), new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                ResponseData data = JSONParseUtil.parseJSON(responseString);
                // Any other code leaves the views as laid out and patient null.
                if (data.getCode() == 1) {
                    patient = EntityParseUtil.parsePatientDetail(data.getResult());
                    if (patient != null) {
                        // The sex-based default avatar goes in first; displayImage then loads the
                        // remote picture into the same view.
                        Utils.setPatientDefaultAvatarBySex(imageview_detail_avatar, patient.getGender());
                        // The URL is headPortrait + Constants.picHeader + width +
                        // Constants.picHeader2 + height; at density 2.0 both sizes are 90.
                        ImageLoader.getInstance().displayImage(patient.getHeadPortrait() + Constants.picHeader + picWidth + Constants.picHeader2 + picHeigth, imageview_detail_avatar, options);
                        textview_detail_name.setText(patient.getPatientCall());
                        // Gender 0 selects the first label and any other value the second,
                        // followed by two spaces and the age string.
                        textview_detail_sexage.setText(String.format("%s  %s", patient.getGender() == 0 ? "男" : "女", patient.getAgeStr()));
                        textview_detail_address.setText(patient.getCity());
                        textview_detail_history.setText(String.format("过敏史：%s", patient.getAllergies()));
                        textview_disease.setText(patient.getMainDisease());
                        textview_relation.setText(patient.getRelationship());
                        textview_phone_number.setText(patient.getPhone());
                        // isBlack 1 selects quxiaoheimingdan and any other value jiaruheimingdan;
                        // addBlacklist switches between these same two labels.
                        if (patient.getIsBlack() == 1) {
                            textview_addToBlack.setText(R.string.quxiaoheimingdan);
                        } else {
                            textview_addToBlack.setText(R.string.jiaruheimingdan);
                        }
                    }
                }
            }
        });
    }

    /**
     * 主要疾病和诊断
     *
     * @param view
     */
    public void mainDisease(View view) {
        Intent intent = new Intent(this, MainDiseaseActivity.class);
        intent.putExtra("patientId", getIntent().getIntExtra("patientId", 0));
        // Sends an empty string if the detail has not loaded yet.
        intent.putExtra("disease", patient == null ? "" : patient.getMainDisease());
        // Started for a result with request code 0.
        startActivityForResult(intent, 0);
    }

    /**
     * 既往史
     *
     * @param view
     */
    public void pastHistory(View view) {
        Intent intent = new Intent(this, PastHistoryChildActivity.class);
        intent.putExtra("patientId", getIntent().getIntExtra("patientId", 0));
        startActivity(intent);
    }

    /**
     * 病历处方
     *
     * @param view
     */
    public void medicalRecord(View view) {
        Intent intent = new Intent(this, MedicalRecordActivity.class);
        intent.putExtra("patientId", getIntent().getIntExtra("patientId", 0));
        startActivity(intent);
    }

    /**
     * 接受
     *
     * @param view
     */
    public void accept(View view) {
        // The report id comes from the loaded patient, so a tap before the detail loads is
        // ignored.
        if (patient != null) {
            LoadingUtil.showLoading(this);

            UrlRequest.receiveUserReport(this, patient.getUserReportId(), new ResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    ResponseData data = JSONParseUtil.parseJSON(responseString);
                    if (data.getCode() == 1) {
                        // Result code 1 tells the calling screen the report was accepted; on any
                        // other code the server message is shown and the screen stays open.
                        setResult(1);
                        finish();
                    } else {
                        ToastUtil.toast(data.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 加入或移出黑名单
     *
     * @param view
     */
    public void addBlacklist(View view) {
        // Only an already blacklisted, loaded patient takes the direct removal path with no
        // confirmation. Every other case, including a null patient, opens the confirm dialog.
        if (patient != null && patient.getIsBlack() == 1) {
            LoadingUtil.showLoading(this);

            UrlRequest.deleteBlackList(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), getIntent().getIntExtra("patientId", 0), new ResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    ResponseData data = JSONParseUtil.parseJSON(responseString);
                    if (data.getCode() == 1) {
                        textview_addToBlack.setText(R.string.jiaruheimingdan);
                        // Keeps the model in step with the label, so the next tap goes to the
                        // dialog branch.
                        patient.setIsBlack(0);
                    }
                }
            });
        } else {
            if (dialog == null) {
                dialog = new Dialog(this, R.style.Dialog);
                dialog.setContentView(R.layout.dialog_add_blacklist);
            }
            TextView cancel = (TextView) dialog.findViewById(R.id.textview_cancel);
            TextView assure = (TextView) dialog.findViewById(R.id.textview_assure);

            // Listeners are set again on every show, replacing the previous ones, so one confirm
            // tap sends one request.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            assure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the request so the loading indicator is not hidden behind
                    // the dialog.
                    dialog.dismiss();

                    LoadingUtil.showLoading(CheckinDetailActivity.this);

                    // Uses the intent's patientId rather than patient, so adding still works
                    // before the detail has loaded.
                    UrlRequest.addBlackList(CheckinDetailActivity.this, Integer.parseInt(PreferenceUtil.getString("doctorId")), getIntent().getIntExtra("patientId", 0), new ResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            ResponseData data = JSONParseUtil.parseJSON(responseString);
                            if (data.getCode() == 1) {
                                textview_addToBlack.setText(R.string.quxiaoheimingdan);
                                // A null check is needed here because the dialog branch can run
                                // before the detail loads; the label still changes in that case.
                                if (patient != null)
                                    patient.setIsBlack(1);
                            }
                        }
                    });
                }
            });
            dialog.show();
        }
    }
}
