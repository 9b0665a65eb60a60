/*
 * Shows the signed-in doctor's profile card with a QR code for patients to scan, and lets the
 * doctor share or save it. onCreate binds the views and calls update, which fetches the doctor by
 * the stored doctorId, fills in the text fields and loads the avatar. If the server already has a
 * QR address, that image is loaded as is. Otherwise, whichever way the avatar load ends,
 * createQRCodeBitmapWithPicture draws a code for the doctor's home page in the background, shows
 * it, uploads it as a JPEG and saves the resulting address through uploadQrcode. The generated
 * bitmap is kept in shareBitmap for the share dialog built by share.
 */
package com.obvorix.patient;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.ShareUtil;
import com.obvorix.utils.ToastUtil;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

/**
 * Screen holding the doctor's QR card; the fields below are written by network and background
 * callbacks and read by the share handlers.
 */
public class AddPatientActivity extends BaseActivity {

	private ImageView imageview_qrcode;
	private ImageView imageview_avatar;
	/**
	 * Display labels, picked by the switch in update: codes 0 to 3 use indexes 0 to 3, and code 10
	 * uses index 4.
	 */
	private String[] professionArray = new String[] { "住院医师", "主治医师", "副主任医师", "主任医师", "其他" };
	/**
	 * Doctor parsed by update; null until a fetch succeeds, and read again later by the avatar
	 * listener callbacks.
	 */
	private ItemMine mine;
	private TextView textview_name;
	private TextView textview_profession;
	private TextView textview_address;
	private TextView textview_department;
	/**
	 * Holds the code drawn on the device, set in the background task's callback; stays null when
	 * the server's stored QR image is shown instead.
	 */
	private Bitmap shareBitmap;
	/**
	 * Built on the first share call and reused for every later one.
	 */
	private Dialog dialog;
	/**
	 * Used both to start authorization and to receive results forwarded from onActivityResult.
	 */
	private UMShareAPI mShareAPI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_patient);
		mShareAPI = UMShareAPI.get(this);
		imageview_qrcode = (ImageView) findViewById(R.id.imageview_qrcode);
		imageview_avatar = (ImageView) findViewById(R.id.imageview_avatar);
		textview_name = (TextView) findViewById(R.id.textview_name);
		textview_profession = (TextView) findViewById(R.id.textview_profession);
		textview_address = (TextView) findViewById(R.id.textview_address);
		textview_department = (TextView) findViewById(R.id.textview_department);
		update();
	}

	private void update() {

		// The stored doctorId must parse as an integer, or Integer.parseInt throws before the
		// request is sent.
		UrlRequest.getDoctorInformation(AddPatientActivity.this, Integer.parseInt(PreferenceUtil.getString("doctorId")), new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				int code = data.getCode();
				try {
					// Any code other than 1 leaves the card as the layout left it, with no
					// message.
					if (code == 1) {
						// The result is a JSON string whose "doctor" field holds the doctor; a
						// malformed result throws JSONException, which the catch below only logs.
						mine = EntityParseUtil.parseItemMine(new JSONObject(data.getResult()).getString("doctor"));

						if (mine != null) {
							textview_name.setText(mine.getFullname());
							String profession = "";
							// A value not listed, such as 5, leaves the profession label empty.
							switch (mine.getProfessional()) {
							case 0:
								profession = professionArray[0];
								break;
							case 1:
								profession = professionArray[1];
								break;
							case 2:
								profession = professionArray[2];
								break;
							case 3:
								profession = professionArray[3];
								break;
							case 10:
								profession = professionArray[4];
								break;
							}
							textview_profession.setText(profession);
							textview_address.setText(mine.getHospitalName());
							textview_department.setText(mine.getHospitalDeptName());

							float density = MyApplication.getInstance().getDensity();
							// Asks for a square avatar 70*density pixels wide, so at density 2
							// both dimensions are 140, matching the logo size used when drawing
							// over the code.
							String url = mine.getHeadPortrait() + Constants.picHeader + (int) (density * 70) + Constants.picHeader2 + (int) (density * 70);
							// Puts the default avatar for the doctor's gender in place first, so
							// something shows while loading and after a failure.
							Utils.setDoctorDefaultAvatarBySex(imageview_avatar, mine.getGender());
							// A corner radius of 35*density is half the 70*density width, which
							// renders the avatar as a circle; it is cached on disk only.
							ImageLoader.getInstance().displayImage(url, imageview_avatar, new DisplayImageOptions.Builder().cacheInMemory(false).displayer(new RoundedBitmapDisplayer((int) (density * 35))).cacheOnDisk(true).build(), new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
									// All three outcome callbacks generate a code only when the
									// server has no QR address; failure and cancel pass null, so
									// the code has no logo.
									if (TextUtils.isEmpty(mine.getQrcode())) {
										createQRCodeBitmapWithPicture(mine.getDoctorHomePage(), imageview_qrcode, null);
									}
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
									if (TextUtils.isEmpty(mine.getQrcode())) {
										createQRCodeBitmapWithPicture(mine.getDoctorHomePage(), imageview_qrcode, loadedImage);
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {
									if (TextUtils.isEmpty(mine.getQrcode())) {
										createQRCodeBitmapWithPicture(mine.getDoctorHomePage(), imageview_qrcode, null);
									}
								}
							});
							// With a stored address the QR image is loaded at 300*density, the
							// same size the generator uses, and shareBitmap stays null.
							if (!TextUtils.isEmpty(mine.getQrcode())) {
								ImageLoader.getInstance().displayImage(mine.getQrcode() + Constants.picHeader + (int) (MyApplication.getInstance().getDensity() * 300) + Constants.picHeader2 + (int) (MyApplication.getInstance().getDensity() * 300), imageview_qrcode, new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).build());
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Draws the code off the main thread, pastes the round avatar over its centre when one is
	 * given, then on the main thread shows it, stores it for sharing and uploads it.
	 */
	private void createQRCodeBitmapWithPicture(final String content, final ImageView imageView, final Bitmap loadedImage) {
		AsyncManager.runBackgroundTask(new TaskRunnable() {

			@Override
			public Bitmap doLongOperation(Object o) throws InterruptedException {
				Bitmap origin = createQRCodeBitmap(content);

				// Worked numbers at density 2: the code is 600x600 and the logo is 140x140. left =
				// 600/2 - 140/2 = 230, so the logo covers 230..370 on both axes. The avatar was
				// requested at 70*density, so avatarRect matches its size.
				if (loadedImage != null) {
					float scale = MyApplication.getInstance().getDensity();
					int w = (int) (70 * scale);
					int h = (int) (70 * scale);
					int left = (int) (300 * scale / 2 - w / 2);
					int top = (int) (300 * scale / 2 - h / 2);
					int right = left + w;
					int bottom = top + h;
					Rect avatarRect = new Rect(0, 0, w, h);
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					// Draws an opaque circle, then paints with SRC_IN so the avatar keeps only the
					// pixels inside that circle and the corners stay transparent.
					Bitmap round = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(round);
					canvas.drawCircle(w / 2, w / 2, w / 2, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(loadedImage, avatarRect, avatarRect, paint);
					// Retargets the same canvas to the code bitmap, so the round avatar is drawn
					// scaled into logoRect at the centre.
					canvas.setBitmap(origin);
					Rect logoRect = new Rect(left, top, right, bottom);
					canvas.drawBitmap(round, null, logoRect, null);
				}
				return origin;
			}

			@Override
			public void callback(Object o) {
				// A null result, which createQRCodeBitmap returns on WriterException, fails the
				// instanceof test, so nothing is shown or uploaded.
				if (o != null && o instanceof Bitmap) {
					imageView.setImageBitmap((Bitmap) o);
					shareBitmap = (Bitmap) o;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					((Bitmap) o).compress(Bitmap.CompressFormat.JPEG, 100, baos);
					UrlRequest.qiniuFileUpload(baos.toByteArray(), new UpCompletionHandler() {

						@Override
						public void complete(String key, ResponseInfo info, JSONObject response) {
							LoadingUtil.hideLoading();
							try {
								// The upload response's "key" becomes the stored QR address. A
								// missing key throws JSONException, which is only logged; a failed
								// upload has no response and saves nothing.
								if (response != null) {
									uploadQrcode(response.getString("key"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}

		});
	}

	/**
	 * Saves the address as the doctor's QR code: domain D and key k are stored as "D/k", and a
	 * null key sends an empty string. A success response triggers nothing further here.
	 */
	private void uploadQrcode(String key) {
		LoadingUtil.showLoading(AddPatientActivity.this);
		UrlRequest.setDoctorQrCode(AddPatientActivity.this, Integer.parseInt(PreferenceUtil.getString("doctorId")), key == null ? "" : String.format("%s/%s", PreferenceUtil.getString("qiniuDomain"), key), new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				if (data.getCode() == 1) {

				}
			}
		});
	}

	/**
	 * Encodes content as a square code 300*density pixels wide in UTF8 with the highest error
	 * correction level, which lets the code still scan with its centre covered by the avatar.
	 * Returns null if encoding throws WriterException.
	 */
	private Bitmap createQRCodeBitmap(String content) {
		Bitmap bitmap = null;
		Hashtable<EncodeHintType, Object> qrParam = new Hashtable<EncodeHintType, Object>();// 二维码的参数
		qrParam.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		qrParam.put(EncodeHintType.CHARACTER_SET, "UTF8");
		try {
			BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, (int) (MyApplication.getInstance().getDensity() * 300), (int) (MyApplication.getInstance().getDensity() * 300), qrParam);
			int w = bitMatrix.getWidth();
			int h = bitMatrix.getHeight();
			// One ARGB colour per pixel in row-major order, so cell (x, y) is at index y * w + x.
			int data[] = new int[w * h];
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Paint paint = new Paint();
			paint.setColor(Color.BLACK);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			int flag = 0;
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					// Every set cell is written black and every clear cell white; the branches
					// below copy only from set cells already written black earlier in the scan, so
					// the bitmap ends up plain black on white.
					if (bitMatrix.get(x, y)) {
						flag %= 4;
						paint.setColor(Color.BLACK);
						data[y * w + x] = paint.getColor();
						if (bitMatrix.get(x, y - 1)) {
							data[y * w + x] = data[(y - 1) * w + x];

							// Walks left from x through the unbroken run of set cells in this row
							// and gives each the colour just copied from above.
							for (int z = x - 1; z >= 0; z--) {
								if (bitMatrix.get(z, y)) {
									data[y * w + z] = data[y * w + x];
								} else {
									break;
								}
							}
						} else if (bitMatrix.get(x - 1, y)) {
							data[y * w + x] = data[y * w + x - 1];
						} else {
							flag++;
						}
					} else {
						paint.setColor(Color.WHITE);
						data[y * w + x] = Color.WHITE;
					}
				}
			}
			// Copies the whole array in one call, with a row stride of w.
			bitmap.setPixels(data, 0, w, 0, 0, w, h);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Only reports the authorization outcome as a toast; sharing does not wait for it.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			Toast.makeText(getApplicationContext(), "Authorize succeed", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(), "Authorize fail", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(), "Authorize cancel", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Builds the bottom-anchored share dialog once and wires its four actions; each action
	 * dismisses the dialog first.
	 */
	public void share(View view) {

		if (dialog == null) {
			dialog = new Dialog(this, R.style.Dialog);
			dialog.setContentView(R.layout.dialog_add_patient_share);
			Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.dialogWindowAnim);
			android.view.WindowManager.LayoutParams wl = window.getAttributes();
			wl.gravity = Gravity.BOTTOM;
			window.setAttributes(wl);

			View weixinCircle = dialog.findViewById(R.id.textview_share_weixincircle);
			View weixin = dialog.findViewById(R.id.textview_share_weixin);
			View savePhoto = dialog.findViewById(R.id.textview_share_savephoto);
			View cancel = dialog.findViewById(R.id.textview_share_cancel);

			weixinCircle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN_CIRCLE;
					// Authorization is started and the share call follows at once, without waiting
					// for umAuthListener.
					mShareAPI.doOauthVerify(AddPatientActivity.this, platform, umAuthListener);
					// shareBitmap is set only for a generated code. Otherwise the loaded image is
					// shared, which requires the view to hold a BitmapDrawable; before a code is
					// shown there is nothing to share.
					if (shareBitmap != null) {
						ShareUtil.shareToWEIXINCIRCLE(AddPatientActivity.this, shareBitmap);
					} else if (imageview_qrcode.getDrawable() != null) {
						ShareUtil.shareToWEIXINCIRCLE(AddPatientActivity.this, ((BitmapDrawable) imageview_qrcode.getDrawable()).getBitmap());
					}
				}
			});
			weixin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
					mShareAPI.doOauthVerify(AddPatientActivity.this, platform, umAuthListener);
					// Same choice of bitmap as the circle share above, sent to a chat instead.
					if (shareBitmap != null) {
						ShareUtil.shareToWeixin(AddPatientActivity.this, shareBitmap);
					} else if (imageview_qrcode.getDrawable() != null) {
						ShareUtil.shareToWeixin(AddPatientActivity.this, ((BitmapDrawable) imageview_qrcode.getDrawable()).getBitmap());
					}
				}
			});
			savePhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Takes the screenshot off the main thread; an exception is logged and leaves
					// the path null.
					AsyncManager.runBackgroundTask(new TaskRunnable() {
						@Override
						public String doLongOperation(Object o) {

							String path = null;
							try {
								path = Utils.screenShot(AddPatientActivity.this);
							} catch (Exception e) {
								e.printStackTrace();
							}
							return path;
						}

						@Override
						public void callback(Object o) {
							super.callback(o);
							// A null path, from either an exception or a null return, shows the
							// failure message; any other path shows the saved message.
							if (o == null) {
								ToastUtil.toast("截图失败");
							} else {
								ToastUtil.toast("截图已保存");
							}
						}
					});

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

	public void addPatient(View view) {
		// Opens the next step with no extras.
		Intent intent = new Intent(this, AddPatient2Activity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the share SDK so that authorization started by doOauthVerify
		// can finish.
		mShareAPI.onActivityResult(requestCode, resultCode, data);

	}

}
