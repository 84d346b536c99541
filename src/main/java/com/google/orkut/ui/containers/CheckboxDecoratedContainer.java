/*
 * Abstract leaf container that pairs a checkbox with one content element. Game action 7 flips the
 * checkbox, and each subclass provides its own layout.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.CheckboxWidget;
import com.google.ewl.Container;

import unnamed.FontStyles;
import unnamed.InputEvent;
import unnamed.LayoutElement;

public abstract class CheckboxDecoratedContainer extends Container  {
  public CheckboxWidget checkbox = new CheckboxWidget(FontStyles.LABEL, null);
  public final LayoutElement content;

  public CheckboxDecoratedContainer(LayoutElement content) {
    add(checkbox);
    this.content = content;
    add(content);
  }

  private void toggleCheckbox() {
    checkbox.setChecked(!checkbox.isChecked());
  }

  public boolean isLeaf() {
    return true;
  }

  public abstract void layout(int w, int h);

  public int handleKey(InputEvent evt) {
    // The checkbox flips before the key goes to the parent, so the parent sees the new state. The
    // parent's result is returned unchanged.
    if (evt.getGameAction() == 7) {
      toggleCheckbox();
    }

    return super.handleKey(evt);
  }
}
