package com.obvorix.qrcode;

/**
 * A point handed to ResultPointCallback. Nothing in the app calls it, so it carries nothing.
 */
public class ResultPoint {
}
