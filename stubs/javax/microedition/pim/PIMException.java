// STAND-IN, not the real JSR-75 class: MicroEmulator has no javax.microedition.pim, so this plain
// Java SE class takes its place on the emulator's classpath (never in the MIDlet jar).
package javax.microedition.pim;

/**
 * No reason codes or getReason().
 */
public class PIMException extends Exception {
    public PIMException() {
    }

    public PIMException(String message) {
        super(message);
    }
}
