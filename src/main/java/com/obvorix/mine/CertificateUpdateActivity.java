/*
 * Edits a doctor's certification details, starting from the ItemMine passed as the "mine" extra:
 * name, gender, hospital, department and professional title. Gender and title are picked in bottom
 * dialogs with a wheel; each dialog is built on first tap and reused after that. Confirming writes
 * the chosen code into mine and refreshes its label. update sends the three text fields together
 * with mine's gender, title and three certificate values; code 1 closes the screen, and any other
 * code shows the server's message.
 */
package com.obvorix.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemMine;
import com.obvorix.entity.ResponseData;
import com.obvorix.uikit.datepicker.ArrayWheelAdapter;
import com.obvorix.uikit.datepicker.WheelView;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ToastUtil;

import ytx.org.apache.http.Header;

public class CertificateUpdateActivity extends BaseActivity {

	private EditText edittext_name, edittext_hosiptal, edittext_department;

	private TextView textview_gender, textview_profession;

	private Dialog sexDialog, professionDialog;

	/**
	 * Indices 0–3 match the stored title codes 0–3; the last entry corresponds to stored code 10,
	 * not 4.
	 */
	private String[] professionArray = { "住院医师", "主治医师", "副主任医师", "主任医师", "其他" };

	/**
	 * Holds gender, title and certificate values until update; the null check in onCreate guards
	 * only the first fill, while the pickers and update dereference it directly.
	 */
	private ItemMine mine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificate_update);

		mine = (ItemMine) getIntent().getSerializableExtra("mine");

		edittext_name = (EditText) findViewById(R.id.edittext_name);
		textview_gender = (TextView) findViewById(R.id.textview_gender);
		edittext_hosiptal = (EditText) findViewById(R.id.edittext_hosiptal);
		edittext_department = (EditText) findViewById(R.id.edittext_department);
		textview_profession = (TextView) findViewById(R.id.textview_profession);

		if (mine != null) {
			edittext_name.setText(mine.getFullname());
			// Gender code 0 shows 男, and any other value shows 女.
			textview_gender.setText(mine.getGender() == 0 ? "男" : "女");
			edittext_hosiptal.setText(mine.getHospitalName());
			edittext_department.setText(mine.getHospitalDeptName());
			updateProfessionTextView();
		}

		textview_gender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is built once and then reused, so reopening it shows the wheel at the
				// last chosen position.
				if (sexDialog == null) {
					sexDialog = new Dialog(CertificateUpdateActivity.this,
							R.style.Dialog);
					sexDialog.setContentView(R.layout.certificateset_sex_dialog);
					final Window window = sexDialog.getWindow();
					window.setWindowAnimations(R.style.dialogWindowAnim);
					WindowManager.LayoutParams wl = window.getAttributes();
					wl.gravity = Gravity.BOTTOM;
					// The width is set to the application's stored width so the dialog fills the
					// bottom edge.
					wl.width = MyApplication.getInstance().getWidth();
					window.setAttributes(wl);
					final WheelView wv_sex = (WheelView) sexDialog
							.findViewById(R.id.sex);
					wv_sex.setAdapter(new ArrayWheelAdapter<String>(
							new String[] { "男", "女" }));
					wv_sex.setCyclic(false);

					// Text size is 14 scaled by screen density, e.g. a density of 2.0 gives 28.
					wv_sex.TEXT_SIZE = (int) (14 * MyApplication.getInstance()
							.getDensity());

					TextView btn_sure = (TextView) sexDialog
							.findViewById(R.id.btn_datetime_sure);
					btn_sure.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							sexDialog.dismiss();
							// The wheel index becomes the gender code: 0 for 男, 1 for 女.
							mine.setGender(wv_sex.getCurrentItem());
							textview_gender.setText((mine.getGender() == 0 ? "男"
									: "女"));
						}
					});
				}
				sexDialog.show();
			}

		});

		textview_profession.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (professionDialog == null) {
					professionDialog = new Dialog(
							CertificateUpdateActivity.this, R.style.Dialog);
					// The title picker reuses the gender dialog layout, so its wheel is also found
					// under R.id.sex.
					professionDialog
							.setContentView(R.layout.certificateset_sex_dialog);
					final Window window = professionDialog.getWindow();
					window.setWindowAnimations(R.style.dialogWindowAnim);
					WindowManager.LayoutParams wl = window.getAttributes();
					wl.gravity = Gravity.BOTTOM;
					wl.width = MyApplication.getInstance().getWidth();
					window.setAttributes(wl);
					final WheelView wv_profession = (WheelView) professionDialog
							.findViewById(R.id.sex);
					wv_profession.setAdapter(new ArrayWheelAdapter<String>(
							professionArray));
					wv_profession.setCyclic(false);

					wv_profession.TEXT_SIZE = (int) (14 * MyApplication.getInstance()
							.getDensity());

					TextView btn_sure = (TextView) professionDialog
							.findViewById(R.id.btn_datetime_sure);
					btn_sure.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							professionDialog.dismiss();
							mine.setProfessional(wv_profession.getCurrentItem());
							// Indices 0–3 are stored as they are, but index 4 (其他) is stored as
							// 10; picking the fifth entry sets professional to 10, which
							// updateProfessionTextView maps back to professionArray[4].
							if (wv_profession.getCurrentItem() == 4) {
								mine.setProfessional(10);
							}
							updateProfessionTextView();
						}
					});
				}
				professionDialog.show();
			}

		});
	}

	/**
	 * Maps the stored title code to its label; any code other than 0–3 or 10 leaves the label
	 * empty.
	 */
	private void updateProfessionTextView() {
		String hospitalProfession = "";
		switch (mine.getProfessional()) {
		case 0:
			hospitalProfession = professionArray[0];
			break;
		case 1:
			hospitalProfession = professionArray[1];
			break;
		case 2:
			hospitalProfession = professionArray[2];
			break;
		case 3:
			hospitalProfession = professionArray[3];
			break;
		case 10:
			hospitalProfession = professionArray[4];
			break;
		default:
			break;
		}
		textview_profession.setText(hospitalProfession);
	}

	/**
	 * The text fields are sent as typed, with no checks, and the three certificate values go
	 * through from the intent's ItemMine unchanged.
	 */
	public void update(View view) {
		LoadingUtil.showLoading(this);
		UrlRequest.submitDoctorCertificate(this, Integer
				.parseInt(PreferenceUtil.getString("doctorId")),
				edittext_name.getText().toString(), mine.getGender(),
				edittext_hosiptal.getText().toString(), edittext_department
						.getText().toString(), mine.getProfessional(),
						mine.getEmployeeCard(),
						mine.getQualificationCertificate(), mine.getPracticeCertificate(), new ResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil
								.parseJSON(responseString);
						// The screen closes once the server took the update; otherwise its
						// message is shown and the form stays.
						if (data.getCode() == 1) {
							finish();
						} else {
							ToastUtil.toast(data.getMessage());
						}
					}
					
				});
	}
}
