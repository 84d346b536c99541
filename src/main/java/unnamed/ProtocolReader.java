package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class ProtocolReader {

    private DataInputStream stream;

    private DelimitedInputStream currentRecord;

    public ProtocolReader(DataInputStream protocolStream)
        throws IOException {
      this.stream = protocolStream;

      // The stream must start with an unsigned short version of 2, or construction fails with
      // IOException.
      int version = stream.readUnsignedShort();
      if (version != 2) {
          throw new IOException("Unrecognised protocol version");
      }
    }

    public void close() throws IOException {
      if (this.currentRecord != null) {
          this.currentRecord = null;
      }
      this.stream.close();
      this.stream = null;
    }

    public HttpResponse readRecord() throws IOException {
      HttpResponse r = null;

      // A returned record's stream stays valid only until the next readRecord call.
      if (this.currentRecord != null) {
          this.currentRecord.close();
          this.currentRecord = null;
      }

      // Each record header is a 4-byte length followed by a 2-byte type. The length counts the
      // payload bytes after the type.
      int length = stream.readInt();
      int type = stream.readUnsignedShort();

      if (type == 33024) {
          this.currentRecord = new DelimitedInputStream(this.stream, length);
          r = new TextRecord(this.currentRecord);
      } else if (type == 33025) {
          this.currentRecord = new DelimitedInputStream(this.stream, length);
          r = new PackedResource(this.currentRecord);
      } else {
          // Payloads of unknown types are skipped and null is returned. The caller must read on
          // past a null result.
          stream.skipBytes(length);
      }

      return r;
    }

}
