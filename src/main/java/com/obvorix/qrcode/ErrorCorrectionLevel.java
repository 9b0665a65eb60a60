package com.obvorix.qrcode;

/**
 * QR error correction levels, passed under EncodeHintType.ERROR_CORRECTION. The name matches
 * com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.
 */
public enum ErrorCorrectionLevel {
	/** About 30% of the codewords can be restored. */
	H
}
