/*
 * Holds a response whose body is a header part followed by a list of message parts, either built
 * directly or read from a stream after the base response fields. Length and content come from the
 * header part's source, and the header name and value arrays put the header's content type in
 * front of its own properties.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A resource made of a header entry followed by a list of entries.
 */
public class PackedResource extends HttpResponse {

    private final MessagePart header;
    private final MessagePart[] entries;
    private final int entryCount;
    
    public PackedResource(int requestIndex, int status, MessagePart header, MessagePart[] entries) {
        super(requestIndex, status);
        this.header = header;
        this.entries = entries;
        entryCount = entries.length;
    }
    
    public PackedResource(DelimitedInputStream input) throws IOException {
        super(input);
        final DataInputStream dataIn = new DataInputStream(input);
        try {
            header = MessagePart.deserialize(dataIn);
            // The entry count is a signed 16-bit value written just before the entries, and each
            // entry is then read in order from the same stream.
            entryCount = dataIn.readShort();
            entries = new MessagePart[entryCount];
            for (int entryCursor = 0; entryCursor < entryCount; entryCursor++) {
                entries[entryCursor] = MessagePart.deserialize(dataIn);
            }
        } catch (IOException e) {
            throw e;
        }
    }

    public int getLength() throws IOException {
        return header.getSource().length();
    }

    public InputStream openStream() throws IOException {
        return header.getSource().openStream();
    }
    public MessagePart getHeader() {
        return header;
    }
    public MessagePart[] getEntries() {
        return entries;
    }

    /** Content-Type, then the header properties of the header entry. */
    public String[] getHeaderNames() {
        // Names and values are built as parallel arrays: with two header properties, both methods
        // return three elements, index 0 holding Content-Type and its value.
        String[] names = header.getPropertyNames();
        String[] result = new String[names.length + 1];
        result[0] = "Content-Type";
        System.arraycopy(names, 0, result, 1, names.length);
        return result;
    }

    public String[] getHeaderValues() {
        String[] values = header.getPropertyValues();
        String[] result = new String[values.length + 1];
        result[0] = header.getContentType();
        System.arraycopy(values, 0, result, 1, values.length);
        return result;
    }
}
