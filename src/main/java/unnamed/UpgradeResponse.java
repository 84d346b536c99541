package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Similar functionality to the BinaryReader, but this class adds custom
 * handling of values in a protocol format. 
 */
public class UpgradeResponse {
  private ProtoMessage decoder = new ProtoMessage(Tables.UPGRADE_RESPONSE);

  /**
   * Until load() parses a reply that sets field 1, readStatus() returns 0.
   */
  public UpgradeResponse() {
    // Field 1 holds the status.
    decoder.setInt(1, 0);
  }

  /**
   * @return the status
   */
  public int readStatus() {
    return decoder.getInt(1);
  }
  
  /**
   * @return the download link
   */
  public String readUrl() {
    return decoder.getString(3);
  }

  /**
   * @return the version
   */
  public int readVersion() {
    return decoder.getInt(5);
  }
  
  /**
   * Load data from the given stream.
   * @param in the input stream
   */
  public void load(InputStream in) throws IOException {
    // Call this before the read methods; only the status has a value before it.
    decoder.parse(in);
  }
}
