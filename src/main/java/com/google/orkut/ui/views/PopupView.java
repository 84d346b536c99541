package com.google.orkut.ui.views;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.AppConfig;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ErrorHandler;
import unnamed.RenderTarget;
import unnamed.GoogleImage;
import unnamed.ImageUtil;

/**
 * A parent class for popup style views that will overlay a central
 * panel within a patterned background.
 */
public abstract class PopupView extends BaseOrkutView {

  private final static GoogleImage translucentIcon = 
    ImageUtil.loadImageQuietly("/translucent-icon.png");

  /**
   * Listens for a dismissal of this popup view.
   */
  private final BaseCommandListener dismissListener =
    new BaseCommandListener() {
      public void handleCommand(ActionId action, Object source) {
        // Every action just pops the popup; the branches below do nothing.
        AppConfig.mainController.popScreen();

        // both actions only close the popup
        if (action == Actions.CANCEL) {
        } else if (action == Actions.BACK) {
        }
      }
    };

  /**
   * Popups paint their own background.
   */  
  public boolean hasCustomBackground() {
    return true;
  }

  /** {@inheritDoc} */
  public void paintContent(RenderTarget g, int x, int y) {

    // fill the background (instead of default solid color) with image
    for (int iLeft = 0; iLeft < getWidth() ; 
         iLeft += 16) {
      // Tiles the icon every 16 pixels from the view origin. The last row and column may overhang
      // the edges.
      for (int iTop = 0; iTop < getHeight(); 
           iTop += 16) {
        g.drawImage(translucentIcon, x + iLeft, y + iTop);
      }
    }

    // paint rest of view below (e.g. menu, main widget etc.)
    super.paintContent(g, x, y);
  }

  public void loadData() {
    // Only a Cancel soft key is offered, with a new ErrorHandler on each call.
    CommandRouter.showMenu(getMenu(), Actions.CANCEL, 
                           new ActionId[0], dismissListener, false, false,
                           new ErrorHandler(this));
  }

}
