/*
 * Declares encoding of a string in a BarcodeFormat into a width-by-height BitMatrix, optionally
 * with EncodeHintType hints.
 */
package com.obvorix.qrcode;

import java.util.Map;

public interface Writer {

	BitMatrix encode(String contents,
				BarcodeFormat format,
				int width, int height)
			throws WriterException;

	BitMatrix encode(String contents,
			BarcodeFormat format, int width,
			int height, Map<EncodeHintType,?> hints)
			throws WriterException;

}
