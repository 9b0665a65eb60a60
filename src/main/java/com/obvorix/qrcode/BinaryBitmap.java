package com.obvorix.qrcode;

/**
 * The image that Reader.decode takes. Nothing in the app decodes, so it carries nothing.
 */
public final class BinaryBitmap {
}
