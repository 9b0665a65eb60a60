package com.obvorix.qrcode;

/**
 * Keys of the hints map of Reader.decode. Nothing in the app passes any.
 */
public enum DecodeHintType {
}
