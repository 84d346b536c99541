package com.google.common.util;

/**
 * Thrown (or passed on as an error result) when a condition the code relies on
 * does not hold.
 */
public class AssertionError extends RuntimeException {

    /**
     * Unchecked, so it can be thrown from methods that declare no exceptions.
     */
    public AssertionError(String message) {
        super(message);
    }
}
