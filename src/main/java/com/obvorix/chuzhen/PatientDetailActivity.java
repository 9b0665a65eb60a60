/*
 * Shows one patient's details to the logged-in doctor and chooses between two layouts using the
 * familiarity flag in the server reply. onCreate sets only a placeholder layout. Each onResume
 * fetches the detail again, swaps in the familiar or unfamiliar layout, rebinds the view fields
 * and fills them from the parsed detail, which the click handlers read later. The familiar path
 * also sets the attention button and loads the doctor's remark, which set cared, remarkId and
 * remarks for care() and beiwang(). Child screens report back through onActivityResult by result
 * code, and sendMsg chains a chat discussion, a consult request and a question lookup before it
 * opens the chat.
 */
package com.obvorix.chuzhen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.constants.Constants;
import com.obvorix.dao.DaoUtil;
import com.obvorix.entity.ItemPatientDetail;
import com.obvorix.entity.ResponseData;
import com.obvorix.patient.ChangeGroupActivity;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

public class PatientDetailActivity extends BaseActivity {

    /**
     * Stays -1 until getRemark reads a remarkId from the server, and is passed to BeiwangActivity
     * either way.
     */
    private int remarkId = -1;
    private TextView textview_title;
    private ImageView imageview_detail_avatar;
    /**
     * Avatar size in pixels, 45 dp scaled by screen density; for example, density 2.0 gives 90 by
     * 90, and these numbers are appended to the avatar address.
     */
    private int picWidth, picHeigth;
    /**
     * These are looked up again each time a layout is set, so they stay null until the first
     * successful detail reply calls initFamiliarUI or initUnfamiliarUI.
     */
    private TextView textview_detail_name, textview_detail_sexage, textview_detail_address, textview_detail_history,
            textview_phone_number, textview_relation, textview_disease, textview_beiwang;
    /**
     * Bound only in initFamiliarUI; the unfamiliar layout does not look up this button.
     */
    private TextView textview_detail_care;
    /**
     * Last detail parsed from the server, null until a reply with code 1 parses; the click
     * handlers read their ids and names from it.
     */
    private ItemPatientDetail detail;
    /**
     * Mirrors the attention state shown on the care button; it changes only after the server
     * confirms with code 1.
     */
    private boolean cared;
    /**
     * The group label and row are, like the care button, bound only by initFamiliarUI.
     */
    private TextView textview_group;
    private View relativelayout_group;
    /**
     * Remark text from getRemark, forwarded to BeiwangActivity so the editor starts with the
     * current text.
     */
    private String remarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 45 dp converted to pixels for the avatar request.
        picWidth = (int) (45 * MyApplication.getInstance().getDensity());
        picHeigth = (int) (45 * MyApplication.getInstance().getDensity());
        // Placeholder only; the real layout is chosen once the detail reply says whether the
        // patient is familiar.
        setContentView(R.layout.activity_patient_detail_default);

    }

    @Override
    protected void onResume() {
        super.onResume();
        LoadingUtil.showLoading(this);
        // Runs on every resume, so coming back from any child screen reloads the detail; patientId
        // defaults to 0 when the extra is missing, and doctorId is stored as a string preference
        // and parsed to int.
        UrlRequest.patientDetailInfo(this, getIntent().getIntExtra("patientId", 0),
                Integer.parseInt(PreferenceUtil.getString("doctorId")), new ResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        ResponseData responseData = JSONParseUtil.parseJSON(responseString);
                        // Only code 1 is handled; any other code leaves the placeholder layout on
                        // screen.
                        if (responseData.getCode() == 1) {

                            PatientDetailActivity.this.detail = EntityParseUtil.parsePatientDetail(responseData.getResult());

                            if (PatientDetailActivity.this.detail != null) {
                                // isFamiliar 0 selects the reduced layout; any other value selects
                                // the full layout with care, group and remark controls.
                                if (PatientDetailActivity.this.detail.getIsFamiliar() == 0) {
                                    initUnfamiliarUI();
                                } else {
                                    initFamiliarUI();

                                    // isAttension 0 means the doctor does not follow the patient
                                    // yet, so the button offers to follow (guanzhu) in white;
                                    // otherwise it offers to cancel (quxiaoguanzhu).
                                    if (PatientDetailActivity.this.detail.getIsAttension() == 0) {
                                        textview_detail_care.setTextColor(
                                                PatientDetailActivity.this.getResources().getColor(R.color.white));
                                        textview_detail_care.setText(R.string.guanzhu);
                                        textview_detail_care.setBackgroundResource(R.drawable.selector_detail_care_background);
                                        cared = false;
                                    } else {
                                        textview_detail_care.setTextColor(
                                                PatientDetailActivity.this.getResources().getColor(R.color.menzhenshi_address_button_text_color));
                                        textview_detail_care.setText(R.string.quxiaoguanzhu);
                                        textview_detail_care.setBackgroundResource(R.drawable.selector_detail_cancelcare_background);
                                        cared = true;
                                    }

                                    // Asynchronous; when its reply comes back it may replace the
                                    // title with the remark's own patientCall and fills the remark
                                    // text.
                                    getRemark();
                                    textview_group.setText(PatientDetailActivity.this.detail.getGroupName());
                                }

                                // The layout was just inflated again, so these views hold only
                                // whatever the layout itself supplies; patientCall is written only
                                // when they are empty.
                                if (TextUtils.isEmpty(textview_title.getText().toString()))
                                    textview_title.setText(PatientDetailActivity.this.detail.getPatientCall());
                                if (TextUtils.isEmpty(textview_detail_name.getText().toString()))
                                    textview_detail_name.setText(PatientDetailActivity.this.detail.getPatientCall());
                                // Sets a gender-based picture first, so the view shows it until
                                // the remote image arrives.
                                Utils.setPatientDefaultAvatarBySex(PatientDetailActivity.this.imageview_detail_avatar, PatientDetailActivity.this.detail.getGender());
                                // Builds the image address by appending picHeader, the width,
                                // picHeader2 and the height to the portrait address, and rounds
                                // the corners with a radius of 22 dp.
                                ImageLoader.getInstance().displayImage(PatientDetailActivity.this.detail.getHeadPortrait()
                                                + Constants.picHeader + picWidth + Constants.picHeader2 + picHeigth,
                                        PatientDetailActivity.this.imageview_detail_avatar,
                                        new DisplayImageOptions.Builder()
                                                .displayer(new RoundedBitmapDisplayer((int) (22 * MyApplication.getInstance().getDensity()))).build());
                                // Gender code 0 picks the first label and any other value the
                                // second; the age string follows after one space.
                                PatientDetailActivity.this.textview_detail_sexage.setText(String.format("%s %s",
                                        PatientDetailActivity.this.detail.getGender() == 0 ? "男" : "女",
                                        PatientDetailActivity.this.detail.getAgeStr()));
                                PatientDetailActivity.this.textview_detail_address.setText(PatientDetailActivity.this.detail.getCity());
                                // Allergies are shown after a fixed label prefix.
                                PatientDetailActivity.this.textview_detail_history.setText("过敏史：" + PatientDetailActivity.this.detail.getAllergies());
                                PatientDetailActivity.this.textview_phone_number.setText(PatientDetailActivity.this.detail.getPhone());
                                PatientDetailActivity.this.textview_disease.setText(PatientDetailActivity.this.detail.getMainDisease());
                                PatientDetailActivity.this.textview_relation.setText(PatientDetailActivity.this.detail.getRelationship());
                            }
                        }
                    }
                });

    }

    /**
     * initialize the ui of patient detail activity when patient and doctor are familiar
     */
    private void initFamiliarUI() {
        // setContentView replaces the whole view tree, so every view field must be looked up again
        // or it would keep pointing at the discarded views.
        setContentView(R.layout.activity_patient_detail);

        textview_title = (TextView) findViewById(R.id.textview_title);
        imageview_detail_avatar = (ImageView) findViewById(R.id.imageview_detail_avatar);
        textview_detail_name = (TextView) findViewById(R.id.textview_detail_name);
        textview_detail_sexage = (TextView) findViewById(R.id.textview_detail_sexage);
        textview_detail_address = (TextView) findViewById(R.id.textview_detail_address);
        textview_detail_history = (TextView) findViewById(R.id.textview_detail_history);
        textview_phone_number = (TextView) findViewById(R.id.textview_phone_number);
        textview_relation = (TextView) findViewById(R.id.textview_relation);
        textview_disease = (TextView) findViewById(R.id.textview_disease);
        textview_beiwang = (TextView) findViewById(R.id.textview_beiwang);

        textview_detail_care = (TextView) findViewById(R.id.textview_detail_care);
        textview_group = (TextView) findViewById(R.id.textview_group);
        relativelayout_group = findViewById(R.id.relativelayout_group);
        // onActivityResult branches on the result code, not on this request code 0, so the chosen
        // group is handled by the result-code-2 branch.
        relativelayout_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PatientDetailActivity.this, ChangeGroupActivity.class);
                // detail is read at click time; this listener exists only after a non-null detail
                // chose the familiar layout.
                intent.putExtra("groupName", detail.getGroupName());
                intent.putExtra("userReportId", detail.getUserReportId());
                startActivityForResult(intent, 0);
            }
        });

        // When the screen was opened from a chat, the send-message row is hidden; INVISIBLE still
        // keeps its space in the layout.
        if (getIntent().getBooleanExtra("fromChat", false)) {
            findViewById(R.id.relativelayout_sendmessage).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds the same views as initFamiliarUI except the care button, group label and group row,
     * which keep any earlier binding or stay null.
     */
    private void initUnfamiliarUI() {
        setContentView(R.layout.activity_patient_detail_notfamiliar);

        textview_title = (TextView) findViewById(R.id.textview_title);
        imageview_detail_avatar = (ImageView) findViewById(R.id.imageview_detail_avatar);
        textview_detail_name = (TextView) findViewById(R.id.textview_detail_name);
        textview_detail_sexage = (TextView) findViewById(R.id.textview_detail_sexage);
        textview_detail_address = (TextView) findViewById(R.id.textview_detail_address);
        textview_detail_history = (TextView) findViewById(R.id.textview_detail_history);
        textview_phone_number = (TextView) findViewById(R.id.textview_phone_number);
        textview_relation = (TextView) findViewById(R.id.textview_relation);
        textview_disease = (TextView) findViewById(R.id.textview_disease);
        textview_beiwang = (TextView) findViewById(R.id.textview_beiwang);
    }

    /**
     * click this button to enter patient document setting activity
     *
     * @param view
     */
    public void more(View view) {
        // Request code 2; userReportId and black are added only once detail has loaded, so before
        // that the receiver gets just patientId.
        Intent intent = new Intent(this, FileSetActivity.class);
        intent.putExtra("patientId", getIntent().getIntExtra("patientId", 0));
        if (detail != null) {
            intent.putExtra("userReportId", detail.getUserReportId());
            intent.putExtra("black", detail.getIsBlack());
        }
        startActivityForResult(intent, 2);
    }

    /**
     * click this button to enter main disease activity
     *
     * @param view
     */
    public void mainDisease(View view) {
        Intent intent = new Intent(this, MainDiseaseActivity.class);
        intent.putExtra("patientId", getIntent().getIntExtra("patientId", 0));
        // Sends an empty string while detail is still null.
        intent.putExtra("disease", detail == null ? "" : detail.getMainDisease());
        // Started without a request code, so this launch does not lead to onActivityResult.
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is by result code alone (0 disease, 1 remark, 2 group, 3 reload), whatever
        // request code was used; Activity.RESULT_CANCELED is also 0, so a child closed without a
        // result lands here, usually with null data, which the check below skips.
        if (resultCode == 0) {
            // edit main disease
            if (data != null) {
                // The disease text from the child screen is shown directly, without a new request
                // to the server.
                textview_disease.setText(data.getStringExtra("disease"));
            }

        } else if (resultCode == 1) {
            // edit remark of patient
            if (data!=null)
                textview_beiwang.setText(data.getStringExtra("note"));

        } else if (resultCode == 2) {
            // edit group of patient
            if (data != null) {
                // Updating detail as well as the label means the next ChangeGroupActivity launch
                // receives the new group name.
                detail.setGroupName(data.getStringExtra("group"));
                textview_group.setText(detail.getGroupName());
            }

        } else if (resultCode == 3) {
            // reload the patient with the unfamiliar layout
            initUnfamiliarUI();
            // Switches to the unfamiliar layout at once, then refetches to fill its views; title
            // and name are not refilled in this reply, and onResume, which runs after this method,
            // sends its own detail request as well.
            LoadingUtil.showOpaqueLoading(this);
            // Same request and argument order as in onResume: patientId first, then doctorId.
            UrlRequest.patientDetailInfo(this, getIntent().getIntExtra("patientId", 0),
                    Integer.parseInt(PreferenceUtil.getString("doctorId")), new ResponseHandler(this) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            ResponseData responseData = JSONParseUtil.parseJSON(responseString);
                            if (responseData.getCode() == 1) {
                                // Replaces detail, so later clicks use this reply's ids.
                                detail = EntityParseUtil.parsePatientDetail(responseData.getResult());
                                if (detail != null) {
                                    Utils.setPatientDefaultAvatarBySex(imageview_detail_avatar, detail.getGender());
                                    ImageLoader.getInstance().displayImage(detail.getHeadPortrait()
                                                    + Constants.picHeader + picWidth + Constants.picHeader2 + picHeigth,
                                            imageview_detail_avatar,
                                            new DisplayImageOptions.Builder()
                                                    .displayer(new RoundedBitmapDisplayer((int) (22 * MyApplication.getInstance().getDensity()))).build());
                                    // Same gender and age formatting as in onResume: code 0 gives
                                    // the first label.
                                    textview_detail_sexage.setText(String.format("%s %s",
                                            detail.getGender() == 0 ? "男" : "女",
                                            detail.getAgeStr()));
                                    textview_detail_address.setText(detail.getCity());
                                    textview_detail_history.setText("过敏史：" + detail.getAllergies());
                                    textview_phone_number.setText(detail.getPhone());
                                    textview_disease.setText(detail.getMainDisease());
                                    textview_relation.setText(detail.getRelationship());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * get this doctor's remark of the patient
     */
    private void getRemark() {
        // Argument order here is doctorId, then patientId, the reverse of patientDetailInfo.
        UrlRequest.selectRemark(this,
                Integer.parseInt(PreferenceUtil.getString("doctorId")),
                getIntent().getIntExtra("patientId", 0), new ResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        ResponseData responseData = JSONParseUtil.parseJSON(responseString);
                        if (responseData.getCode() == 1) {
                            try {
                                // The result must be a JSON object holding patientRemarkObject; if
                                // it or remarkId is missing, the JSONException skips everything
                                // after it and the views keep their current text.
                                JSONObject object = new JSONObject(responseData.getResult())
                                        .getJSONObject("patientRemarkObject");
                                remarkId = object.getInt("remarkId");
                                // The remark's patientCall replaces the title only when present
                                // and non-empty.
                                if (object.has("patientCall") && !TextUtils.isEmpty(object.getString("patientCall")))
                                    textview_title.setText(object.getString("patientCall"));
                                // Read under the key remaks; when absent, remarks keeps its
                                // previous value and the remark text is left unchanged.
                                if (object.has("remaks")) {
                                    remarks = object.getString("remaks");
                                    textview_beiwang.setText(remarks);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * click this button to enter past history of this patient
     * @param view
     */
    public void pastHistory(View view) {
        Intent intent = new Intent(this, PastHistoryChildActivity.class);
        intent.putExtra("patientId", getIntent().getIntExtra("patientId", 0));
        startActivity(intent);
    }

    /**
     * click this button to add this patient to my patient list
     *
     * @param view
     */
    public void addToMyPatient(View view) {
        // On code 1 the screen closes; any other code leaves it open with no change.
        LoadingUtil.showLoading(this);
        UrlRequest.addToMyPatient(this, Integer.parseInt(PreferenceUtil.getString("doctorId")),
                getIntent().getIntExtra("patientId", 0), new ResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        ResponseData responseData = JSONParseUtil.parseJSON(responseString);
                        if (responseData.getCode() == 1) {
                            finish();
                        }
                    }
                });
    }

    /**
     * click this button to see the followup template
     *
     * @param view
     */
    public void followUp(View view) {
        Intent intent = new Intent(this, FollowupTemplateActivity.class);
        startActivity(intent);
    }

    /**
     * click this button to enter remark page
     *
     * @param view
     */
    public void beiwang(View view) {
        // Request code 1; the editor receives the current remarkId (-1 if none was loaded) and
        // remarks (null if none was loaded).
        Intent intent = new Intent(this, BeiwangActivity.class);
        intent.putExtra("patientId", getIntent().getIntExtra("patientId", 0));
        intent.putExtra("remarkId", remarkId);
        intent.putExtra("remarks", remarks);
        startActivityForResult(intent, 1);
    }

    /**
     * click this button to enter medical record of this patient
     *
     * @param view
     */
    public void medicalRecord(View view) {
        Intent intent = new Intent(this, MedicalRecordActivity.class);
        intent.putExtra("patientId", getIntent().getIntExtra("patientId", 0));
        startActivity(intent);
    }

    /**
     * click this button to care patient or cancel care
     *
     * @param view
     */
    public void care(View view) {
        // Chooses follow or cancel from cared; the button appearance and cared change only on code
        // 1, so a failed call leaves both as they were.
        if (!cared) {
            LoadingUtil.showLoading(this);
            // Uses the patient id from detail, not the patientId intent extra used by the other
            // requests.
            UrlRequest.addAttensionUser(this,
                    detail.getPatientId(),
                    Integer.parseInt(PreferenceUtil.getString("doctorId")),
                    new ResponseHandler(this) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            ResponseData responseData = JSONParseUtil.parseJSON(responseString);
                            if (responseData.getCode() == 1) {
                                textview_detail_care.setTextColor(
                                        getResources().getColor(R.color.menzhenshi_address_button_text_color));
                                textview_detail_care.setText(R.string.quxiaoguanzhu);
                                textview_detail_care.setBackgroundResource(R.drawable.selector_detail_cancelcare_background);
                                // Inverting here sets cared to true, since this branch runs only
                                // when it was false.
                                cared = !cared;
                            }
                        }
                    });
        } else {
            LoadingUtil.showLoading(this);
            UrlRequest.cancelAttensionUser(this,
                    detail.getPatientId(),
                    Integer.parseInt(PreferenceUtil.getString("doctorId")),
                    new ResponseHandler(this) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            super.onSuccess(statusCode, headers, responseString);
                            ResponseData responseData = JSONParseUtil.parseJSON(responseString);
                            if (responseData.getCode() == 1) {
                                textview_detail_care.setTextColor(getResources().getColor(R.color.white));
                                textview_detail_care.setText(R.string.guanzhu);
                                textview_detail_care.setBackgroundResource(R.drawable.selector_detail_care_background);
                                // Inverting here sets cared back to false, since this branch runs
                                // only when it was true.
                                cared = !cared;
                            }
                        }
                    });
        }
    }

    /**
     * click this button to enter consult record
     *
     * @param view
     */
    public void consultRecord(View view) {
        // Opens the consult record list for the patientId extra, 0 when the extra is missing.
        Intent intent = new Intent(this, CounselingRecordActivity.class);
        intent.putExtra("patientId", getIntent().getIntExtra("patientId", 0));
        startActivity(intent);
    }

    /**
     * click this button to send message to this patient
     *
     * @param view
     */
    public void sendMsg(View view) {
        LoadingUtil.showLoading(this);
        if (RongIM.getInstance() == null) return;
        List<String> list = new ArrayList<>();
        // Member ids are prefixed strings; for example, doctorId "15" gives "doctor_15", and the
        // patient side uses detail's userId rather than patientId.
        list.add("doctor_" + PreferenceUtil.getString("doctorId"));
        list.add("patient_" + (detail == null ? "" : detail.getUserId()));
        // The discussion is named after the patient's call name, or given an empty name while
        // detail is null.
        RongIM.getInstance().getRongIMClient()
                .createDiscussion(detail == null ? "" : detail.getPatientCall(),
                        list, new RongIMClient.CreateDiscussionCallback() {
                            @Override
                            public void onSuccess(final String discussionId) {
                                // The new discussion is registered with the server as a text
                                // consult, and the matching question is then fetched by its id.
                                LoadingUtil.showLoading(PatientDetailActivity.this);
                                UrlRequest.sendTextConsult(PatientDetailActivity.this,
                                        Integer.parseInt(PreferenceUtil.getString("doctorId")),
                                        getIntent().getIntExtra("patientId", 0),
                                        discussionId, new ResponseHandler(PatientDetailActivity.this) {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                                super.onSuccess(statusCode, headers, responseString);
                                                ResponseData responseData = JSONParseUtil.parseJSON(responseString);
                                                // The question is looked up only when the server
                                                // accepts the consult with code 1.
                                                if (responseData.getCode() == 1)
                                                    getQuestionByDiscussionId(discussionId);
                                            }
                                        });
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                // An IM error only hides the loading indicator; no message is
                                // shown.
                                LoadingUtil.hideLoading();
                            }
                        });
    }

    /**
     * Fetches the question tied to the discussion, stores it through DaoUtil.createItemAsk, and
     * opens ChatActivity only from the Runnable handed to that call, so the chat opens after the
     * store step rather than right after the reply.
     */
    private void getQuestionByDiscussionId(final String discussionId) {
        UrlRequest.getQuestionByDiscussionId(discussionId,
                new ResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        ResponseData responseData = JSONParseUtil.parseJSON(responseString);
                        if (responseData.getCode() == 1) {
                            try {
                                // A result that is not valid JSON throws here, so nothing is
                                // stored and the chat is not opened.
                                DaoUtil.createItemAsk(EntityParseUtil
                                                .parseItemAsk(new JSONObject(responseData.getResult())),
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(PatientDetailActivity.this, ChatActivity.class);
                                                intent.putExtra("discussionId", discussionId);
                                                startActivity(intent);
                                            }
                                        });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }
}
