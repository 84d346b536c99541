/*
 * Builds a centered popup card for one contact. The card holds a photo or a phone-contact icon,
 * the name and an optional city, and action buttons chosen by what the contact and the device
 * support. A one-cell grid hosts a vertical scroll widget. Layout fixes the card at 130 pixels
 * wide, caps its height to fit, and centers it. Painting draws a rounded background slightly
 * taller than the scroll area, then the children.
 */
package com.google.orkut.ui.views;

import com.google.ewl.GridWidget;
import com.google.ewl.TextWidget;
import com.google.orkut.logic.Contact;
import com.google.orkut.ui.Buttons;
import com.google.orkut.ui.containers.CenteringContainer;
import com.google.orkut.ui.containers.OrkutVerticalScrollWidget;
import com.google.orkut.ui.containers.PaddedWidget;
import com.google.orkut.ui.containers.PhotoWidget;

import unnamed.Actions;
import unnamed.ContactDialer;
import unnamed.ErrorHandler;
import unnamed.FontStyles;
import unnamed.RenderTarget;
import unnamed.WidgetFactory;

/**
 * Popup view to show contact information to the user.
 */
public class ContactPopup extends PopupView {
    public ContactPopup(final Contact contact, final ErrorHandler parent) {
        setHost(new GridWidget(1, 1) {
            private final OrkutVerticalScrollWidget scrollWidget;
            private final TextWidget nameText;
            private final TextWidget cityText;

            {
                scrollWidget = new OrkutVerticalScrollWidget();
                add(scrollWidget);
                // Contacts with a user id show their thumbnail at size 64; all others show the
                // phone-contact icon.
                if (contact.hasUserId()) {
                    scrollWidget.add(new CenteringContainer(
                            new PhotoWidget(contact.getThumbnailUrl(), 64, errorHandler)));
                } else {
                    scrollWidget.add(new CenteringContainer(
                            new PhotoWidget(Actions.PHONE_CONTACT_ICON, 0) {
                        public int getMaxWidth() { return Actions.getLargeSize(); }
                        public int getPreferredHeight() { return Actions.getLargeSize(); }

                        // Ignores the given size and always takes the large icon size in both
                        // directions.
                        public void layout(int givenWidth, int givenHeight) {
                            setSize(getMaxWidth(), getPreferredHeight());
                            super.layout(getWidth(), getHeight());
                        }
                    }));
                }

                GridWidget names = GridWidget.createWithGap(0);

                nameText = new TextWidget(FontStyles.NAME, contact.getDisplayName());
                names.add(nameText);

                String city = contact.getCity();
                // Needs a non-null city. An empty one adds no label and leaves cityText null,
                // which layout checks before sizing it.
                if (city.length() > 0) {
                    cityText = WidgetFactory.createLabel(city);
                    names.add(cityText);
                } else {
                    cityText = null;
                }
                scrollWidget.add(
                        new CenteringContainer(new PaddedWidget(names, 10)));

                GridWidget buttonGrid = new GridWidget(0, 1);
                buttonGrid.setGap(5);
                // Call and SMS buttons need a preferred phone plus matching device support, while
                // scrap and profile buttons need a user id. A contact with neither a phone nor a
                // user id therefore gets no buttons.
                if (contact.getPreferredPhone() != null) {
                    if (ContactDialer.canMakeCall()) {
                        buttonGrid.add(new Buttons.CallButton(contact));
                    }
                    if (ContactDialer.isSmsSupported()) {
                        buttonGrid.add(new Buttons.SmsButton(contact, ContactPopup.this.errorHandler));
                    }
                }
                if (contact.hasUserId()) {
                    buttonGrid.add(new Buttons.WriteScrapButton(contact, parent));

                    buttonGrid.add(new Buttons.ProfileButton(contact));
                }
                scrollWidget.add(new CenteringContainer(buttonGrid));
            }

            public void paintContent(RenderTarget graphics, int x, int y) {
                // The rectangle reaches 10 pixels above and below the scroll widget, matching the
                // 20 pixels that layout keeps free.
                WidgetFactory.fillRoundRect(graphics, -1,
                        scrollWidget.getX(), scrollWidget.getY() - 10,
                        scrollWidget.getWidth(),
                        scrollWidget.getHeight() + 20, 10, 10);
                super.paintContent(graphics, x, y);
            }

            public void layout(int w, int h) {
                setSize(w, h);
                // Text wraps at 110 pixels, inside the 130-pixel card width.
                WidgetFactory.setTextWidth(nameText,
                        110, Integer.MAX_VALUE);
                if (cityText != null) {
                    WidgetFactory.setTextWidth(cityText,
                            110, Integer.MAX_VALUE);
                }
                // Height is the preferred height capped at h - 20. Example: h 220 and preferred
                // 300 give height 200 at y = (220 - 200) / 2 = 10, so the background spans y 0 to
                // 220. With w 176 the card sits at x = 23.
                scrollWidget.layout(130,
                        Math.min(scrollWidget.getPreferredHeight(),
                            h - 20));
                scrollWidget.setPosition((w - 130) / 2,
                        (h - scrollWidget.getHeight()) / 2);
            }
        });
    }
    /**
     * Set before the constructor body runs, so it is available when the SMS button is built.
     */
    private final ErrorHandler errorHandler = new ErrorHandler(this);
}
