// STAND-IN, not the real JSR-120 (WMA) interface. Connector.open("sms://<number>") reaches the
// stand-in implementation org.microemu.cldc.sms.Connection (see there).
package javax.wireless.messaging;

import java.io.IOException;

/**
 * No receive or listener methods.
 */
public interface MessageConnection extends javax.microedition.io.Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
