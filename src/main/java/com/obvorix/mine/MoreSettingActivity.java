/*
 * Shows the settings layout and serves its buttons through handlers that take the clicked View:
 * two entries each start their own screen, and logout hands all the work to Utils.logout.
 */
package com.obvorix.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvorix.BaseActivity;
import com.obvorix.R;
import com.obvorix.utils.Utils;

/**
 * 设置：账户安全、关于我们、退出登录
 */
public class MoreSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_setting);
	}

	public void accountSafe(View view) {
		// Started on top of this screen, which stays in the back stack.
		Intent intent = new Intent(this, AccountSafeActivity.class);
		startActivity(intent);
	}

	public void aboutUs(View view) {
		Intent intent = new Intent(this, AboutUsActivity.class);
		startActivity(intent);
	}

	//退出登录
	public void logout(View view) {
		Utils.logout(this);
	}
}
