/*
 * Scroll container whose preferred height is the sum of its children's preferred heights, plus one
 * pixel for each child.
 */
package com.google.orkut.ui.containers;

import com.google.ewl.VerticalScrollWidget;

public class OrkutVerticalScrollWidget extends VerticalScrollWidget {

    public OrkutVerticalScrollWidget() {
        super(0, 0, 0, 0, false);
        setFitChildren(true);
        setHorizontal(true);
        setItemX(0);
    }

    public int getPreferredHeight() {
        int result = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Any unbounded child makes the whole list unbounded, and returning here stops the sum
            // before it can overflow; children of 20 and 30 give 52.
            if (getChild(i).getPreferredHeight() == Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            }
            result += getChild(i).getPreferredHeight() + 1;
        }
        return result;
    }
}
