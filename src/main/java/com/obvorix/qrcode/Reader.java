/*
 * Declares decoding of a BinaryBitmap into a Result, optionally guided by hints, plus reset().
 */
package com.obvorix.qrcode;

import java.util.Map;

public interface Reader {

	Result decode(BinaryBitmap image)
			throws ChecksumException, NotFoundException, FormatException;
	Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
			throws ChecksumException, NotFoundException, FormatException;
	void reset();

}
