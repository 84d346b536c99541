package unnamed;

/**
 * SHA-1 (FIPS 180-1) over the 4-byte words that BlockDigest hands over.
 * write() adds data, read() finishes the digest, copies its 20 bytes and
 * starts a new one, flush() starts a new one.
 */
public class Sha1Hash extends BlockDigest {

  /**
   * 16 message words, then the 64 words that processWords expands from them.
   */
  private final int[] words = new int[80];
  private int wordCount;
  private int h0, h1, h2, h3, h4;
  private final byte[] digest = new byte[20];

  public Sha1Hash() {
    reset();
  }

  public void reset() {
    super.reset();
    h0 = 0x67452301;
    h1 = 0xefcdab89;
    h2 = 0x98badcfe;
    h3 = 0x10325476;
    h4 = 0xc3d2e1f0;
    wordCount = 0;
    for (int i = 0; i < words.length; i++) {
      words[i] = 0;
    }
  }

  public void processBlock(byte[] data, int offset) {
    // Four bytes make one word, most significant byte first.
    words[wordCount++] = ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
        | ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
    if (wordCount == 16) {
      processWords();
    }
  }

  public void padLength(long bitLength) {
    // Words 14 and 15 hold the length; if fewer than two words are free, the rest of this block is
    // zeroed and processed, and the length goes into a fresh block.
    if (wordCount > 14) {
      while (wordCount < 16) {
        words[wordCount++] = 0;
      }
      processWords();
    }
    while (wordCount < 14) {
      words[wordCount++] = 0;
    }
    // The bit length as 64 bits, high word first.
    words[14] = (int) (bitLength >>> 32);
    words[15] = (int) bitLength;
    wordCount = 16;
    processWords();
  }

  public void computeDigest() {
    int[] h = {h0, h1, h2, h3, h4};
    for (int i = 0; i < 5; i++) {
      digest[i * 4] = (byte) (h[i] >>> 24);
      digest[i * 4 + 1] = (byte) (h[i] >>> 16);
      digest[i * 4 + 2] = (byte) (h[i] >>> 8);
      digest[i * 4 + 3] = (byte) h[i];
    }
  }

  private void processWords() {
    for (int t = 16; t < 80; t++) {
      int x = words[t - 3] ^ words[t - 8] ^ words[t - 14] ^ words[t - 16];
      // Rotate left by 1.
      words[t] = (x << 1) | (x >>> 31);
    }
    int a = h0, b = h1, c = h2, d = h3, e = h4;
    for (int t = 0; t < 80; t++) {
      int f;
      int k;
      if (t < 20) {
        f = (b & c) | (~b & d);
        k = 0x5a827999;
      } else if (t < 40) {
        f = b ^ c ^ d;
        k = 0x6ed9eba1;
      } else if (t < 60) {
        f = (b & c) | (b & d) | (c & d);
        k = 0x8f1bbcdc;
      } else {
        f = b ^ c ^ d;
        k = 0xca62c1d6;
      }
      // Rotate a left by 5.
      int temp = ((a << 5) | (a >>> 27)) + f + e + k + words[t];
      e = d;
      d = c;
      // Rotate b left by 30.
      c = (b << 30) | (b >>> 2);
      b = a;
      a = temp;
    }
    h0 += a;
    h1 += b;
    h2 += c;
    h3 += d;
    h4 += e;
    // The next block fills from words[0]; words 16 to 79 are recomputed each time.
    wordCount = 0;
  }

  public String getName() {
    return "SHA-1";
  }

  /** Length of the digest in bytes. */
  public int size() {
    return 20;
  }

  public void write(byte[] b, int off, int len) {
    update(b, off, len);
  }

  /** Finishes the digest, copies it to b at off and starts a new one. */
  public int read(byte[] b, int off) {
    finish();
    System.arraycopy(digest, 0, b, off, 20);
    // Reset after copying, so the same instance can hash the next message.
    reset();
    return 20;
  }

  public void flush() {
    reset();
  }
}
