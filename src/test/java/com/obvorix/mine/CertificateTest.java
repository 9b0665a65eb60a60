/*
 * Tests of doctor certification from the information screen. The avatar and two certificate photos
 * are picked and uploaded to their own slots. A crop that returns nothing is ignored. Submissions
 * with an expired token keep the form open, while a valid one sets the doctor to under review.
 * Once the doctor is marked passed, the update screen keeps the photos and changes the department.
 * Without a loaded profile, the form asks for an avatar first.
 */
package com.obvorix.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvorix.R;
import com.obvorix.login.MainActivity;
import com.obvorix.utils.PreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Certificates submitted with their photos, then updated once passed; the state on the information screen. */
public class CertificateTest extends MineSupport {

	@Test
	public void certificatesAreSubmittedThenUpdated() throws Exception {
		// authenticated 0 makes the information screen read 未认证.
		doctor().put("authenticated", 0);
		InformationSetActivity info = information(mineTab(), "未认证");
		info.findViewById(R.id.relativelayout_quanweirenzheng).performClick();
		CertificateSetActivity set = next(CertificateSetActivity.class);
		// Uploaded addresses must start with this domain.
		String domain = PreferenceUtil.getString("qiniuDomain");

		// the avatar first, then two certificate photos through the same dialog: each lands in its own slot
		set.findViewById(R.id.relativelayout_header).performClick();
		pickPhoto(set);
		// The avatar upload also sets a qrcode on the doctor.
		waitFor(() -> doctor().getString("headPortrait").startsWith(domain) && !doctor().getString("qrcode").isEmpty());
		String avatar = doctor().getString("headPortrait");
		String badge = photo(set, R.id.anchor1, R.id.imageview_gongpai);
		String qualification = photo(set, R.id.anchor2, R.id.imageview_zige);
		// a crop that hands back no picture sets nothing and leaves nothing loading
		set.findViewById(R.id.anchor3).performClick();
		tapInDialog("从相册选择");
		answer(set, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		answer(set, new Intent().putExtras(new Bundle()));
		// The photo dialog is closed, and nothing is left loading.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(set, R.id.edittext_hosiptal, "市儿童医院");
		String token = PreferenceUtil.getString("token");
		// refused (the session ran out): the form stays with the server's message
		PreferenceUtil.saveString("token", "expired");
		click(set, "提交认证");
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		assertFalse(set.isFinishing());
		PreferenceUtil.saveString("token", token);
		click(set, "提交认证");
		closed(set, info);
		// A valid submit sets authenticated to 2, which the screen shows as 认证审核中.
		waitFor(() -> "认证审核中".equals(text(info, R.id.textview_quanweirenzheng)));

		JSONObject doctor = doctor();
		assertEquals(2, doctor.getInt("authenticated"));
		assertEquals(avatar, doctor.getString("headPortrait"));
		assertEquals(badge, doctor.getString("employeeCard"));
		assertEquals(qualification, doctor.getString("qualificationCertificate"));
		assertEquals("", doctor.getString("practiceCertificate"));
		assertEquals("市儿童医院", doctor.getString("hospitalName"));

		// passed by the reviewers: the update screen, photos kept
		doctor.put("authenticated", 1);
		backTo(info);
		waitFor(() -> "认证通过".equals(text(info, R.id.textview_quanweirenzheng)));
		info.findViewById(R.id.relativelayout_quanweirenzheng).performClick();
		CertificateUpdateActivity update = next(CertificateUpdateActivity.class);
		assertEquals("市儿童医院", text(update, R.id.edittext_hosiptal));
		type(update, R.id.edittext_department, "小儿呼吸科");
		PreferenceUtil.saveString("token", "expired");
		click(update, "更新认证");
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		assertFalse(update.isFinishing());
		PreferenceUtil.saveString("token", token);
		click(update, "更新认证");
		closed(update, info);
		waitFor(() -> "认证审核中".equals(text(info, R.id.textview_quanweirenzheng)));
		// The update changes the department but keeps both photo addresses.
		assertEquals("小儿呼吸科", doctor().getString("hospitalDeptName"));
		assertEquals(badge, doctor().getString("employeeCard"));
		assertEquals(qualification, doctor().getString("qualificationCertificate"));
	}

	@Test
	public void withoutItsProfileTheFormAsksForTheAvatar() throws Exception {
		doctor().put("authenticated", 0);
		MainActivity main = login();
		((RadioButton) main.findViewById(R.id.radiobutton_huanzhe)).setChecked(true);
		// opened from the patients tab while the session had run out: no profile comes
		PreferenceUtil.saveString("token", "expired");
		tapInDialog("去认证");
		CertificateSetActivity set = next(CertificateSetActivity.class);
		answered();
		click(set, "提交认证");
		assertEquals("请先设置头像", toast());
	}

	/** Picks a photo for the slot under anchor; returns its uploaded address once the slot shows it. */
	private static String photo(CertificateSetActivity set, int anchor, int image) {
		set.findViewById(anchor).performClick();
		pickPhoto(set);
		ImageView view = (ImageView) set.findViewById(image);
		waitFor(() -> ImageLoader.getInstance().getLoadingUriForView(view) != null);
		String uri = ImageLoader.getInstance().getLoadingUriForView(view);
		// The loading uri carries a query; the part before '?' is the uploaded address the server
		// stores.
		return uri.substring(0, uri.indexOf('?'));
	}
}
