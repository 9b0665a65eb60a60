/*
 * Shows one recruitment post in six text fields and lets the doctor edit and resubmit it. onCreate
 * fetches the post by the recruitId intent extra and fills the fields. modify(View) is a two-step
 * toggle. The first call switches to edit mode by enabling the fields and relabelling the title
 * and button. Every later call opens a confirmation dialog, and its confirm button posts the
 * fields' current text together with the doctorId from preferences.
 */
package com.obvorix.patient;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemRecruit;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import ytx.org.apache.http.Header;

/**
 * 找患者详情
 * RecruitDetailActivity
 */
public class RecruitDetailActivity extends BaseActivity{
	private TextView textview_title;
	private Button textview_modify;
	
	private EditText edittext_title;
	private EditText edittext_name;
	private EditText edittext_character;
	private EditText edittext_target;
	private EditText edittext_welfare;
	private EditText edittext_advantage;
	
	/**
	 * Set on the first modify call and not reset anywhere here, so every later call takes the
	 * confirmation branch.
	 */
	private boolean openModifyMode = false; //是否开启修改模式
	
	/**
	 * Confirmation dialog, built on the first confirm attempt and reused afterwards.
	 */
	private Dialog dialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recruit_detail);
		textview_title = (TextView) findViewById(R.id.textview_title);
		textview_modify = (Button) findViewById(R.id.textview_modify);
		edittext_title = (EditText) findViewById(R.id.edittext_title);
		edittext_name = (EditText) findViewById(R.id.edittext_name);
		edittext_character = (EditText) findViewById(R.id.edittext_character);
		edittext_target = (EditText) findViewById(R.id.edittext_target);
		edittext_welfare = (EditText) findViewById(R.id.edittext_welfare);
		edittext_advantage = (EditText) findViewById(R.id.edittext_advantage);
		
		LoadingUtil.showLoading(RecruitDetailActivity.this);
		// recruitId defaults to 0 when the extra is missing, and that 0 is sent as is.
		UrlRequest.getRecruit(this, getIntent().getIntExtra("recruitId", 0), new ResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				if (data.getCode() == 1) {
					ItemRecruit itemRecruit = EntityParseUtil.parseItemRecruit(data.getResult());
					// A null parse result leaves all six fields as the layout set them.
					if (itemRecruit != null) {
						edittext_title.setText(itemRecruit.getTitle());
						edittext_name.setText(itemRecruit.getDiseaseName());
						edittext_character.setText(itemRecruit.getMedicalCharacteristics());
						edittext_target.setText(itemRecruit.getPurpose());
						edittext_welfare.setText(itemRecruit.getWelfare());
						edittext_advantage.setText(itemRecruit.getTeamAdvantage());
					}
				}
			}
		});
	}
	
	/**
	 * 开启修改，再次点击时确认提交
	 */
	public void modify(View view) {
		// The first call only enables editing and sends nothing, so the doctor needs a second call
		// to submit.
		if (!openModifyMode) {
			openModifyMode = true;
			textview_title.setText(getString(R.string.bianjizhaomuxiangqing));
			textview_modify.setText(getString(R.string.done)); 
			
			edittext_title.setEnabled(true);
			edittext_name.setEnabled(true);
			edittext_character.setEnabled(true);
			edittext_target.setEnabled(true);
			edittext_welfare.setEnabled(true);
			edittext_advantage.setEnabled(true);
		} else {
			if (dialog == null) {
				dialog = new Dialog(this, R.style.Dialog);
				dialog.setContentView(R.layout.dialog_recruit_detail);
			}
			// Both listeners are set again on each confirm attempt. On the reused dialog this
			// replaces the earlier ones with the same behaviour.
			TextView textview_cancel = (TextView) dialog.findViewById(R.id.textview_cancel);
			TextView textview_assure = (TextView) dialog.findViewById(R.id.textview_assure);
			textview_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			textview_assure.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The dialog is closed before the loading indicator appears and the update is
					// sent.
					dialog.dismiss();
					LoadingUtil.showLoading(RecruitDetailActivity.this);
					// Sends the shown recruit's id and the current text of all six fields, edited or
					// not, in the order the request expects.
					UrlRequest.updateRecruit(RecruitDetailActivity.this, 
							Integer.parseInt(PreferenceUtil.getString("doctorId")), 
							getIntent().getIntExtra("recruitId", 0), 
							edittext_title.getText().toString(), 
							edittext_name.getText().toString(), 
							edittext_character.getText().toString(), 
							edittext_target.getText().toString(), 
							edittext_welfare.getText().toString(), 
							edittext_advantage.getText().toString(), 
							new ResponseHandler() {
								public void onSuccess(int statusCode, Header[] headers,
										String responseString) {
									super.onSuccess(statusCode, headers, responseString);
									ResponseData data = JSONParseUtil.parseJSON(responseString);
									if (data.getCode() == 1) {
										
									}
								}
						});
				}
			});
			dialog.show();
		}
	}
}
