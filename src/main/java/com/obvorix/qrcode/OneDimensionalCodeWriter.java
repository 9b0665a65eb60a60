/*
 * Abstract with no abstract methods, so it serves only as a base whose margin a subclass may
 * replace.
 */
package com.obvorix.qrcode;

/**
 * Base of UPCEANWriter: only the margin it overrides.
 */
public abstract class OneDimensionalCodeWriter {

	/**
	 * Quiet zone width, in modules, on each side of a one-dimensional code.
	 */
	public int getDefaultMargin() {
		return 10;
	}

}
