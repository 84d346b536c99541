/*
 * Queues bytes into four-byte blocks and passes each full block to the subclass's processBlock
 * while counting every byte. finish pads with a 0x80 marker and zeros to a block boundary, then
 * hands the unpadded bit length to padLength before computeDigest.
 */
package unnamed;

/**
 * Implements {@link Digest} by grouping data into 4-byte blocks.
 * Data is queued until a full block can be processed by a subclass.
**/
public abstract class BlockDigest implements Digest {
  private byte[] buffer = new byte[4];
  private int bufferPos = 0;
  private long byteCount;

  public void update(byte b) {
    this.buffer[this.bufferPos++] = b;
    if(this.bufferPos == this.buffer.length) {
      this.processBlock(this.buffer, 0);
      this.bufferPos = 0;
    }
    ++this.byteCount;
  }

  public void update(byte[] data, int offset, int length) {
    // Drains into the partial block first so the bulk loop below starts on a block boundary.
    while(this.bufferPos != 0 && length > 0) {
      this.update(data[offset]);
      ++offset;
      --length;
    }
    // Strict greater-than leaves an exact final block to the byte path, which still processes it;
    // e.g. length 8 runs one bulk block, then four single updates whose last triggers
    // processBlock.
    while(length > this.buffer.length) {
      this.processBlock(data, offset);
      offset += this.buffer.length;
      length -= this.buffer.length;
      this.byteCount += this.buffer.length;
    }
    while(length > 0) {
      this.update(data[offset]);
      ++offset;
      --length;
    }
  }

  public void finish() {
    // Taken before padding so pad bytes are not counted; e.g. 10 bytes gives 80 bits.
    long tmpBits = this.byteCount << 3;
    this.update((byte)(-128));
    while(this.bufferPos != 0) {
      this.update((byte)0);
    }
    this.padLength(tmpBits);
    this.computeDigest();
  }

  public void reset() {
    this.byteCount = 0L;
    this.bufferPos = 0;

    for(int i = 0; i < this.buffer.length; ++i) {
      this.buffer[i] = 0;
    }
  }

  public int getBlockSize() {
    return 64;
  }

  public abstract void processBlock(byte[] data, int offset);

  public abstract void padLength(long bitLength);

  public abstract void computeDigest();
}
