// Part of the Orkut SERVER STAND-IN (a test double, not Google's MASF server): the MASF endpoint. It
// reads the batch the client's MasfClient POSTs and answers one record per request: services "g:123"
// (time), "g:log:ev" and "g:log:err" (appended to the event log file), "g:upg/gn" (upgrade entry of the
// data file), and HTTP requests (images, the Orkut JSON-RPC, anything Server.handle serves).
// Framing (big-endian, strings as DataOutput UTF): the batch is a session header (short 2, byte, client,
// long session, locale), then per request int length, byte, short, payload = short version, name, short
// flags, then for "g:" services int length + bytes, else an HTTP request: method, headers (key/value
// strings up to an empty key), int length + body (flags 0x0100 and 0x0101 add fields skipped below), and
// with 0x0101 the multipart parts (short count; each type, short count of header pairs, int length +
// bytes). The reply is short 2, then per request int length, short type (0x8100 service, 0x8101 HTTP),
// short index, short status, body; an HTTP body is content type, short 1, "Content-Length" and its
// value, int length + bytes, short 0.
package orkutstub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Masf {
    private static final Pattern PART_NAME = Pattern.compile("name\\s*=\\s*\"([^\"]*)\"");
    private final Server server;

    Masf(Server server) {
        this.server = server;
    }

    Server.Reply handle(byte[] body, String contentType) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
        if (in.readUnsignedShort() != 2) {
            return Server.Reply.text(400, "Unknown session header version");
        }
        in.readUnsignedByte();
        String client = in.readUTF();
        long session = in.readLong();
        String locale = in.readUTF();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream reply = new DataOutputStream(out);
        reply.writeShort(2);
        for (int index = 0; in.available() > 0; index++) {
            byte[] payload = new byte[in.readInt()];
            in.readUnsignedByte();
            in.readUnsignedShort();
            in.readFully(payload);
            DataInputStream p = new DataInputStream(new ByteArrayInputStream(payload));
            int version = p.readUnsignedShort();
            String name = p.readUTF();
            int flags = p.readUnsignedShort();
            if (name.startsWith("g:")) {
                byte[] tail = new byte[p.readInt()];
                p.readFully(tail);
                byte[] answer = service(name, tail, client + " session " + session + " " + locale);
                record(reply, 0x8100, index, answer == null ? 404 : 200, answer == null ? new byte[0] : answer);
            } else {
                Server.Req q = new Server.Req();
                q.url = name;
                if (flags == 0x0100) {
                    p.readInt();
                }
                q.method = p.readUTF();
                if (flags == 0x0101) {
                    pairs(p, q.headers);
                }
                pairs(p, q.headers);
                q.body = new byte[p.readInt()];
                if (flags == 0x0101 && q.body.length > 0) {
                    p.readUTF();
                }
                p.readFully(q.body);
                if (flags == 0x0101) {
                    for (int n = p.readUnsignedShort(); n > 0; n--) {
                        String type = p.readUTF();
                        String partName = "";
                        for (int k = p.readUnsignedShort(); k > 0; k--) {
                            String key = p.readUTF();
                            String value = p.readUTF();
                            Matcher m = PART_NAME.matcher(value);
                            if (key.equalsIgnoreCase("Content-Disposition") && m.find()) {
                                partName = m.group(1);
                            }
                        }
                        byte[] data = new byte[p.readInt()];
                        p.readFully(data);
                        q.parts.put(partName, data);
                        q.partTypes.put(partName, type);
                    }
                }
                Server.Reply r = server.handle(q);
                ByteArrayOutputStream rec = new ByteArrayOutputStream();
                DataOutputStream d = new DataOutputStream(rec);
                d.writeUTF(r.type);
                d.writeShort(1);
                d.writeUTF("Content-Length");
                d.writeUTF(String.valueOf(r.body.length));
                d.writeInt(r.body.length);
                d.write(r.body);
                d.writeShort(0);
                record(reply, 0x8101, index, r.status, rec.toByteArray());
            }
        }
        return new Server.Reply(200, "application/binary", out.toByteArray());
    }

    private static void pairs(DataInputStream p, Map<String, String> into) throws IOException {
        for (String k; !(k = p.readUTF()).isEmpty(); ) {
            into.put(k.toLowerCase(), p.readUTF());
        }
    }

    private static void record(DataOutputStream reply, int type, int index, int status, byte[] body)
            throws IOException {
        reply.writeInt(4 + body.length);
        reply.writeShort(type);
        reply.writeShort(index);
        reply.writeShort(status);
        reply.write(body);
    }

    /** The answer body of a "g:" service, or null for an unknown one. */
    private byte[] service(String name, byte[] tail, String client) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        if (name.equals("g:123")) {
            d.writeLong(System.currentTimeMillis());
        } else if (name.equals("g:log:ev") || name.equals("g:log:err")) {
            String text = name.equals("g:log:ev") ? protoText(tail) : new String(tail, StandardCharsets.UTF_8);
            synchronized (server.eventLog) {
                Writer w = new OutputStreamWriter(new FileOutputStream(server.eventLog, true), StandardCharsets.UTF_8);
                w.write(System.currentTimeMillis() + "\t" + name + "\t" + text.replace("\\", "\\\\").replace("\n", "\\n")
                        + "\t" + client + "\n");
                w.close();
            }
        } else if (name.equals("g:upg/gn")) {
            Map<String, Object> u = server.orkut.upgrade;
            varintField(d, 1, u == null ? 0 : Orkut.num(u.get("status")));
            if (u != null) {
                byte[] url = Orkut.str(u.get("url")).getBytes(StandardCharsets.UTF_8);
                varint(d, 3 << 3 | 2);
                varint(d, url.length);
                d.write(url);
                varintField(d, 5, Orkut.num(u.get("version")));
            }
        } else {
            return null;
        }
        return out.toByteArray();
    }

    private static void varintField(DataOutputStream d, int field, long value) throws IOException {
        varint(d, field << 3);
        varint(d, value);
    }

    private static void varint(DataOutputStream d, long v) throws IOException {
        for (; (v & ~0x7fL) != 0; v >>>= 7) {
            d.writeByte((int) (v & 0x7f) | 0x80);
        }
        d.writeByte((int) v);
    }

    /** A protocol-buffer message as "field=value" pairs (nested messages and bytes in hex). */
    static String protoText(byte[] b) {
        StringBuilder s = new StringBuilder();
        int[] at = {0};
        try {
            while (at[0] < b.length) {
                long key = readVarint(b, at);
                s.append(s.length() > 0 ? " " : "").append(key >>> 3).append('=');
                switch ((int) (key & 7)) {
                    case 0: s.append(readVarint(b, at)); break;
                    case 1: at[0] += 8; s.append("(fixed64)"); break;
                    case 5: at[0] += 4; s.append("(fixed32)"); break;
                    case 2:
                        int len = (int) readVarint(b, at);
                        for (int i = at[0]; i < at[0] + len; i++) {
                            s.append(String.format("%02x", b[i] & 0xff));
                        }
                        at[0] += len;
                        break;
                    default: throw new IOException("wire type " + (key & 7));
                }
            }
        } catch (IOException | RuntimeException e) {
            s.append(" (undecodable: ").append(e).append(")");
        }
        return s.toString();
    }

    private static long readVarint(byte[] b, int[] at) throws IOException {
        long v = 0;
        for (int shift = 0; ; shift += 7) {
            if (at[0] >= b.length) {
                throw new IOException("truncated varint");
            }
            int x = b[at[0]++];
            v |= (long) (x & 0x7f) << shift;
            if ((x & 0x80) == 0) {
                return v;
            }
        }
    }
}
