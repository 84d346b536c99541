package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public interface StreamSource2 extends TaskStatus {
  public void cancel();

  public int getStatus();

  public long getLength();

  public String getName();

  public DataInputStream openData();

  public void setName(String name);

  public void setPath(String path);

  public void setSource(InputStream source);

  public void setLength(long length);
}
