/*
 * Limits reading from an underlying stream to a fixed byte count, reading either straight from the
 * source or from a BlockingByteBuffer that fillBuffer fills with the remaining bytes. The read
 * methods use the buffer once it exists and the source otherwise. The direct path lowers remaining
 * and marks finished when the count reaches zero, the source ends or a read throws, waking callers
 * of awaitFinished. A failure while filling is stored and rethrown when a buffered read reaches
 * the end.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class DelimitedInputStream extends InputStream {
  public Object lock;
  public InputStream in;
  public int remaining;
  public BlockingByteBuffer buffer;
  public volatile boolean finished;
  /** The error that cut the buffered record short, or null. */
  private volatile IOException failure;

  public DelimitedInputStream(InputStream in, int count) {
    this.lock = new Object();
    this.in = in;
    this.remaining = count;
  }

  /**
   * Waits on lock until markFinished runs; an interrupt is swallowed and the wait resumes.
   */
  public void awaitFinished() {
    synchronized(this.lock) {
      while(!this.finished) {
         try {
            this.lock.wait();
         } catch (InterruptedException e) {
            ;
         }
      }
   }
  }

  private void markFinished() {
    synchronized(this.lock) {
      if(!this.finished) {
        this.finished = true;
        this.lock.notifyAll();
      }
    }
  }

  /**
   * After closing, reads until end so the rest of the counted bytes are consumed, from the buffer
   * when one exists.
   */
  public synchronized void close() throws IOException {
    super.close();

    do {
       int c = this.read();
       if(c < 0) {
          return;
       }
    } while(true);
  }

  public void fillBuffer() {
    // Check and allocation run under the stream's monitor so only one caller creates the buffer; a
    // zero count or an existing buffer returns at once.
    synchronized(this) {
      if(this.remaining == 0) {
        return;
      }
      if(this.buffer != null) {
        return;
      }
      // Capacity is capped at 65536 bytes; e.g. a remaining count of 1000 gives a 1000-byte
      // buffer.
      this.buffer = new BlockingByteBuffer(Math.min(65536, this.remaining));
    }

    byte[] tmp = new byte[1024];

    try {
      while(this.remaining > 0) {
         int count = this.readBytes(tmp, 0, tmp.length);
         // A zero or negative result while bytes are still owed means the source ended early.
         if(count <= 0) {
            throw new IOException("Premature EOF");
         }
         this.buffer.write(tmp, count);
      }
    } catch (IOException e) {
      Log.logFatal("DelimitedInputStream", e);
      this.failure = e;
      return;
    } finally {
      // Closing in every case lets readers reach the buffer's end; after a failure, checkFailure
      // turns that end into the stored exception.
      this.buffer.close();
    }

  }

  public synchronized int read() throws IOException {
    if(this.buffer != null) {
       return this.checkFailure(this.buffer.read());
    } else {
       return this.readSingle();
    }
  }

  public synchronized int read(byte[] data, int offset, int length) throws IOException {
    return this.buffer != null?this.checkFailure(this.buffer.readBytes(data, offset, length)):this.readBytes(data, offset, length);
  }

  // The end of the buffered record is an error when its filling failed.
  private int checkFailure(int result) throws IOException {
    if(result < 0 && this.failure != null) {
      throw this.failure;
    }
    return result;
  }

  public int read(byte[] data) throws IOException {
    return this.read(data, 0, data.length);
  }

  private int readSingle() throws IOException {
    int result = -1;
    if(this.remaining > 0) {
      try {
        // Short-circuit order means remaining drops only when a byte was actually read.
        if((result = this.in.read()) < 0 || --this.remaining == 0) {
          this.markFinished();
        }
      } catch(IOException e) {
        this.markFinished();
        throw e;
      }
    }
    return result;
  }

  private int readBytes(byte[] data, int offset, int length) throws IOException {
    int result = -1;
    if(this.remaining > 0) {
      try {
        // Never requests more than the remaining count, so reads stop exactly at the limit.
        if((result = this.in.read(data, offset, Math.min(this.remaining, length))) > 0) {
          this.remaining -= result;
        }
        if(result <= 0 || this.remaining == 0) {
          this.markFinished();
        }
      } catch(IOException e) {
        this.markFinished();
        throw e;
      }
    }
    return result;
  }
}
