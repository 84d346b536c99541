package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The screens of the MIDlet; AppContext hands it to DefaultNetwork.
 */
public class ScreenFactory {

    /**
     * Holds no fields; the MIDlet passed in is not kept.
     */
    public ScreenFactory(MIDlet midlet) {
    }
}
