/*
 * Blocking form of AsyncReader: each read first waits until the request has completed or failed,
 * starting it if needed, then hands the read to the asynchronous reader.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class SyncReader extends AsyncReader {
   public SyncReader(String url, boolean post) {
      super(url, post);
   }

   public String readString() throws IOException {
      this.awaitReady();
      return super.readString();
   }

   public String readStringWith(String delimiter) throws IOException {
      this.awaitReady();
      return super.readStringWith(delimiter);
   }

   public long readLong() throws IOException {
      this.awaitReady();
      return super.readLong();
   }

   public int readInt() throws IOException {
      this.awaitReady();
      return super.readInt();
   }

   public DataInputStream openDataInput() throws IOException {
      this.awaitReady();
      return super.openDataInput();
   }

   // Starts the read if needed and blocks until it completes or fails.
   private void awaitReady() {
      final Object monitor = new Object();
      // The listener is added and the read started while this monitor is held, and the listener
      // needs the same monitor to notify, so a completion cannot come before wait releases it.
      synchronized(monitor) {
         if(!this.isComplete() && !this.isFailed()) {
            this.addListener(new ResponseHandler() {
               public void onResult(EventDispatcher source, Object result) {
                  synchronized(monitor) {
                     monitor.notifyAll();
                  }
               }
            });
            this.start();
         }

         while(!this.isComplete() && !this.isFailed()) {
            try {
               // Interrupts are swallowed and the loop checks the state again, so only completion
               // or failure ends the wait.
               monitor.wait();
            } catch (InterruptedException ex) {
               ;
            }
         }

      }
   }
}
