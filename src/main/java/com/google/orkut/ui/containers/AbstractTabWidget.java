/*
 * Holds a fixed array of tabs and the index of the selected tab. Selecting a tab, either through
 * selectTab or with the arrow key codes, first refreshes the subclass's view. It then passes the
 * selected tab's content to the listener when one is set.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.Container;

import unnamed.InputEvent;
import unnamed.LayoutElement;
import unnamed.TabSelectionListener;
import unnamed.TabItem;

/**
 * TabItem container widget.
 */
public abstract class AbstractTabWidget extends Container {
  public int selectedIndex;
  public final TabSelectionListener listener;
  public final TabItem[] tabs;

  public TabItem[] getTabs() {
    return tabs;
  }

  public AbstractTabWidget(TabItem[] tabs, TabSelectionListener listener) {
    this.tabs = tabs;
    this.listener = listener;
  }

  public void selectTab(int i) {
    selectedIndex = i;
    notifySelection();
  }

  public abstract void setCaption(String caption);

  public abstract void refreshView();

  private void notifySelection() {
    refreshView();

    if (listener != null) {
      listener.onTabSelected(getSelectedContent());
    }
  }

  /**
   * selectTab stores any index, so an index outside 0..tabs.length-1 yields null here instead of
   * an exception.
   */
  public LayoutElement getSelectedContent() {
    return (selectedIndex >= 0 && selectedIndex <= tabs.length - 1) ?
        tabs[selectedIndex].getContent() : null;
  }

  public int handleKey(InputEvent evt) {
    int consumed = super.handleKey(evt);
    if (consumed != -1) {
      return consumed;
    }

    // Key codes 3 and 4 step the selection back and forward with wraparound. With three tabs,
    // stepping back from 0 gives -1, which becomes 2, and stepping forward from 2 gives 3, which
    // becomes 0.
    switch (evt.getKeyCode()) {
      case 3:
        selectedIndex--;
        if (selectedIndex == -1) {
          selectedIndex = tabs.length -1;
        }
        notifySelection();
      return -2;  // CONSUMED

      case 4:
        selectedIndex++;
        if (selectedIndex == tabs.length) {
          selectedIndex = 0;
        }
        notifySelection();
        return -2;  // CONSUMED
    }

    return -1;
  }

  public int getPreferredHeight() {
    return 750;
  }
}
