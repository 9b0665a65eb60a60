/*
 * Single-method callback that is handed each ResultPoint reported as possible.
 */
package com.obvorix.qrcode;

public interface ResultPointCallback {
	 void foundPossibleResultPoint(ResultPoint point);
}
