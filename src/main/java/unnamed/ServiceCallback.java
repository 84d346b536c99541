/*
 * Combines the request and transfer listener callbacks, so one object can receive both kinds of
 * event.
 */
package unnamed;

public interface ServiceCallback extends RequestListener, TransferListener {

}
