/*
 * Logs every key press and swaps text-input keys for key code 7 before the native field handles
 * them.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.NativeTextFieldWidget;

import unnamed.InputEvent;
import unnamed.InputUtil;
import unnamed.LogService;
import unnamed.TextCanvas;
import unnamed.TextInputItem;

/**
 * Native text field that turns the keys accepted by
 * InputUtil.isTextInput() into key code 7.
 */
public class OrkutNativeTextFieldWidget extends NativeTextFieldWidget {
  public OrkutNativeTextFieldWidget(TextInputItem item, TextCanvas font) {
    super(item, font);
    setLayoutFlags(256);
  }

  public int handleKey(InputEvent evt) {
    LogService.log("OrkutNativeTextFieldWidget.keyPress(): "
        + evt.describe());
    if (InputUtil.isTextInput(evt.getKeyChar())) {
      // The typed event is replaced, so the native field receives only code 7 and never the typed
      // character.
      evt = InputEvent.fromKeyCode(7);
    }
    return super.handleKey(evt);
  }
}
