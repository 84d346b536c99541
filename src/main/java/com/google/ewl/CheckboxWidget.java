/*
 * Draws a check box next to one TextWidget child and flips its checked state on key code 7 or a
 * pointer click while enabled, then tells an optional ActionListener. Sizes come from the label's
 * measurements plus fixed 4-pixel gaps and the vertical margin, and the box side is the label font
 * height minus 4. layoutLabel places the label, and paintContent draws the box and colours the
 * label before Container paints it.
 */
package com.google.ewl;

import unnamed.ActionId;
import unnamed.RenderTarget;
import unnamed.InputEvent;
import unnamed.PaintHelper;
import unnamed.PointerEvent;
import unnamed.ActionListener;
import unnamed.TextCanvas;

public class CheckboxWidget extends Container {

    public CheckboxWidget(TextCanvas font, String text) {
        boxOnLeft = true;
        marginY = 4;

        label = new TextWidget(font, text);
        add(label);

        textColor = -16777216;
    }

    public boolean isLeaf() {
        return enabled;
    }

    public int getMaxWidth() {
        int labelW = label.getMaxWidth();
        if (labelW == Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }

        // Example: a 16-pixel font gives a 12-pixel box, so a 50-pixel label gives 4+12+4+50+4 =
        // 74. An unbounded label width is returned as is rather than added to.
        return 4 + getBoxSize() + 4 + labelW + 4;
    }

    public int getPreferredHeight() {
        int labelH = label.getPreferredHeight();
        if (labelH == Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }

        // Example: box 12 and label 16 with margin 4 give 16+4+4 = 24.
        return Math.max(getBoxSize(), labelH) + marginY + marginY;
    }

    private void layoutLabel(int width) {
        final int boxSize = getBoxSize();
        // Width left for text after the box and three 4-pixel gaps, floored at 0 so a narrow
        // widget never yields a negative label width.
        final int textWidth = Math.max(0, width - 4 - boxSize - 4 - 4);
        int labelX = 4;
        int labelW;

        if (boxOnLeft) {
            labelX += boxSize + 4;
            labelW = textWidth;
        } else {
            labelW = label.getMaxWidth();
        }

        final int labelH = Math.max(boxSize, label.getHeight());
        // The row is as tall as the box or the label, whichever is larger, and the label is
        // centred in it: box 12 and label 10 put the label at 4+1 = 5.
        final int labelY = marginY + (labelH - label.getHeight()) / 2;

        label.setPosition(labelX, labelY);
        label.setWidth(Math.min(labelW, textWidth));
        setSize(width, marginY + labelH + marginY);
    }

    public void layout(int width, int height) {
        layoutLabel(width);
    }

    public int getBoxSize() {
        return label.getFont().getFontHeight() - 4;
    }

    public void onLayoutChanged(int previousX, int previousY, int previousWidth, int previousHeight) {
        layoutLabel(getWidth());
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void paintContent(RenderTarget g, int x, int y) {
        int boxX = x + 4;
        if (!boxOnLeft) {
            // With the box on the right it follows the label's laid-out width plus one gap,
            // matching layoutLabel.
            boxX += label.getWidth() + 4;
        }

        int boxSize = getBoxSize();
        int heightDelta = (Math.max(boxSize, label.getHeight()) - boxSize) / 2;
        int boxY = y + marginY + heightDelta;
        paintBox(g, boxX, boxY);

        // The colour is set before super.paintContent so the label uses it in this same pass.
        label.setTextColor(getBoxColor());

        super.paintContent(g, x, y);
    }

    public void paintBox(RenderTarget g, int x, int y) {
        int boxSize = getBoxSize();
        PaintHelper.drawCheckbox(g, x, y, boxSize, checked, enabled);

        if (isRoot()) {
            PaintHelper.drawRaisedFrame(g, x, y, boxSize, boxSize);
        }
    }

    private int getBoxColor() {
        if (isEnabled()) {
            if (isRoot()) {
                return -11103760;
            } else {
                return textColor;
            }
        } else {
            return -7566196;
        }
    }

    public int handleKey(InputEvent event) {
        if (isEnabled() && event.getKeyCode() == 7) {
            toggle();
            // Any result other than -1 stops Container.handleKey from offering the key to later
            // children.
            return -2;
        }
        return super.handleKey(event);
    }

    public int interceptPointer(PointerEvent pointer, int localX, int localY) {
        if (isEnabled() && pointer.isClick()) {
            toggle();
            return -2;
        }

        // Returning -1 lets Container.handlePointerAt try its remaining handlers.
        return -1;
    }

    private void toggle() {
        setChecked(!isChecked());
        // The state flips first, so the listener reads the new value through isChecked.
        fireAction(action);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        layout();
    }

    public void setAction(ActionId action, ActionListener listener) {
        this.action = action;
        this.listener = listener;
    }

    private void fireAction(ActionId action) {
        // Nothing is reported unless both an action and a listener are set.
        if (action != null && listener != null) {
            listener.onResult(action, this);
        }
    }

    private final TextWidget label;
    private boolean boxOnLeft;
    private ActionId action;
    private int textColor;
    private ActionListener listener;
    private int marginY;
    private boolean checked;
    private boolean enabled = true;
}
