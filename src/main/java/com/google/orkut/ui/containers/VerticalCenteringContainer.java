/*
 * Wraps a single element, lays it out within the given size, and grows to the content's size when
 * the laid-out content is larger. It then aligns the content against the final height. Width and
 * height queries are answered by the content.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.Container;

import unnamed.LayoutElement;

public class VerticalCenteringContainer extends Container {
    private LayoutElement content;

    public VerticalCenteringContainer (LayoutElement content) {
        this.content = content;
        add(this.content); 
    }

    public LayoutElement getContent () { return content; }

    public void setContent (LayoutElement e) {
        remove (this.content);
        content = e;
        add(this.content);
    }

    public int getMaxWidth () {
        return content.getMaxWidth();
    }

    public int getPreferredHeight() {
        return content.getPreferredHeight();
    }

    public void layout (int w, int h) {
        // MAX_VALUE means unbounded; it is swapped for the content's own maximum width or
        // preferred height so setSize gets a finite size.
        if (w == Integer.MAX_VALUE) {
            w = getMaxWidth();
        }

        if (h == Integer.MAX_VALUE) {
            h = getPreferredHeight();
        }

        setSize (w, h);

        content.layout (Math.min(w,content.getMaxWidth()), Math.min(h,content.getPreferredHeight()));
        // Layout may leave the content bigger than asked, so the container grows to contain it.
        if (content.getHeight() > h) {
            setHeight(content.getHeight());
        }
        if (content.getWidth() > w) {
            setWidth(content.getWidth());
        }

        content.setLayoutFlags (32);
                
        // Runs after the size adjustments above, so alignment uses the final height.
        content.align (0, 0, 0, getHeight());
    }
}
