/*
 * Read-only view over a zxing BitMatrix that MultiFormatWriter builds through the package-private
 * constructor; each getter forwards straight to the wrapped matrix.
 */
package com.obvorix.qrcode;

/**
 * The encoded image: get(x, y) is true for a dark pixel.
 */
public final class BitMatrix {

	private final com.google.zxing.common.BitMatrix matrix;

	BitMatrix(com.google.zxing.common.BitMatrix matrix) {
		this.matrix = matrix;
	}

	public int getWidth() {
		return matrix.getWidth();
	}

	public int getHeight() {
		return matrix.getHeight();
	}

	public boolean get(int x, int y) {
		return matrix.get(x, y);
	}

}
