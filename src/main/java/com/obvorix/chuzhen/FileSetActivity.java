/*
 * Lets the user toggle a patient's blacklist status, rename the patient, or delete the patient's
 * report. The switch starts from the "black" extra. Turning it on asks for confirmation in a
 * dialog before the add request is sent, and turning it off sends the delete request at once.
 * While a change is pending the check listener is detached, and the switch is then set from the
 * server's code. back returns result 1000 when the switch is on, and a confirmed report deletion
 * finishes with result 3.
 */
package com.obvorix.chuzhen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import ytx.org.apache.http.Header;

public class FileSetActivity extends BaseActivity {

	private Switch								switch_reserve;
	/**
	 * Kept in a field so the same listener can be detached during a pending change and reattached
	 * afterwards.
	 */
	private CompoundButton.OnCheckedChangeListener	onCheckedChangeListener;
	/**
	 * Created lazily on the first delete tap and reused after that. Its button listeners are
	 * replaced on every show.
	 */
	private Dialog								deleteDialog;
	/**
	 * Created lazily on the first switch-on and reused, so the cancel listener is added only once.
	 */
	private Dialog								dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_set);
		onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The listener is detached first, so the setChecked calls made while the dialog or
				// request settles cannot re-enter here. It is re-attached when the dialog is
				// cancelled or by onFinish.
				switch_reserve.setOnCheckedChangeListener(null);
				if (isChecked) {
					addBlacklist();
				} else {
					deleteBlackList();
				}
			}
		};
		switch_reserve = (Switch) findViewById(R.id.switch_reserve);
		// Any nonzero "black" extra starts the switch on. A missing extra defaults to 0 and starts
		// it off.
		if (0 == getIntent().getIntExtra("black", 0)) {
			switch_reserve.setChecked(false);
		} else {
			switch_reserve.setChecked(true);
		}
		// Attached only after the initial setChecked, so showing the stored state sends no
		// request.
		switch_reserve.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	private void addBlacklist() {
		if (null == dialog) {
			dialog = new Dialog(this, R.style.Dialog);
			dialog.setContentView(R.layout.dialog_add_blacklist);
			// The cancel button, the back key and a touch outside all end here.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface d) {
					switch_reserve.setChecked(false);
					switch_reserve.setOnCheckedChangeListener(onCheckedChangeListener);
				}
			});
		}
		// The dialog is reused, so these listeners are set again on every show, replacing the
		// previous ones.
		TextView cancel = (TextView) dialog.findViewById(R.id.textview_cancel);
		TextView assure = (TextView) dialog.findViewById(R.id.textview_assure);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		assure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LoadingUtil.showLoading(FileSetActivity.this);
				// The doctor id is the "doctorId" preference parsed as an int. The patient id is
				// the "patientId" extra, which defaults to 0.
				UrlRequest.addBlackList(FileSetActivity.this, Integer.parseInt(PreferenceUtil.getString("doctorId")), getIntent().getIntExtra("patientId", 0), new ResponseHandler(FileSetActivity.this) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData responseData = JSONParseUtil.parseJSON(responseString);
						// Only code 1 keeps the switch on. Any other code, or a failure, turns it
						// back off. Because the listener is still detached, these calls send no
						// request.
						if (responseData.getCode() == 1) {
							switch_reserve.setChecked(true);
						} else {
							switch_reserve.setChecked(false);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, java.lang.Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						switch_reserve.setChecked(false);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Reattaching once the request ends re-enables the user's next toggle.
						switch_reserve.setOnCheckedChangeListener(onCheckedChangeListener);
					}
				});
			}
		});

		dialog.show();
	}

	@Override
	public void back(View view) {
		// Result 1000 is set only when the switch is on. Off leaves the result untouched.
		if (switch_reserve.isChecked()) {
			setResult(1000);
		}
		super.back(view);
	}

	@Override
	public void onBackPressed() {
		// Routes the system back key through back, so it sets the result the same way the
		// on-screen back button does.
		back(null);
	}

	private void deleteBlackList() {
		LoadingUtil.showLoading(this);
		// Unlike switching on, turning the switch off sends the delete request with no
		// confirmation dialog.
		UrlRequest.deleteBlackList(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), getIntent().getIntExtra("patientId", 0), new ResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData responseData = JSONParseUtil.parseJSON(responseString);
				// Mirror of the add case: only code 1 leaves the switch off, and anything else or
				// a failure puts it back on.
				if (responseData.getCode() == 1) {
					switch_reserve.setChecked(false);
				} else {
					switch_reserve.setChecked(true);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, java.lang.Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				switch_reserve.setChecked(true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				switch_reserve.setOnCheckedChangeListener(onCheckedChangeListener);
			}
		});
	}

	public void rename(View view) {
		Intent intent = new Intent(this, RenameActivity.class);
		// Passes the same patient id on so the rename screen works on this patient.
		intent.putExtra("patientId", getIntent().getIntExtra("patientId", 0));
		startActivity(intent);
	}

	public void delete(View view) {
		if (null == deleteDialog) {
			deleteDialog = new Dialog(this, R.style.Dialog);
			deleteDialog.setContentView(R.layout.dialog_delete_patient);
		}
		TextView cancel = (TextView) deleteDialog.findViewById(R.id.textview_cancel);
		TextView assure = (TextView) deleteDialog.findViewById(R.id.textview_assure);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});

		assure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
				LoadingUtil.showLoading(FileSetActivity.this);
				// The report id comes from the "userReportId" extra and defaults to 0.
				UrlRequest.deleteUserReport(FileSetActivity.this, getIntent().getIntExtra("userReportId", 0), new ResponseHandler(FileSetActivity.this) {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData responseData = JSONParseUtil.parseJSON(responseString);
						// Only code 1 sets result 3 and closes the screen. Any other code leaves
						// the screen open and unchanged.
						if (responseData.getCode() == 1) {
							setResult(3);
							finish();
						}
					}
				});
			}
		});

		deleteDialog.show();
	}
}
