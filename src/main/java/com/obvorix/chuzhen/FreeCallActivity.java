/*
 * Shows the doctor and patient for a phone consultation and starts a callback call between them.
 * onCreate first renders the allowed call length with the minutes in red, then fetches both
 * parties' names, numbers and avatars. select lets the doctor pick another number of their own,
 * which comes back through onActivityResult. callPhone needs a nonzero minute allowance and both
 * numbers loaded; it then requests the callback and opens IncomingCallActivity with the returned
 * callSid. doctorPhone and patientPhone are shared by the fetch, the picker result and the call.
 */
package com.obvorix.chuzhen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.constants.Constants;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

public class FreeCallActivity extends BaseActivity {

	private TextView				textview_doctor_phone;
	private TextView				textview_doctor_name;
	private TextView				textview_patient_phone;
	private TextView				textview_patient_name;
	private ImageView				imageview_doctor_avatar;
	private ImageView				imageview_patient_avatar;
	private DisplayImageOptions	options;
	/**
	 * Avatar width and height in pixels: 86 density-independent units, scaled by the screen
	 * density.
	 */
	private int						picWidth;
	private int						picHeigth;
	private TextView textview_expectTelephoneMinute;
	private String doctorPhone = null;
	private String patientPhone = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_call);
		// The corner radius is density times 43, half the 86-unit avatar size, so each avatar is
		// drawn as a circle. For example, at density 2 the avatar is 172 px and the radius is 86
		// px. Images are cached on disk but not in memory.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer((int) (MyApplication.getInstance().getDensity() * 43))).build();
		picWidth = (int) (MyApplication.getInstance().getDensity() * 86);
		picHeigth = (int) (MyApplication.getInstance().getDensity() * 86);
		textview_doctor_phone = (TextView) findViewById(R.id.textview_doctor_phone);
		textview_doctor_name = (TextView) findViewById(R.id.textview_doctor_name);
		textview_patient_phone = (TextView) findViewById(R.id.textview_patient_phone);
		textview_patient_name = (TextView) findViewById(R.id.textview_patient_name);
		textview_expectTelephoneMinute = (TextView) findViewById(R.id.textview_expectTelephoneMinute);
		imageview_doctor_avatar = (ImageView) findViewById(R.id.imageview_doctor_avatar);
		imageview_patient_avatar = (ImageView) findViewById(R.id.imageview_patient_avatar);
		
		// A missing extra gives 0 here, and callPhone then refuses to call.
		String minutes = getIntent().getIntExtra("expectTelephoneMinute", 0)+"分钟";
		String allString="对方本次预约最长通话时间："+minutes+"\n(到达最长通话时间系统将会自动挂断电话)";
		
		// the 13-character prefix and the suffix in the normal color, the minutes in red
		SpannableString style=new SpannableString(allString);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.loginSeperatorLineColor)), 0, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// The red span covers exactly the minutes text. For example, 15 makes a 4-character
		// minutes string, coloured from index 13 to 17.
		style.setSpan(new ForegroundColorSpan(Color.RED), 13, 13+minutes.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.loginSeperatorLineColor)), 13+minutes.length(), allString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		textview_expectTelephoneMinute.setText(style);

		LoadingUtil.showLoading(this);
		UrlRequest.doctorUserPhone(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), getIntent().getIntExtra("patientId", 0), new ResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData responseData = JSONParseUtil.parseJSON(responseString);
				// Only code 1 fills the views. getString throws on a missing key, so fields after
				// the first missing one stay unset. For example, a missing doctorName leaves
				// doctorPhone set but patientPhone null, which blocks callPhone.
				if (responseData.getCode() == 1) {
					try {
						JSONObject jsonObject = new JSONObject(responseData.getResult());
						doctorPhone = jsonObject.getString("doctorPhoneNumber");
						textview_doctor_name.setText(jsonObject.getString("doctorName"));
						textview_doctor_phone.setText(doctorPhone);
						
						patientPhone = jsonObject.getString("patientPhoneNumber");
						textview_patient_name.setText(jsonObject.getString("patientName"));
						textview_patient_phone.setText(patientPhone);

						// The image URL is the portrait path followed by picHeader, the width,
						// picHeader2 and the height, so the server receives the display size.
						ImageLoader.getInstance().displayImage(jsonObject.getString("doctorHeadPortrait") + Constants.picHeader + picWidth + Constants.picHeader2 + picHeigth, imageview_doctor_avatar, options);
						ImageLoader.getInstance().displayImage(jsonObject.getString("patientHeadPortrait") + Constants.picHeader + picWidth + Constants.picHeader2 + picHeigth, imageview_patient_avatar, options);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void select(View view) {
		Intent intent = new Intent(this, SelectPhoneNumberActivity.class);
		// Request code 0 is never checked. onActivityResult only looks at resultCode.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 means a number was picked. The name shown is the "name" preference,
		// because the picked number is the doctor's own.
		if (resultCode == 1) {
			doctorPhone = data.getStringExtra("phone");
			textview_doctor_name.setText(PreferenceUtil.getString("name"));
			textview_doctor_phone.setText(doctorPhone);
		}
	}

	public void callPhone(View view) {
		// A zero or missing allowance only shows the recharge toast, and no call is attempted.
		if(getIntent().getIntExtra("expectTelephoneMinute", 0) == 0){
			ToastUtil.toast("通话时长不足，请充值");
		}else{
			// If either number has not loaded yet, the tap does nothing and shows no message.
			if(doctorPhone != null && patientPhone != null){
				LoadingUtil.showLoading(this);
				// The duration is passed in seconds, so 15 minutes becomes 900. The call's callSid
				// comes back as the response string and is forwarded as "callSid".
				UrlRequest.makeCallBack(doctorPhone, patientPhone,getIntent().getIntExtra("callId", 0), getIntent().getIntExtra("expectTelephoneMinute", 0)*60, getIntent().getStringExtra("hangupCdrUrl"), new ResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						Intent intent = new Intent(FreeCallActivity.this, IncomingCallActivity.class);
						intent.putExtra("callSid", responseString);
						startActivity(intent);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
			}
		}
	}
}
