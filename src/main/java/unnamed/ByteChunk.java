/*
 * Keeps its own copy of a byte range; the one-argument constructor copies the whole array. getData
 * returns that internal copy itself, so changing it changes the chunk.
 */
package unnamed;

public class ByteChunk implements BinaryData {
    private byte[] data;
    
    public ByteChunk(byte[] source){
        this(source, 0, source.length);
    }
    
    public ByteChunk(byte[] source, int offset, int length){
        data = new byte[length];
        System.arraycopy(source, offset, data, 0, length);
    }
    
    public byte[] getData(){
        return data;
    }
}
