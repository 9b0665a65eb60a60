/*
 * Shows the signed-in doctor's profile, verification badge, star rating and income, and opens the
 * screens that edit the profile, fees, schedules and ward address. updateFragmentData shows a
 * loading indicator and calls update, which requests the doctor record by the id stored in
 * preferences, parses it into the shared field mine and fills the views. mine stays null until the
 * first successful load. The click handlers pass parts of mine to child screens when it exists,
 * and onActivityResult writes returned values back into it, so screens opened later see the edits
 * without a reload. onCreateView must run before update, because update writes into the views it
 * binds.
 */
package com.obvorix.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvorix.BaseFragment;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.constants.Constants;
import com.obvorix.entity.ItemMine;
import com.obvorix.entity.ResponseData;
import com.obvorix.register.AddressSetActivity;
import com.obvorix.register.BusyTimeActivity;
import com.obvorix.register.MenzhenTimeActivity;
import com.obvorix.register.ShoushuTimeActivity;
import com.obvorix.utils.DateUtil;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

/**
 * 类介绍：医生个人信息界面
 */
public class MineFragment extends BaseFragment {

	/**
	 * Clickable rows are held as plain View because they only need click listeners.
	 */
	private View textview_shoufei, textview_card, relativelayout_info,
			relativelayout_myaccount, textview_menzhen, textview_shoushu,
			textview_manglu, textview_bingfang, textview_setting;
	private TextView textview_name, textview_department, textview_profession,
			textview_hospitalname;
	private ImageView imageview_authenticated, imageview_avatar;
	private TextView textview_date, textview_monthTotal, textview_total,
			textview_left;
	/**
	 * The last loaded profile. It is null until a response with code 1 parses into a non-null
	 * doctor, and every handler that reads it checks for null first.
	 */
	private ItemMine mine;
	private LinearLayout linearlayout_startlevel;
	/**
	 * Pixel size requested for the avatar image, 60dp on each side, appended to the avatar URL in
	 * both update and onActivityResult.
	 */
	private int picWidth, picHeigth;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast truncates, so at density 2.0 this is 120 px and at density 1.5 it is 90 px.
		picWidth = (int) (60 * MyApplication.getInstance().getDensity());
		picHeigth = (int) (60 * MyApplication.getInstance().getDensity());
		View view = inflater.inflate(R.layout.fragment_mine, container, false);

		textview_shoufei = view.findViewById(R.id.textview_shoufei);
		// The fee screen opens only once a profile has loaded. Prices it returns arrive under
		// result codes 11 to 14, because onActivityResult switches on the result code and ignores
		// request codes 0 and 1.
		textview_shoufei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mine != null) {
					Intent intent = new Intent(getActivity(),
							ChargeActivity.class);
					intent.putExtra("mine", mine);
					startActivityForResult(intent, 1);
				}
			}
		});

		textview_card = view.findViewById(R.id.textview_card);
		// Nothing is expected back from the card screen, so a plain startActivity is used.
		textview_card.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						ApplyBusinessCardActivity.class);
				startActivity(intent);
			}
		});

		textview_name = (TextView) view.findViewById(R.id.textview_name);
		textview_profession = (TextView) view
				.findViewById(R.id.textview_profession);
		imageview_authenticated = (ImageView) view
				.findViewById(R.id.imageview_authenticated);
		imageview_avatar = (ImageView) view.findViewById(R.id.imageview_avatar);
		textview_hospitalname = (TextView) view
				.findViewById(R.id.textview_hospitalname);
		textview_department = (TextView) view
				.findViewById(R.id.textview_department);
		linearlayout_startlevel = (LinearLayout) view
				.findViewById(R.id.linearlayout_startlevel);
		textview_date = (TextView) view.findViewById(R.id.textview_date);
		textview_monthTotal = (TextView) view
				.findViewById(R.id.textview_monthTotal);
		textview_total = (TextView) view.findViewById(R.id.textview_total);
		textview_left = (TextView) view.findViewById(R.id.textview_left);

		relativelayout_info = view.findViewById(R.id.relativelayout_info);
		relativelayout_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						InformationSetActivity.class);
				// The profile editor opens even before data loads; it just gets no "mine" extra
				// then, and its edits come back under result code 100.
				if (mine != null) {
					intent.putExtra("mine", mine);
				}
				startActivityForResult(intent, 0);
			}
		});

		relativelayout_myaccount = view
				.findViewById(R.id.relativelayout_myaccount);
		relativelayout_myaccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MyAccountActivity.class);
				startActivity(intent);
			}
		});

		textview_menzhen = view.findViewById(R.id.textview_menzhen);
		textview_menzhen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						MenzhenTimeActivity.class);
				if (mine != null) {
					// Each of the three schedule screens receives all three schedule strings.
					// onActivityResult stores a returned outpatient, operation or busy time under
					// result codes 1, 2 and 3.
					intent.putExtra("jsonMenzhenTime",
							mine.getOutPatientTime());
					intent.putExtra("jsonShoushuTime", mine.getOperationTime());
					intent.putExtra("jsonMangluTime", mine.getBusyTime());
				}
				startActivityForResult(intent, 0);
			}
		});

		textview_shoushu = view.findViewById(R.id.textview_shoushu);
		textview_shoushu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						ShoushuTimeActivity.class);
				if (mine != null) {
					intent.putExtra("jsonMenzhenTime",
							mine.getOutPatientTime());
					intent.putExtra("jsonShoushuTime", mine.getOperationTime());
					intent.putExtra("jsonMangluTime", mine.getBusyTime());
				}
				startActivityForResult(intent, 0);
			}
		});

		textview_manglu = view.findViewById(R.id.textview_manglu);
		textview_manglu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						BusyTimeActivity.class);
				if (mine != null) {
					intent.putExtra("jsonMenzhenTime",
							mine.getOutPatientTime());
					intent.putExtra("jsonShoushuTime", mine.getOperationTime());
					intent.putExtra("jsonMangluTime", mine.getBusyTime());
				}
				startActivityForResult(intent, 0);
			}
		});

		textview_bingfang = view.findViewById(R.id.textview_bingfang);
		textview_bingfang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						AddressSetActivity.class);
				if (mine != null) {
					// The ward address returns under result code 4. The "update" flag is sent
					// whether or not a profile has loaded.
					intent.putExtra("data", mine.getWardAddress());
				}
				intent.putExtra("update", true);
				startActivityForResult(intent, 0);
			}
		});

		textview_setting = view.findViewById(R.id.textview_setting);
		textview_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MoreSettingActivity.class);
				startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * Runs asynchronously. The views and mine change only inside the success callback, so a failed
	 * or non-1 response leaves everything as it was. The doctor id is kept as a string preference
	 * and parsed to an int for the request.
	 */
	private void update(final Activity activity) {
		UrlRequest.getDoctorInformation(activity, Integer.parseInt(PreferenceUtil.getString("doctorId")), new ResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData data = JSONParseUtil.parseJSON(responseString);
				// Only code 1 is handled; any other code falls through with no change to the
				// views.
				if (data.getCode() == 1) {
					try {
						JSONObject jsonObject = new JSONObject(data.getResult());
						// The result holds the doctor as a nested string under "doctor", which is
						// parsed separately and can yield null.
						mine = EntityParseUtil.parseItemMine(jsonObject.getString("doctor"));
						if (mine != null) {
							// A default avatar chosen by gender is set before the remote image is
							// requested.
							Utils.setDoctorDefaultAvatarBySex(imageview_avatar, mine.getGender());
							// The URL is the head portrait followed by the size suffix built from
							// picWidth and picHeigth. The corner radius is 30dp, half the 60dp
							// request size, and the image is cached in memory and on disk.
							ImageLoader.getInstance().displayImage(
									mine.getHeadPortrait()
											+ Constants.picHeader
											+ picWidth
											+ Constants.picHeader2
											+ picHeigth, imageview_avatar,
									new DisplayImageOptions.Builder()
											.cacheInMemory(true)
											.cacheOnDisk(true)
											.displayer(
													new RoundedBitmapDisplayer((int) (30 * MyApplication.getInstance()
															.getDensity())))
											.build());

							textview_name.setText(mine.getFullname());
							textview_profession.setText(mine
									.getProfessionalName());

							// 0 shows the level icon and 1 the verified icon. Any other value
							// leaves the icon already in the view.
							switch (mine.getAuthenticated()) {
							case 0:
								imageview_authenticated
										.setImageResource(R.drawable.level);
								break;
							case 1:
								imageview_authenticated
										.setImageResource(R.drawable.vicon);
								break;
							default:
								break;
							}
							// The verification state is cached in preferences for use outside this
							// fragment.
							PreferenceUtil.saveInt("authenticated", mine.getAuthenticated());

							textview_hospitalname.setText(mine
									.getHospitalName());
							textview_department.setText(mine
									.getHospitalDeptName());

							// one full star per whole service level point
							linearlayout_startlevel.removeAllViews();
							// The removeAllViews just before this loop keeps repeated refreshes
							// from stacking stars. For example, level 3.5 at density 2.0 adds
							// three stars 26 px square, then one star (int)(13 × 0.5 × 2) = 13 px
							// wide, and the label "3.5星".
							for (int i = 0; i < (int) mine.getServiceLevel(); i++) {
								ImageView imageView = new ImageView(activity);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										(int) (13 * MyApplication.getInstance()
												.getDensity()),
										(int) (13 * MyApplication.getInstance()
												.getDensity()));
								layoutParams.leftMargin = (int) (4 * MyApplication
										.getInstance().getDensity());
								imageView
										.setImageResource(R.drawable.yellow_star2);
								layoutParams.gravity = Gravity.CENTER_VERTICAL;
								linearlayout_startlevel.addView(imageView,
										layoutParams);
							}
							// a star narrowed to the fractional part
							if (mine.getServiceLevel()
									- ((int) mine.getServiceLevel()) != 0) {
								ImageView imageView = new ImageView(activity);
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
										(int) (13
												* (mine.getServiceLevel() - ((int) mine
														.getServiceLevel())) * MyApplication
												.getInstance().getDensity()),
										(int) (13 * MyApplication.getInstance()
												.getDensity()));
								layoutParams.leftMargin = (int) (4 * MyApplication
										.getInstance().getDensity());
								imageView
										.setImageResource(R.drawable.yellow_star2);
								layoutParams.gravity = Gravity.CENTER_VERTICAL;
								linearlayout_startlevel.addView(imageView,
										layoutParams);
							}

							// The numeric label follows the stars. String.valueOf keeps the
							// decimal, so a whole level 4 reads "4.0星".
							TextView textView = new TextView(activity);
							textView.setText(String.valueOf(mine
									.getServiceLevel()) + "星");
							textView.setTextColor(getResources().getColor(
									R.color.add_visit_dialog_button_orange));
							textView.setTypeface(Typeface.MONOSPACE);
							textView.setTextSize(12);
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.leftMargin = (int) (4 * MyApplication
									.getInstance().getDensity());
							layoutParams.gravity = Gravity.CENTER_VERTICAL;
							linearlayout_startlevel.addView(textView,
									layoutParams);

							// The income heading uses DateUtil.format with a year-month pattern.
							textview_date.setText(String.format("%s共计收入(元)：",
									DateUtil.format("yyyy年MM月")));

							// The name is cached so later screens can read it without reloading
							// the profile.
							PreferenceUtil.saveString("name",
									mine.getFullname());
						}

						// Income figures come from the same result object and are read even when
						// parsing the doctor fails. getDouble throws JSONException on a missing
						// key, so the remaining income views then stay unchanged.
						// monthTotal is shown unformatted, for example "1200.0", while the two
						// values below are fixed to two decimals.
						textview_monthTotal.setText(String.valueOf(jsonObject
								.getDouble("monthTotal")));
						textview_total.setText(String.format("累计收入：%.02f",
								jsonObject.getDouble("total")));
						textview_left.setText(String.format("账户余额：%.02f",
								jsonObject.getDouble("accountBalance")));
					} catch (JSONException e) {
						// Parse errors are only logged, and no message is shown to the user.
						e.printStackTrace();
					}
				}
			}
			
		});
	}

	/**
	 * This is the public refresh entry. The loading indicator is shown before the request, and
	 * this must not be called before onCreateView has bound the views.
	 */
	public void updateFragmentData(Activity activity) {
		LoadingUtil.showLoading(activity);
		update(activity);
	}

	/**
	 * The dispatch depends only on resultCode and never checks requestCode, so any child screen
	 * that returns one of these codes updates mine.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 100 carries profile edits. Each string extra overwrites the matching field
		// only when present, so a screen can return just the fields it changed. Like the other
		// codes, it is applied only once a profile has loaded; the reload on resume shows the rest.
		if (resultCode == 100 && mine != null) {
			// A name edit is the only one shown right away and saved to preferences, matching what
			// update does after a load.
			String name = data.getStringExtra("name");
			if (name != null) {
				mine.setFullname(name);
				textview_name.setText(name);
				PreferenceUtil.saveString("name", name);
			}

			String address = data.getStringExtra("address");
			if (address != null) {
				// Address, skill and summary are stored only in mine, so the profile editor gets
				// them the next time it opens.
				mine.setAddress(address);
			}

			String skill = data.getStringExtra("skill");
			if (skill != null) {
				mine.setExpert(skill);
			}

			String summary = data.getStringExtra("summary");
			if (summary != null) {
				mine.setSummary(summary);
			}

			// A true flag clears the model's QR code, and a false or missing flag leaves it
			// unchanged.
			boolean qrcode = data.getBooleanExtra("qrcode", false);
			if (qrcode) {
				mine.setQrcode(null);
			}

			String avatar = data.getStringExtra("avatar");
			if (avatar != null) {
				// Only the view changes here. mine keeps its old head portrait URL until the next
				// load replaces it.
				ImageLoader.getInstance().displayImage(avatar
						+ Constants.picHeader
						+ picWidth
						+ Constants.picHeader2
						+ picHeigth, imageview_avatar,
						new DisplayImageOptions.Builder()
								.cacheInMemory(true).cacheOnDisk(true)
								.displayer(new RoundedBitmapDisplayer((int) (30 * MyApplication
										.getInstance().getDensity())))
								.build());
			}
		} else {
			// The other result codes are applied only once a profile has loaded. Codes 1 to 4
			// return a string in "data"; codes 11 to 14 return a float "price", which falls back
			// to 0 when the extra is absent.
			if (mine != null) {
				switch (resultCode) {
				case 1:
					// getStringExtra returns null when "data" is absent, so a missing extra stores
					// null in the field.
					mine.setOutPatientTime(data.getStringExtra("data"));
					break;
				case 2:
					mine.setOperationTime(data.getStringExtra("data"));
					break;
				case 3:
					mine.setBusyTime(data.getStringExtra("data"));
					break;
				case 4:
					mine.setWardAddress(data.getStringExtra("data"));
					break;
				case 11:
					// A missing "price" extra stores 0 rather than keeping the old price.
					mine.setTextConsultPrice(data.getFloatExtra("price", 0));
					break;
				case 12:
					mine.setTelephoneConsultPrice(data.getFloatExtra("price", 0));
					break;
				case 13:
					mine.setAppointmentPlusPrice(data.getFloatExtra("price", 0));
					break;
				case 14:
					mine.setVideoConsultPrice(data.getFloatExtra("price", 0));
					break;
				default:
					break;
				}	
			}
		}
	}
}
