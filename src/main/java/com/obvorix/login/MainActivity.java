/*
 * Hosts the main tab screen, where a RadioGroup switches among fragments kept in a four-slot array
 * using slots 0, 1 and 3. Each fragment is created on its first selection and later hidden and
 * shown rather than replaced. index remembers the visible one so the listener can restore a
 * refused choice and onResume can refresh it. A receiver registered in onCreate and removed in
 * onDestroy adds or removes a bar over the content when network state changes. Creation also
 * checks for app updates, fetches app keys and starts push and messaging setup through Utils.
 */
package com.obvorix.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.desmond.asyncmanager.AsyncManager;
import com.desmond.asyncmanager.TaskRunnable;
import com.obvorix.BaseActivity;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.api.ResponseHandler;
import com.obvorix.api.UrlRequest;
import com.obvorix.chuzhen.ChuzhenFragment;
import com.obvorix.constants.BroadCastName;
import com.obvorix.dao.DaoUtil;
import com.obvorix.entity.ResponseData;
import com.obvorix.mine.MineFragment;
import com.obvorix.patient.PatientFragment;
import com.obvorix.utils.JSONParseUtil;
import com.obvorix.utils.PreferenceUtil;
import com.obvorix.utils.Utils;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONException;
import org.json.JSONObject;

import ytx.org.apache.http.Header;

/**
 * 功能：主页面
 */
public class MainActivity extends BaseActivity {

	/**
	 * Indexed by tab: 0 ChuzhenFragment, 1 PatientFragment, 3 MineFragment; a null slot means that
	 * tab has not been opened yet.
	 */
	private Fragment[] fragments = new Fragment[4];
	private RadioGroup radioGroup;
	private FragmentManager fragmentManager;
	/**
	 * Slot of the fragment shown now; the listener hides it before switching and uses it to
	 * recheck the previous button.
	 */
	private int index;
	/**网络错误界面*/
	private TextView netErrorView;
	private TextView redpoint_chuzhen;
	private TextView redpoint_huanzhe;
	private View wo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadCastName.NET_STATE_CHANGE);
		registerReceiver(broadcastReceiver, intentFilter);
		
		// Only a null active network counts as disconnected here; later changes arrive through
		// broadcastReceiver.
		boolean isNetConnected = true;
		/** 检测网络是否连接 */
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		if (netInfo == null) {
			isNetConnected = false;
		}
		
		if (!isNetConnected) {
			showNetErrorView();
		}
		
		if (!PreferenceUtil.getBoolean("everLogin")) {
			PreferenceUtil.saveBoolean("everLogin", true);
		}
		
		/** 出诊底部栏红点 */
		redpoint_chuzhen = (TextView) findViewById(R.id.redpoint_chuzhen);
		/** 患者底部栏红点 */
		redpoint_huanzhe = (TextView) findViewById(R.id.redpoint_huanzhe);
		
		/** 底部个人按钮 */
		wo = findViewById(R.id.wo);

		fragmentManager = getSupportFragmentManager();
		
		// The first tab is added directly rather than through the listener, so slot 0 is filled
		// before any check event.
		fragments[0] = new ChuzhenFragment();
		
		fragmentManager.beginTransaction().add(R.id.container, fragments[0]).commitAllowingStateLoss();

		/** 显示出诊界面 */
		index = 0;

		radioGroup = (RadioGroup) findViewById(R.id.radiogroup_main);
		RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				/** 判断是否认证 */
				if (checkedId == R.id.radiobutton_huanzhe) {
					Utils.showAuthenticatedDialog(MainActivity.this);
					int authenticated = PreferenceUtil.getInt("authenticated");
					if (authenticated != 1) {
						radioGroup.setOnCheckedChangeListener(null);
						if (index == 0) {
							radioGroup.check(R.id.radiobutton_work);
						} else if (index == 3) {
							radioGroup.check(R.id.radiobutton_mine);
						}
						radioGroup.setOnCheckedChangeListener(this);
						return;
					}
				}
				// The old fragment is hidden in the same transaction that shows or adds the new
				// one, so both changes commit together.
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				if (fragments[index] != null)
					transaction.hide(fragments[index]);
				switch (checkedId) {
				/** 出诊 */
				case R.id.radiobutton_work:
					index = 0;
					if (fragments[index] == null) {
						fragments[index] = new ChuzhenFragment();
						transaction.add(R.id.container, fragments[index], "Chuzhen");
					} else {
						transaction.show(fragments[index]);
					}
					((ChuzhenFragment) fragments[index]).updateFragmentData(MainActivity.this);
					break;
				/** 患者 */
				case R.id.radiobutton_huanzhe:
					index = 1;
					if (fragments[index] == null) {
						fragments[index] = new PatientFragment();
						transaction.add(R.id.container, fragments[index]);
					} else {
						transaction.show(fragments[index]);
					}
					((PatientFragment) fragments[index]).updateFragmentData(MainActivity.this);
					break;
				/** 我 */
				case R.id.radiobutton_mine:
					index = 3;
					if (fragments[index] == null) {
						fragments[index] = new MineFragment();
						// A new MineFragment is added in its own transaction committed at once,
						// while hiding the previous fragment still commits with the outer
						// transaction at the end.
						fragmentManager.beginTransaction().add(R.id.container, fragments[index]).commitAllowingStateLoss();
					} else {
						transaction.show(fragments[index]);
					}
					((MineFragment) fragments[index]).updateFragmentData(MainActivity.this);
					break;
				default:
					break;
				}
				// commitAllowingStateLoss lets the switch go through even after state was saved,
				// though such a change may not be restored.
				transaction.commitAllowingStateLoss();
			}
		};

		radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

		/** 使用默认更新设置 */
		UmengUpdateAgent.setDefault();

		/** 不仅限于WIFI状态下更新 */
		UmengUpdateAgent.setUpdateOnlyWifi(false);

		/** 检测是否有新版本 */
		UmengUpdateAgent.update(this);
		
		getAppKey();
		
		Utils.initGetuiClientId();
		
		Utils.ronglianConnect();
	}
	
	/**
	 * Runs on every creation of this screen, so the stored keys are refreshed each time;
	 * getSubAccount then runs on a background task.
	 */
	private void getAppKey() {
		UrlRequest.appKey(new ResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ResponseData responseData = JSONParseUtil.parseJSON(responseString);
				if (responseData.getCode() == 1) {
					JSONObject json;
					try {
						json = new JSONObject(responseData.getResult());
						PreferenceUtil.saveString("qiniuDomain", json.getString("qiniuDomain"));
						PreferenceUtil.saveString("qiniuToken", json.getString("qiniuToken"));
						PreferenceUtil.saveString("ronglianAppKey", json.getString("ronglianAppKey"));
						PreferenceUtil.saveString("ronglianACCOUNTSID", json.getString("ronglianACCOUNTSID"));
						PreferenceUtil.saveString("ronglianAUTHTOKEN", json.getString("ronglianAUTHTOKEN"));
						AsyncManager.runBackgroundTask(new TaskRunnable() {

							@Override
							public Object doLongOperation(Object arg) throws InterruptedException {
								UrlRequest.getSubAccount();
								return null;
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 显示网络错误界面
	 */
	private void showNetErrorView() {
		// Built once and reused; its height is 33 times the density saved by LoginActivity, so 99
		// pixels at density 3.0.
		if (netErrorView == null) {
			netErrorView = new TextView(this);
			netErrorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (33 * (MyApplication.getInstance().getDensity()))));
			netErrorView.setBackgroundColor(getResources().getColor(R.color.net_error));
			netErrorView.setText("当前网络不可用，请检查您的网络");
			netErrorView.setTextColor(Color.BLACK);
			netErrorView.setGravity(Gravity.CENTER);
		}
		((ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content)).removeView(netErrorView);
		((ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content)).addView(netErrorView);
	}
	
	//接收网络状态变化广播，显示或移除网络错误界面
  	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
  		@Override
  		public void onReceive(Context context, Intent intent) {
  			if (BroadCastName.NET_STATE_CHANGE.equals(intent.getAction())) {
  				// A missing extra counts as no error, so the bar is removed.
  				boolean neterror = intent.getBooleanExtra("neterror", false);
  				if (neterror) {
  					showNetErrorView();
  				} else {
  					// Nothing to remove if the bar was never built.
  					if (netErrorView != null) {
  						((ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content)).removeView(netErrorView);
  					}
  				}
  			}
  		}
  	};
  	
  	/**
  	 * Slot 0, which onCreate fills before the listener exists.
  	 */
  	public Fragment getChuzhenFragment() {
  		return fragments[0];
  	}
  	
  	/**
  	 * The tab red dot views and the bottom mine button are exposed through getters so other
  	 * classes can reach them.
  	 */
  	public TextView getRedpointChuzhen() {
  		return redpoint_chuzhen;
  	}
  	
  	public TextView getRedpointHuanzhe() {
  		return redpoint_huanzhe;
  	}
  	
  	public View getWo() {
  		return wo;
  	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registered once per creation, after clearing the
		// current activity on the application.
		MyApplication.getInstance().setCurrentActivity(null);
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the visible tab when it exists; for slot 0 the unread count is queried before
		// the fragment updates.
		switch (index) {
			case 0:
				if (fragments[index] != null) {
					DaoUtil.queryUnreadNum();
					((ChuzhenFragment) fragments[index]).updateFragmentData(MainActivity.this);
				}
				break;
			case 1:
				if (fragments[index] != null)
					((PatientFragment) fragments[index]).updateFragmentData(MainActivity.this);
				break;
			case 3:
				if (fragments[index] != null)
					((MineFragment) fragments[index]).updateFragmentData(MainActivity.this);
				break;

		}
	}

}
