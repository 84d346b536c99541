/*
 * Black title bar with the logo image on the left and the title text on the right, each centred
 * vertically in its column.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.Container;
import com.google.ewl.TextWidget;

import unnamed.RenderTarget;
import unnamed.ImageUtil;
import unnamed.WidgetFactory;

/**
 * The widget that shows the title of the screen.
 */
public class TitleWidget extends Container {

    private final TextWidget label;
    private final TallTabWidget owner;
    
    public TitleWidget(TallTabWidget owner, String title) {
        this.owner = owner;
        // The two leading spaces separate the text from the logo.
        label = WidgetFactory.createLabel("  " + title);
        label.setMaxLines(1);
        label.setTextColor(0xFFFFFFFF);
        add(new TwoColumnContainer(
                new VerticalCenteringContainer(
                        ImageUtil.createWidgetFromPath("/orkut-titlebar.png")),
                new VerticalCenteringContainer(
                        WidgetFactory.wrapText(label))));
    }
    
    public void paintContent(RenderTarget g, int x, int y) {
        WidgetFactory.fillBackground(g, 0xFF000000, x, y, getWidth(), getHeight());
        super.paintContent(g, x, y);
    }
    
    public void layout(int width, int height) {
        // Height is the preferred height, grown to the child's if the child ends up taller, and
        // the width likewise grows to fit the child; the child then fills the whole bar.
        int totalHeight = getPreferredHeight();
        setSize(width, totalHeight);
        getChild(0).layout(Math.min(width, getChild(0).getMaxWidth()), 
                Math.min(totalHeight, getChild(0).getPreferredHeight()));
        if (getChild(0).getHeight() > totalHeight) {
            setHeight(getChild(0).getHeight());
        }
        if (getChild(0).getWidth() > width) {
            setWidth(getChild(0).getWidth());
        }

        getChild(0).setLayoutFlags(36);
        getChild(0).setBounds(0, 0, getWidth(), getHeight());
    }
}
