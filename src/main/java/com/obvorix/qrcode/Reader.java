package com.obvorix.qrcode;

import android.content.res.Resources;

import java.util.Map;

/**
 * Both overloads decode one BinaryBitmap, and the second also takes hints keyed by DecodeHintType.
 */
public interface Reader {

	Result decode(BinaryBitmap image)
			throws Resources.NotFoundException, ChecksumException, android.nfc.FormatException, NotFoundException, android.nfc.FormatException, FormatException;
	Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
			throws Resources.NotFoundException, ChecksumException, android.nfc.FormatException, NotFoundException, FormatException;
	void reset();

}
