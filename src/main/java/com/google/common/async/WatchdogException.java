/*
 * Checked IOException subtype that adds no state or behaviour.
 */
package com.google.common.async;

import java.io.IOException;

public class WatchdogException extends IOException {

}
