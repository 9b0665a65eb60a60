/*
 * Shows the doctor's withdrawable balance and default bank card, and sends a withdrawal of a typed
 * amount to that card. onCreate binds the views and calls getDefaultBankCard, which fills the
 * balance and card row from the server. Picking or adding a card in another screen comes back
 * through onActivityResult, which either reloads from the server or shows the returned card
 * directly. withdraw runs only once bankCardId holds a real card; it shows a success or failure
 * dialog, and on success it reloads the balance.
 */
package com.obvorix.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.BankCard;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.NumberUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

public class WithdrawActivity extends BaseActivity {
	private TextView textview_accoutbalance;
	private TextView textview_withdraw;
	private TextView textview_addcard;
	private EditText edittext_jine;
	private View relativelayout_cardlist;
	private TextView textview_bank;
	private TextView textview_trailnumber;
	private Dialog dialog;
	/**
	 * Stays -1 until a card comes from the server or from the card list; withdraw does nothing
	 * while it is -1.
	 */
	private int bankCardId = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		textview_accoutbalance = (TextView) findViewById(R.id.textview_accoutbalance);
		textview_withdraw = (TextView) findViewById(R.id.textview_withdraw);
		textview_addcard = (TextView) findViewById(R.id.textview_addcard);
		edittext_jine = (EditText) findViewById(R.id.edittext_jine);
		relativelayout_cardlist = findViewById(R.id.relativelayout_cardlist);
		textview_bank = (TextView) findViewById(R.id.textview_bank);
		textview_trailnumber = (TextView) findViewById(R.id.textview_trailnumber);
		// The request runs at the same time as the watcher below is set up, so the amount can be
		// typed before the card and balance load.
		getDefaultBankCard();
		edittext_jine.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The button is disabled for blank text, text starting with a dot, or more than
				// one dot: "" and ".5" are rejected, and "1.2.3" splits into 3 parts so it is
				// rejected too, while "12.5" splits into 2 parts and is accepted.
				if (TextUtils.isEmpty(s.toString().trim()) || s.toString().startsWith(".") || s.toString().split("\\.").length>2) {
					textview_withdraw.setEnabled(false);
					textview_withdraw.setBackgroundResource(R.drawable.shape_tixian_button_background_gray);
				} else {
					textview_withdraw.setEnabled(true);
					textview_withdraw.setBackgroundResource(R.drawable.shape_tixian_button_background);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	/**
	 * 获得默认银行卡
	 */
	private void getDefaultBankCard() {
		LoadingUtil.showLoading(WithdrawActivity.this);
		UrlRequest.selectBankCard(WithdrawActivity.this,Integer.parseInt(PreferenceUtil.getString("doctorId")), new ResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				// Code 1 means success; any other code leaves the balance and card views as they
				// were, and no message is shown.
				if (data.getCode() == 1) {
					try {
						JSONObject object = new JSONObject(data.getResult());
						BankCard bankCard = EntityParseUtil.parseBankCard(object.getString("selectedBankCard"));
						textview_accoutbalance.setText("可转出余额" + NumberUtil.dotAfter2(object.getDouble("accountBalance"))+"元");
						// An id of -1 from the parsed card means no card is bound, so the add-card
						// prompt replaces the card row.
						if (bankCard.getBankcardId() != -1) {
							bankCardId = bankCard.getBankcardId();
							edittext_jine.setEnabled(true);
							textview_bank.setText(bankCard.getBankName());
							textview_trailnumber.setText("尾号"+bankCard.getLast4CardNumber()+"储蓄卡");
							textview_addcard.setVisibility(View.GONE);
							relativelayout_cardlist.setVisibility(View.VISIBLE);
						} else {
							textview_addcard.setVisibility(View.VISIBLE);
							relativelayout_cardlist.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * 收益提现记录
	 * @param view
	 */
	public void record(View view) {
		Intent intent = new Intent(WithdrawActivity.this,ExtractRecordActivity.class);
		startActivity(intent);
	}
	/**
	 * 跳转到绑定储蓄卡界面
	 * @param view
	 */
	public void addCard(View view) {
		Intent intent = new Intent(WithdrawActivity.this,AddCardActivity.class);
		// Request code 0 here and 1 in cardList are not checked; onActivityResult branches only on
		// the result code the child screen sets.
		startActivityForResult(intent, 0);
	}
	/**
	 * 跳转到银行卡列表界面
	 * @param view
	 */
	public void cardList(View view) {
		Intent intent = new Intent(WithdrawActivity.this,CardListActivity.class);
		startActivityForResult(intent, 1);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 reloads everything from the server, while result 2 expects the chosen card as a
		// serializable "card" extra and shows it without a request.
		if (resultCode == 1) {
			getDefaultBankCard();
		} else if (resultCode == 2) {
			textview_addcard.setVisibility(View.GONE);
			relativelayout_cardlist.setVisibility(View.VISIBLE);
			BankCard bankCard = (BankCard) data.getSerializableExtra("card");
			bankCardId = bankCard.getBankcardId();
			edittext_jine.setEnabled(true);
			textview_bank.setText(bankCard.getBankName());
			textview_trailnumber.setText("尾号"+bankCard.getLast4CardNumber()+"储蓄卡");
		}
	}
	/**
	 * 提现
	 * @param view
	 */
	public void withdraw(View view) {
		if (bankCardId != -1) {
			try {
				// Text the watcher allowed but that still fails to parse throws here, and the
				// catch below ends the method with nothing shown.
				float amout = Float.parseFloat(edittext_jine.getText().toString());
				// The limit includes 10000 itself: 10000 is sent, but 10000.01 shows the limit
				// toast and sends no request.
				if (amout <= 10000.00f) {
					LoadingUtil.showLoading(WithdrawActivity.this);
					UrlRequest.extractIncome(WithdrawActivity.this,Integer.parseInt(PreferenceUtil.getString("doctorId")), bankCardId,amout, new ResponseHandler() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							super.onSuccess(statusCode, headers, responseString);
							ResponseData data = JSONParseUtil.parseJSON(responseString);
							// A new dialog is made for each response and kept in the field so the
							// click listener below can dismiss it.
							dialog = new Dialog(WithdrawActivity.this,R.style.Dialog);
							if (data.getCode() == 1) {
								dialog.setContentView(R.layout.dialog_withdraw_success);
								// Reloading after success updates the shown balance so it reflects
								// the amount just withdrawn.
								getDefaultBankCard();
							} else {
								dialog.setContentView(R.layout.dialog_withdraw_fail);
								((TextView)dialog.findViewById(R.id.textview_message)).setText(data.getMessage());
							}
							// Both the success and failure layouts must contain textview_know, or
							// this lookup returns null and setting the listener fails.
							TextView know = (TextView) dialog.findViewById(R.id.textview_know);
							know.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						}
					});
				} else {
					ToastUtil.toast(R.string.jinelimit);
				}
			} catch (Exception e) {
				
			}
		}
	}
}
