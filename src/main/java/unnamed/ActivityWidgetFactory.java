/*
 * Turns one ActivityItem into a list-row widget, chosen by the item's activity type string. Photo
 * and album-share items become a title row above a row of thumbnails, status messages go to
 * StatusMessageWidget, and any other type yields null. The factory instance holds the item and the
 * error handler. The inner row widget reaches them through the static accessors at the bottom,
 * passing the outer instance it captured.
 */
package unnamed;

import com.google.ewl.GridWidget;
import com.google.ewl.TextWidget;
import com.google.orkut.logic.ActivityItem;
import com.google.orkut.ui.ActivitySource;
import com.google.orkut.ui.containers.PaddedTextWidget;
import com.google.orkut.ui.containers.PhotoWidget;
import com.google.orkut.ui.containers.TwoRowContainer;

public class ActivityWidgetFactory {

  private ActivityItem item;
  private ErrorHandler errorHandler;


  private ActivityWidgetFactory(ActivityItem item, ErrorHandler errorHandler) {
    this.item = item;
    this.errorHandler = errorHandler;
  }


  
  public static ActivityWidgetFactory create(ActivityItem item, ErrorHandler errorHandler) {
    return new ActivityWidgetFactory(item, errorHandler);
  }


  
  /**
   * Callers must handle the null return for unknown types. The PHOTO label uses the full URL
   * count, so an album with 7 photos reads 7 even though the grid shows only 4.
   */
  public LayoutElement createWidget() {
    if ("PHOTO".equals(item.getActivityType())) {
      return new ActivityRowWidget(UiStrings.albumPhotosLabel(
          item.contact.getDisplayName(), item.getPhotoUrls().length, item.getAlbumTitle()),
          item.getPhotoUrls());
    } else if ("ALBUM_SHARE".equals(item.getActivityType())) {
      return new ActivityRowWidget(UiStrings.albumNameLabel(
          item.contact.getDisplayName(), item.getBody()),
          new String[] { item.getPhotoUrl() });
    } else if ("STATUS_MSG".equals(item.getActivityType())) {
      return StatusMessageWidget.createStatusWidget(item);
    } else {
      return null;
    }
  }


  private class ActivityRowWidget extends TwoRowContainer implements ActivitySource {
    private TextWidget title;
    private GridWidget grid;
    private final ActivityWidgetFactory owner;


    public ActivityRowWidget(String text, String[] urls) {
      super();
      // Keeps the enclosing factory so buildGrid and getActivity can pass it to the static
      // accessors.
      owner = ActivityWidgetFactory.this;
      buildTitle(text);
      buildGrid(urls);
    }


    private void buildTitle(String text) {
      PaddedTextWidget textWidget = WidgetFactory.createPaddedText(text);
      title = textWidget.getTextWidget();
      title.setEllipsis(true);
      title.setTextColor(-1);
      setFirstRow(textWidget);
    }


    private void buildGrid(String[] urls) {
      grid = new GridWidget(1, 4);
      // Caps the thumbnails at four, each built at size 36 with the factory's error handler. With
      // 7 URLs only urls[0] to urls[3] appear.
      int count = Math.min(4, urls.length);
      PhotoWidget photoThumb;
      for (int i = 0; i < count; i++) {
        photoThumb = new PhotoWidget(urls[i], 36, 
              ActivityWidgetFactory.getErrorHandler(owner));
        grid.add(photoThumb);                
      }
      setSecondRow(grid);
    }


    public boolean isLeaf() {
      return true;
    }


    
    public int getPreferredHeight() {
      // If getSmallSize() is 16 and the title is 30 tall, the row asks for 16 + 30 + 4 = 50.
      return Actions.getSmallSize() + title.getPreferredHeight() + 4;
    }


    public void layout(int width, int minHeight) {
      WidgetFactory.setTextWidth(title, width - 4, 2);
      // minHeight is ignored and the preferred height is used. The title width is set first, so
      // the height read afterwards uses the new width.
      super.layout(width, getPreferredHeight());
    }


    public void paintContent(RenderTarget target, int x, int y) {
      WidgetFactory.drawSeparator(target, x, y, getWidth());
      // Separator and background are painted before the children, so the text and thumbnails stay
      // on top.
      WidgetFactory.paintBackground(this, target, x, y);
      super.paintContent(target, x, y);
    }


    public void setActive(boolean selected) {
      if (selected) {
        // buildTitle sets this same colour, so a new row looks selected until setActive(false) is
        // called.
        title.setTextColor(-1);
      } else {
        title.setTextColor(-16777216);  
      }
      super.setActive(selected);
    }


    public ActivityItem getActivity() {
      return ActivityWidgetFactory.getItem(owner);
    }
  }


  
  public static ErrorHandler getErrorHandler(ActivityWidgetFactory factory) {
    return factory.errorHandler;
  }


  public static ActivityItem getItem(ActivityWidgetFactory factory) {
    return factory.item;
  }
}
