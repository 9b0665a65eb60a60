/*
 * Lets the doctor turn one of four priced packages on or off and set its text, phone and
 * appointment counts. The intent supplies the existing package as a VipService, or none, and a
 * type from 0 to 3 that picks the title. The switch listener shows or hides the count panel and,
 * when the switch is turned off, asks the server to close the existing package. Back then sends
 * the counts, adding a new package when none exists and updating the existing one otherwise. The
 * save and service fields are shared by the listener, the close reply and back, and they decide
 * which request back makes.
 */
package com.obvorix.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ResponseData;
import com.obvorix.entity.VipService;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import ytx.org.apache.http.Header;

/**
 * 调整套餐
 * 
 */
public class AdjustPackageActivity extends BaseActivity {

	private View linearlayout_package;
	private Switch aSwitch;
	private EditText edittext_tuwen, edittext_dianhua, edittext_yuyue;
	private TextView textview_title, textview_title2;
	/**
	 * checkSetProgramatically marks the next checked event as coming from code rather than the
	 * user. save means back will send the three counts; back also sets it when the counts of an
	 * open package were changed.
	 */
	private boolean checkSetProgramatically, save;
	private VipService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adjust_package);

		// This is null when no package exists yet, and a null service makes back add a package
		// rather than update one.
		service = (VipService) getIntent().getSerializableExtra("taocan");

		linearlayout_package = findViewById(R.id.linearlayout_package);
		edittext_tuwen = (EditText) findViewById(R.id.edittext_tuwen);
		edittext_dianhua = (EditText) findViewById(R.id.edittext_dianhua);
		edittext_yuyue = (EditText) findViewById(R.id.edittext_yuyue);
		textview_title = (TextView) findViewById(R.id.textview_title);
		textview_title2 = (TextView) findViewById(R.id.textview_title2);

		aSwitch = (Switch) findViewById(R.id.switch_adjust_package);
		aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Only a check made by the user marks the package for saving; the flag is then
					// cleared so later checks count as user actions.
					if (!checkSetProgramatically) {
						save = true;
					}
					checkSetProgramatically = false;
					linearlayout_package.setVisibility(View.VISIBLE);
				} else {
					// Turning the package off drops any pending save, so back will not resend the
					// counts.
					save = false;
					linearlayout_package.setVisibility(View.GONE);
					if (service != null) {
						LoadingUtil.showLoading(AdjustPackageActivity.this);
						UrlRequest.closeVipService(AdjustPackageActivity.this,
								service.getVipServiceId(),
								new ResponseHandler(AdjustPackageActivity.this) {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											String responseString) {
										super.onSuccess(statusCode, headers,
												responseString);
										// These are cleared only once the server has closed the
										// package. A later re-check then adds a new package.
										ResponseData response = JSONParseUtil
												.parseJSON(responseString);
										if (response.getCode() == 1) {
											service = null;
											save = false;
										}

									}
								});
					}
				}
			}
		});

		if (service != null) {
			// This is set before setChecked so that the listener, which runs during setChecked
			// when the state changes, treats this check as coming from code and does not set save.
			checkSetProgramatically = true;
			aSwitch.setChecked(true);
			edittext_tuwen.setText(String.valueOf(service
					.getTextConsultTimes()));
			edittext_dianhua.setText(String.valueOf(service
					.getTelephoneConsultTimes()));
			edittext_yuyue.setText(String.valueOf(service
					.getAppointmentPlusTimes()));
		}

		// Types 0 to 3 select the 99, 199, 299 and 399 yuan titles; any other value leaves the
		// layout's titles.
		switch (getIntent().getIntExtra("type", 0)) {
		case 0:
			textview_title.setText("是否开启 99元 套餐服务");
			textview_title2.setText("99元价格包含以下咨询服务，请设置：");
			break;
		case 1:
			textview_title.setText("是否开启 199元 套餐服务");
			textview_title2.setText("199元价格包含以下咨询服务，请设置：");
			break;
		case 2:
			textview_title.setText("是否开启 299元 套餐服务");
			textview_title2.setText("299元价格包含以下咨询服务，请设置：");
			break;
		case 3:
			textview_title.setText("是否开启 399元 套餐服务");
			textview_title2.setText("399元价格包含以下咨询服务，请设置：");
			break;
		default:
			break;
		}

	}

	@Override
	public void back(View view) {
		// Each stored count is compared, as text, with its field. For example, a stored text count
		// of 3 against a field reading 4 differs, so save becomes true even if the switch was
		// never touched.
		if (service != null && !(String.valueOf(service.getTextConsultTimes()).equals(edittext_tuwen.getText().toString())
				&& String.valueOf(service.getTelephoneConsultTimes()).equals(edittext_dianhua.getText().toString())
				&& String.valueOf(service.getAppointmentPlusTimes()).equals(edittext_yuyue.getText().toString()))) {
			save = true;
		}
		if (save) {
			LoadingUtil.showLoading(this);

			final int tuwen_count, yuyue_count;
			final float dianhua_count;

			// An empty field counts as 0; the phone count is parsed as a float and the other two
			// as ints.
			if (TextUtils.isEmpty(edittext_tuwen.getText().toString())) {
				tuwen_count = 0;
			} else {
				tuwen_count = Integer.parseInt(edittext_tuwen.getText()
						.toString());
			}

			if (TextUtils.isEmpty(edittext_dianhua.getText().toString())) {
				dianhua_count = 0;
			} else {
				dianhua_count = Float.parseFloat(edittext_dianhua.getText()
						.toString());
			}

			if (TextUtils.isEmpty(edittext_yuyue.getText().toString())) {
				yuyue_count = 0;
			} else {
				yuyue_count = Integer.parseInt(edittext_yuyue.getText()
						.toString());
			}

			// Both requests finish the screen in onFinish whatever the reply, after setting result
			// 5 only when the code is 1.
			if (service == null) {
				UrlRequest
						.addVipService(AdjustPackageActivity.this, Integer
								.parseInt(PreferenceUtil
										.getString("doctorId")),
								tuwen_count, dianhua_count, yuyue_count, 0,
								getIntent().getIntExtra("type", 0),
								new ResponseHandler(AdjustPackageActivity.this) {

									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											String responseString) {
										super.onSuccess(statusCode, headers,
												responseString);
										ResponseData response = JSONParseUtil
												.parseJSON(responseString);
										if (response.getCode() == 1) {
											setResult(5);
										}
									}

									@Override
									public void onFinish() {
										super.onFinish();
										finish();
									}
								});
			} else {
				UrlRequest.updateVipService(AdjustPackageActivity.this,
						service.getVipServiceId(), tuwen_count, dianhua_count,
						yuyue_count, 0, new ResponseHandler(
								AdjustPackageActivity.this) {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseString) {
								super.onSuccess(statusCode, headers,
										responseString);
								ResponseData response = JSONParseUtil
										.parseJSON(responseString);
								if (response.getCode() == 1) {
									setResult(5);
								}
							}

							@Override
							public void onFinish() {
								super.onFinish();
								finish();
							}

						});
			}

		} else {
			// With nothing to send, the screen closes at once with result 5.
			setResult(5);
			finish();
		}

	}

	/**
	 * Routes the system back key through back, so it saves the same way as the on-screen button.
	 */
	@Override
	public void onBackPressed() {
		this.back(null);
	}
}
