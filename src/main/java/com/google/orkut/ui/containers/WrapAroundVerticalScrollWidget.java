package com.google.orkut.ui.containers;

import unnamed.InputEvent;

public class WrapAroundVerticalScrollWidget extends OrkutVerticalScrollWidget {
    public int handleKey (InputEvent ie) {
        // The base widget gets the key first. Wrapping happens only for keys it did not answer
        // with -2, and only when there are children.
        if (super.handleKey (ie) == -2) {
            return -2;
        } else if (hasChildren()) {
            // moving up past the first item goes to the last one, and down past the last goes to the first
            if (ie.getGameAction() == 1) {
                getChild(getChildCount() - 1).requestFocus();
                showChild(getChild(getChildCount() - 1));
                return -2;
            } else if (ie.getGameAction() == 2) {
                getChild(0).requestFocus();
                showChild(getChild(0));
                return -2;
            }
        }

        return -1;
    }
}
