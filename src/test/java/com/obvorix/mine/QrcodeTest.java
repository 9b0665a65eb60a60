/*
 * Opens my QR code from the information screen on a doctor with none stored, waits for the code to
 * be made and uploaded, then shares it, saves it and opens the screen again. The second visit must
 * load the stored image from the server at 300dp and leave the doctor's qrcode value unchanged,
 * which shows the code is made only when the server has none.
 */
package com.obvorix.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvorix.MyApplication;
import com.obvorix.R;
import com.obvorix.constants.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

/** My QR code made, uploaded and kept on the server, then shown from there; shared and saved. */
public class QrcodeTest extends MineSupport {

	@Test
	public void theCodeIsMadeOnceThenSharedSavedAndShownFromTheServer() throws Exception {
		InformationSetActivity info = information(mineTab(), "认证通过");
		info.findViewById(R.id.relativelayout_qrcode).performClick();
		MyQrcodeActivity qrcode = next(MyQrcodeActivity.class);
		assertEquals("王医生", text(qrcode, R.id.textview_name));
		assertEquals("主任医师", text(qrcode, R.id.textview_profession));
		assertEquals("市第一人民医院", text(qrcode, R.id.textview_address));
		assertEquals("儿科", text(qrcode, R.id.textview_department));
		// none on the server yet: made here from the home page, shown, uploaded
		waitFor(() -> !doctor().getString("qrcode").isEmpty());
		// Kept to compare with the second visit and to build the cached image key.
		String stored = doctor().getString("qrcode");
		assertNotNull(((ImageView) qrcode.findViewById(R.id.imageview_qrcode)).getDrawable());

		// the host's media store: where the share puts the image for WeChat
		shadowOf(qrcode.getContentResolver()).setNextDatabaseIdForInserts(1);
		// The insert gets id 1, and writing to that URI goes into this stream, so putting the
		// image into the media store for sharing succeeds.
		shadowOf(qrcode.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), new ByteArrayOutputStream());
		click(qrcode, "分享");
		tapInDialog("分享给微信好友");
		assertEquals("分享成功", toast());
		// The share goes out as a chooser wrapping an ACTION_SEND intent.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		click(qrcode, "分享");
		tapInDialog("保存图片");
		waitFor(() -> "截图已保存".equals(toast()));

		// the next visit shows the server's image
		click(qrcode, "返回");
		closed(qrcode, info);
		// Drains pending requests before the second visit.
		answered();
		info.findViewById(R.id.relativelayout_qrcode).performClick();
		MyQrcodeActivity again = next(MyQrcodeActivity.class);
		// At density 2 the side is 600, and the key then ends with picHeader, 600, picHeader2,
		// 600.
		int side = (int) (300 * MyApplication.getInstance().getDensity());
		String shown = stored + Constants.picHeader + side + Constants.picHeader2 + side;
		waitFor(() -> ImageLoader.getInstance().getDiskCache().get(shown) != null);
		assertEquals(stored, doctor().getString("qrcode"));
	}
}
