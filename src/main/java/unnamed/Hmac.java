package unnamed;

/**
 * HMAC (RFC 2104) over a digest given as a Digest, whose
 * getBlockSize() is the block size and size() the digest length.
 */
public class Hmac {

  private final Digest digest;
  private final int blockSize;
  private byte[] innerPad;
  private byte[] outerPad;

  public Hmac(Digest digest) {
    this.digest = digest;
    this.blockSize = digest.getBlockSize();
  }

  public void init(BinaryData key) {
    byte[] k = key.getData();
    // Keys longer than a block are hashed first (RFC 2104); shorter keys are padded with the zeros
    // of the new arrays.
    if (k.length > blockSize) {
      digest.flush();
      digest.write(k, 0, k.length);
      byte[] hashed = new byte[digest.size()];
      digest.read(hashed, 0);
      k = hashed;
    }
    innerPad = new byte[blockSize];
    outerPad = new byte[blockSize];
    System.arraycopy(k, 0, innerPad, 0, k.length);
    System.arraycopy(k, 0, outerPad, 0, k.length);
    for (int i = 0; i < blockSize; i++) {
      innerPad[i] ^= 0x36;
      outerPad[i] ^= 0x5c;
    }
    // After init, the digest already holds K xor ipad, so update() feeds the inner hash directly.
    digest.flush();
    digest.write(innerPad, 0, blockSize);
  }

  public void update(byte[] data, int offset, int length) {
    digest.write(data, offset, length);
  }

  /** Writes the MAC to out at offset, returns its length, and starts a new MAC with the same key. */
  public int finish(byte[] out, int offset) {
    // n is the digest length, which is also the length of the MAC.
    int n = digest.size();
    byte[] inner = new byte[n];
    digest.read(inner, 0);
    // Outer hash over K xor opad and the inner result; then innerPad is written again so the next
    // update starts a new MAC with the same key.
    digest.write(outerPad, 0, blockSize);
    digest.write(inner, 0, n);
    digest.read(out, offset);
    digest.write(innerPad, 0, blockSize);
    return n;
  }
}
