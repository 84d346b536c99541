/*
 * Supplies the MIDP-specific pieces that the base MIDlet builds on: the application object, a
 * command bar for a displayable, an alert stack as the command source, gzip stream handling, and a
 * record-store cache layered over whatever storage is passed in.
 */
package com.google.orkut.midp;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import unnamed.AppConfig;
import unnamed.Application;
import unnamed.BaseMidlet;
import unnamed.MidpCommandBar;
import unnamed.AlertStack;
import unnamed.PlatformHost;
import unnamed.Storage;
import unnamed.RecordStoreCache;
import unnamed.CommandBar;
import unnamed.CommandSource;
import unnamed.StreamTransformer;
import unnamed.GzipStreamTransformer;

/**
 * The MIDlet class. Supplies the MIDP-specific implementations.
 */
public class Midlet extends BaseMidlet {

  public Application createApp(PlatformHost host) {
    return new AppConfig(host);
  }

  public CommandBar createCommandBar(PlatformHost host, Displayable disp) {
    return new MidpCommandBar(host, disp);
  }

  /**
   * The Display argument is not used here; the alert stack is built from the host alone.
   */
  public CommandSource createCommandSource(PlatformHost host, Display disp) {
    return new AlertStack(host);
  }

  public StreamTransformer createStreamTransformer() {
    return new GzipStreamTransformer();
  }

  public Storage wrapStorage(Storage underlying) {
    return new RecordStoreCache(underlying);
  }

}
