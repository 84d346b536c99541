/*
 * Tab bar that stacks a black logo row above a dark row showing four tab titles at a time, with
 * the selected tab's content below. The visible window starts at firstTab, and a shortened label
 * from the neighbouring tab marks each side where more tabs exist. refreshView swaps in the
 * selected content and calls updateTabRow. That either just moves the highlight within the window
 * or, when the selection falls outside it, moves the window and builds a new row that reads
 * firstTab and selectedOffset. The row needs at least four tabs, and neighbour titles of at least
 * three characters.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.Container;
import com.google.ewl.TextWidget;
import com.google.orkut.logic.InternalException;

import unnamed.RenderTarget;
import unnamed.ImageUtil;
import unnamed.LayoutElement;
import unnamed.TabSelectionListener;
import unnamed.TabItem;
import unnamed.WidgetFactory;

/**
 * A tab widget which arranges tabs on a single row.
 */
public class ShortTabWidget extends AbstractTabWidget {

    /**
     * Holds the logo row and the tab row; it is added first and never removed, so the selected
     * content is child 1.
     */
    private final TwoRowContainer rowContainer = new TwoRowContainer();
    
    /**
     * Vertically centres the current tab row on a dark background, 6 pixels taller than the row;
     * its content is replaced whenever the window of tabs moves.
     */
    private final VerticalCenteringContainer tabContainer = new VerticalCenteringContainer(null) {
        public int getPreferredHeight() {
            return getContent().getPreferredHeight() + 6;
        }
        
        public void paintContent(RenderTarget g, int x, int y) {
            WidgetFactory.fillBackground(g, 0x00333333, x, y, getWidth(), getHeight());
            super.paintContent(g, x, y);
        }
    };
    
    /**
     * Index of the first of the four visible tabs.
     */
    private int firstTab;
    /**
     * Position of the selected tab within the visible four, 0 to 3.
     */
    private int selectedOffset;
    
    public ShortTabWidget(TabItem[] tabItems, TabSelectionListener resultHandler) {
        super(tabItems, resultHandler);
        
        rowContainer.setFirstRow(new CenteringContainer(
                ImageUtil.createWidgetFromPath("/orkut-titlebar.png")) {
            
            public int getPreferredHeight() {
                return super.getPreferredHeight() + 4;
            }
            
            public void paintContent(RenderTarget g, int x, int y) {
                WidgetFactory.fillBackground(g, 0xFF000000, x, y, getWidth(), getHeight());
                super.paintContent(g, x, y);
            }
        });
        // Built while firstTab is still 0, so this first row has no left label; updateTabRow
        // builds the same row for later windows.
        tabContainer.setContent(new Container() {
            
            private LayoutElement leftLabel;
            private LayoutElement rightLabel;
            private final TextWidget[] labels = new TextWidget[4];

            {
                // Left label: two dots and the last three characters of the tab just before the
                // window.
                if (firstTab > 0) {
                    String title = tabs[firstTab - 1].getTitle();
                    leftLabel = makeLabel(".." + title.substring(title.length() - 3));
                    add(leftLabel);
                }
                int i;
                // Fills exactly four label slots, so tabs must hold at least firstTab + 4 entries.
                for (i = firstTab; i < 4 + firstTab; ++i) {
                    labels[i - firstTab] = makeLabel(tabs[i].getTitle());
                    add(labels[i - firstTab]);
                }
                // Right label only when tabs remain after the window: the first three characters
                // of the next title and two dots.
                if (firstTab + 4 < tabs.length) {
                    String title = tabs[firstTab + 4].getTitle();
                    rightLabel = makeLabel(title.substring(0, 3) + "..");
                    add(rightLabel);
                }
            }

            private TextWidget makeLabel(String text) {
                TextWidget label = WidgetFactory.createLabel(text);
                label.setMaxLines(1);
                label.setTextColor(0xFFFFFFFF);
                return label;
            }
            
            public int getMaxWidth() {
                return Integer.MAX_VALUE;
            }

            public int getPreferredHeight() {
                return labels[0].getPreferredHeight();
            }

            // Recolours on each paint, the selected label black and the others white, then draws a
            // rounded highlight behind the selected label before super paints the text over it.
            public void paintContent(RenderTarget g, int x, int y) {
                WidgetFactory.fillBackground(g, 0x00333333, x, y, getWidth(), getHeight());
                for (int i = 0; i < 4; ++i) {
                    TextWidget label = labels[i];
                    if (i == selectedOffset) {
                        label.setTextColor(0xFF000000);
                    } else {
                        label.setTextColor(0xFFFFFFFF);
                    }
                }
                TextWidget label = labels[selectedOffset];
                WidgetFactory.fillRoundRect(g, 0x00CFDDFF, x + label.getX() - 1, 
                        y + label.getY(), label.getWidth() - 1, label.getHeight(), 5, 5);
                super.paintContent(g, x, y);
            }
            
            public void layout(int width, int height) {
                height = getPreferredHeight();
                setSize(width, height);

                // The four labels take their full widths and the edge labels are sized first. What
                // remains is split into five equal gaps: one before the first label, three between
                // labels and one left after the last.
                int minSizeTotal = 0;
                for (int i = 0; i < 4; ++i) {
                    minSizeTotal += labels[i].getMaxWidth();
                }
                
                if (leftLabel != null) { 
                    leftLabel.layout(leftLabel.getMaxWidth(), height);
                    minSizeTotal += leftLabel.getWidth();
                }
                if (rightLabel != null) {
                    rightLabel.layout(rightLabel.getMaxWidth(), height);
                    // The right label is pinned to the right edge; the left label stays at x 0.
                    rightLabel.setX(width - rightLabel.getWidth());
                    minSizeTotal += rightLabel.getWidth();
                }
                               
                // Divide up the extra space evenly among the labels.
                int extraSpacePerLabel = (width - minSizeTotal) / 5;
                // E.g. width 240, four 40-wide labels and no edge labels: gaps of 16 put the
                // labels at 16, 72, 128 and 184, leaving 16 on the right.
                for (int i = 0; i < 4; ++i) {
                    labels[i].layout(labels[i].getMaxWidth(), height);
                    if (i > 0) {
                        labels[i].setX(labels[i - 1].getRight() + extraSpacePerLabel);
                    } else {
                        labels[0].setX(
                                leftLabel == null ? (extraSpacePerLabel) : 
                                    (leftLabel.getRight() + extraSpacePerLabel));
                    }
                }
            }
        });
        rowContainer.setSecondRow(tabContainer);
        add(rowContainer);        
        refreshView();
    }

    private void updateTabRow() {
        // Selection still inside the window: only the highlight moves, so the current row is kept
        // and just repainted.
        if (selectedIndex >= firstTab && firstTab + 4 > selectedIndex) {
            selectedOffset = selectedIndex - firstTab;
            tabContainer.getContent().invalidate();
            return;
        }
        // Otherwise the window starts at the selection unless that would leave fewer than four
        // tabs, in which case it shows the last four. E.g. with 7 tabs, selecting 5 gives firstTab
        // 3 and offset 2; selecting 1 from there gives firstTab 1 and offset 0.
        if (selectedIndex + 4 > tabs.length) {
            firstTab = tabs.length - 4;
        } else {
            firstTab = selectedIndex;
        }
        selectedOffset = selectedIndex - firstTab;
        // Rebuilt because the row creates its labels once, from the firstTab value set just above.
        tabContainer.setContent(new Container() {

            private LayoutElement leftLabel;
            private LayoutElement rightLabel;
            private final TextWidget[] labels = new TextWidget[4];

            {
                if (firstTab > 0) {
                    String title = tabs[firstTab - 1].getTitle();
                    leftLabel = makeLabel(".." + title.substring(title.length() - 3));
                    add(leftLabel);
                }
                int i;
                for (i = firstTab; i < 4 + firstTab; ++i) {
                    labels[i - firstTab] = makeLabel(tabs[i].getTitle());
                    add(labels[i - firstTab]);
                }
                if (firstTab + 4 < tabs.length) {
                    String title = tabs[firstTab + 4].getTitle();
                    rightLabel = makeLabel(title.substring(0, 3) + "..");
                    add(rightLabel);
                }
            }

            private TextWidget makeLabel(String text) {
                TextWidget label = WidgetFactory.createLabel(text);
                label.setMaxLines(1);
                label.setTextColor(0xFFFFFFFF);
                return label;
            }

            public int getMaxWidth() {
                return Integer.MAX_VALUE;
            }

            public int getPreferredHeight() {
                return labels[0].getPreferredHeight();
            }

            public void paintContent(RenderTarget g, int x, int y) {
                WidgetFactory.fillBackground(g, 0x00333333, x, y, getWidth(), getHeight());
                for (int i = 0; i < 4; ++i) {
                    TextWidget label = labels[i];
                    if (i == selectedOffset) {
                        label.setTextColor(0xFF000000);
                    } else {
                        label.setTextColor(0xFFFFFFFF);
                    }
                }
                TextWidget label = labels[selectedOffset];
                WidgetFactory.fillRoundRect(g, 0x00CFDDFF, x + label.getX() - 1,
                        y + label.getY(), label.getWidth() - 1, label.getHeight(), 5, 5);
                super.paintContent(g, x, y);
            }

            public void layout(int width, int height) {
                height = getPreferredHeight();
                setSize(width, height);

                int minSizeTotal = 0;
                for (int i = 0; i < 4; ++i) {
                    minSizeTotal += labels[i].getMaxWidth();
                }

                if (leftLabel != null) {
                    leftLabel.layout(leftLabel.getMaxWidth(), height);
                    minSizeTotal += leftLabel.getWidth();
                }
                if (rightLabel != null) {
                    rightLabel.layout(rightLabel.getMaxWidth(), height);
                    rightLabel.setX(width - rightLabel.getWidth());
                    minSizeTotal += rightLabel.getWidth();
                }

                // Divide up the extra space evenly among the labels.
                int extraSpacePerLabel = (width - minSizeTotal) / 5;
                for (int i = 0; i < 4; ++i) {
                    labels[i].layout(labels[i].getMaxWidth(), height);
                    if (i > 0) {
                        labels[i].setX(labels[i - 1].getRight() + extraSpacePerLabel);
                    } else {
                        labels[0].setX(
                                leftLabel == null ? (extraSpacePerLabel) : 
                                    (leftLabel.getRight() + extraSpacePerLabel));
                    }
                }
            }
        });
    }

    public void refreshView() {
        // Drops the previous tab's content first; the tab row is updated even when the selected
        // tab has no content.
        if (getChildCount() > 1) {
            removeChild(1);
        }
        updateTabRow();
        if (getSelectedContent() != null) {
            add(getSelectedContent());
            requestLayout();
        }
    }
    
    public void setCaption(String caption) {
        // This widget shows no caption, so any call throws.
        throw new InternalException("Not supported.");
    }
    
    public void layout(int width, int height) {
        setSize(width, height);
        // The two rows get their preferred height at the top, and the content fills everything
        // below them.
        rowContainer.layout(width, rowContainer.getPreferredHeight());
        if (getSelectedContent() != null) {
            getSelectedContent().layout(getWidth(), 
                    getHeight() - rowContainer.getBottom());
            getSelectedContent().setY(rowContainer.getBottom());
        }
    }
}
