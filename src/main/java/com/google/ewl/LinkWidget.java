/*
 * Text label that acts as a focusable leaf and reports its action to a listener on key code 7 or a
 * click, returning -2 when it does. Text is drawn in a fixed colour; when isRoot() is true it
 * first fills a background of the text's width and font height, then draws the text over it in
 * another colour.
 */
package com.google.ewl;

import unnamed.ActionId;
import unnamed.RenderTarget;
import unnamed.InputEvent;
import unnamed.PointerEvent;
import unnamed.ActionListener;
import unnamed.TextCanvas;

public class LinkWidget extends TextWidget {

    public LinkWidget(TextCanvas font, String text, String url, ActionId action,
                      ActionListener listener) {
        super(font, text);
        this.url = url;
        this.action = action;
        this.listener = listener;
    }

    private void fireAction() {
        // Both the action and the listener must be set; otherwise the key or click is still
        // consumed but nothing is reported.
        if (listener != null && action != null) {
            listener.onResult(action, this);
        }
    }

    public boolean isLeaf() {
        return true;
    }

    public int handleKey(InputEvent event) {
        if (event.getKeyCode() == 7) {
            fireAction();
            return -2;
        }
        return super.handleKey(event);
    }

    public int onSecondaryPointer(PointerEvent pointer, int localX, int localY) {
        if (pointer.isClick()) {
            fireAction();
            return -2;
        }

        return -1;
    }

    public void drawString(RenderTarget g, String str, int x, int y) {
        final TextCanvas font = getFont();

        g.setFont(font);
        g.setColor(-16777012);

        if (isRoot()) {
            g.fillRect(x, y, font.stringWidth(str), font.getFontHeight());
            g.setColor(-1);
        }

        g.drawString(str, x, y);
    }

    private String url;
    private ActionId action;
    private ActionListener listener;
}
