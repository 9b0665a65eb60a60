/*
 * Shows the logged-in doctor's profile card, a busy/free status toggle and badge counts on entry
 * tiles, and sends taps on those tiles to other screens. reloadData fetches the doctor record from
 * the server and writes it into the views, into MyApplication's counters and into PreferenceUtil.
 * onClick later reads the saved "authenticated" value there to decide whether three of the tiles
 * open their activities. The free field is shared by the toggle handler and reloadData, so a
 * server refresh overwrites whatever the last tap set. updateFragmentData is the public entry
 * point: it shows a loading indicator, starts the fetch and refreshes the
 * textview_number_tuwenzixun badge from MyApplication's text count.
 */
package com.obvorix.chuzhen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvorix.BaseFragment;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.constants.Constants;
import com.obvorix.dao.DaoUtil;
import com.obvorix.entity.Doctor;
import com.obvorix.entity.ResponseData;
import com.obvorix.utils.EntityParseUtil;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.LoadingUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import ytx.org.apache.http.Header;

/**
 * 出诊清界面
 * 
 *
 */
public class ChuzhenFragment extends BaseFragment implements View.OnClickListener{
	
	private ImageButton imagebutton_state;//状态图标
	private TextView textview_state;//空闲？忙碌
	private TextView textview_tuwenzixun;//图文咨询
	private TextView textview_dianhuazixun;//电话咨询
	private TextView textview_suifangtixing;//随访提醒
	private TextView textview_yuyueguanli;//预约管理
	private TextView textview_tongzhixiaoxi;//通知消息
	private TextView textview_huanzhe;//患者
	
	private ImageView avatar;//医生的头像
	private TextView textview_name;//医生的名字
	private ImageView imageview_level;//医生的等级认证
	private TextView textview_career;//医生职称
	private TextView textview_profession;//科室
	private TextView textview_address;//医院名称
	
	private TextView textview_number_tuwenzixun;//图文咨询的数量
	private TextView textview_number_dianhuazixun;//电话咨询数量
	private TextView textview_number_suifangtixing;//随访提醒数量
	private TextView textview_number_yuyueguanli;//预约管理数量
	private TextView textview_number_tongzhixiaoxi;//通知消息数量
	
	/**
	 * Created on the first tap of textview_suifangtixing and reused on later taps.
	 */
	private Dialog bookDialog;
	/**
	 * Avatar size in pixels requested from the image server, set in onCreateView from 86
	 * density-independent units.
	 */
	private int picWidth, picHeigth;
	/**
	 * Mirrors the displayed status: true shows the free icon and false the busy one. Each tap on
	 * imagebutton_state flips it, and reloadData resets it from the server's online value.
	 */
	private boolean free = true;
	private Dialog dialogCertificating;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_chuzhen, container, false);
		// 86 scaled by screen density, e.g. 86 * 2.0 = 172 pixels on a density-2 screen; both
		// sides use the same value, so the requested image is square.
		picWidth = (int)(86 * MyApplication.getInstance().getDensity());
		picHeigth = (int)(86 * MyApplication.getInstance().getDensity());
		imagebutton_state = (ImageButton) root.findViewById(R.id.imagebutton_state);
		imagebutton_state.setOnClickListener(this);
		textview_state = (TextView)root.findViewById(R.id.textview_state);
		textview_tuwenzixun = (TextView)root.findViewById(R.id.textview_tuwenzixun);
		textview_tuwenzixun.setOnClickListener(this);
		textview_dianhuazixun = (TextView)root.findViewById(R.id.textview_dianhuazixun);
		textview_dianhuazixun.setOnClickListener(this);
		textview_suifangtixing = (TextView)root.findViewById(R.id.textview_suifangtixing);
		textview_suifangtixing.setOnClickListener(this);
		textview_yuyueguanli = (TextView)root.findViewById(R.id.textview_yuyueguanli);
		textview_yuyueguanli.setOnClickListener(this);
		textview_tongzhixiaoxi = (TextView)root.findViewById(R.id.textview_tongzhixiaoxi);
		textview_tongzhixiaoxi.setOnClickListener(this);
		
		textview_huanzhe = (TextView)root.findViewById(R.id.textview_huanzhe);
		
		textview_name = (TextView)root.findViewById(R.id.textview_name);
		textview_career = (TextView)root.findViewById(R.id.textview_career);
		textview_profession = (TextView)root.findViewById(R.id.textview_profession);
		textview_address = (TextView)root.findViewById(R.id.textview_address);
		avatar = (ImageView)root.findViewById(R.id.imageview_avatar);
		imageview_level = (ImageView)root.findViewById(R.id.imageview_level);
		
		textview_number_tuwenzixun = (TextView)root.findViewById(R.id.textview_number_tuwenzixun);
		textview_number_dianhuazixun = (TextView)root.findViewById(R.id.textview_number_dianhuazixun);
		textview_number_suifangtixing = (TextView)root.findViewById(R.id.textview_number_suifangtixing);
		textview_number_yuyueguanli = (TextView)root.findViewById(R.id.textview_number_yuyueguanli);
		textview_number_tongzhixiaoxi = (TextView)root.findViewById(R.id.textview_number_tongzhixiaoxi);
		// When DaoUtil's unread query runs this callback, the textview_number_tuwenzixun badge is
		// set from MyApplication's text count.
		DaoUtil.queryAllUnRead(new Runnable() {
			
			@Override
			public void run() {
				updateTuwenZixunNumber(MyApplication.getInstance().getTextNum());
			}
		});
		return root;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_state://空闲或者忙碌
			// The value sent is the new status, not the old one: a tap while free sends 0 and
			// shows busy, and a tap while busy sends 1 and shows free. This matches reloadData,
			// where online 0 means busy.
			int online = 0;
			if(free){
				online = 0;
				imagebutton_state.setImageResource(R.drawable.occupy);
				textview_state.setText("目前状态：忙碌");
			}else{
				online = 1;
				imagebutton_state.setImageResource(R.drawable.free);
				textview_state.setText("目前状态：空闲");
			}
			// The icon, label and flag are updated before the request is sent rather than from its
			// reply.
			free = !free;
			LoadingUtil.showLoading(getActivity());
			// parseInt throws NumberFormatException if the stored doctorId is not a decimal
			// integer.
			UrlRequest.onlineStatus(getActivity(), Integer.parseInt(PreferenceUtil.getString("doctorId")), online, new ResponseHandler(getActivity()));
			break;
		
		case R.id.textview_tuwenzixun://图文咨询
			// The dialog is shown first, and the activity opens only when the saved authenticated
			// value is 1; reloadData is what writes that value.
			Utils.showAuthenticatedDialog(getActivity());
			if(PreferenceUtil.getInt("authenticated") == 1){
				Intent intentChat = new Intent(getActivity(), MessageAskActivity.class);
				startActivity(intentChat);
			}
			break;
		case R.id.textview_dianhuazixun://电话咨询
			Utils.showAuthenticatedDialog(getActivity());
			if(PreferenceUtil.getInt("authenticated") == 1){
				Intent intentDianhua = new Intent(getActivity(), PhoneAskActivity.class);
				startActivity(intentDianhua);
			}
			break;
		case R.id.textview_suifangtixing:
			// Built once; the dismiss listener is set again on every tap, replacing the previous
			// one on the same view.
			if(bookDialog == null){
				bookDialog = new Dialog(getActivity(), R.style.Dialog);
				bookDialog.setContentView(R.layout.dialog_chat_book);
			}
			TextView know = (TextView) bookDialog.findViewById(R.id.textview_know);
			know.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bookDialog.dismiss();
				}
			});
			bookDialog.show();
			break;
		case R.id.textview_yuyueguanli://预约管理
			Utils.showAuthenticatedDialog(getActivity());
			if(PreferenceUtil.getInt("authenticated") == 1){
				Intent intentReserve = new Intent(getActivity(), ReserveManagementActivity.class);
				startActivity(intentReserve);
			}
			break;
		case R.id.textview_tongzhixiaoxi://通知消息
			// Unlike the three tiles above, this one opens without checking the authenticated
			// value.
			Intent intentNotify = new Intent(getActivity(), MessageNotificationActivity.class);
			startActivity(intentNotify);
			break;
		}
	}
	
	/**
	 * Requests the doctor record and acts only when the response code is 1 and parsing yields a
	 * non-null Doctor. In that case it fills every profile view, the status toggle and three
	 * badges, stores the badge counts in MyApplication, and saves avatar, authenticated,
	 * outPatientTime, name and gender to preferences. Any other response leaves everything
	 * unchanged.
	 */
	private void reloadData(final Activity activity){
		UrlRequest.doctorInformation(activity, Integer.parseInt(PreferenceUtil.getString("doctorId")), new ResponseHandler(activity) {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				
				ResponseData responseData = JSONParseUtil.parseJSON(responseString);
				if(responseData.getCode() == 1){
					Doctor doctor = EntityParseUtil.parseDoctor(responseData.getResult());
					if(doctor != null){
						PreferenceUtil.saveString("avatar", doctor.getHeadPortrait());
						textview_huanzhe.setText("患者\n" + doctor.getTotalPatients());
						Utils.setDoctorDefaultAvatarBySex(avatar, doctor.getGender());
						// The URL is the portrait address followed by the pixel width and height,
						// placed between two constant fragments. The corner radius of 43 units is
						// half the 86-unit side, e.g. 86 pixels against a 172-pixel image on a
						// density-2 screen. The image is cached on disk only, not in memory.
						ImageLoader.getInstance().displayImage(doctor.getHeadPortrait() + Constants.picHeader + picWidth + Constants.picHeader2 + picHeigth
								, avatar, new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer((int)(43 * MyApplication.getInstance().getDensity()))).cacheOnDisk(true).cacheInMemory(false).build());
						
						textview_name.setText(doctor.getFullname());
						// authenticated 0 shows the level icon and 1 shows the vicon icon; other
						// values leave the icon as it was.
						if(doctor.getAuthenticated() == 0){
							imageview_level.setImageResource(R.drawable.level);
						}else if(doctor.getAuthenticated() == 1){
							imageview_level.setImageResource(R.drawable.vicon);
						}else if(doctor.getAuthenticated() == -1){
							
						}
						// Saved for onClick, which opens three of the tiles only when this is 1.
						PreferenceUtil.saveInt("authenticated", doctor.getAuthenticated());
						textview_career.setText(doctor.getProfessionalName());
						textview_address.setText(doctor.getHospitalName());
						textview_profession.setText(doctor.getHospitalDeptName());
						// online 0 means busy and any other value means free, the same convention
						// the toggle handler uses when sending.
						if(doctor.getOnline() == 0){
							free = false;
							imagebutton_state.setImageResource(R.drawable.occupy);
							textview_state.setText("目前状态：忙碌");
						}else{
							free = true;
							imagebutton_state.setImageResource(R.drawable.free);
							textview_state.setText("目前状态：空闲");
						}
						// Each count of 0 hides its badge and resets the matching MyApplication
						// counter; a non-zero count, e.g. 4, shows "4" and stores 4.
						if(doctor.getNewTotalTelConsultation() == 0){
							textview_number_dianhuazixun.setVisibility(View.INVISIBLE);
							MyApplication.getInstance().setPhoneNum(0);
						}else{
							textview_number_dianhuazixun.setVisibility(View.VISIBLE);
							textview_number_dianhuazixun.setText(String.valueOf(doctor.getNewTotalTelConsultation()));
							MyApplication.getInstance().setPhoneNum(doctor.getNewTotalTelConsultation());
						}
						
						// Runs on every refresh that yields a non-null doctor, after authenticated
						// has been saved above.
						Utils.showAuthenticatedDialog(activity);
						if(doctor.getNewTotalAppointment() == 0){
							textview_number_yuyueguanli.setVisibility(View.INVISIBLE);
							MyApplication.getInstance().setReserveNum(0);
						}else{
							textview_number_yuyueguanli.setVisibility(View.VISIBLE);
							textview_number_yuyueguanli.setText(String.valueOf(doctor.getNewTotalAppointment()));
							MyApplication.getInstance().setReserveNum(doctor.getNewTotalAppointment());
						}
						
						if(doctor.getNewTotalMessage() == 0){
							textview_number_tongzhixiaoxi.setVisibility(View.INVISIBLE);
							MyApplication.getInstance().setNotificationNum(0);
						}else{
							textview_number_tongzhixiaoxi.setVisibility(View.VISIBLE);
							textview_number_tongzhixiaoxi.setText(String.valueOf(doctor.getNewTotalMessage()));
							MyApplication.getInstance().setNotificationNum(doctor.getNewTotalMessage());
						}
						PreferenceUtil.saveString("outPatientTime", doctor.getOutPatientTime());
						PreferenceUtil.saveString("name", doctor.getFullname());
						PreferenceUtil.saveString("gender", String.valueOf(doctor.getGender()));
					}
				}
			}
		});
	}
	
	/**
	 * Shows the loading indicator before the request. The text badge is refreshed at once from
	 * MyApplication rather than after the reply, since reloadData never sets it.
	 */
	public void updateFragmentData(Activity activity){
		LoadingUtil.showLoading(activity);
		reloadData(activity);
		updateTuwenZixunNumber(MyApplication.getInstance().getTextNum());
	}
	
	/**
	 * Zero or negative hides the badge; e.g. 3 makes it visible with the text "3".
	 */
	public void updateTuwenZixunNumber(int mTextNumber){
		if(mTextNumber <= 0){
			textview_number_tuwenzixun.setVisibility(View.INVISIBLE);
		}else{
			textview_number_tuwenzixun.setVisibility(View.VISIBLE);
			textview_number_tuwenzixun.setText(String.valueOf(mTextNumber));
		}
	}
}
