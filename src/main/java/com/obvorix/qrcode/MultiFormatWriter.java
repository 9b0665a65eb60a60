/*
 * Translates this package's encode request into a zxing call: hint keys and error-correction
 * values are mapped to the zxing enums by constant name, the image comes back wrapped in
 * BitMatrix, and a zxing WriterException is rethrown as this package's own.
 */
package com.obvorix.qrcode;

import java.util.EnumMap;
import java.util.Map;

/**
 * Hands the encoding on to zxing. Its QR writer keeps a light quiet zone around the code (4
 * modules unless EncodeHintType.MARGIN says otherwise), so no dark pixel lies in the first row or
 * column.
 */
public final class MultiFormatWriter implements Writer {

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
			throws WriterException {
		// A null hints map leaves zxingHints empty, so zxing's defaults apply.
		return encode(contents, format, width, height, null);
	}

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
			Map<EncodeHintType, ?> hints) throws WriterException {
		Map<com.google.zxing.EncodeHintType, Object> zxingHints =
				new EnumMap<com.google.zxing.EncodeHintType, Object>(com.google.zxing.EncodeHintType.class);
		if (hints != null) {
			for (Map.Entry<EncodeHintType, ?> hint : hints.entrySet()) {
				Object value = hint.getValue();
				if (value instanceof ErrorCorrectionLevel) {
					// Only ErrorCorrectionLevel values need converting; any other hint value, such
					// as a margin number, is passed on as it is.
					value = com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.valueOf(((ErrorCorrectionLevel) value).name());
				}
				zxingHints.put(com.google.zxing.EncodeHintType.valueOf(hint.getKey().name()), value);
			}
		}
		try {
			return new BitMatrix(new com.google.zxing.MultiFormatWriter().encode(contents,
					com.google.zxing.BarcodeFormat.valueOf(format.name()), width, height, zxingHints));
		} catch (com.google.zxing.WriterException e) {
			throw new WriterException(e);
		}
	}

}
