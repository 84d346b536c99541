// STAND-IN, not the real JSR-120 (WMA) interface: MicroEmulator has no javax.wireless.messaging.
package javax.wireless.messaging;

public interface Message {
    String getAddress();
}
