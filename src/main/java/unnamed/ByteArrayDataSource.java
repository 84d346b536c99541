/*
 * Serves an in-memory byte array as a stream source. open does nothing, and each openStream call
 * returns a fresh stream that starts at the beginning of the same array.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ByteArrayDataSource implements StreamSource {

    private byte[] data;
    
    public ByteArrayDataSource(byte[] payload){
        data = payload;
    }

    public void open(){
        
    }
    
    public int length(){
        return data.length;
    }

    public InputStream openStream(){
        return new ByteArrayInputStream(data);
    }
}
