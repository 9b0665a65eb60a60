/*
 * Process-wide singleton that holds screen metrics, the activity being shown, unread counts and
 * the chat discussion in progress, and starts the image loader and RongIM once. getInstance
 * returns null until onCreate has run. BaseActivity sets currentActivity on create and resume and
 * clears it on destroy, through the guard in setCurrentActivity.
 */
package com.obvorix;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;

/**
 * 应用：屏幕参数、当前界面和未读数
 */
public class MyApplication extends Application {

	private static MyApplication instance;
	private float density;
	private int width;
	private int height;
	/** 当前显示的界面，网络回调在它的UI线程执行 */
	private Activity currentActivity;
	/** 图文咨询未读数 */
	private int textNum;
	private int phoneNum;
	private int reserveNum;
	private int notificationNum;
	/** 正在聊天的讨论组 */
	private String currentChatdiscussionId;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Metrics are read once at startup, in raw pixels for the orientation at that moment;
		// density converts dp to pixels, e.g. 45 dp × 2.0 = 90 px in the adapters.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		width = dm.widthPixels;
		height = dm.heightPixels;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		RongIM.init(this);
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	/**
	 * null只清除正在关闭的界面：退出登录时登录界面已显示，主界面的onDestroy才来清除
	 */
	public void setCurrentActivity(Activity activity) {
		// A null is ignored while the stored activity is not finishing, so only a closing screen
		// gets cleared; any non-null activity always replaces the stored one.
		if (activity == null && currentActivity != null && !currentActivity.isFinishing()) {
			return;
		}
		currentActivity = activity;
	}

	public int getTextNum() {
		return textNum;
	}

	public void setTextNum(int textNum) {
		this.textNum = textNum;
	}

	public void setPhoneNum(int phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setReserveNum(int reserveNum) {
		this.reserveNum = reserveNum;
	}

	public void setNotificationNum(int notificationNum) {
		this.notificationNum = notificationNum;
	}

	public String getCurrentChatdiscussionId() {
		return currentChatdiscussionId;
	}

	public void setCurrentChatdiscussionId(String currentChatdiscussionId) {
		this.currentChatdiscussionId = currentChatdiscussionId;
	}
}
