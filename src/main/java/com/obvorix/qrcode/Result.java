package com.obvorix.qrcode;

/**
 * What Reader.decode returns. Nothing in the app decodes, so it carries nothing.
 */
public final class Result {
}
