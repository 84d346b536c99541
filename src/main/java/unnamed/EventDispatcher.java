package unnamed;

import java.util.Vector;

/**
 * Keeps a list of ResponseHandlers with no duplicates and passes each one this dispatcher plus a
 * response object; fire sends null as the response.
 */
public abstract class EventDispatcher {
    /**
     * This Vector is also the lock for every read and change of the list.
     */
    private Vector listeners = new Vector ();

    public void addListener(ResponseHandler listener) {
        synchronized (listeners) {
            if (listeners.indexOf (listener) == -1) {
                listeners.addElement(listener);
            }
        }
    }
    public ResponseHandler[] getListeners() {
        ResponseHandler[] listenerArray;
        synchronized (listeners) {
            listenerArray = new ResponseHandler[listeners.size()];
            listeners.copyInto (listenerArray);
        }
        return listenerArray;
    }
    public boolean removeListener(ResponseHandler listener) {
        synchronized (listeners) {
            return listeners.removeElement(listener);
        }
    }

    public void fire() {
        notifyListeners (null);
    }
    public void notifyListeners(Object response) {
        // Iterates over a copy taken under the lock, so handlers run unlocked and may add or
        // remove listeners without affecting the current pass.
        ResponseHandler[] listenerArray = getListeners();
        for (int i = 0; i < listenerArray.length; i++) {
            listenerArray[i].onResult(this, response);
        }
    }
}
