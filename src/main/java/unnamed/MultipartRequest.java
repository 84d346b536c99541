package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Serializes a request into one byte stream: a start block, a header block, an optional body and,
 * when parts were added, a part count followed by each part's stream. The blocks are encoded
 * lazily by ensureEncoded and cached. getLength and openStream both read the same cached blocks,
 * so the reported length matches the streamed bytes. setVersion and reset clear the cache, and
 * reset also reopens each part so it can be streamed again.
 */
public class MultipartRequest extends CacheableResource {
    private StreamSource body;
    private String httpMethod = "GET";
    private String contentType;
    private Hashtable headers;
    private Vector parts;
    private byte[] startBytes;
    private byte[] headerBytes;
    /**
     * Each cached block stays null until it is built. Only null blocks are rebuilt, so each block
     * reflects the state at the time it was encoded until something clears it.
     */
    private byte[] partsHeaderBytes;

    public MultipartRequest() {
        setFlags(256);
    }

    public MultipartRequest(String url) {
        super(url, 1);
        setFlags(256);
    }

    public MultipartRequest(String url, int flags) {
        super(url, flags);
        setFlags(256);
    }

    public synchronized void setVersion(int version) {
        super.setVersion(version);
        this.startBytes = null;
    }

    public synchronized void addPart(MessagePart entry) {
        if (parts == null) {
            // The first part switches the flags from 256 to 257 and creates the list. Adding a
            // part already present (by equals) keeps a single copy.
            setFlags(257);
            parts = new Vector();
        }
        if (!parts.contains(entry)) {
            parts.addElement(entry);
        }
    }

    public synchronized void setHeader(String header, String value) {
        // Header names are matched case-insensitively against Content-Type. That value is kept
        // apart from the other headers because it is written differently for multipart requests.
        if ("Content-Type".toLowerCase().equals(header
                .toLowerCase())) {
            this.contentType = value;
        } else {
            if (headers == null) {
                headers = new Hashtable();
            }
            headers.put(header, value);
        }
    }

    public synchronized void setMethod(String method) {
        this.httpMethod = method;
    }

    public synchronized void setBody(byte[] data) {
        this.body = new ByteArrayDataSource(data);
    }

    private void ensureEncoded() throws IOException {
        // The order matters: buildStartBytes reads headerBytes.length, so the header block must
        // exist before the start block is built.
        if (parts != null && partsHeaderBytes == null) {
            buildPartCount();
        }
        if (headerBytes == null) {
            buildHeaders();
        }
        if (startBytes == null) {
            buildStartBytes();
        }
    }

    public byte[] buildStartBytes() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        dos.writeShort(getVersion());
        dos.writeUTF(getName());
        dos.writeShort(getFlags());
        // Only requests without parts carry a total length here: the header block size plus the
        // body length, so 40 header bytes and a 100-byte body give 140.
        if (parts == null) {
            int length = headerBytes.length;
            if (body != null) {
                length += body.length();
            }

            dos.writeInt(length);
        }

        dos.close();
        baos.close();
        this.startBytes = baos.toByteArray();
        return startBytes;
    }

    public byte[] buildHeaders() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        dos.writeUTF(httpMethod);

        if (parts != null) {
            // A multipart request writes its content type (default "multipart/related") as its own
            // header followed by an empty string, and passes no content type to writeHeaders. A
            // request without parts passes contentType to writeHeaders instead.
            HeaderWriter.writeHeader(dos, contentType != null ? contentType 
                        : "multipart/related");
            dos.writeUTF("");
        }

        HeaderWriter.writeHeaders(dos, headers, parts == null ? contentType 
                : null);

        if (body != null) {
            dos.writeInt(body.length());
        } else {
            dos.writeInt(0);
        }

        // An empty string is written after the header block only when a multipart request also has
        // a nonempty body.
        if (parts != null && body != null && body.length() > 0) {
            dos.writeUTF("");
        }

        dos.close();
        baos.close();
        this.headerBytes = baos.toByteArray();
        return headerBytes;
    }

    public byte[] buildPartCount() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(2);
        DataOutputStream dos = new DataOutputStream(baos);

        dos.writeShort(parts.size());
        dos.close();
        baos.close();

        this.partsHeaderBytes = baos.toByteArray();
        return partsHeaderBytes;
    }

    public synchronized void reset() {
        this.startBytes = null;
        this.headerBytes = null;
        this.partsHeaderBytes = null;
        if (parts != null) {
            for (int i = 0; i < parts.size(); ++i) {
                ((MessagePart) parts.elementAt(i)).open();
            }
        }
    }

    public synchronized int getLength() throws IOException {
        int length = 0;
        ensureEncoded();
        // Adds up the same pieces, under the same conditions, that openStream emits.
        length += startBytes.length + headerBytes.length;
        if (body != null) {
            length += body.length();
        }

        if (parts != null) {
            length += partsHeaderBytes.length;
            for (int i = 0; i < parts.size(); ++i) {
                length += ((MessagePart) parts.elementAt(i)).length();
            }
        }

        return length;
    }

    public synchronized InputStream openStream() throws IOException {
        ensureEncoded();

        // Streams are queued as start block, header block, body, part count, then parts;
        // ConcatInputStream reads them in that array order.
        Vector inputs = new Vector();
        inputs.addElement(new ByteArrayInputStream(startBytes));
        inputs.addElement(new ByteArrayInputStream(headerBytes));

        if (body != null) {
            inputs.addElement(body.openStream());
        }
        if (parts != null) {
            inputs.addElement(new ByteArrayInputStream(partsHeaderBytes));

            for (int i = 0; i < parts.size(); ++i) {
                inputs.addElement(((MessagePart) parts.elementAt(i)).openStream());
            }
        }

        InputStream[] result = new InputStream[inputs.size()];
        inputs.copyInto(result);
        return new ConcatInputStream(result);
    }
}
