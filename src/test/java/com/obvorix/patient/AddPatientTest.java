/*
 * Checks the doctor card screen opened from the patients tab. Its header fields come from the
 * doctor's server record. A QR code is made from the doctor's home page, uploaded, and its URL
 * saved back on the doctor. The share dialog's actions start nothing until that code exists. The
 * code is verified by decoding the shown bitmap with ZXing, and the file by fetching the saved URL
 * from the local server.
 */
package com.obvorix.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obvorix.R;
import com.obvorix.login.MainActivity;
import com.obvorix.server.Server;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The doctor's card with a QR code made from the home page, uploaded and saved; share, save, the guide. */
public class AddPatientTest extends PatientSupport {

	@Test
	public void cardQrCodeShareAndSave() throws Exception {
		JSONObject doctor = Server.state.find("doctors", "doctorId", 1);
		MainActivity main = patientTab();
		main.findViewById(R.id.imagebutton_add).performClick();
		AddPatientActivity card = next(AddPatientActivity.class);
		// shared before the code is there: nothing to share yet
		click(card, "分享");
		tapInDialog(R.id.textview_share_weixincircle);
		click(card, "分享");
		tapInDialog(R.id.textview_share_weixin);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		waitFor(() -> text(card, R.id.textview_name).equals("王医生"));
		assertEquals(doctor.getString("professionalName"), text(card, R.id.textview_profession));
		assertEquals("市第一人民医院", text(card, R.id.textview_address));
		assertEquals("儿科", text(card, R.id.textview_department));

		// generated from the home page, uploaded through the Qiniu stand-in and saved with setDoctorQrcode
		waitFor(() -> doctor.getString("qrcode").startsWith(Server.baseUrl() + "/files/"));
		HttpURLConnection file = (HttpURLConnection) new URL(doctor.getString("qrcode")).openConnection();
		// A 200 answer and at least one readable byte show the file is really served.
		assertEquals(200, file.getResponseCode());
		assertTrue(file.getInputStream().read() >= 0);
		Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.imageview_qrcode)).getDrawable()).getBitmap();
		// getPixels fills the ARGB array row by row with a stride of the width, the layout
		// RGBLuminanceSource expects. HybridBinarizer then turns it into black and white for
		// QRCodeReader.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		// The decoded text equals the doctor's home page, so the image on the screen encodes that
		// address.
		assertEquals(doctor.getString("doctorHomePage"), read);

		// the device's media store, where the share puts the picture it hands on
		ByteArrayOutputStream shared = new ByteArrayOutputStream();
		// The shadow content resolver keeps nothing by itself. Registering a stream for this
		// media-store image URI captures the bytes the share writes there.
		shadowOf(card.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), shared);
		click(card, "分享");
		tapInDialog(R.id.textview_share_weixin);
		// The app wraps its send intent in a chooser, so the real ACTION_SEND intent is read from
		// EXTRA_INTENT.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals("分享成功", toast());
		// A non-empty stream shows the picture was written before it was handed on.
		assertTrue(shared.size() > 0);

		click(card, "分享");
		tapInDialog(R.id.textview_share_savephoto);
		// The saved toast is polled because it may not be there at once.
		waitFor(() -> "截图已保存".equals(toast()));

		click(card, "如何添加患者");
		AddPatient2Activity guide = next(AddPatient2Activity.class);
		// The guide screen shows the instruction text for patients scanning the previous page's
		// code.
		assertTrue(texts(guide.getWindow().getDecorView()).contains("请患者扫描上一页您的二维码"));
	}
}
