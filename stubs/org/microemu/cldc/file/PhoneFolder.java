// STAND-IN for the phone's memory card, not part of MicroEmulator or of a real phone. MicroEmulator's
// JSR-75 FileConnection (org.microemu.cldc.file.FileSystem in microemu-jsr-75) takes the folder it serves
// only from the user's ~/.microemulator/config2.xml; this class, started with
// "--impl org.microemu.cldc.file.PhoneFolder", registers that same FileSystem with the folder named by the
// system property orkutstub.phonefiles (default stubs/phone). Each sub-folder is a root of the phone
// (stubs/phone/photos is file:///photos/, which -Dfileconn.dir.photos=file:///photos/ names).
package org.microemu.cldc.file;

import java.util.HashMap;
import java.util.Map;

import org.microemu.microedition.ImplementationInitialization;

public class PhoneFolder implements ImplementationInitialization {
    private final FileSystem fileSystem = new FileSystem();

    public void registerImplementation(Map parameters) {
        Map p = new HashMap(parameters);
        p.put(FileSystem.fsRootConfigProperty, System.getProperty("orkutstub.phonefiles", "stubs/phone"));
        fileSystem.registerImplementation(p);
    }

    public void notifyMIDletStart() {
        fileSystem.notifyMIDletStart();
    }

    public void notifyMIDletDestroyed() {
        fileSystem.notifyMIDletDestroyed();
    }
}
