/*
 * Static helpers that read app and device details through the application instance. The version
 * name, MAC address and IMEI come back as an empty string instead of null.
 */
package com.obvorix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.obvorix.MyApplication;

import java.util.Locale;

public class DeviceInfoUtil {
	public static String getVersionName() {
		String ver = "";
		PackageManager pkgManager = MyApplication.getInstance().getPackageManager();
		try {
			PackageInfo packInfo = pkgManager.getPackageInfo(MyApplication.getInstance().getPackageName(), 0);
			// Stays empty when the package lookup fails or versionName is null.
			ver = packInfo.versionName != null ? packInfo.versionName : "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return ver;

	}

	public static String getMacAddress() {
		WifiManager wifiMan = (WifiManager) MyApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInf = wifiMan.getConnectionInfo();
		String mac = wifiInf.getMacAddress();
		return mac != null ? mac : "";
	}
	
	public static String getResolution() {
		// Width and height in pixels joined with "x", for example "1080x1920".
		String resolution = String.valueOf(DensityUtil.getWidthInPx(MyApplication.getInstance()))
				+ "x" + String.valueOf(DensityUtil.getHeightInPx(MyApplication.getInstance()));
		
		return resolution;
	}
	
	public static String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) MyApplication.getInstance().getSystemService(
				Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		return imei != null ? imei : "";
	}
	
	public static String getLanguage() {
		// Only the language code of the default locale is returned, such as "en", without the
		// country.
		Locale loc = Locale.getDefault();
		String lang = loc.getLanguage();
		
		return lang;
	}

}
