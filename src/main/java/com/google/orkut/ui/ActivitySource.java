package com.google.orkut.ui;

import com.google.orkut.logic.ActivityItem;

/**
 * Lets containers get the {@link ActivityItem} shown by a specific widget.
 */
public interface ActivitySource {
  /**
   * The item that HomeWidget opens in an ActivityView when this widget is the root widget and key
   * code 7 is pressed.
   */
  ActivityItem getActivity();
}
