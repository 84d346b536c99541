/*
 * A callback that receives a caption string.
 */
package com.google.orkut.ui;

public interface StatusMessageListener {

  public void onResult(String caption);
}
