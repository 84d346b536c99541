/*
 * Tab screen with a title bar on top, a row of tab icons between a previous and a next arrow, and
 * the selected tab's content below. refreshView rebuilds all three from selectedIndex, picking the
 * logo title for the first tab and a text title bar for the others. layout stacks them in that
 * order.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.GridWidget;

import unnamed.RenderTarget;
import unnamed.ImageUtil;
import unnamed.LayoutElement;
import unnamed.PaintHelper;
import unnamed.TabSelectionListener;
import unnamed.TabItem;
import unnamed.WidgetFactory;

/**
 * A tab widget which shows a title bar above a row of tabs.
 */
public class TallTabWidget extends AbstractTabWidget {

    /**
     * One row of cells: prev, one per tab, next. The superclass constructor sets tabs, so it is
     * available when this initializer runs.
     */
    private final GridWidget tabGrid = new GridWidget(1, 2 + tabs.length);
    /**
     * The arrows are static and shared by every instance, and each rebuild re-adds the same
     * objects; alignment -1 leaves the previous arrow at x 0, and 1 pushes the next arrow right.
     */
    private static final LayoutElement prevButton = new PhotoWidget(
            ImageUtil.loadImageQuietly("/prev.png"), -1);
    private static final LayoutElement nextButton = new PhotoWidget(
            ImageUtil.loadImageQuietly("/next.png"), 1);
    private LayoutElement titleWidget;
    
    public TallTabWidget(TabItem[] tabs, TabSelectionListener resultHandler) {
        super(tabs, resultHandler);
        refreshView();
    }

    private void rebuildTabRow() {
        tabGrid.removeAll();
        tabGrid.setLayoutFlags(256);
        tabGrid.add(prevButton);
        for (int i = 0; i < tabs.length; ++i) {
            // The selected tab shows its selected icon, so the highlight moves by rebuilding the
            // whole row.
            if (i == selectedIndex) {
                tabGrid.add(tabs[i].getSelectedIcon());
            } else {
                tabGrid.add(tabs[i].getIcon());
            }
        }
        tabGrid.add(nextButton);
    }
    
    public void refreshView() {
        removeAll();
        titleWidget = null; // a tab without content has no title

        rebuildTabRow();
        add(tabGrid);

        if (getSelectedContent() != null) {
            // The first tab gets the logo title bar, which setCaption leaves unchanged; other tabs
            // get a text title bar.
            if (selectedIndex == 0) {
                titleWidget = new TitleWidget(this, tabs[0].getTitle());
            } else {
                titleWidget = new OrkutTitlebarWidget(tabs[selectedIndex].getTitle(),
                        0, 0xFF000000, 0xFF000000);
            }
            add(titleWidget);

            add(getSelectedContent());
            requestLayout();;
        }
    }
    
    public void setCaption(String caption) {
        if (titleWidget instanceof OrkutTitlebarWidget) { // the first tab's title is the logo bar
            ((OrkutTitlebarWidget) titleWidget).setTitle(caption);
        }
    }
    
    public void paintContent(RenderTarget g, int x, int y) {
        PaintHelper.paintGradientBar(g, 0xFF737373, 0xFF000000, tabGrid.getX(), tabGrid.getY(),
                getWidth(), tabGrid.getHeight());

        // Light rounded shapes, 11 by 16, vertically centred on each arrow and drawn before the
        // children so the arrows paint on top.
        WidgetFactory.fillRoundRect(g, 0xFFEDEDED, prevButton.getX(), tabGrid.getY()
                + prevButton.getY() + (prevButton.getHeight() - 12) / 2 - 2, 11, 16, 5, 5);
        WidgetFactory.fillRoundRect(g, 0xFFEDEDED, nextButton.getX() + nextButton.getWidth() - 9 - 2,
                tabGrid.getY() + nextButton.getY() + (nextButton.getHeight() - 12) / 2 - 2,
                11, 16, 5, 5);
        super.paintContent(g, x, y);
    }
    
    public void layout(int width, int height) {
        setSize(width, height);
        if (titleWidget != null) {
            titleWidget.layout(width, height);
        }
        // The tab row is always 35 pixels high and sits under the title, or at the top when there
        // is no title; content fills what is left.
        tabGrid.layout(getWidth(), 35);
        tabGrid.setY(titleWidget != null ? titleWidget.getBottom() : 0);
        if (getSelectedContent() != null) {
            getSelectedContent().layout(getWidth(), 
                    getHeight() - tabGrid.getBottom());
            getSelectedContent().setY(tabGrid.getBottom());
        }
    }
}
