/*
 * Pairs a label and a target element with two PhotoWidgets, one for the normal state and one for
 * the pressed state. Both images are loaded once, at construction, through
 * ImageUtil.loadImageQuietly. Only the label can change afterwards.
 */
package unnamed;

import com.google.orkut.ui.containers.PhotoWidget;

public class PhotoEntry {
  private final LayoutElement target;
  private final PhotoWidget normalImage;
  private final PhotoWidget pressedImage;
  private String label;

  public PhotoEntry(String displayLabel, String normalPath, String pressedPath, LayoutElement target) {
    normalImage = new PhotoWidget(ImageUtil.loadImageQuietly(normalPath), 0);
    pressedImage = new PhotoWidget(ImageUtil.loadImageQuietly(pressedPath), 0);
    this.target = target;
    this.label = displayLabel;
  }

  public LayoutElement getNormalImage() {
    return normalImage;
  }

  public LayoutElement getPressedImage() {
    return pressedImage;
  }

  public LayoutElement getTarget() {
    return target;
  }

  public String getLabel() {
    return label;
  }

  /**
   * Sets the label text for this entry.
   */
  public void setLabel(String label) {
    this.label = label;
  }
}
