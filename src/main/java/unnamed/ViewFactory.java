package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Contract for building platform-specific pieces: a command bar for a displayable, a command
 * source for a display, a stream transformer, and storage that is either created from options or
 * wrapped around an existing one; mirrorsSoftKeys returns a platform flag.
 */
public interface ViewFactory
{
    public abstract CommandBar createCommandBar(PlatformHost host, Displayable displayable);
    public abstract CommandSource createCommandSource(PlatformHost host, Display display);
    public abstract StreamTransformer createStreamTransformer();

    public abstract Storage createStorage(StorageOptions options);
    public abstract Storage wrapStorage(Storage storage);
    public abstract boolean mirrorsSoftKeys();
}
