package com.obvorix.qrcode;

/**
 * Named in Reader's throws clauses only.
 */
public final class FormatException extends Exception {
}
