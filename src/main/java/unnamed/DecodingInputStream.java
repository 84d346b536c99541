package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a gzip stream (RFC 1952 around RFC 1951 deflate). The whole input
 * is decoded on the first read; CLDC has no java.util.zip.
 */
public class DecodingInputStream extends InputStream {

  /**
   * Base lengths and extra-bit counts for length codes 257-285 (RFC 1951); e.g. code 265 is 11
   * plus 1 extra bit, giving 11 or 12.
   */
  private static final int[] LENGTH_BASE = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27,
      31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258};
  private static final int[] LENGTH_EXTRA = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3,
      3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0};
  /**
   * Base distances and extra-bit counts for distance codes 0-29; e.g. code 4 is 5 plus 1 extra
   * bit, giving 5 or 6.
   */
  private static final int[] DIST_BASE = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129,
      193, 257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
  private static final int[] DIST_EXTRA = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7,
      8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13};
  /**
   * Order in which a dynamic block header stores the 3-bit lengths of the code-length codes.
   */
  private static final int[] CLEN_ORDER = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2,
      14, 1, 15};

  private final InputStream in;
  /**
   * The whole decoded output; null until the first read fills it.
   */
  private byte[] out;
  private int pos;
  /**
   * Unused input bits, least significant first as deflate packs them; bitCount says how many are
   * valid.
   */
  private int bitBuffer;
  private int bitCount;

  public DecodingInputStream(InputStream in) {
    this.in = in;
  }

  public int read() throws IOException {
    decode();
    // Masked to 0-255 so that a byte 0xff is not returned as -1, the end of the stream.
    return pos < out.length ? out[pos++] & 0xff : -1;
  }

  public int read(byte[] b, int off, int len) throws IOException {
    decode();
    if (pos >= out.length) {
      return -1;
    }
    int n = Math.min(len, out.length - pos);
    System.arraycopy(out, pos, b, off, n);
    pos += n;
    return n;
  }

  public int available() throws IOException {
    // 0 before the first read, since nothing has been decoded yet.
    return out == null ? 0 : out.length - pos;
  }

  public void close() throws IOException {
    in.close();
  }

  /**
   * Turns the end of input into an IOException, so every header and block field must be present.
   */
  private int readByte() throws IOException {
    int b = in.read();
    if (b < 0) {
      throw new IOException("Truncated gzip stream");
    }
    return b;
  }

  private void decode() throws IOException {
    if (out != null) {
      return;
    }
    // gzip magic bytes, then compression method 8 (deflate).
    if (readByte() != 0x1f || readByte() != 0x8b || readByte() != 8) {
      throw new IOException("Not a gzip stream");
    }
    int flags = readByte();
    // Skips the modification time (4 bytes), the extra flags byte and the OS byte.
    for (int i = 0; i < 6; i++) {
      readByte();
    }
    // FEXTRA: a little-endian 2-byte length, then that many bytes.
    if ((flags & 4) != 0) {
      int xlen = readByte() | (readByte() << 8);
      for (int i = 0; i < xlen; i++) {
        readByte();
      }
    }
    // FNAME and FCOMMENT are zero-terminated strings.
    if ((flags & 8) != 0) {
      while (readByte() != 0) {
        // file name
      }
    }
    if ((flags & 16) != 0) {
      while (readByte() != 0) {
        // comment
      }
    }
    // FHCRC: a 2-byte header CRC, which is skipped.
    if ((flags & 2) != 0) {
      readByte();
      readByte();
    }
    out = inflate();
  }

  /**
   * Takes n bits, least significant first, refilling one byte at a time. n is at most 13 here, so
   * the buffer never holds more than 20 bits. bits(0) returns 0 without reading, which the zero
   * extra-bit entries rely on.
   */
  private int bits(int n) throws IOException {
    while (bitCount < n) {
      bitBuffer |= readByte() << bitCount;
      bitCount += 8;
    }
    int v = bitBuffer & ((1 << n) - 1);
    bitBuffer >>>= n;
    bitCount -= n;
    return v;
  }

  private byte[] inflate() throws IOException {
    ByteArrayOutputStream result = new ByteArrayOutputStream();
    // A 32 KiB history window, the largest distance deflate allows; indices wrap with & 32767.
    byte[] window = new byte[32768];
    int wpos = 0;
    // Bytes written so far; a back-reference further back than this is rejected.
    long total = 0;
    boolean last;
    do {
      last = bits(1) == 1;
      int type = bits(2);
      // Stored block: LEN, then its complement NLEN (skipped), then LEN raw bytes.
      if (type == 0) {
        // After any bits() call fewer than 8 bits stay buffered, so dropping them is the same as
        // moving to the next byte boundary.
        bitBuffer = 0;
        bitCount = 0;
        int len = readByte() | (readByte() << 8);
        readByte();
        readByte();
        for (int i = 0; i < len; i++) {
          int b = readByte();
          result.write(b);
          window[wpos] = (byte) b;
          wpos = (wpos + 1) & 32767;
          total++;
        }
        // In a do-while, continue still tests the loop condition, so a final stored block ends
        // decoding.
        continue;
      }
      int[][] lit;
      int[][] dist;
      // Fixed codes: literal/length lengths 8, 9, 7 and 8 over symbols 0-143, 144-255, 256-279 and
      // 280-287, and length 5 for all 30 distance codes.
      if (type == 1) {
        int[] l = new int[288];
        for (int i = 0; i < 288; i++) {
          l[i] = i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8;
        }
        int[] d = new int[30];
        for (int i = 0; i < 30; i++) {
          d[i] = 5;
        }
        lit = table(l, 288);
        dist = table(d, 30);
      } else if (type == 2) {
        // Dynamic header: 257-288 literal/length codes, 1-32 distance codes and 4-19 code-length
        // codes.
        int hlit = bits(5) + 257;
        int hdist = bits(5) + 1;
        int hclen = bits(4) + 4;
        // Code-length codes that are not listed stay 0, which means unused.
        int[] cl = new int[19];
        for (int i = 0; i < hclen; i++) {
          cl[CLEN_ORDER[i]] = bits(3);
        }
        int[][] clTable = table(cl, 19);
        int[] lengths = new int[hlit + hdist];
        int i = 0;
        while (i < hlit + hdist) {
          int sym = symbol(clTable);
          // 0-15 are lengths. 16 repeats the previous length 3-6 times. 17 repeats zero 3-10 times
          // and 18 repeats zero 11-138 times.
          if (sym < 16) {
            lengths[i++] = sym;
          } else {
            int prev = 0;
            int repeat;
            if (sym == 16) {
              // 16 needs a previous length to repeat.
              if (i == 0) {
                throw new IOException("Bad code lengths");
              }
              prev = lengths[i - 1];
              repeat = 3 + bits(2);
            } else if (sym == 17) {
              repeat = 3 + bits(3);
            } else {
              repeat = 11 + bits(7);
            }
            // Runs may cross from literal into distance lengths, as both are one array, but may
            // not go past hlit + hdist.
            if (i + repeat > lengths.length) {
              throw new IOException("Bad code lengths");
            }
            while (repeat-- > 0) {
              lengths[i++] = prev;
            }
          }
        }
        int[] l = new int[hlit];
        int[] d = new int[hdist];
        System.arraycopy(lengths, 0, l, 0, hlit);
        System.arraycopy(lengths, hlit, d, 0, hdist);
        lit = table(l, hlit);
        dist = table(d, hdist);
      } else {
        throw new IOException("Bad deflate block type");
      }
      while (true) {
        int sym = symbol(lit);
        if (sym < 256) {
          result.write(sym);
          window[wpos] = (byte) sym;
          wpos = (wpos + 1) & 32767;
          total++;
        } else if (sym == 256) {
          break;
        } else {
          sym -= 257;
          // Codes 286 and 287 have fixed codes but are not valid lengths.
          if (sym >= 29) {
            throw new IOException("Bad length code");
          }
          int len = LENGTH_BASE[sym] + bits(LENGTH_EXTRA[sym]);
          int dsym = symbol(dist);
          if (dsym >= 30) {
            throw new IOException("Bad distance code");
          }
          int d = DIST_BASE[dsym] + bits(DIST_EXTRA[dsym]);
          // A distance may not reach before the first output byte.
          if (d > total) {
            throw new IOException("Bad distance");
          }
          // Copies byte by byte so that a distance shorter than the length repeats bytes just
          // written; e.g. distance 1 with length 5 writes the last byte 5 more times.
          for (int k = 0; k < len; k++) {
            byte b = window[(wpos - d) & 32767];
            result.write(b);
            window[wpos] = b;
            wpos = (wpos + 1) & 32767;
            total++;
          }
        }
      }
    } while (!last);
    return result.toByteArray();
  }

  /** Canonical Huffman table: [0] = count of codes per length, [1] = symbols by code. */
  private static int[][] table(int[] lengths, int n) {
    int[] count = new int[16];
    for (int i = 0; i < n; i++) {
      count[lengths[i]]++;
    }
    // Unused symbols (length 0) were counted in count[0]; zeroing it gives them no code.
    count[0] = 0;
    int[] offs = new int[16];
    // offs[i] is where the symbols of length i start in the sorted list; e.g. one code of length 1
    // and two of length 2 give offsets 0 and 1.
    for (int i = 1; i < 16; i++) {
      offs[i] = offs[i - 1] + count[i - 1];
    }
    int[] symbols = new int[n];
    // Within one length, symbols stay in increasing order, as canonical Huffman codes require.
    for (int i = 0; i < n; i++) {
      if (lengths[i] != 0) {
        symbols[offs[lengths[i]]++] = i;
      }
    }
    return new int[][] {count, symbols};
  }

  /**
   * Reads one bit at a time, the most significant code bit first, and checks the code against the
   * codes of each length in turn; no match within 15 bits is an error.
   */
  private int symbol(int[][] t) throws IOException {
    int code = 0;
    int first = 0;
    int index = 0;
    for (int len = 1; len < 16; len++) {
      code |= bits(1);
      int count = t[0][len];
      // True when code lies in [first, first + count), the codes of this length.
      if (code - count < first) {
        return t[1][index + (code - first)];
      }
      index += count;
      first += count;
      first <<= 1;
      code <<= 1;
    }
    throw new IOException("Bad Huffman code");
  }
}
