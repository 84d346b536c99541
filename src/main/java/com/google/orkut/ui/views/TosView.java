package com.google.orkut.ui.views;

import com.google.ewl.TextWidget;
import com.google.orkut.ui.containers.BaseTitledWidget;
import com.google.orkut.ui.containers.CenteringContainer;
import com.google.orkut.ui.containers.OrkutVerticalScrollWidget;
import com.google.orkut.ui.containers.PaddedTextWidget;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.AppConfig;
import unnamed.StateManager;
import unnamed.BaseCommandListener;
import unnamed.CommandRouter;
import unnamed.ErrorHandler;
import unnamed.FontStyles;
import unnamed.InputUtil;
import unnamed.PreferenceKeys;
import unnamed.UiStrings;
import unnamed.UiThread;
import unnamed.WidgetFactory;

/**
 * A view that prompts the user to approve the Terms of Service before
 * continuing.
 */
public class TosView extends BaseOrkutView {
  private static final ActionId acceptCommand = ActionId.create(
      UiStrings.acceptLabel, 3, 0);
  private static final ActionId declineCommand = ActionId.create(
      UiStrings.declineLabel, 4, 0);

  private final BaseCommandListener listener = new BaseCommandListener() {
    public void handleCommand(ActionId command, Object result) {
      // The terms screen is popped before any command is handled, whatever the choice.
      AppConfig.mainController.popScreen();
      if (command == acceptCommand) {
        StateManager.acceptTerms();
      } else if (command == declineCommand || command == Actions.BACK) {
        // Remember the refusal, then restart the app.
        UiThread.enqueue(new Runnable() {
          public void run() {
            // The refusal is written before the restart so it persists through it.
            AppConfig.getCache().writeString(
                PreferenceKeys.TOS_DECLINED, "1");
            StateManager.restart();
          }
        });
      }
    }
  };

  /**
   * Creates a view that prompts to accept the Terms of Service of this app.
   */
  public TosView() {
    scrollWidget = new OrkutVerticalScrollWidget();
    setHost(new BaseTitledWidget(UiStrings.appName, false, false,
        new CenteringContainer(scrollWidget)));

    scrollWidget.add(WidgetFactory.wrapText(
        new TextWidget(FontStyles.HEADER, UiStrings.tosIntro)));
    scrollWidget.add(WidgetFactory.createLabel(""));
    addLines(UiStrings.tosFirstPart, Actions.FIRST_TOS_LINK);
    // Each call requests focus for its link, so the second terms link is the last to request it.
    addLines(UiStrings.tosSecondPart, Actions.SECOND_TOS_LINK);
  }

  /**
   * Splits on newlines. The last line becomes a link to lastLink and requests focus. A null
   * lastLink makes every line a plain label.
   */
  private void addLines(String lines, String lastLink) {
    String[] linesArray = InputUtil.split(lines, '\n');
    for (int i = 0; i < linesArray.length; i++) {
      if (i == linesArray.length - 1 && lastLink != null) {
        PaddedTextWidget link = WidgetFactory.createLink(linesArray[i], lastLink);
        scrollWidget.add(link);
        link.getTextWidget().requestFocus();
      } else {
        scrollWidget.add(WidgetFactory.createLabel(linesArray[i]));
      }
    }
    scrollWidget.add(WidgetFactory.createLabel(""));
  }

  public void loadData() {
    CommandRouter.showMenu(getMenu(), acceptCommand,
        new ActionId[] { declineCommand }, listener, false, false,
        new ErrorHandler(this));
  }

  /**
   * Assigned in the constructor before addLines, which adds to it.
   */
  private OrkutVerticalScrollWidget scrollWidget;
}
