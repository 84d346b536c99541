package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Similar functionality to the BinaryReader, but this class adds custom
 * handling of values in a protocol format. 
 */
public class ProtocolReader2 {
  private ProtoMessage decoder = new ProtoMessage(Tables.TERTIARY_TABLE);

  public ProtocolReader2() {
    // Field 1 holds the version.
    decoder.setInt(1, 0);
  }

  /**
   * @return the version number
   */
  public int readVersion() {
    return decoder.getInt(1);
  }
  
  /**
   * @return the name field
   */
  public String readName() {
    return decoder.getString(3);
  }

  /**
   * @return the size field
   */
  public int readSize() {
    return decoder.getInt(5);
  }
  
  /**
   * Load data from the given stream.
   * @param in the input stream
   */
  public void load(InputStream in) throws IOException {
    decoder.parse(in);
  }
}
