// STAND-IN, not the real JSR-120 (WMA) interface: only the members the Orkut client calls.
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);

    String getPayloadText();
}
