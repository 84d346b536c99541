package com.google.orkut.ui;

import com.google.ewl.TextWidget;
import com.google.orkut.logic.Contact;
import com.google.orkut.ui.containers.PaddedTextWidget;
import com.google.orkut.ui.containers.PhotoWidget;
import com.google.orkut.ui.containers.TwoColumnContainer;
import com.google.orkut.ui.containers.VerticalCenteringContainer;
import com.google.orkut.ui.views.ContactPopup;
import com.google.orkut.ui.views.WideScreenContactPopup;

import unnamed.Actions;
import unnamed.AppConfig;
import unnamed.ErrorHandler;
import unnamed.FontStyles;
import unnamed.RenderTarget;
import unnamed.InputEvent;
import unnamed.WidgetFactory;

/**
 * A {@link TwoColumnContainer} row showing a contact's name and, when the
 * contact's preferred phone number is known, an icon in the second column.
 * <p>
 * Pressing fire on the row opens the relevant {@link ContactPopup} screen.
 */
public final class ContactWidget extends TwoColumnContainer {


  private final ErrorHandler listener;

  public final Contact contact;

  private TextWidget nameText;

  public ContactWidget(Contact contact, ErrorHandler listener) {
    this.contact = contact;
    this.listener = listener;
    PaddedTextWidget firstColumn = WidgetFactory.createPaddedText(
        contact.getDisplayName());
    nameText = firstColumn.getTextWidget();
    nameText.setEllipsis(true);
    nameText.setTextColor(0xff000000);

    setFirst(new VerticalCenteringContainer(firstColumn));

    // Both possible second columns report a preferred height of 14. Rows with and without a phone
    // number get the same second-column height.
    if (contact.getPreferredPhone() != null) {
      setSecond(new PhotoWidget(Actions.PHONE_CONTACT_ICON, 0) {
        public int getPreferredHeight() {
          return 14;
        }
      });
    } else {
      setSecond(new TextWidget(FontStyles.DEFAULT, "") {
        public int getPreferredHeight() {
          return 14;
        }
      });
    }
  }

  public boolean isLeaf() {
    return true;
  }

  public final Contact getContact() {
    return contact;
  }

  /**
   * {@inheritDoc}
   * <p>
   * Opens a contact popup when the user presses fire.
   */
  public int handleKey(InputEvent event) {
    // Game action 7 pushes the popup that suits the current layout and returns -2. Every other key
    // goes to the container unchanged.
    if (event.getGameAction() == 7) {
      if (AppConfig.isTallTabWidget()) {
        AppConfig.mainController.pushScreen(new ContactPopup(contact, listener));
      } else {
        AppConfig.mainController.pushScreen(new WideScreenContactPopup(contact, listener));
      }
      return -2;
    }
    return super.handleKey(event);
  }

  /**
   * Returns the width left for the first column next to the icon in the second
   * column.
   */
  public int getFirstColumnWidth(int width) {
    // The icon width plus 4 pixels is always reserved, even for contacts shown with the empty text
    // instead of the icon. For example, a 16-pixel icon and width 200 leave 180.
    return width - (Actions.PHONE_CONTACT_ICON.getWidth() + 4);
  }

  // - View overrides

  /**
   * Lays out the two columns in a slightly narrower space, limiting the name to
   * two lines, and then keeps the full assigned width for the row.
   */
  public void layout(int width, int height) {
    // Skips relayout when the size has not changed.
    if ((width != getWidth()) || (height != getHeight())) {
      // The columns get 5 pixels less than the row, and the name gets 4 fewer than its column, on
      // at most 2 lines. For example, width 240 and a 16-pixel icon give 235, then 215, then 211.
      int maxWidth = getFirstColumnWidth(width - 5) - 4;
      WidgetFactory.setTextWidth(nameText, maxWidth, 2);
      super.layout(width - 5, height);
      // Restores the full assigned width after the narrower layout. The height stays whatever
      // super.layout chose.
      setSize(width, getHeight());
    }
  }

  /**
   * Paints the row background and frame.
   */
  public void paintContent(RenderTarget g, int x, int y) {
    WidgetFactory.drawSeparator(g, x, y + getHeight() + 1, getWidth());
    WidgetFactory.paintBackground(this, g, x, y);
    super.paintContent(g, x, y);
  }

  /** The row is highlighted while it has the focus. */
  public void setActive(boolean active) {
    super.setActive(active);
    setHighlighted(active);
  }

  /**
   * White while highlighted, black otherwise. Black matches the colour set in the constructor.
   */
  public void setHighlighted(boolean isHighlighted) {
    if (isHighlighted) {
      nameText.setTextColor(0xffffffff);
    } else {
      nameText.setTextColor(0xff000000);
    }
    layout();
  }

  public String toString() {
    return super.toString() + "; " + getContact();
  }
}
