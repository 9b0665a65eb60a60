/*
 * Checks the package's own QR encoder against ZXing's reader. It encodes a URL with a non-ASCII
 * query value at error-correction level H and UTF8 into a 300×300 BitMatrix. It then asserts the
 * size and that the first row and column are fully light. Last, it wraps the matrix in an
 * anonymous LuminanceSource and decodes it with QRCodeReader through HybridBinarizer, expecting
 * the exact text back. Dark modules become luminance 0 and light ones 255, so the reader sees
 * black on white.
 */
package com.obvorix.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.zxing.LuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

/** The QR card: what the app encodes must read back, and its edge must be light. */
@RunWith(RobolectricTestRunner.class)
public class MultiFormatWriterTest {

	@Test
	public void encodedMatrixDecodesAndHasLightBorder() throws Exception {
		String content = "http://127.0.0.1/doctor/home?id=7&name=张医生";
		Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF8");
		final BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300, hints);

		assertEquals(300, matrix.getWidth());
		assertEquals(300, matrix.getHeight());
		// Callers read get(x, y-1) and get(x-1, y) beside dark pixels: row 0 and column 0 are light.
		for (int i = 0; i < 300; i++) {
			assertFalse(matrix.get(i, 0));
			assertFalse(matrix.get(0, i));
		}

		LuminanceSource source = new LuminanceSource(matrix.getWidth(), matrix.getHeight()) {
			@Override
			public byte[] getRow(int y, byte[] row) {
				// A null or too-short buffer is replaced, because callers of getRow may pass
				// either and still expect a full row back.
				if (row == null || row.length < getWidth()) {
					row = new byte[getWidth()];
				}
				for (int x = 0; x < getWidth(); x++) {
					row[x] = (byte) (matrix.get(x, y) ? 0 : 255);
				}
				return row;
			}

			@Override
			public byte[] getMatrix() {
				byte[] all = new byte[getWidth() * getHeight()];
				for (int y = 0; y < getHeight(); y++) {
					// The whole image is built from getRow, so both paths give the same pixels;
					// row y lands at offset y*width, e.g. row 2 of this 300-wide image starts at
					// 600.
					System.arraycopy(getRow(y, null), 0, all, y * getWidth(), getWidth());
				}
				return all;
			}
		};
		String decoded = new QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new HybridBinarizer(source))).getText();
		assertEquals(content, decoded);
	}
}
