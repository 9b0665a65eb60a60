/*
 * Checked wrapper whose cause keeps the zxing exception that MultiFormatWriter caught.
 */
package com.obvorix.qrcode;

/**
 * Thrown by Writer.encode when the contents cannot be encoded.
 */
public final class WriterException extends Exception {

	public WriterException(Throwable cause) {
		super(cause);
	}

}
