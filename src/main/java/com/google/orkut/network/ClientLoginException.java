package com.google.orkut.network;

import com.google.orkut.logic.OrkutException;

/**
 * An exception thrown when ClientLogin encounters an error.
 */
public class ClientLoginException extends OrkutException {

}
