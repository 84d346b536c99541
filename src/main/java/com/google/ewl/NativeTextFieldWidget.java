package com.google.ewl;

import unnamed.ActionId;
import unnamed.RenderTarget;
import unnamed.InputEvent;
import unnamed.PointerEvent;
import unnamed.ActionListener;
import unnamed.TextCanvas;
import unnamed.TextInputItem;

/**
 * Composite widget built on top of a TextWidget that draws a bordered
 * text field.
 */
public class NativeTextFieldWidget extends Container implements ActionListener, TextInputItem {
  /**
   * The host text input item whose properties (text, flags, etc.)
   * this widget mirrors.
   */
  private final TextInputItem host;
  /**
   * The TextWidget inside of this widget.
   */
  private final TextWidget textWidget;
  /**
   * The listener that we pass results to.
   */
  private ActionListener listener;

  /**
   * Creates a new NativeTextFieldWidget, which wraps an internal
   * TextWidget.
   *
   * @param model The host text input item whose
   * properties (text, flags, etc.) to mirror.
   * @param canvas The TextCanvas to use for painting.
   */
  public NativeTextFieldWidget(TextInputItem model, TextCanvas canvas) {
    this.host = model;
    // The TextWidget starts with the host's plain text; applyTextSettings below replaces it with
    // the masked text when the password flag is set.
    this.textWidget = new TextWidget(canvas, model.getText());
    // The host's listener must be read before setListener(this) replaces it. In the other order
    // this widget would forward results to itself.
    this.listener = model.getListener();
    model.setListener(this);
    add(textWidget);
    // Runs after add() so the layout request covers the child that is already in place.
    applyTextSettings();
  }

  /**
   * Returns whether this widget will accept more than
   * one line of text input.
   *
   * @return True if the multi-line flag (0x1000000) is set.
   */
  private boolean isMultiLine() {
    return (host.getFlags() & 0x1000000) != 0;
  }

  /**
   * Returns whether the text is to be masked.
   *
   * @return True if the password flag (0x10000) is set.
   */
  private boolean isPassword() {
    return (host.getFlags() & 0x10000) != 0;
  }

  /**
   * Replaces all of the characters in the passed-in string
   * with '*' chars.
   *
   * @param s The string to replace the characters in.
   * @return A string where all of the characters of s are '*'.
   */
  private static String maskText(String s) {
    final int len = s.length();
    final StringBuffer buffer = new StringBuffer(len);
    for (int i = 0; i < len; i++) {
      buffer.append('*');
    }
    return buffer.toString();
  }

  /**
   * Applies the text settings from the host text input item
   * to the internal TextWidget.
   */
  private void applyTextSettings() {
    final boolean isMultiLine = isMultiLine();
    // Single-line fields are held to one line and ellipsized. Multi-line fields have no line limit
    // and no ellipsis.
    textWidget.setMaxLines(isMultiLine ? Integer.MAX_VALUE : 1);
    textWidget.setEllipsis(!isMultiLine);
    String text = host.getText();
    // The host keeps the real text and only the displayed copy is masked. For example, "abc" is
    // shown as "***".
    textWidget.setText(isPassword() ? maskText(text) : text);
    requestLayout();
  }

  /**
   * Returns the preferred display width of this widget,
   * in pixels.
   *
   * @return The preferred width, in pixels.
   */
  public int getMaxWidth() {
    return clampWidth(textWidget.getMaxWidth());
  }

  /**
   * The 8 pixels are the 4-pixel border on each side, matching setPosition(4, 4) in layout. When
   * flag 256 is set, the width is reported as unbounded.
   */
  private int clampWidth(int width) {
    if (hasFlag(256)) {
      return Integer.MAX_VALUE;
    }
    return width + 8;
  }

  /**
   * Returns the preferred display height of this widget,
   * in pixels.
   *
   * @return The preferred height, in pixels.
   */
  public int getPreferredHeight() {
    return  clampHeight(textWidget.getPreferredHeight());
  }

  private int clampHeight(int height) {
    if (hasFlag(512)) {
      return Integer.MAX_VALUE;
    }
    return height + 8;
  }

  /**
   * Fits the inner TextWidget to the specified maximum
   * bounds.  Also adjusts the preferred width and height
   * to be bounded by their specified bounds.
   *
   * @param maxWidth The actual width to fit this widget into.
   * @param maxHeight The actual height to fit this widget into.
   */
  public void layout(int maxWidth, int maxHeight) {
    // The inner widget sits 4 pixels in from each edge. The space left for it is clamped at 0, so
    // a maximum under 8 never gives a negative size.
    textWidget.setPosition(4, 4);
    int innerWidth = Math.max(0, maxWidth - 8);
    int innerHeight = Math.max(0, maxHeight - 8);
    textWidget.layout(innerWidth, innerHeight);
    int width = textWidget.getWidth();
    int height = textWidget.getHeight();
    if (isMultiLine()) {
      // Set the height to 3 lines, minimum.
      height = Math.max(height, textWidget.getFont().getFontHeight() * 3);
    }
    // The border is added back, but the result never exceeds the given maximum. For example, a
    // 100x20 text area yields 108x28 unless the bounds are smaller.
    setSize(Math.min(maxWidth, clampWidth(width)),
              Math.min(maxHeight, clampHeight(height)));
  }

  /**
   * Returns the inherited enabled state.
   *
   * @return The value of isEnabled().
   */
  public boolean isLeaf() {
    return isVisible();
  }

  /**
   * Paints this widget's background and border.
   *
   * @param g The canvas to paint onto.
   * @param x The x-coordinate to paint at.
   * @param y The y-coordinate to paint at.
   */
  public void paintContent(RenderTarget g, int x, int y) {
    final int width = getWidth();
    final int height = getHeight();
    g.setColor(0xffffffff);
    g.fillRect(x + 3, y + 3, width - 4, height - 4);
    // A root field gets three nested outline rectangles and a light inner edge. Any other field
    // gets lighter right and bottom edges and darker top and left edges.
    if (isRoot()) {
      g.setColor(0xff5691f0);
      g.drawRect(x + 1, y + 1, width - 2, height - 2);
      g.setColor(0xff81acf0);
      g.drawRect(x, y, width, height);
      g.setColor(0xffd5e4fd);
      g.drawRect(x - 1, y - 1, width + 2, height + 2);
      g.setColor(0xffd5e4fd);
      int bottom = y + height - 2;
      int top = y + 2;
      int right = x + width - 2;
      int left = x + 2;
      g.drawLine(left, top, right, top);
      g.drawLine(left, top, left, bottom);
      g.setColor(0xffbed5f9);
      g.drawLine(left, top, left, top);
    } else {
      int bottom = y + height - 1;
      int top = y + 1;
      int right = x + width - 1;
      int left = x + 1;
      g.setColor(0xffb3b3b3);
      g.drawLine(right, top, right, bottom);
      g.drawLine(left, bottom, right, bottom);
      g.setColor(0xff808080);
      g.drawLine(left, top, right, top);
      g.drawLine(left, top, left, bottom);
      g.setColor(0xffe7e7e7);
      int innerBottom = y + height - 2;
      int innerTop = y + 2;
      int innerRight = x + width - 2;
      int innerLeft = x + 2;
      g.drawLine(innerLeft, innerTop, innerRight, innerTop);
      g.drawLine(innerLeft, innerTop, innerLeft, innerBottom);
      g.setColor(0xffd9d9d9);
      g.drawLine(innerLeft, innerTop, innerLeft, innerTop);
    }
    // Children are painted last so the text lands on top of the background and border.
    super.paintContent(g, x, y);
  }

  /**
   * Invoked when this widget gains or loses input focus.
   *
   * @param hasFocus True if given focus, and false if not.
   */
  public void setActive(boolean hasFocus) {
    super.setActive(hasFocus);
  }

  /**
   * Handles key events; key code 7 clears the field.
   *
   * @param ie The key event to process.
   * @return -2 if consumed, otherwise the inherited result.
   */
  public int handleKey(InputEvent ie) {
    // Returning -2 marks the key as consumed, so the superclass never sees key code 7.
    if (ie.getKeyCode() == 7) {
      show();
      return -2;
    }
    return super.handleKey(ie);
  }

  /**
   * Clears the field on a double click.
   *
   * @param mouseEvent The current event.
   * @param x Event x-coordinate.
   * @param y Event y-coordinate.
   * @return -2 if consumed, and -1 otherwise.
   */
  public int interceptPointer(PointerEvent mouseEvent, int x, int y) {
    if (mouseEvent.isDoubleTap()) {
      show();
      return -2;
    }
    return -1;
  }

  /**
   * Called when a widget is done with a result.
   */
  public void onResult(ActionId source, Object result) {
    // Settings are re-applied only for the host's OK item, so the displayed text is refreshed from
    // the host. Every result is forwarded with this widget as the result object.
    if (source == host.getOkItem()) {
      applyTextSettings();
    }
    if (listener != null) {
      listener.onResult(source, this);
    }
  }

  /**
   * Sets the text of the inner text input widget.
   *
   * @param s The string to place in the input box.
   */
  public void setText(String s) {
    // The host is written first because applyTextSettings reads the text and flags back from it.
    host.setText(s);
    applyTextSettings();
  }

  /**
   * Clears the text of the host text input item.
   */
  public void show() {
    host.show();
  }

  /**
   * Allows us to mirror the host TextInputItem.
   */
  public ActionListener getListener() {
    return listener;
  }
  
  public int getFlags() {
    return host.getFlags();
  }
  
  public ActionId getOkItem() {
    return host.getOkItem();
  }
  
  public String getText() {
    return host.getText();
  }
  
  /**
   * This only changes where results are forwarded. The host keeps reporting to this widget.
   */
  public void setListener(ActionListener listener) {
    this.listener = listener;
  }
  
  public void setFlags(int flags) {
    host.setFlags(flags);
    applyTextSettings();
  }
  
  public void setMaxSize(int type) {
    host.setMaxSize(type);
    applyTextSettings();
  }
}
