/*
 * Sends serialized events over the shared client and tracks up to twenty unconfirmed payloads.
 * logEvent writes the message to bytes, stores them in the static pending list, then sends a
 * record carrying the same bytes with a fresh EventLogger as listener. onComplete reads the bytes
 * back from the record and removes the first pending entry with identical content. All threads
 * share the pending list, and every access holds its monitor.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

public class EventLogger implements RequestListener {
   private static Vector pendingEvents = new Vector();

   private EventLogger() {
   }

   public static void logEvent(ProtoMessage event) {
      MasfClient channel = MasfClient.getInstance();
      // Without a client the event is dropped before serialization, so nothing is queued.
      if(channel == null) {
         return;
      }

      ByteArrayOutputStream out = new ByteArrayOutputStream();
      try {
         event.writeTo(out);
      } catch (IOException ex) {
         throw new RuntimeException(ex.toString());
      }

      byte[] data = out.toByteArray();
      queueEvent(data);

      Cacheable request = new SerializedRecord("g:log:ev", 1, data);
      request.setListener(new EventLogger());
      channel.send(request, false);
   }

   public static void queueEvent(byte[] data) {
      synchronized (pendingEvents) {
         // Once twenty payloads are pending, later ones are still sent but not tracked.
         if (pendingEvents.size() < 20) {
            pendingEvents.addElement(new EventKey(data));
         }
      }
   }

   public void onComplete(Cacheable source, HttpResponse response) {
      try {
         byte[] data = ((SerializedRecord)source).readBytes();

         synchronized (pendingEvents) {
            // indexOf calls equals on this new key, which compares byte by byte, so equal payloads
            // match even when they are different arrays.
            int index = pendingEvents.indexOf(new EventKey(data));
            if (index != -1) {
               pendingEvents.removeElementAt(index);
            }
         }
      } catch (IOException ex) {
      }
   }

   public void onError(Cacheable source, Exception error) {
   }

   // Wraps event bytes so pending events can be matched by content.
   private static class EventKey {
      public byte[] data;

      EventKey(byte[] data) {
         this.data = data;
      }

      public boolean equals(Object o) {
         EventKey other = (EventKey)o;
         if(this.data.length != other.data.length) {
            return false;
         } else {
            for(int index = 0; index < this.data.length; ++index) {
               if(this.data[index] != other.data[index]) {
                  return false;
               }
            }

            return true;
         }
      }
   }
}
