/*
 * Shows a doctor's profile, taken from the serializable extra "mine", and lets each field be
 * edited. Name, address, skill and summary are edited in other activities started with request
 * codes 10 to 13; their returned strings are shown here and handed back to the caller by back().
 * Gender and birth date are picked in bottom wheel dialogs and sent to the server at once. A new
 * avatar goes camera or gallery, then crop, then a JPEG upload to Qiniu, then registration of its
 * URL, then a QR code with the avatar drawn in its centre, which is itself uploaded and
 * registered. Each onResume reloads the doctor record and replaces mine.
 */
package com.obvorix.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.desmond.asyncmanager.AsyncManager;
import com.desmond.asyncmanager.TaskRunnable;
import com.obvorix.BaseActivity;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.constants.Constants;
import com.obvorix.entity.ItemMine;
import com.obvorix.entity.ResponseData;
import com.obvorix.qrcode.BarcodeFormat;
import com.obvorix.qrcode.BitMatrix;
import com.obvorix.qrcode.EncodeHintType;
import com.obvorix.qrcode.ErrorCorrectionLevel;
import com.obvorix.qrcode.MultiFormatWriter;
import com.obvorix.qrcode.WriterException;
import com.obvorix.uikit.datepicker.ArrayWheelAdapter;
import com.obvorix.uikit.datepicker.NumericWheelAdapter;
import com.obvorix.uikit.datepicker.OnWheelChangedListener;
import com.obvorix.uikit.datepicker.WheelView;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

// 个人信息设置
public class InformationSetActivity extends BaseActivity {

	/**
	 * Clickable rows of the profile screen; each one opens an editor activity, a wheel dialog or
	 * the avatar dialog.
	 */
	private View relativelayout_header,
			     relativelayout_name,
			     relativelayout_qrcode,
			     relativelayout_quanweirenzheng,
			     relativelayout_xingbie,
			     relativelayout_shengri,
			     relativelayout_youjidizhi,
			     relativelayout_shanchangjibing,
			     relativelayout_jianjie;
	/**
	 * Profile being edited: first the intent extra, then replaced by update() on every resume. The
	 * name, address, expert, summary, gender and birth date handlers use it without a null check.
	 */
	private ItemMine mine;
	/**
	 * Value labels, filled from mine in onCreate and overwritten by the editors' results in
	 * onActivityResult.
	 */
	private TextView textview_name,
	                 textview_quanweirenzheng,
	                 textview_xingbie,
	                 textview_shengri,
	                 textview_youjidizhi,
	                 textview_shanchangjibing,
	                 textview_jianjie;
	/**
	 * Built on first click and then reused, so a wheel keeps its last position when its dialog is
	 * opened again.
	 */
	private Dialog sexDialog, birthDialog, dialog, dialogCertificating;
	/**
	 * The year wheel is indexed from START_YEAR: a wheel position is the year minus 1916.
	 */
	private static int START_YEAR = 1916, END_YEAR = 2100;
	/**
	 * Avatar size in pixels, 62dp times the screen density; appended to image URLs so the server
	 * returns a picture of that size.
	 */
	private int picWidth, picHeigth;
	private ImageView imageview_avatar;
	/**
	 * Stay null until the matching edit happens; back() only returns the ones that are non-null.
	 */
	private String name, address, skill, summary, avatar;
	/**
	 * Set once a new avatar has been saved on the server; back() reports it to the caller as
	 * "qrcode".
	 */
	private boolean qrcodeClear = false;
	/**
	 * Guard that lets getAppKey refresh the storage settings only on its first call.
	 */
	private boolean appkeyUpdate;
	/**
	 * Cropped avatar picture, kept between the crop result and the end of the Qiniu upload, where
	 * it is recycled.
	 */
	Bitmap bitmap;

	/**
	 * Wires every row to its editor or dialog and, when a profile came in, fills the avatar and
	 * labels from it. The dialogs are built lazily in the click handlers, not here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_set);

		// For example, a density of 2.0 gives 124 pixels for each side.
		picWidth = (int)(62 * MyApplication.getInstance().getDensity());
		picHeigth = (int)(62 * MyApplication.getInstance().getDensity());
		
		// May be null; the label filling at the end of onCreate is then skipped.
		mine = (ItemMine) getIntent().getSerializableExtra("mine");

		relativelayout_header = findViewById(R.id.relativelayout_header);
		relativelayout_header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadAvatarDialog();
			}

		});
		relativelayout_name = findViewById(R.id.relativelayout_name);
		relativelayout_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 设置姓名界面
				Intent intent = new Intent(InformationSetActivity.this,
						SetNameActivity.class);
				// Request code 10 is matched by case 10 in onActivityResult, which reads the
				// "name" extra back.
				intent.putExtra("name", mine.getFullname());
				startActivityForResult(intent, 10);
			}

		});

		relativelayout_qrcode = findViewById(R.id.relativelayout_qrcode);
		relativelayout_qrcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InformationSetActivity.this,
						MyQrcodeActivity.class);
				if (mine != null) {
					intent.putExtra("mine", mine);
				}
				startActivity(intent);
			}

		});

		relativelayout_quanweirenzheng = findViewById(R.id.relativelayout_quanweirenzheng);
		relativelayout_quanweirenzheng
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mine != null) {
							// Status codes, as labelled in updateCertificateState: 0 unverified
							// and -1 failed open the submission screen, 1 passed opens the update
							// screen, and 2 under review only shows an information dialog.
							switch (mine.getAuthenticated()) {
							case 0:
							case -1:
								Intent intent = new Intent(
										InformationSetActivity.this,
										CertificateSetActivity.class);
								intent.putExtra("mine", mine);
								startActivity(intent);
								break;
							case 1:
								Intent intentUpdate = new Intent(InformationSetActivity.this,
										CertificateUpdateActivity.class);
								intentUpdate.putExtra("mine", mine);
								startActivity(intentUpdate);
								break;
							case 2:
								// Built once and kept; the "know" button listener below is set
								// again on each show, always only dismissing.
								if (dialogCertificating == null) {
									dialogCertificating = new Dialog(
											InformationSetActivity.this,
											R.style.Dialog);
									dialogCertificating.setContentView(R.layout.dialog_certificating);
								}
								
								TextView know = (TextView) dialogCertificating.findViewById(R.id.textview_know);
								know.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialogCertificating.dismiss();
									}
									
								});
								dialogCertificating.show();
								break;
							}

						}
					}

				});

		relativelayout_xingbie = findViewById(R.id.relativelayout_xingbie);
		relativelayout_xingbie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sexDialog == null) {
					sexDialog = new Dialog(InformationSetActivity.this,
							R.style.Dialog);
					sexDialog.setContentView(R.layout.certificateset_sex_dialog);
					Window window = sexDialog.getWindow();
					window.setWindowAnimations(R.style.dialogWindowAnim);
					WindowManager.LayoutParams params = window.getAttributes();
					// Docked at the bottom, with the width set to the screen width from
					// MyApplication, like the birth date dialog.
					params.gravity = Gravity.BOTTOM;
					params.width = MyApplication.getInstance().getWidth();
					window.setAttributes(params);

					final WheelView wv_sex = (WheelView) sexDialog
							.findViewById(R.id.sex);
					// Index 0 is "男" and 1 is "女"; the wheel index is stored directly as the
					// gender code, which is why 0 is checked for "男" below.
					ArrayWheelAdapter<String> sexAdapter = new ArrayWheelAdapter<String>(
							new String[] { "男", "女" });
					wv_sex.setAdapter(sexAdapter);
					wv_sex.setCyclic(false);
					// TEXT_SIZE is in pixels, so 14dp is scaled by the density.
					wv_sex.TEXT_SIZE = (int) (14 * MyApplication.getInstance()
							.getDensity());

					TextView btn_sure = (TextView) sexDialog
							.findViewById(R.id.btn_datetime_sure);
					btn_sure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// The label and mine change right away, before updateGender hears back
							// from the server.
							sexDialog.dismiss();
							mine.setGender(wv_sex.getCurrentItem());
							if (mine.getGender() == 0) {
								textview_xingbie.setText("男");
							} else {
								textview_xingbie.setText("女");
							}
							updateGender();
						}
					});

				}
				sexDialog.show();
			}

		});

		relativelayout_shengri = findViewById(R.id.relativelayout_shengri);
		relativelayout_shengri.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (birthDialog == null) {
					birthDialog = new Dialog(InformationSetActivity.this,
							R.style.Dialog);
					birthDialog
							.setContentView(R.layout.informationset_birth_dialog);

					Window window = birthDialog.getWindow();
					window.setWindowAnimations(R.style.dialogWindowAnim);
					WindowManager.LayoutParams params = window.getAttributes();
					params.gravity = Gravity.BOTTOM;
					params.width = MyApplication.getInstance().getWidth();
					window.setAttributes(params);

					// The wheels start at today's date.
					Calendar calendar = Calendar.getInstance();
					int year = calendar.get(Calendar.YEAR);
					// Calendar.MONTH is zero based, 0 for January, which equals the position on
					// the 1 to 12 month wheel.
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DATE);

					// Months with 31 days; months_little holds the 30-day months, and February is
					// what falls through both lists.
					String[] months_big = new String[] { "1", "3", "5", "7",
							"8", "10", "12" };
					String[] months_little = new String[] { "4", "6", "9", "11" };

					final List<String> list_big = Arrays.asList(months_big);
					final List<String> list_little = Arrays
							.asList(months_little);

					final WheelView wv_year = (WheelView) birthDialog
							.findViewById(R.id.year);
					NumericWheelAdapter yearAdapter = new NumericWheelAdapter(
							START_YEAR, END_YEAR);
					wv_year.setAdapter(yearAdapter);
					wv_year.setCyclic(false); // 不可循环滚动
					wv_year.setLabel("年");// 添加文字
					// For example, 2024 gives position 2024 - 1916 = 108.
					wv_year.setCurrentItem(year - START_YEAR); // 初始化时显示的数据

					final WheelView wv_month = (WheelView) birthDialog
							.findViewById(R.id.month);
					NumericWheelAdapter monthAdapter = new NumericWheelAdapter(
							1, 12);
					wv_month.setAdapter(monthAdapter);
					wv_month.setCyclic(true);
					wv_month.setLabel("月");
					wv_month.setCurrentItem(month);

					final WheelView wv_day = (WheelView) birthDialog
							.findViewById(R.id.day);
					wv_day.setCyclic(true);
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (list_big.contains(String.valueOf(month + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String
							.valueOf(month + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						// 闰年
						if ((year % 4 == 0 && year % 100 != 0)
								|| (year % 400 == 0))
							wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
					wv_day.setLabel("日");
					// The day adapter starts at 1, so day 5 sits at position 4.
					wv_day.setCurrentItem(day - 1);

					// 添加"年"监听
					OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
						@Override
						public void onChanged(WheelView wheel, int oldValue,
								int newValue) {
							// newValue is a wheel position; adding START_YEAR gives the year, for
							// example 108 gives 2024.
							int year_num = newValue + START_YEAR;
							// 判断大小月及是否闰年,用来确定"日"的数据
							if (list_big.contains(String.valueOf(wv_month
									.getCurrentItem() + 1))) {
								wv_day.setAdapter(new NumericWheelAdapter(1, 31));
							} else if (list_little.contains(String
									.valueOf(wv_month.getCurrentItem() + 1))) {
								wv_day.setAdapter(new NumericWheelAdapter(1, 30));
							} else {
								if ((year_num % 4 == 0 && year_num % 100 != 0)
										|| (year_num % 400 == 0))
									wv_day.setAdapter(new NumericWheelAdapter(1,
											29));
								else
									wv_day.setAdapter(new NumericWheelAdapter(1,
											28));
							}
						}
					};
					// 添加"月"监听
					OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
						@Override
						public void onChanged(WheelView wheel, int oldValue,
								int newValue) {
							// Position 0 to 11 becomes month 1 to 12; the year is read from the
							// year wheel for the February case.
							int month_num = newValue + 1;
							int year_num = wv_year.getCurrentItem() + START_YEAR;
							// 判断大小月及是否闰年,用来确定"日"的数据
							if (list_big.contains(String.valueOf(month_num))) {
								wv_day.setAdapter(new NumericWheelAdapter(1, 31));
							} else if (list_little
									.contains(String.valueOf(month_num))) {
								wv_day.setAdapter(new NumericWheelAdapter(1, 30));
							} else {
								if (((year_num % 4 == 0) && (year_num % 100 != 0))
										|| (year_num % 400 == 0))
									wv_day.setAdapter(new NumericWheelAdapter(1,
											29));
								else
									wv_day.setAdapter(new NumericWheelAdapter(1,
											28));
							}
						}
					};
					// Added after the initial setCurrentItem calls, so those calls cannot reach
					// the listeners; the initial day range was set directly above.
					wv_year.addChangingListener(wheelListener_year);
					wv_month.addChangingListener(wheelListener_month);
					int textSize = (int) (14 * MyApplication.getInstance()
							.getDensity());
					wv_year.TEXT_SIZE = textSize;
					wv_month.TEXT_SIZE = textSize;
					wv_day.TEXT_SIZE = textSize;

					TextView btn_sure = (TextView) birthDialog
							.findViewById(R.id.btn_datetime_sure);
					btn_sure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							birthDialog.dismiss();
							// Positions are turned back into values, for example year 108, month 2
							// and day 4 give "2024-03-05".
							mine.setBirthDate(String
									.format("%d-%02d-%02d",
											wv_year.getCurrentItem()
													+ START_YEAR,
											wv_month.getCurrentItem() + 1,
											wv_day.getCurrentItem() + 1));
							textview_shengri.setText(mine.getBirthDate());
							// The label and mine are updated before the server call, as with
							// gender.
							updateBirthdate();
						}
					});

				}
				birthDialog.show();
			}

		});

		relativelayout_youjidizhi = findViewById(R.id.relativelayout_youjidizhi);
		relativelayout_youjidizhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 邮寄地址
				Intent intent = new Intent(InformationSetActivity.this,
						PostAddressSetActivity.class);
				// Request code 11; the editor's result comes back as the "address" extra.
				intent.putExtra("address", mine.getAddress());
				startActivityForResult(intent, 11);
			}

		});

		relativelayout_shanchangjibing = findViewById(R.id.relativelayout_shanchangjibing);
		relativelayout_shanchangjibing
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(InformationSetActivity.this,
								ExpertSetActivity.class);
						// Sent as "expert", but case 12 reads the result from the "skill" extra.
						intent.putExtra("expert", mine.getExpert());
						startActivityForResult(intent, 12);
					}

				});

		relativelayout_jianjie = findViewById(R.id.relativelayout_jianjie);
		relativelayout_jianjie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 简介
				Intent intent = new Intent(InformationSetActivity.this,
						SummarySetActivity.class);
				intent.putExtra("summary", mine.getSummary());
				// Request code 13; read back as the "summary" extra.
				startActivityForResult(intent, 13);
			}

		});
		
		imageview_avatar = (ImageView) findViewById(R.id.imageview_avatar);
		// Found whether or not mine came in: the reload in onResume and the editors' results
		// write to them.
		textview_name = (TextView) findViewById(R.id.textview_name);
		textview_quanweirenzheng = (TextView) findViewById(R.id.textview_quanweirenzheng);
		textview_xingbie = (TextView) findViewById(R.id.textview_xingbie);
		textview_shengri = (TextView) findViewById(R.id.textview_shengri);
		textview_youjidizhi = (TextView) findViewById(R.id.textview_youjidizhi);
		textview_shanchangjibing = (TextView) findViewById(R.id.textview_shanchangjibing);
		textview_jianjie = (TextView) findViewById(R.id.textview_jianjie);
		// The labels are only filled when a profile was passed in.
		if (mine != null) {
			// A gender-based default image is set first and shows until ImageLoader displays the
			// loaded picture.
			Utils.setDoctorDefaultAvatarBySex(imageview_avatar, mine.getGender());
			// Radius 31dp is half of the 62dp size, so the avatar is shown as a circle.
			ImageLoader.getInstance().displayImage(mine.getHeadPortrait() + 
					Constants.picHeader + picWidth + Constants.picHeader2 + picHeigth, 
					imageview_avatar, 
					new DisplayImageOptions.Builder().cacheInMemory(true)
					                                 .cacheOnDisk(true)
					                                 .displayer(new RoundedBitmapDisplayer((int)(31 * MyApplication.getInstance().getDensity())))
					                                 .build());
			
			textview_name.setText(mine.getFullname());

			updateCertificateState();

			if (mine.getGender() == 0) {
				textview_xingbie.setText("男");
			} else {
				textview_xingbie.setText("女");
			}

			textview_shengri.setText(mine.getBirthDate());

			textview_youjidizhi.setText(mine.getAddress());

			textview_shanchangjibing.setText(mine.getExpert());

			textview_jianjie.setText(mine.getSummary());

		}

	}
	
	/**
	 * Maps the authenticated code to a label and color. A value other than 0, 1, 2 or -1 leaves
	 * the label unchanged. Needs mine to be non-null.
	 */
	private void updateCertificateState() {
		switch (mine.getAuthenticated()) {
		case 0:
			textview_quanweirenzheng.setText("未认证");
			textview_quanweirenzheng.setTextColor(getResources().getColor(R.color.red));
			break;
		case 1:
			textview_quanweirenzheng.setText("认证通过");
			textview_quanweirenzheng.setTextColor(getResources().getColor(R.color.menzhenshi_address_button_text_color));
			break;
		case 2:
			textview_quanweirenzheng.setText("认证审核中");
			textview_quanweirenzheng.setTextColor(getResources().getColor(R.color.menzhenshi_address_button_text_color));
			break;
		case -1:
			textview_quanweirenzheng.setText("认证失败");
			textview_quanweirenzheng.setTextColor(getResources().getColor(R.color.red));
			break;
		}
	}
	
	/**
	 * Registers an uploaded avatar: headPath is the stored Qiniu domain, a slash and the key, so
	 * domain "d" and key "k" give "d/k"; an empty string is sent if key is null. On success, it
	 * clears the profile's QR code and starts building a new one.
	 */
	private void uploadHeadPortrait(final String key) {
		final String headPath = String.format("%s/%s", PreferenceUtil.getString("qiniuDomain"), key);
		// The "doctorId" preference must hold a decimal integer, or Integer.parseInt throws
		// NumberFormatException; the same holds for every server call here.
		UrlRequest.updateHeadPortrait(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), key == null ? "" : headPath, new ResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				if (data.getCode() == 1) {
					// These three steps mark the QR code as stale: updateQrCode rebuilds it only
					// while mine has no QR code or the "qrcode" preference is true, and
					// uploadQrcode resets the preference once the new one is saved.
					qrcodeClear = true;
					mine.setQrcode(null);
					mine.setHeadPortrait(headPath);
					PreferenceUtil.saveBoolean("qrcode", true);
					// Returned to the caller by back() as "avatar".
					avatar = headPath;
					ImageLoader.getInstance().displayImage(avatar +
							Constants.picHeader + picWidth + Constants.picHeader2 + picHeigth, 
							imageview_avatar,
							new DisplayImageOptions.Builder().cacheInMemory(true)
                                                             .cacheOnDisk(true)
                                                             .displayer(new RoundedBitmapDisplayer((int)(31 * MyApplication.getInstance().getDensity())))
                                                             .build());
					// Loads the new avatar again at 70dp and uses it as the centre of the new QR
					// code.
					updateQrCode();
				}
			}
			
		});
	}
	
	/**
	 * Sends the gender code from mine; on success it also stores it as text in the "gender"
	 * preference.
	 */
	private void updateGender() {
		LoadingUtil.showLoading(this);
		UrlRequest.updateGender(this, 
				Integer.parseInt(PreferenceUtil.getString("doctorId")), 
				mine.getGender(), new ResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						
						ResponseData data = JSONParseUtil.parseJSON(responseString);
						if (data.getCode() == 1) {
							PreferenceUtil.saveString("gender", String.valueOf(mine.getGender()));
							
						}
						
					}
			
		});
	}
	
	/**
	 * Sends mine's birth date string in the yyyy-MM-dd form built by the wheel dialog.
	 */
	private void updateBirthdate() {
		LoadingUtil.showLoading(this);
		UrlRequest.updateBirthdate(this, 
				Integer.parseInt(PreferenceUtil.getString("doctorId")), 
				mine.getBirthDate(), new ResponseHandler(){

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						
						ResponseData data = JSONParseUtil.parseJSON(responseString);
						if (data.getCode() == 1) {
							
						}
						
					}
			
		});
	}
	
	// 上传图片对话框
	private void uploadAvatarDialog() {
		// Built once; the three options each dismiss the dialog before acting.
		if (dialog == null) {
			dialog = new Dialog(InformationSetActivity.this, R.style.Dialog);
			dialog.setContentView(R.layout.dialog_upload_avatar);
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.dialogWindowAnim);
			WindowManager.LayoutParams params = window.getAttributes();
			params.gravity = Gravity.BOTTOM;
			window.setAttributes(params);

			View photo = dialog.findViewById(R.id.textview_photo);
			View garllery = dialog.findViewById(R.id.textview_gallery);
			View cancel = dialog.findViewById(R.id.textview_cancel);

			photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					openCamera(); // 打开相机

				}

			});

			garllery.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					openGallery();
				}

			});

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}

			});
		}
		dialog.show();
	}
	
	// 打开相册
	private void openGallery() {
		// 打开手机中的相册
		Intent intent = new Intent();

		// Picks from the shared image collection; the chosen URI comes back through data.getData()
		// under GALLERY_REQUEST_CODE.
		intent.setAction(Intent.ACTION_PICK);
		intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, InformationSetActivity.GALLERY_REQUEST_CODE);// 回调系统相册程序，从相册获取图片
	}
	
	// 打开相机
	private void openCamera() {
		// When external storage is mounted, the camera writes the photo to IMAGE_FILE_NAME at the
		// storage root, and the same path is read back in onActivityResult; otherwise a toast is
		// shown and the camera is still started, without an output file.
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		if (hasSDcard()) {
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(),
							IMAGE_FILE_NAME)));
		} else {
			Toast.makeText(this, "请插入SD卡", Toast.LENGTH_SHORT).show();
		}
		startActivityForResult(intentFromCapture, InformationSetActivity.CAMERA_REQUEST_CODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result except RESULT_CANCELED is handled, so the request code alone chooses the
		// branch.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case InformationSetActivity.GALLERY_REQUEST_CODE:
				cropPicture(InformationSetActivity.this, data.getData());
				break;
			case InformationSetActivity.CAMERA_REQUEST_CODE:
				if (hasSDcard()) {
					// Same path as the one given to the camera in openCamera.
					File tempFile = new File(
							Environment.getExternalStorageDirectory(),
							IMAGE_FILE_NAME);
					cropPicture(InformationSetActivity.this, Uri.fromFile(tempFile));
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case InformationSetActivity.CROP_REQUEST_CODE:
				// The crop intent asked for return-data, so the picture arrives as the "data"
				// Parcelable extra.
				if (data != null) {
					// Stays up through the upload; uploadQiniu and getAppKey hide it on their
					// failure paths.
					LoadingUtil.showLoading(this);
					Bundle extras = data.getExtras();
					if (extras != null) {
						bitmap = (Bitmap) extras.getParcelable("data");
						uploadQiniu(); // 上传到七牛
					} else {
						LoadingUtil.hideLoading();
					}
				}
				break;
			// Codes 10 to 13 each store the returned text in a field for back() and show it at
			// once; mine itself is not changed.
			case 10: // 获取设置姓名的返回内容
				name = data.getStringExtra("name");
				textview_name.setText(name);
				break;
			case 11: // 获取设置邮寄的返回内容
				address = data.getStringExtra("address");
				textview_youjidizhi.setText(address);
				break;
			case 12: // 获取设置擅长疾病的返回内容
				skill = data.getStringExtra("skill");
				textview_shanchangjibing.setText(skill);
				break;
			case 13: // 获取设置简介的返回内容
				summary = data.getStringExtra("summary");
				textview_jianjie.setText(summary);
				break;
			}
		}
	}
	
	/**
	 * The loading indicator shown when the crop returns stays up through this upload and the
	 * head-portrait request, whose end hides it. It is also hidden when a key cannot be read from
	 * the upload response, or when there is no picture to upload.
	 */
	private void uploadQiniu() {
		// Compresses at JPEG quality 100 into memory and uploads the bytes. A key in the reply
		// leads to registration through uploadHeadPortrait; no key leads to getAppKey, which can
		// call this method again with the same bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			UrlRequest.qiniuFileUpload(baos.toByteArray(), new UpCompletionHandler(){

				@Override
				public void complete(String key, ResponseInfo info,
						JSONObject response) {
					try {
						if (response != null && response.has("key")) {
							// The bytes are already in the byte array, so the bitmap can be freed;
							// after this a retry would find it recycled and only hide the loading
							// indicator.
							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
							}
							uploadHeadPortrait(response.getString("key"));
						} else {
							// getAppKey fetches fresh storage settings and calls uploadQiniu
							// again, or hides the loading indicator if it has already run once.
							getAppKey();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						LoadingUtil.hideLoading();
						Utils.addLogToFile("JSONException:" + e.getCause() + "|" + e.getLocalizedMessage() + "|" +e.getMessage() + "|" + Utils.logStackTrace(e));
					}
				}
				
			});
		} else {
			LoadingUtil.hideLoading();
		}
	}
	
	/**
	 * Loads the storage and messaging settings, stores them in preferences and restarts the avatar
	 * upload.
	 */
	private void getAppKey() {
		// appkeyUpdate is never reset here, so keys are refreshed at most once per activity
		// instance. A second failed upload does not retry; it only hides the loading indicator.
		if (!appkeyUpdate) {
			appkeyUpdate = true;
			UrlRequest.appKey(new ResponseHandler(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					ResponseData data = JSONParseUtil.parseJSON(responseString);
					if (data.getCode() == 1) {
						try {
							// The result field is itself a JSON string; its qiniuDomain is the one
							// uploadHeadPortrait later uses to build the avatar URL.
							JSONObject object = new JSONObject(data.getResult());
							PreferenceUtil.saveString("qiniuDomain", object.getString("qiniuDomain"));
							PreferenceUtil.saveString("qiniuToken", object.getString("qiniuToken"));
							PreferenceUtil.saveString("ronglianAppKey", object.getString("ronglianAppKey"));
							PreferenceUtil.saveString("ronglianACCOUNTSID", object.getString("ronglianACCOUNTSID"));
							PreferenceUtil.saveString("ronglianAUTHTOKEN", object.getString("ronglianAUTHTOKEN"));
							uploadQiniu();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}
				
			});
		} else {
			LoadingUtil.hideLoading();
		}
	}
	
	// 裁剪图片方法实现
	private void cropPicture(Activity activity, Uri uri) {
		// Asks the system crop activity for a 1:1 crop scaled to 320×320 pixels.
		Intent innerIntent = new Intent("com.android.camera.action.CROP");
		innerIntent.setDataAndType(uri, "image/*");
		innerIntent.putExtra("crop", "true"); // 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
		innerIntent.putExtra("aspectX", 1); // 放大缩小比例的X
		innerIntent.putExtra("aspectY", 1);// 放大缩小比例的Y   这里的比例为：   1:1
		innerIntent.putExtra("outputX", 320);  //这个是限制输出图片大小
		innerIntent.putExtra("outputY", 320); 
		// Makes the cropped picture come back inside the result intent, where the
		// CROP_REQUEST_CODE branch reads it.
		innerIntent.putExtra("return-data", true);
		innerIntent.putExtra("scale", true);
		// The result comes back under code 2, CROP_REQUEST_CODE.
		activity.startActivityForResult(innerIntent,InformationSetActivity.CROP_REQUEST_CODE);
	}
	
	/**
	 * Only MEDIA_MOUNTED counts; any other state, such as read-only, gives false.
	 */
	private boolean hasSDcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	/**
	 * Picture flow codes 0 to 2, kept apart from the editor codes 10 to 13.
	 */
	private static final int GALLERY_REQUEST_CODE = 0; // 相册选图标记
	private static final int CAMERA_REQUEST_CODE = 1; // 相机拍照标记
	private static final int CROP_REQUEST_CODE = 2; // 裁剪结果标记
	/**
	 * Read both when the camera is started and when its result is handled, so the two paths match.
	 */
	private String IMAGE_FILE_NAME = "avatar_image";// 头像文件名称
	
	/**
	 * Builds a result only when something changed: each non-null field, plus the qrcode flag, is
	 * added. With no change setResult is never called, so the caller gets the default
	 * RESULT_CANCELED.
	 */
	@Override
	public void back(View view) {
		Intent intent = null;
		if (name != null) {
			if (intent == null) {
				intent = new Intent();
			}
			intent.putExtra("name", name);
		}
		if (address != null) {
			if (intent == null) {
				intent = new Intent();
			}
			intent.putExtra("address", address);
		}
		if (skill != null) {
			if (intent == null) {
				intent = new Intent();
			}
			intent.putExtra("skill", skill);
		}
		if (summary != null) {
			if (intent == null) {
				intent = new Intent();
			}
			intent.putExtra("summary", summary);
		}
		if (avatar != null) {
			if (intent == null) {
				intent = new Intent();
			}
			intent.putExtra("avatar", avatar);
		}
		if (qrcodeClear) {
			if (intent == null) {
				intent = new Intent();
			}
			intent.putExtra("qrcode", qrcodeClear);
		}
		if (intent != null) {
			// Result code 100, which the caller must check for to read these extras.
			setResult(100, intent);
		}
		finish();
	}
	
	/**
	 * Runs after onCreate and again each time an editor or picker returns, so the profile is
	 * reloaded each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		update();
	}
	
	/**
	 * Fetches the doctor record and replaces mine with its "doctor" object, stores the
	 * authenticated status in preferences and redraws the certification label. Other labels are
	 * not redrawn from the new record.
	 */
	private void update() {
		LoadingUtil.showLoading(this);
		UrlRequest.getDoctorInformation(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), new ResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				if (data.getCode() == 1) {
					try {
						// Local changes in the old mine, such as gender or birth date, are dropped
						// in favour of the server copy.
						mine = EntityParseUtil.parseItemMine(new JSONObject(data.getResult()).getString("doctor"));
						PreferenceUtil.saveInt("authenticated", mine.getAuthenticated());
						updateCertificateState();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		});
	}
	
	/**
	 * Loads the avatar at 70dp into the avatar view. Whether the load fails, finishes or is
	 * cancelled, a QR code for the doctor's home page is built when it is needed; the avatar is
	 * put in its centre only when the load finished.
	 */
	private void updateQrCode() {
		if (mine != null) {
			float density = MyApplication.getInstance().getDensity();
			String url = mine.getHeadPortrait() + 
					Constants.picHeader + (int)(density * 70) + Constants.picHeader2 + (int)(density * 70);
			ImageLoader.getInstance().displayImage(url, imageview_avatar, 
					new DisplayImageOptions.Builder().cacheInMemory(false)
					                                 .displayer(new RoundedBitmapDisplayer((int)(35 * density)))
					                                 .cacheOnDisk(true)
					                                 .build(), new ImageLoadingListener(){

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// True right after uploadHeadPortrait, which clears the QR code and sets the
					// preference.
					if (TextUtils.isEmpty(mine.getQrcode()) || PreferenceUtil.getBoolean("qrcode")) {
						createQRCodeBitmapWithPicture(mine.getDoctorHomePage(), null);
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if (TextUtils.isEmpty(mine.getQrcode()) || PreferenceUtil.getBoolean("qrcode")) {
						createQRCodeBitmapWithPicture(mine.getDoctorHomePage(), loadedImage);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					if (TextUtils.isEmpty(mine.getQrcode()) || PreferenceUtil.getBoolean("qrcode")) {
						createQRCodeBitmapWithPicture(mine.getDoctorHomePage(), null);
					}
				}
				
			});
		}
	}
	
	// 创建带头像的二维码图片
	private void createQRCodeBitmapWithPicture(final String content, final Bitmap loadedImage) {
		// Builds the QR code and pastes the round avatar off the main thread, then uploads the
		// JPEG and registers its key.
		AsyncManager.runBackgroundTask(new TaskRunnable(){

			@Override
			public Bitmap doLongOperation(Object data)
					throws InterruptedException {
				Bitmap origin = createQRCodeBitmap(content);
				if (loadedImage != null) {
					float scale = MyApplication.getInstance().getDensity();
					// The avatar is 70dp square and the QR code 300dp, so left = 150dp - 35dp; for
					// a density of 2.0, left and top are 230 and right and bottom are 370.
					int w = (int)(70 * scale), h = (int)(70 * scale);
					int left = (int)(300 * scale / 2 - w / 2), top = (int)(300 * scale / 2 - h / 2);
					int right = left + w, bottom = top + h;
					Rect avatarRect = new Rect(0, 0, w, h);
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					Bitmap round = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(round);
					// The opaque circle is drawn first, then SRC_IN keeps only the part of the
					// photo that falls inside it. avatarRect is both source and destination, so the
					// top-left w×h of the photo is copied unscaled. The photo was requested at
					// 70dp for this reason.
					canvas.drawCircle(w / 2, w / 2, w / 2, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(loadedImage, avatarRect, avatarRect, paint);
					
					// 将圆形头像绘制到二维码中央
					canvas.setBitmap(origin);
					Rect centreRect = new Rect(left, top, right, bottom);
					// A null source rectangle takes the whole round bitmap; centreRect has the
					// same size, so it is drawn unscaled.
					canvas.drawBitmap(round, null, centreRect, null);
				}
				// Null when encoding failed; callback then skips the upload.
				return origin;
			}

			@Override
			public void callback(Object data) {
				// The instanceof test also rules out null.
				if (data != null && data instanceof Bitmap) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					((Bitmap)data).compress(Bitmap.CompressFormat.JPEG, 100, baos);
					UrlRequest.qiniuFileUpload(baos.toByteArray(), new UpCompletionHandler(){

						@Override
						public void complete(String key, ResponseInfo info,
								final JSONObject response) {
							// Hiding the loading indicator and calling uploadQrcode both touch the
							// UI, so they run on the main thread.
							runOnUiThread(new Runnable(){

								@Override
								public void run() {
									LoadingUtil.hideLoading();
									if (response == null) {
										return;
									}
									try {
										// getString throws JSONException if the reply has no
										// "key", which ends the flow after logging.
										uploadQrcode(response.getString("key"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
							});
						}
						
					});
				}
			}
			
		});
	}
	
	// 创建二维码图片
	private Bitmap createQRCodeBitmap(String content) {

		// 用于设置QR二维码参数
		Hashtable<EncodeHintType, Object> qrParam = new Hashtable<EncodeHintType, Object>();
		// 设置QR二维码的纠错级别――这里选择最高H级别
		qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		// 设置编码方式
		qrParam.put(EncodeHintType.CHARACTER_SET, "UTF8");
		// Result; left null when the encoder throws WriterException.
		Bitmap bitmap;
		// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
		try {
			// Asks for the final size, 300dp square, with the H error correction level, which is
			// the level the centre avatar relies on.
			BitMatrix bitMatrix = new MultiFormatWriter().encode(
					content,
					BarcodeFormat.QR_CODE, (int)(300 * MyApplication.getInstance().getDensity()), (int)(300 * MyApplication.getInstance().getDensity()), qrParam);

			int w = bitMatrix.getWidth();
			int h = bitMatrix.getHeight();
			// Row-major pixel array: pixel (x, y) is at y * w + x, so (5, 2) in a 600-wide image
			// is index 1205.
			int[] data = new int[w*h];
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			int q = 0;
			//逐行扫描 
			for (int y = 0 ; y < h; y++){
				for (int x = 0 ; x < w; x++){
					// Every branch for a dark module leaves the pixel black, because it only
					// copies from neighbours that were set black before; light modules become
					// white.
					if (bitMatrix.get(x, y)) {  // 黑块点
						q = q % 4;
						paint.setColor(Color.BLACK);
						data[y * w + x] = paint.getColor();
						if (bitMatrix.get(x, y-1)) {
							data[y * w + x] = data[(y-1) * w + x];
							for (int i = x - 1 ; i >= 0; i--){
								if (bitMatrix.get(i, y)) {
									data[y * w + i] = data[y * w + x];
								} else {
									break;
								}
							}
						} else if (bitMatrix.get(x-1, y)) {
							data[y * w + x] = data[y * w + x - 1];
						} else {
							q++;
						}
					} else {
						paint.setColor(Color.WHITE);
						data[y * w + x] = paint.getColor();
					}
				}
			}
			
			// Copies the whole array into the bitmap with a stride of w pixels per row.
			bitmap.setPixels(data, 0, w, 0, 0, w, h);
		} catch (WriterException e) {
			e.printStackTrace();
			bitmap = null;
		}
		
		return bitmap;
	}
	
	/**
	 * Registers the QR code URL, the Qiniu domain, a slash and the key, or an empty string when
	 * the key is null.
	 */
	private void uploadQrcode(final String key) {
		LoadingUtil.showLoading(this);
		UrlRequest.setDoctorQrCode(this, Integer.parseInt(PreferenceUtil.getString("doctorId")), key == null ? "" : String.format("%s/%s", PreferenceUtil.getString("qiniuDomain"), key), new ResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				if (data.getCode() == 1) {
					// Resets the preference set in uploadHeadPortrait, so later avatar loads
					// rebuild the QR code only while mine has none.
					PreferenceUtil.saveBoolean("qrcode", false);
				}
			}
			
		});
	}
}
