package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Gives the display of the MIDlet, on which the screens are shown.
 */
public class ScreenFactory {
    private final MIDlet midlet;

    public ScreenFactory(MIDlet midlet) {
        this.midlet = midlet;
    }

    /** @return the display of the MIDlet */
    public Display getDisplay() {
        return Display.getDisplay(midlet);
    }
}
