package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public interface ViewFactory
{
    public abstract ScreenWindow createWindow(PlatformHost settings, Displayable display);
    public abstract ScreenView createScreen(PlatformHost settings, Display display);
    public abstract StreamTransformer createStreamTransformer();

    public abstract Storage wrapStorage(Storage storage);
    public abstract boolean isEnabled();
}
