/*
 * Shows a contact in a popup for wide screens, with the contact's photo and name on the left half
 * and a column of action buttons on the right. The inner widget builds both areas in its
 * constructor, choosing the photo and the buttons from whether the contact has a user id and a
 * preferred phone and what the device supports. Its layout and paint use the same 20-unit margin
 * so the rounded background sits behind both halves.
 */
package com.google.orkut.ui.views;

import com.google.ewl.Container;
import com.google.ewl.GridWidget;
import com.google.ewl.TextWidget;
import com.google.orkut.logic.Contact;
import com.google.orkut.ui.Buttons;
import com.google.orkut.ui.containers.CenteringContainer;
import com.google.orkut.ui.containers.OrkutVerticalScrollWidget;
import com.google.orkut.ui.containers.PaddedWidget;
import com.google.orkut.ui.containers.PhotoWidget;
import com.google.orkut.ui.containers.TwoRowContainer;

import unnamed.Actions;
import unnamed.ContactDialer;
import unnamed.ErrorHandler;
import unnamed.RenderTarget;
import unnamed.WidgetFactory;

public class WideScreenContactPopup extends PopupView {
  // Shows the contact's photo and name beside the buttons for its actions
  private final class WideScreenContactPopupWidget extends Container {
      private final CenteringContainer infoArea;
      private final CenteringContainer buttonArea;

      WideScreenContactPopupWidget(final Contact contact,
          final ErrorHandler reporter) {
        infoArea = new CenteringContainer(null);
        buttonArea  = new CenteringContainer(null);
        TwoRowContainer infoRowContainer = new TwoRowContainer();

        // Contacts with a user id show their thumbnail at size 64; others get the phone contact
        // icon.
        if (contact.hasUserId()) {
          infoRowContainer.setFirstRow(new CenteringContainer(
              new PaddedWidget(
                  new PhotoWidget(contact.getThumbnailUrl(), 64,
                                  progressReporter), 5)));
        } else {
          infoRowContainer.setFirstRow(new CenteringContainer(
              new PaddedWidget(
                  new PhotoWidget(Actions.PHONE_CONTACT_ICON, 0) {
                         public int getMaxWidth() {
                           return Actions.getLargeSize();
                         }

                         public int getPreferredHeight() {
                           return Actions.getLargeSize();
                         }

                         public void layout(int w, int h) {
                           // Ignores the given size and always takes the large icon size in both
                           // directions.
                           setSize(getMaxWidth(), getPreferredHeight());
                           super.layout(getWidth(), getHeight());
                         }
                       }, 5)));
        }

        GridWidget displayNameGrid = GridWidget.createWithGap(0);
        TextWidget contactDisplayName = WidgetFactory.createTitle(contact.getDisplayName());
        // Long names wrap to at most two lines and end in an ellipsis.
        contactDisplayName.setMaxLines(2);
        contactDisplayName.setEllipsis(true);
        displayNameGrid.add(contactDisplayName);

        String cityName = contact.getCity();
        // The city line is added only when non-empty; getCity must not return null.
        if (cityName.length() > 0) {
          TextWidget cityLabel = WidgetFactory.createLabel(cityName);
          cityLabel.setEllipsis(true);
          displayNameGrid.add(cityLabel);
        }

        PaddedWidget paddedDisplayName = new PaddedWidget(displayNameGrid, 10);
        infoRowContainer.setSecondRow(new CenteringContainer(paddedDisplayName));
        infoArea.setContent(infoRowContainer);
        add(infoArea);

        GridWidget actionGrid = GridWidget.createWithGap(10);

        // Call and SMS buttons need a preferred phone and the matching device support; each check
        // is separate, so either may appear alone.
        if (contact.getPreferredPhone() != null) {
          if (ContactDialer.canMakeCall()) {
            actionGrid.add(new Buttons.CallButton(contact));
          }

          if (ContactDialer.isSmsSupported()) {
            actionGrid.add(
                new Buttons.SmsButton(contact, progressReporter));
          }
        }

        // Scrap and profile buttons exist only for contacts with a user id.
        if (contact.hasUserId()) {
          actionGrid.add(
              new Buttons.WriteScrapButton(contact,
                  reporter));
          actionGrid.add(new Buttons.ProfileButton(
              contact));
        }

        OrkutVerticalScrollWidget buttonColumn = 
         new OrkutVerticalScrollWidget() {
          public int getMaxWidth() {
            // Reports the action grid's width, so the centering container centers the column at
            // the width of its buttons.
            return getChild(0).getMaxWidth();
          }
        };
        buttonColumn.add(actionGrid);
        buttonArea.setContent(buttonColumn);
        add(buttonArea);
      }

      public void paintContent(RenderTarget g, int x, int y) {
          // The rounded fill is inset 20 on every side, matching the area positions used in
          // layout.
          WidgetFactory.fillRoundRect(g, -1, x + 20, y + 20, getWidth() - 40, getHeight() - 40, 10, 10);
          super.paintContent(g, x, y);
      }

      public void layout(int w, int h) {
          setSize(w, h);
          // Each half gets half the width less 20; for 480 by 320 both areas are 220 by 280, info
          // at x 20 and buttons at x 240.
          infoArea.layout(w / 2 - 20, h - 40);
          infoArea.setPosition(20, 20);
          buttonArea.layout(w / 2 - 20, h - 40);
          buttonArea.setPosition(w / 2, 20);
       }
   }

  /**
   * Field initializers run before the constructor body, so this handler is set when the inner
   * widget is built and given to its photo and SMS button.
   */
  private final ErrorHandler progressReporter = new ErrorHandler(this);

  public WideScreenContactPopup(final Contact contact,
      final ErrorHandler reporter) {

    setHost(new WideScreenContactPopupWidget(contact, reporter));
  }
}
