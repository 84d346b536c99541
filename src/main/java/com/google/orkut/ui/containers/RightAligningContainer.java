/*
 * Gives its one child the full offered size, then shifts it so its right edge meets this
 * container's: a 30-wide child in width 100 lands at x 70. The preferred height is the child's.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.Container;

import unnamed.LayoutElement;

public class RightAligningContainer extends Container {
 
    public RightAligningContainer(LayoutElement child) {
        add(child);
    }

    public int getPreferredHeight() {
        return getChild(0).getPreferredHeight();
    }
    
    public void layout(int width, int height) {
        setSize(width, height);
        getChild(0).layout(width, height);
        getChild(0).setX(width - getChild(0).getWidth());
    }
}
