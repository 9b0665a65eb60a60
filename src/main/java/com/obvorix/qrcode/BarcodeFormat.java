/*
 * MultiFormatWriter maps each constant to zxing's by name, so names must match.
 */
package com.obvorix.qrcode;

/**
 * Barcode formats that Writer.encode accepts. The name matches com.google.zxing.BarcodeFormat.
 */
public enum BarcodeFormat {
	QR_CODE
}
