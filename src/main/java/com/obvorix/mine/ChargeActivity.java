/*
 * Shows a doctor's per-service consult prices and the contents of four service packages, and opens
 * the screens that change them. Doctor data comes from the "mine" extra or, when that is absent,
 * from getDoctorInformation. The package list is always fetched with getVipService, and both
 * requests use the stored doctorId. adjustPrice and adjustPackage open editor screens for a
 * result, and onActivityResult updates the text views and the cached ItemMine from what comes
 * back. The last price change is kept in type and price so back can report it to the caller with
 * result code type + 10.
 */
package com.obvorix.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.entity.ItemMine;
import com.obvorix.entity.ResponseData;
import com.obvorix.entity.VipService;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

public class ChargeActivity extends BaseActivity {
	/**
	 * Doctor record behind the price rows. It is null until supplied by the intent or parsed from
	 * the server, and while it is null adjustPrice does nothing.
	 */
	private ItemMine mine;

	/**
	 * Packages slotted by service type 0 to 3; null means the last reply had no package of that
	 * type.
	 */
	private VipService taocan99, taocan199, taocan299, taocan399;
	private TextView textview_kuaisutuwenzixun_price, textview_tuwenzixun_price,
			textview_dianhuazixun_price, textview_yuyuejiuzhen_price,
			textview_taocan99, textview_taocan199, textview_taocan299,
			textview_taocan399;

	/**
	 * Which price was last changed (copied from a result code) and its new value. type stays 0
	 * until a price result arrives, and back uses it to decide whether to set a result.
	 */
	private int type;
	private float price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge);
		mine = (ItemMine) getIntent().getSerializableExtra("mine");
		textview_kuaisutuwenzixun_price = (TextView) findViewById(R.id.textview_kuaisutuwenzixun_price);
		textview_tuwenzixun_price = (TextView) findViewById(R.id.textview_tuwenzixun_price);
		textview_dianhuazixun_price = (TextView) findViewById(R.id.textview_dianhuazixun_price);
		textview_yuyuejiuzhen_price = (TextView) findViewById(R.id.textview_yuyuejiuzhen_price);
		textview_taocan99 = (TextView) findViewById(R.id.textview_taocan99);
		textview_taocan199 = (TextView) findViewById(R.id.textview_taocan199);
		textview_taocan299 = (TextView) findViewById(R.id.textview_taocan299);
		textview_taocan399 = (TextView) findViewById(R.id.textview_taocan399);
		// Both requests below run at once with no ordering between them; either reply may arrive
		// first.
		LoadingUtil.showLoading(this);
		if (mine == null) {
			update();
		} else {
			updateTextView();
		}
		getVipService();
	}

	private void updateTextView() {
		// The quick text consult price is written only when positive; otherwise the layout's own
		// text stays, while the other three rows fall back to the not-enabled label.
		if (mine.getDispatchTextConsultPrice() > 0) {
			textview_kuaisutuwenzixun_price.setText(mine
					.getDispatchTextConsultPrice() + "元/次");
		}
		if (mine.getTextConsultPrice() > 0) {
			textview_tuwenzixun_price.setText(mine.getTextConsultPrice()
					+ "元/次");
		} else {
			textview_tuwenzixun_price.setText("未开通");
		}
		if (mine.getTelephoneConsultPrice() > 0) {
			textview_dianhuazixun_price.setText(mine
					.getTelephoneConsultPrice() + "元/分钟");
		} else {
			textview_dianhuazixun_price.setText("未开通");
		}
		if (mine.getAppointmentPlusPrice() > 0) {
			textview_yuyuejiuzhen_price.setText(mine.getAppointmentPlusPrice()
					+ "元/次");
		} else {
			textview_yuyuejiuzhen_price.setText("未开通");
		}
	}

	private void update() {
		// parseInt throws NumberFormatException if the stored doctorId is not a decimal integer.
		UrlRequest.getDoctorInformation(this,
				Integer.parseInt(PreferenceUtil.getString("doctorId")),
				new ResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil
								.parseJSON(responseString);
						if (data.getCode() == 1) {
							try {
								// The result field is itself a JSON string whose doctor entry
								// becomes the ItemMine. On a JSONException the error is only
								// printed and mine keeps its old value.
								JSONObject result = new JSONObject(data
										.getResult());
								mine = EntityParseUtil.parseItemMine(result
										.getString("doctor"));
								updateTextView();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void getVipService() {
		UrlRequest.getVipServicePrice(this,
				Integer.parseInt(PreferenceUtil.getString("doctorId")),
				new ResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						ResponseData data = JSONParseUtil
								.parseJSON(responseString);
						if (data.getCode() == 1) {
							try {
								JSONObject result = new JSONObject(data
										.getResult());
								JSONArray list = result.getJSONArray("list");
								// Clearing first means a package missing from this reply shows as
								// not enabled, which matters when this runs again after a package
								// edit.
								taocan99 = taocan199 = taocan299 = taocan399 = null;
								for (int i = 0; i < list.length(); i++) {
									VipService v = EntityParseUtil
											.parseVipService(list.getJSONObject(i));
									// Each entry's type picks its slot, so type 2 fills taocan299.
									// Unknown types are skipped, and a repeated type keeps the
									// last entry.
									switch (v.getType()) {
									case 0:
										taocan99 = v;
										break;
									case 1:
										taocan199 = v;
										break;
									case 2:
										taocan299 = v;
										break;
									case 3:
										taocan399 = v;
										break;

									default:
										break;
									}
								}
								if (taocan99 != null) {
									// Text consult and appointment counts go through %d, while the
									// telephone minutes are turned into a string first and printed
									// with %s.
									textview_taocan99
											.setText(String
													.format("图文%d次 电话%s分钟 预约%d次",
															taocan99
																	.getTextConsultTimes(),
															String.valueOf(taocan99
																	.getTelephoneConsultTimes()),
															taocan99
																	.getAppointmentPlusTimes()));
								} else {
									textview_taocan99.setText("未开通");
								}
								if (taocan199 != null) {
									textview_taocan199
											.setText(String
													.format("图文%d次 电话%s分钟 预约%d次",
															taocan199
																	.getTextConsultTimes(),
															String.valueOf(taocan199
																	.getTelephoneConsultTimes()),
															taocan199
																	.getAppointmentPlusTimes()));
								} else {
									textview_taocan199.setText("未开通");
								}
								if (taocan299 != null) {
									textview_taocan299
											.setText(String
													.format("图文%d次 电话%s分钟 预约%d次",
															taocan299
																	.getTextConsultTimes(),
															String.valueOf(taocan299
																	.getTelephoneConsultTimes()),
															taocan299
																	.getAppointmentPlusTimes()));
								} else {
									textview_taocan299.setText("未开通");
								}
								if (taocan399 != null) {
									textview_taocan399
											.setText(String
													.format("图文%d次 电话%s分钟 预约%d次",
															taocan399
																	.getTextConsultTimes(),
															String.valueOf(taocan399
																	.getTelephoneConsultTimes()),
															taocan399
																	.getAppointmentPlusTimes()));
								} else {
									textview_taocan399.setText("未开通");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 调整价格
	 * 
	 * @param view
	 */
	public void adjustPrice(View view) {
		if (mine != null) {
			// The clicked row must be a ViewGroup whose second child is the price TextView. That
			// child's id selects which price and type are sent to AdjustPriceActivity.
			ViewGroup viewGroup = (ViewGroup) view;
			Intent intent = new Intent(this, AdjustPriceActivity.class);
			switch (viewGroup.getChildAt(1).getId()) {
			case R.id.textview_tuwenzixun_price:
				// The numbers 1, 2 and 3 put in type here are the same ones onActivityResult
				// matches against the result code to pick the row to update.
				intent.putExtra("price", mine.getTextConsultPrice());
				intent.putExtra("type", 1);
				break;

			case R.id.textview_dianhuazixun_price:
				intent.putExtra("price", mine.getTelephoneConsultPrice());
				intent.putExtra("type", 2);
				break;

			case R.id.textview_yuyuejiuzhen_price:
				intent.putExtra("price", mine.getAppointmentPlusPrice());
				intent.putExtra("type", 3);
				break;

			default:
				break;
			}
			startActivityForResult(intent, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code drives this branch, not the request code. With data, it names the price
		// row; without data, code 5 means a package was edited.
		if (data != null) {
			// 更新调整价格的数据
			if (mine != null) {
				// A result with code 2 and price 3.5 shows 3.5 as the per-minute phone price,
				// stores 3.5 in mine and leaves type 2 for back. A price of 0 or less shows the
				// not-enabled label instead.
				price = data.getFloatExtra("price", 0);
				// type takes the result code even when no case below matches, and back later adds
				// 10 to it.
				type = resultCode;
				switch (resultCode) {
				case 1:
					if (price <= 0) {
						textview_tuwenzixun_price.setText("未开通");
					} else {
						textview_tuwenzixun_price.setText(price + "元/次");
					}
					mine.setTextConsultPrice(price);
					break;
				case 2:
					if (price <= 0) {
						textview_dianhuazixun_price.setText("未开通");
					} else {
						textview_dianhuazixun_price.setText(price + "元/分钟");
					}
					mine.setTelephoneConsultPrice(price);
					break;

				case 3:
					if (price <= 0) {
						textview_yuyuejiuzhen_price.setText("未开通");
					} else {
						textview_yuyuejiuzhen_price.setText(price + "元/次");
					}
					mine.setAppointmentPlusPrice(price);
					break;

				default:
					break;
				}
			}
		} else if (resultCode == 5) {
			// 调整套餐后，更新数据
			getVipService();
		}
	}

	/**
	 * 调整套餐
	 * 
	 * @param view
	 */
	public void adjustPackage(View view) {
		ViewGroup viewGroup = (ViewGroup) view;
		Intent intent = new Intent(this, AdjustPackageActivity.class);
		// Uses the same row layout as adjustPrice. The type 0 to 3 is always sent, but the
		// existing package goes in the taocan extra only when one was loaded.
		switch (viewGroup.getChildAt(1).getId()) {
		case R.id.textview_taocan99:
			if (taocan99 != null) {
				intent.putExtra("taocan", taocan99);
			}
			intent.putExtra("type", 0);
			break;
		case R.id.textview_taocan199:
			if (taocan199 != null) {
				intent.putExtra("taocan", taocan199);
			}
			intent.putExtra("type", 1);
			break;
		case R.id.textview_taocan299:
			if (taocan299 != null) {
				intent.putExtra("taocan", taocan299);
			}
			intent.putExtra("type", 2);
			break;
		case R.id.textview_taocan399:
			if (taocan399 != null) {
				intent.putExtra("taocan", taocan399);
			}
			intent.putExtra("type", 3);
			break;
		default:
			break;
		}
		// Request code 1 is not checked on return; the package list is refreshed when the result
		// code is 5 and no data comes back.
		startActivityForResult(intent, 1);
	}

	/**
	 * 返回时，回传调整后的价格
	 */
	@Override
	public void back(View view) {
		// Only a price result sets type, so leaving without one sets no result. If the last change
		// was type 2, the caller gets result code 12 with that price.
		if (type != 0) {
			Intent intent = new Intent();
			intent.putExtra("price", price);
			setResult(type + 10, intent);
		}
		finish();
	}
}
