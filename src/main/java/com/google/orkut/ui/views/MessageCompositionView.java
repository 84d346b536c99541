package com.google.orkut.ui.views;

import com.google.orkut.ui.containers.OrkutNativeTextFieldWidget;

import unnamed.ActionId;
import unnamed.Actions;
import unnamed.AppConfig;
import unnamed.BaseCommandListener;
import unnamed.FontStyles;
import unnamed.InputEvent;
import unnamed.ActionListener;
import unnamed.TextInputItem;

public class MessageCompositionView extends BaseOrkutView {
    private OrkutNativeTextFieldWidget input;
    private MessageSendCallback callback;
    private final ActionListener sendListener = new BaseCommandListener() {
        public void handleCommand(ActionId command, Object info) {
            // The screen is popped before the callback runs, for every command. Commands other
            // than OK, cancel or back close it without calling back.
            AppConfig.mainController.popScreen();
            if (command == Actions.OK) {
                // OK passes the entered text; cancel or back passes null.
                callback.onSend(input.getText());
            } else if (command == Actions.CANCEL || command == Actions.BACK) {
                callback.onSend(null);
            }
        }
    };

    /**
     * Creates a new message composition view.
     *
     * @param title the title of the view.
     * @param messageSendCallback Non-nullable; a callback interface to be
     *          informed of the result of the composition.
     * @param maxLength The maximum allowed length for this message. This will be
     *          ignored if it is greater than 1024.
     */
    public MessageCompositionView(String title,
                final MessageSendCallback messageSendCallback, int maxLength) {
        // Longer limits are capped at 1024; smaller values are used as given.
        if (maxLength > 1024) {
            maxLength = 1024;
        }
        callback = messageSendCallback;
        TextInputItem inputItem = AppConfig.getHost().getFormFactory().createField(
                sendListener, title, Actions.OK, Actions.CANCEL);
        inputItem.setMaxSize(maxLength);
        input = new OrkutNativeTextFieldWidget(inputItem, FontStyles.MESSAGE);
        setHost(input);
    }

    public MessageCompositionView(String title,
                MessageSendCallback messageSendCallback) {
        this(title, messageSendCallback, 1024);
    }

    public void loadData() {
        // Simulate a fire key press on the input field.
        input.handleKey(InputEvent.fromKeyCode(7));
    }
}
