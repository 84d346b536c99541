// STAND-IN for an SMS service, not part of MicroEmulator or of a real phone. MicroEmulator's
// Connector (org.microemu.microedition.io.ConnectorImpl.openSecure) turns the scheme of
// "sms://..." into the class name org.microemu.cldc.sms.Connection, creates it with newInstance()
// and, as it implements org.microemu.microedition.io.ConnectionImplementation, calls
// openConnection(url, mode, timeouts). So this class only has
// to be on the emulator's classpath. Each sent text message is appended as one line
// "number<TAB>text" (newlines, tabs and backslashes in the text escaped as \n, \t, \\) to the file
// named by the system property orkutstub.smsout (default target/sms-out.txt).
package org.microemu.cldc.sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection {
    private String address;
    private boolean closed;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) {
        if (!name.startsWith("sms://")) {
            throw new IllegalArgumentException("Not an sms URL: " + name);
        }
        String rest = name.substring("sms://".length());
        int colon = rest.indexOf(':');
        String number = colon < 0 ? rest : rest.substring(0, colon);
        address = number.length() > 0 ? "sms://" + number : null;
        return this;
    }

    public Message newMessage(String type) {
        // BINARY_MESSAGE, which WMA supports, is refused here like an unknown type.
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("Only text messages: " + type);
        }
        return new Text(address);
    }

    public synchronized void send(Message msg) throws IOException {
        if (closed) {
            throw new IOException("Connection closed");
        }
        if (!(msg instanceof Text) || msg.getAddress() == null) {
            throw new IllegalArgumentException("No address or not a text message");
        }
        // No payload length limit; WMA's send throws IllegalArgumentException for a payload too
        // long for the protocol.
        String text = ((Text) msg).getPayloadText();
        if (text == null) {
            text = "";
        }
        StringBuilder line = new StringBuilder(msg.getAddress().substring("sms://".length())).append('\t');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            line.append(c == '\n' ? "\\n" : c == '\t' ? "\\t" : c == '\\' ? "\\\\" : String.valueOf(c));
        }
        File file = new File(System.getProperty("orkutstub.smsout", "target/sms-out.txt"));
        if (file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        synchronized (Connection.class) {
            Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            try {
                out.write(line.append('\n').toString());
            } finally {
                out.close();
            }
        }
    }

    public void close() {
        closed = true;
    }

    static final class Text implements TextMessage {
        private final String address;
        private String payload;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setPayloadText(String text) {
            payload = text;
        }

        public String getPayloadText() {
            return payload;
        }

        public String toString() {
            return "TextMessage[" + address + ", " + payload + "]";
        }
    }
}
