/*
 * Defines an unchecked exception carrying a message, optionally with the underlying cause.
 */
package com.google.android.gms.internal;

public final class ll extends RuntimeException {
    public ll(String str) {
        super(str);
    }

    public ll(String str, Throwable th) {
        super(str, th);
    }
}
