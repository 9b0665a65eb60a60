/*
 * Fetches one patient's health record, using the patientId extra and the doctorId from
 * preferences, and fills a read-only form. Height, weight and BMI are shown with their labels and
 * units. Each flag shows 无 when it is 0 and 有 for any other value. For the similar-disease,
 * psychopathy and tumor fields, a nonzero flag shows the stored description instead of 有. The
 * disease-history text comes from PastHistoryMaleActivity.jibingshi, which this screen shares with
 * another. A nonzero tumor text is recoloured, and if it is wider than its view it is shrunk to
 * 12sp and its row is resized.
 */
package com.obvorix.chuzhen;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.PatientHealthRecord;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import ytx.org.apache.http.Header;

public class PastHistoryChildActivity extends BaseActivity {
    private TextView textview_updatedate;
    /**
     * Each of these shows a label, a value and a unit joined into one string. For example, a
     * height of 170 shows "身高 170cm".
     */
    private TextView textview_shengao, textview_tizhong, textview_bmi;
    private TextView textview_guominshi;
    private TextView textview_kesouqichuan;
    private TextView textview_futongfuxie;
    private TextView textview_fuzhongshaoniao;
    private TextView textview_chouchushi;
    private TextView textview_shuxueshi;
    private TextView textview_xiongmenxinji;
    private TextView textview_duoyinshaoniao;
    private TextView textview_niaopinniaotong;
    private TextView textview_chuxueshi;
    private TextView textview_jibingshi;
    private TextView textview_shoushushi;
    private TextView textview_waishangshi;
    private TextView textview_other;
    private TextView textview_leisijibing;
    private TextView textview_yichuanbing;
    private TextView textview_jiazujibing;
    private TextView textview_chuanranbing;
    private TextView textview_jingshenbing;
    private TextView textview_zhongliujibing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_history_child);

        // All views are looked up before the request is sent, because the success handler writes
        // to every one of them.
        textview_updatedate = (TextView) findViewById(R.id.textview_updatedate);
        textview_shengao = (TextView) findViewById(R.id.textview_shengao);
        textview_tizhong = (TextView) findViewById(R.id.textview_tizhong);
        textview_guominshi = (TextView) findViewById(R.id.textview_guominshi);
        textview_kesouqichuan = (TextView) findViewById(R.id.textview_kesouqichuan);
        textview_futongfuxie = (TextView) findViewById(R.id.textview_futongfuxie);
        textview_fuzhongshaoniao = (TextView) findViewById(R.id.textview_fuzhongshaoniao);
        textview_chouchushi = (TextView) findViewById(R.id.textview_chouchushi);
        textview_shuxueshi = (TextView) findViewById(R.id.textview_shuxueshi);
        textview_xiongmenxinji = (TextView) findViewById(R.id.textview_xiongmenxinji);
        textview_duoyinshaoniao = (TextView) findViewById(R.id.textview_duoyinshaoniao);
        textview_niaopinniaotong = (TextView) findViewById(R.id.textview_niaopinniaotong);
        textview_chuxueshi = (TextView) findViewById(R.id.textview_chuxueshi);
        textview_jibingshi = (TextView) findViewById(R.id.textview_jibingshi);
        textview_shoushushi = (TextView) findViewById(R.id.textview_shoushushi);
        textview_waishangshi = (TextView) findViewById(R.id.textview_waishangshi);
        textview_other = (TextView) findViewById(R.id.textview_other);
        textview_leisijibing = (TextView) findViewById(R.id.textview_leisijibing);
        textview_yichuanbing = (TextView) findViewById(R.id.textview_yichuanbing);
        textview_jiazujibing = (TextView) findViewById(R.id.textview_jiazujibing);
        textview_chuanranbing = (TextView) findViewById(R.id.textview_chuanranbing);
        textview_jingshenbing = (TextView) findViewById(R.id.textview_jingshenbing);
        textview_zhongliujibing = (TextView) findViewById(R.id.textview_zhongliujibing);
        textview_bmi = (TextView) findViewById(R.id.textview_bmi);
        LoadingUtil.showLoading(this);
        // The argument order here is patient id first, then doctor id. A missing patientId extra
        // sends 0, and a non-numeric doctorId makes Integer.parseInt throw NumberFormatException.
        UrlRequest.patientHealthRecord(this
                , getIntent().getIntExtra("patientId", 0)
                , Integer.parseInt(PreferenceUtil.getString("doctorId"))
                , new ResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        ResponseData data = JSONParseUtil.parseJSON(responseString);
                        // The form is filled only for code 1 and a non-null entity. Otherwise
                        // every view keeps the text from the layout.
                        if (data.getCode() == 1) {
                            PatientHealthRecord entity = EntityParseUtil.parsePatientHealthRecord(data.getResult());
                            if (entity != null) {
                                textview_updatedate.setText(entity.getUpdateDate());
                                textview_shengao.setText("身高 " + entity.getHeight() + "cm");
                                textview_tizhong.setText("体重 " + entity.getWeight() + "kg");
                                textview_bmi.setText("BMI " + entity.getBmi() + "kg/m2");
                                textview_guominshi.setText(entity.getAllergy());
                                // Each flag check below follows the same rule: only 0 shows 无. Any
                                // other value, including a negative one, shows 有.
                                if (entity.getHasCough() == 0) {
                                    textview_kesouqichuan.setText("无");
                                } else {
                                    textview_kesouqichuan.setText("有");
                                }
                                if (entity.getHasDiarrhea() == 0) {
                                    textview_futongfuxie.setText("无");
                                } else {
                                    textview_futongfuxie.setText("有");
                                }
                                if (entity.getHasLittleshit() == 0) {
                                    textview_fuzhongshaoniao.setText("无");
                                } else {
                                    textview_fuzhongshaoniao.setText("有");
                                }
                                if (entity.getHasTwitch() == 0) {
                                    textview_chouchushi.setText("无");
                                } else {
                                    textview_chouchushi.setText("有");
                                }
                                if (entity.getHasTransfusion() == 0) {
                                    textview_shuxueshi.setText("无");
                                } else {
                                    textview_shuxueshi.setText("有");
                                }
                                if (entity.getHasChestsuppression() == 0) {
                                    textview_xiongmenxinji.setText("无");
                                } else {
                                    textview_xiongmenxinji.setText("有");
                                }
                                if (entity.getHasDiuresis() == 0) {
                                    textview_duoyinshaoniao.setText("无");
                                } else {
                                    textview_duoyinshaoniao.setText("有");
                                }
                                if (entity.getHasFrequentmicturition() == 0) {
                                    textview_niaopinniaotong.setText("无");
                                } else {
                                    textview_niaopinniaotong.setText("有");
                                }
                                if (entity.getHasHaemorrhage() == 0) {
                                    textview_chuxueshi.setText("无");
                                } else {
                                    textview_chuxueshi.setText("有");
                                }
                                // This text is built by a static helper on
                                // PastHistoryMaleActivity, so changing that helper also changes
                                // this screen.
                                textview_jibingshi.setText(PastHistoryMaleActivity.jibingshi(entity));
                                textview_shoushushi.setText(entity.getSurgery());
                                textview_waishangshi.setText(entity.getTrauma());
                                textview_other.setText(entity.getOtherDesc());
                                // For this flag, a nonzero value shows the stored description
                                // rather than 有. A flag of 1 therefore shows whatever description
                                // the record holds.
                                if (entity.getHasSimilardisease() == 0) {
                                    textview_leisijibing.setText("无");
                                } else {
                                    textview_leisijibing.setText(entity.getSimilardisease());
                                }
                                if (entity.getHasHeredopathia() == 0) {
                                    textview_yichuanbing.setText("无");
                                } else {
                                    textview_yichuanbing.setText("有");
                                }
                                if (entity.getHasFamilydisease() == 0) {
                                    textview_jiazujibing.setText("无");
                                } else {
                                    textview_jiazujibing.setText("有");
                                }
                                if (entity.getHasEpidemic() == 0) {
                                    textview_chuanranbing.setText("无");
                                } else {
                                    textview_chuanranbing.setText("有");
                                }
                                if (entity.getHasPsychopathy() == 0) {
                                    textview_jingshenbing.setText("无");
                                } else {
                                    textview_jingshenbing.setText(entity.getPsychopathy());
                                }
                                // The cast requires the view's parent to be a RelativeLayout, or a
                                // ClassCastException is thrown. The params are fetched for both
                                // branches but applied only when the text overflows.
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textview_zhongliujibing.getLayoutParams();
                                if (entity.getHasTumordisease() == 0) {
                                    textview_zhongliujibing.setText("无");
                                } else {
                                    textview_zhongliujibing.setText(entity.getTumordisease());
                                    // The highlight colour is set only when the flag is nonzero.
                                    // The 无 case keeps the colour from the layout.
                                    textview_zhongliujibing.setTextColor(getResources().getColor(R.color.menzhenshi_address_button_text_color));
                                    // shrink the text when it does not fit the view's width
                                    Paint paint = new Paint();
                                    // Paint.setTextSize takes pixels, so this measures the text in
                                    // monospace at the view's own text size in pixels. The result is
                                    // compared with the view's width, which is also in pixels.
                                    paint.setTypeface(Typeface.MONOSPACE);
                                    paint.setTextSize(textview_zhongliujibing.getTextSize());
                                    float width = paint.measureText(entity.getTumordisease());
                                    // getWidth returns 0 until the view has been laid out. In that
                                    // case any text wider than 0 pixels counts as too wide and is
                                    // shrunk.
                                    if(width > textview_zhongliujibing.getWidth()){
                                        // TextView.setTextSize with one argument takes scaled
                                        // pixels (sp), unlike the pixel value read above.
                                        textview_zhongliujibing.setTextSize(12);
                                        // The 2-unit margin is converted to pixels by multiplying
                                        // it by the app's density and truncating. For example, a
                                        // density of 3.0 gives 6 pixels and 2.75 gives 5.
                                        params.topMargin = (int) (MyApplication.getInstance().getDensity() * 2);
                                        // The height is copied from the textview_jiazujibing row
                                        // at this moment, and it is 0 if that row has not been
                                        // laid out yet.
                                        params.height = textview_jiazujibing.getHeight();
                                        // Changing the fields of params does not lay the view out
                                        // again. Passing them back through setLayoutParams makes
                                        // the view request a new layout with the new margin and
                                        // height.
                                        textview_zhongliujibing.setLayoutParams(params);
                                    }
                                }
                            }
                        }
                    }
                });
    }
}
