package com.obvorix.qrcode;

/**
 * Holds the UPC/EAN guard pattern that UPCEANWriter measures its margin by.
 */
public final class UPCEANReader {

	/** Start and end guard: bar, space, bar, one module each. */
	static final int[] START_END_PATTERN = {1, 1, 1};

}
