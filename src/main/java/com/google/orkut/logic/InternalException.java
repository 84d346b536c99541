/*
 * Unchecked exception that keeps an optional cause object. When that cause is a Throwable, it is
 * logged the first time toString, printStackTrace or getMessage is called.
 */
package com.google.orkut.logic;

import unnamed.LogService;

/**
 * Runtime exception that may carry a nested cause, which is logged once
 * the exception is first inspected.
 */
public final class InternalException extends RuntimeException {

    public final Object cause;
    /**
     * Set on the first report, so the cause is logged at most once per instance, however many of
     * the three accessors run.
     */
    private boolean reported;

    public InternalException(String message, Object cause) {
        super(message);
        this.cause = cause;
    }

    public InternalException(Object cause) {
        // The cause must be non-null, because its toString supplies the message.
        this(cause.toString(), cause);
    }

    public InternalException(String message) {
        this(message, null);
    }

    private void reportCause() {
        if (!reported) {
            reported = true;
            // A cause that is not a Throwable is kept but never logged.
            if (cause instanceof Throwable) {
                LogService.logExceptionWithMessage(
                        "InternalException with nested exception: ",
                        (Throwable) cause);
            }
        }
    }

    public String toString() {
        reportCause();
        return super.toString();
    }

    public void printStackTrace() {
        reportCause();
        super.printStackTrace();
    }

    public String getMessage() {
        reportCause();
        return super.getMessage();
    }
}
