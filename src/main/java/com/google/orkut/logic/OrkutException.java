/*
 * Plain checked exception with an optional detail message.
 */
package com.google.orkut.logic;

public class OrkutException extends Exception {

    public OrkutException(String detailMessage) {
        super(detailMessage);
    }

    public OrkutException() {
    }
}
