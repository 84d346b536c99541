/*
 * Defines the base for a transfer. Subclasses open a source, report its length and supply an input
 * stream, while this class keeps retry counters, a name and an optional listener. Every accessor
 * is synchronized on the instance, so a read sees values set under the same lock.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractTransfer implements StreamSource {

    /**
     * retryCount and maxRetries start at 3 and attempts starts at 0; no method of this class
     * changes them after construction.
     */
    private int retryCount;
    private int maxRetries;
    private int attempts;
    
    private String name;
    private TransferListener listener;

    public AbstractTransfer() {
        retryCount = 3;
        maxRetries = 3;
        attempts = 0;
    }
    
    public abstract void open();
    public abstract int length()  throws IOException;
    public abstract InputStream openStream() throws IOException;
    
    public synchronized TransferListener getListener() {
        return listener;
    }

    public synchronized String getName() {
        return name;
    }

    public synchronized int getRetryCount() {
        return retryCount;
    }

    public synchronized int getMaxRetries() {
        return maxRetries;
    }
    
    public synchronized int getAttempts() {
        return attempts;
    }
    
    public synchronized void setListener(TransferListener tl) {
        listener = tl;
    }
}
