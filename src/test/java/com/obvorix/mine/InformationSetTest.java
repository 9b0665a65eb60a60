/*
 * Walks the personal-information screen. Text fields are edited in their own editor screens
 * through edit, gender and birthday are picked from wheel dialogs, and the avatar is picked and
 * cropped through faked activity results. Every change is checked twice: on the information screen
 * and in the server's doctor record. The last steps return to the me tab to see the name and the
 * avatar fetched there. The second test shows that the me tab takes the new name from the
 * information screen's result even when its own profile request failed.
 */
package com.obvorix.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.constants.Constants;
import com.obvorix.login.MainActivity;
import com.obvorix.uikit.datepicker.WheelView;
import com.obvorix.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Each field of the personal information saved on the server and shown back, up to the me tab. */
public class InformationSetTest extends MineSupport {

	@Test
	public void eachFieldIsSavedAndShownBack() throws Exception {
		MainActivity main = mineTab();
		InformationSetActivity info = information(main, "认证通过");

		edit(info, R.id.relativelayout_name, SetNameActivity.class, R.id.edittext_name, "王建国");
		edit(info, R.id.relativelayout_youjidizhi, PostAddressSetActivity.class, R.id.edittext_address, "北京市西城区1号");
		edit(info, R.id.relativelayout_shanchangjibing, ExpertSetActivity.class, R.id.edittext_expert, "哮喘");
		edit(info, R.id.relativelayout_jianjie, SummarySetActivity.class, R.id.edittext_summary, "儿科主任");
		assertEquals("王建国", text(info, R.id.textview_name));
		assertEquals("北京市西城区1号", text(info, R.id.textview_youjidizhi));
		assertEquals("哮喘", text(info, R.id.textview_shanchangjibing));
		assertEquals("儿科主任", text(info, R.id.textview_jianjie));

		// Gender wheel item 1 shows as 女, and the server later stores gender 1.
		info.findViewById(R.id.relativelayout_xingbie).performClick();
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.sex)).setCurrentItem(1);
		tapInDialog("确定");
		assertEquals("女", text(info, R.id.textview_xingbie));
		// Wheel items count from zero: year item 1980 - 1916 = 64, month item 2 and day item 14
		// give 1980-03-15.
		info.findViewById(R.id.relativelayout_shengri).performClick();
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.year)).setCurrentItem(1980 - 1916);
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.month)).setCurrentItem(2);
		((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.day)).setCurrentItem(14);
		tapInDialog("确定");
		assertEquals("1980-03-15", text(info, R.id.textview_shengri));

		// a crop that hands back no picture leaves nothing loading
		info.findViewById(R.id.relativelayout_header).performClick();
		tapInDialog("从相册选择");
		// The gallery hands back a photo; the next answer, an Intent with no data bitmap, is the
		// crop coming back empty.
		answer(info, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		answer(info, new Intent());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// the avatar: picked, cropped, uploaded; the QR code is made again around it
		info.findViewById(R.id.relativelayout_header).performClick();
		pickPhoto(info);
		// The uploaded avatar's address starts with this stored domain and a slash. The QR code is
		// uploaded again around it, so both are awaited together.
		String domain = PreferenceUtil.getString("qiniuDomain");
		waitFor(() -> doctor().getString("headPortrait").startsWith(domain + "/") && !doctor().getString("qrcode").isEmpty());

		JSONObject doctor = doctor();
		assertEquals("王建国", doctor.getString("fullname"));
		assertEquals("北京市西城区1号", doctor.getString("address"));
		assertEquals("哮喘", doctor.getString("expert"));
		assertEquals("儿科主任", doctor.getString("summary"));
		// Gender and birthday are saved by their own requests, so they are awaited rather than
		// read at once.
		waitFor(() -> doctor().getInt("gender") == 1 && "1980-03-15".equals(doctor().getString("birthDate")));

		click(info, "返回");
		returned(info, main);
		assertEquals("王建国", text(main.findViewById(R.id.relativelayout_info), R.id.textview_name));
		// the me tab fetches the new avatar at its 60dp size
		int side = (int) (60 * MyApplication.getInstance().getDensity());
		String shown = doctor.getString("headPortrait") + Constants.picHeader + side + Constants.picHeader2 + side;
		waitFor(() -> ImageLoader.getInstance().getDiskCache().get(shown) != null);
	}

	@Test
	public void aNameSetBeforeTheMeTabHadItsProfileIsShownThere() throws Exception {
		MainActivity main = login();
		String token = PreferenceUtil.getString("token");
		// the me tab's profile doesn't come (the session had run out), the information screen's does
		PreferenceUtil.saveString("token", "expired");
		((RadioButton) main.findViewById(R.id.radiobutton_mine)).setChecked(true);
		// With the bad token the tab's profile request fails; answered() lets that failure land
		// before the token is put back.
		answered();
		PreferenceUtil.saveString("token", token);
		// With the token restored, the information screen loads its own profile.
		main.findViewById(R.id.relativelayout_info).performClick();
		InformationSetActivity info = next(InformationSetActivity.class);
		answered();
		edit(info, R.id.relativelayout_name, SetNameActivity.class, R.id.edittext_name, "王建国");
		click(info, "返回");
		returned(info, main);
		// The name shown comes from what the information screen passed back, since the tab never
		// got a profile of its own.
		assertEquals("王建国", text(main.findViewById(R.id.relativelayout_info), R.id.textview_name));
	}

	/** Opens the row's editor, types the value, saves and hands the result back. */
	private static void edit(InformationSetActivity info, int row, Class<? extends Activity> editor, int field, String value) {
		info.findViewById(row).performClick();
		Activity screen = next(editor);
		type(screen, field, value);
		click(screen, "保存");
		// returned hands the editor's result to info, which updates the row read by the caller.
		returned(screen, info);
	}
}
