/*
 * Renders a status-message activity as a padded two-row block, with the contact's name on one
 * ellipsized line above the quoted message body. It paints, sizes and recolours itself on
 * selection the same way the photo rows in ActivityWidgetFactory do. It also returns its
 * ActivityItem through getActivity.
 */
package unnamed;

import com.google.ewl.TextWidget;
import com.google.orkut.logic.ActivityItem;
import com.google.orkut.ui.ActivitySource;
import com.google.orkut.ui.containers.PaddedWidget;
import com.google.orkut.ui.containers.TwoRowContainer;

public class StatusMessageWidget extends PaddedWidget implements ActivitySource {
  private final ActivityItem item;
  private final TextWidget authorWidget;
  private final TextWidget messageWidget;


  public static StatusMessageWidget createStatusWidget(ActivityItem item) {
    TextWidget authorWidget = WidgetFactory.createTitle(
        item.contact.getDisplayName());
    authorWidget.setMaxLines(1);
    authorWidget.setEllipsis(true);
    authorWidget.setTextColor(-1);
    // The body is wrapped in double quotes, so hi shows as "hi", and a null body appends the text
    // null.
    TextWidget messageWidget = WidgetFactory.createLabel(
        new StringBuffer()
            .append("\"")
            .append(item.getBody())
            .append("\"")
            .toString());
    messageWidget.setEllipsis(true);
    messageWidget.setTextColor(-1);
    return new StatusMessageWidget(authorWidget, messageWidget, item);
  }


  public StatusMessageWidget(TextWidget author, TextWidget message,
                             ActivityItem item) {
    super(new TwoRowContainer(author, message), 2);
    getChild().setLayoutFlags(256);
    // Direct references to both text widgets let setActive, layout and getPreferredHeight reach
    // them without going through the container.
    authorWidget = author;
    messageWidget = message;
    this.item = item;
  }


  
  public ActivityItem getActivity() {
    return item;
  }


  public boolean isLeaf() {
    return true;
  }


  
  /**
   * With text heights of 14 and 28, the block asks for 14 + 28 + 4 = 46.
   */
  public int getPreferredHeight() {
    return authorWidget.getPreferredHeight()
        + messageWidget.getPreferredHeight()
        + 4;
  }


  public void paintContent(RenderTarget target, int x, int y) {
    WidgetFactory.drawSeparator(target, x, y, getWidth());
    WidgetFactory.paintBackground(this, target, x, y);
    super.paintContent(target, x, y);
  }


  public void setActive(boolean selected) {
    if (selected) {
      authorWidget.setTextColor(-1);
      // The selected colour matches the one createStatusWidget sets, so a new widget looks
      // selected until setActive(false).
      messageWidget.setTextColor(-1);
    } else {
      authorWidget.setTextColor(-16777216);  
      messageWidget.setTextColor(-16777216);  
    }
    super.setActive(selected);
  }


  public void layout(int width, int minHeight) {
    // Only the message width is set, since createStatusWidget already limits the author to one
    // line. minHeight is ignored in favour of the preferred height.
    WidgetFactory.setTextWidth(
        messageWidget,
        width - 4,
        2);
    super.layout(width, getPreferredHeight());
  }
}
