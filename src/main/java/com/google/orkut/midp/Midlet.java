package com.google.orkut.midp;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import unnamed.AppConfig;
import unnamed.Application;
import unnamed.BaseMidlet;
import unnamed.DisplayHolder;
import unnamed.PlatformHost;
import unnamed.RecordStore;
import unnamed.RecordStoreCache;
import unnamed.Screen;
import unnamed.StreamTransformer;
import unnamed.StreamWrapper;

/**
 * The MIDlet class. Supplies the MIDP-specific implementations.
 */
public class Midlet extends BaseMidlet {

  public Application createApp(PlatformHost host) {
    return new AppConfig(host);
  }

  public Screen createScreen(PlatformHost host, Displayable disp) {
    return null;
  }

  public DisplayHolder createDisplay(PlatformHost host, Display disp) {
    return null;
  }

  public StreamTransformer createRootScreen() {
    return new StreamWrapper();
  }

  public RecordStore wrapScreen(RecordStore underlying) {
    return new RecordStoreCache(underlying);
  }

}
