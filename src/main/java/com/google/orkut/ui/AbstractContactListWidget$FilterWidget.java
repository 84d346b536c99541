package com.google.orkut.ui;

import com.google.ewl.NativeTextFieldWidget;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.AppConfig;
import unnamed.BaseCommandListener;
import unnamed.FontStyles;
import unnamed.InputEvent;
import unnamed.InputUtil;
import unnamed.MultiTapDecoder;
import unnamed.ActionListener;
import unnamed.ServiceLocator;
import unnamed.TextInputItem;
import unnamed.UiStrings;

public final class AbstractContactListWidget$FilterWidget extends NativeTextFieldWidget {
  private static final ActionId filterAction = Actions.FILTER;

  private final ActionListener listener2;

  private final MultiTapDecoder keyMapper;

  private final String fromChars;

  private final String toChars;

  public static AbstractContactListWidget$FilterWidget create(BaseCommandListener listener) {
    TextInputItem filterItem = AppConfig.getHost().getDisplay()
        .createField(listener, UiStrings.filterHint, filterAction, Actions.HELP);
    filterItem.setMaxSize(40);
    // TextField.NON_PREDICTIVE
    filterItem.setFlags(524288);
    return new AbstractContactListWidget$FilterWidget(filterItem, listener);
  }

  private AbstractContactListWidget$FilterWidget(TextInputItem filterItem, ActionListener listener2) {
    super(filterItem, FontStyles.DEFAULT_STYLE);
    this.fromChars = InputUtil.decode(ServiceLocator
        .getInstance().getProperty("ContactFilterMapFrom"));
    this.toChars = InputUtil.decode(ServiceLocator
        .getInstance().getProperty("ContactFilterMapTo"));
    this.listener2 = listener2;
    this.setLayoutFlags(256);

    boolean useMultiTap = !InputUtil.parseBoolean(AppConfig.getHost()
        .getProperty("QwertyKeyboard"), false);

    keyMapper = new MultiTapDecoder(this, useMultiTap, false);
  }

  /**
   * @return the text in this filter box.
   */
  public final String isMultiLine() {
    return this.getText();
  }

  public boolean isLeaf() {
    return false;
  }

  public boolean fillsWidth() {
    return true;
  }

  // Returns -1 when the key is not handled, -2 when it is consumed.
  public int handleKey(InputEvent ie) {
    if (ie.getKeyCode() == ServiceLocator.TYPE_CLEAR) {
      return -1;
    }
    if (fromChars.length() > 0) {
      int index = fromChars.indexOf(ie.getKeyChar());
      if (index >= 0) {
        char mapTo = toChars.charAt(index);
        ie = new InputEvent(mapTo, mapTo, ie.getKeyCode(), ie.getGameAction(), ie
            .isRepeated());
      }
    }

    if (keyMapper.handleKey(ie)) {
      listener2.onResult(filterAction, this);
      return -2;
    } else {
      return -1;
    }
  }
}
