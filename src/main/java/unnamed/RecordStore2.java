package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A MIDlet-specific Storage API.
 */
public interface RecordStore2 {
  DataOutputStream openOutputStream() throws IOException;
  DataInputStream openInputStream() throws IOException;
  int readInt() throws IOException;
  String readUTF() throws IOException;
  void writePair(String key, String value) throws IOException;
  long readLong() throws IOException;
  void close() throws IOException;
}
