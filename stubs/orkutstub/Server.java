// The Orkut SERVER STAND-IN: a small test double on 127.0.0.1, not Orkut's or Google's server.
//   java -cp <classes> orkutstub.Server [port] [datafile] [eventlog]
// port 0 (default) takes a free port; the first line on stdout is "PORT <n>". datafile defaults to
// stubs/data.json, eventlog (the "g:log:ev" records, one line each) to target/event-log.txt; the
// system properties orkutstub.eventlog and orkutstub.masfPath (default /masf) may also set them.
// It serves the MASF endpoint (Masf.java), the Orkut JSON-RPC behind it (Orkut.java), also directly
// as POST <any other path> with a JSON body, ClientLogin and its CAPTCHA, and generated images.
package orkutstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public final class Server {
    /** A request as the client meant it, whether it came as plain HTTP or inside a MASF block. */
    static final class Req {
        String method = "GET";
        String url = "/";
        final Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];
        /** Multipart parts by form name, with their content types. */
        final Map<String, byte[]> parts = new LinkedHashMap<>();
        final Map<String, String> partTypes = new HashMap<>();
    }

    /** A reply: HTTP status, content type and body. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    final Orkut orkut;
    final File eventLog;
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Boolean> captchaPassed = new HashMap<>();

    Server(Orkut orkut, File eventLog) {
        this.orkut = orkut;
        this.eventLog = eventLog;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        String data = args.length > 1 ? args[1] : "stubs/data.json";
        String log = args.length > 2 ? args[2] : System.getProperty("orkutstub.eventlog", "target/event-log.txt");
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        Orkut orkut = new Orkut(new String(Files.readAllBytes(new File(data).toPath()), StandardCharsets.UTF_8), base);
        File logFile = new File(log).getAbsoluteFile();
        logFile.getParentFile().mkdirs();
        final Server server = new Server(orkut, logFile);
        final String masfPath = System.getProperty("orkutstub.masfPath", "/masf");
        http.createContext("/", ex -> {
            try {
                Reply r;
                if (ex.getRequestURI().getPath().equals(masfPath)) {
                    r = new Masf(server).handle(readAll(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"));
                } else {
                    Req q = new Req();
                    q.method = ex.getRequestMethod();
                    q.url = ex.getRequestURI().toString();
                    for (String h : ex.getRequestHeaders().keySet()) {
                        q.headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
                    }
                    q.body = readAll(ex.getRequestBody());
                    r = server.handle(q);
                }
                send(ex, r);
            } catch (Throwable t) {
                t.printStackTrace();
                send(ex, Reply.text(500, String.valueOf(t)));
            }
        });
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        http.start();
        System.out.println("PORT " + http.getAddress().getPort());
        System.out.flush();
    }

    private static void send(HttpExchange ex, Reply r) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        OutputStream out = ex.getResponseBody();
        out.write(r.body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> query(String q) {
        Map<String, String> m = new HashMap<>();
        if (q != null) {
            for (String kv : q.split("&")) {
                String[] p = kv.split("=", 2);
                try {
                    m.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return m;
    }

    /** Serves a request by its path: sign-in, CAPTCHA, images, otherwise the Orkut JSON-RPC. */
    Reply handle(Req q) throws IOException {
        String path = q.url.replaceFirst("^[a-z]+://[^/]*", "");
        int qm = path.indexOf('?');
        Map<String, String> args = query(qm < 0 ? null : path.substring(qm + 1));
        path = qm < 0 ? path : path.substring(0, qm);
        if (path.endsWith("/ClientLogin")) {
            return login(query(new String(q.body, StandardCharsets.UTF_8)));
        }
        if (path.endsWith("/Captcha")) {
            String answer = captchas.get(args.get("ctoken"));
            return answer == null ? Reply.text(404, "No such CAPTCHA") : png(image(180, 60, answer, 0xffffff, true));
        }
        if (path.startsWith("/img/")) {
            return image(path, args);
        }
        String json;
        if (q.parts.containsKey("request")) {
            json = new String(q.parts.get("request"), StandardCharsets.UTF_8);
        } else {
            json = new String(q.body, StandardCharsets.UTF_8);
        }
        if (json.trim().isEmpty()) {
            return Reply.text(404, "Nothing here: " + path);
        }
        String auth = q.headers.get("authorization");
        String token = auth != null && auth.contains("auth=") ? auth.substring(auth.indexOf("auth=") + 5).trim() : null;
        String result = orkut.rpc(json, orkut.userForToken(token), q.parts, q.partTypes);
        return new Reply(200, "application/json; charset=UTF-8", result.getBytes(StandardCharsets.UTF_8));
    }

    /** ClientLogin: one name=value per line, each ending with \n; AuthService reads a value up to its line's end. */
    private synchronized Reply login(Map<String, String> form) {
        // Only Email, Passwd, logintoken and logincaptcha are read here, and accountType and
        // service are ignored. Failures come back with status 200 in this stub, while ClientLogin
        // answers Error= lines with HTTP 403.
        String email = form.getOrDefault("Email", "").trim();
        for (Map<String, Object> a : orkut.accounts) {
            if (!Orkut.str(a.get("email")).equalsIgnoreCase(email)) {
                continue;
            }
            String answer = Orkut.str(a.get("captcha"));
            if (!answer.isEmpty() && !captchaPassed.containsKey(email.toLowerCase())) {
                String tok = form.getOrDefault("logintoken", "");
                if (!answer.equalsIgnoreCase(form.getOrDefault("logincaptcha", "").trim()) || !captchas.containsKey(tok)) {
                    tok = "ctoken:" + orkut.newId("c");
                    captchas.put(tok, answer);
                    return Reply.text(200, "Url=http://127.0.0.1/\nError=CaptchaRequired\nCaptchaToken=" + tok
                            + "\nCaptchaUrl=Captcha?ctoken=" + tok + "\n");
                }
                captchaPassed.put(email.toLowerCase(), true);
            }
            if (Orkut.str(a.get("password")).equals(form.get("Passwd"))) {
                String t = Orkut.token(a);
                return Reply.text(200, "SID=" + t + "\nLSID=" + t + "\nAuth=" + t + "\n");
            }
            break;
        }
        return Reply.text(200, "Error=BadAuthentication\n");
    }

    private Reply image(String path, Map<String, String> args) throws IOException {
        Object[] up = orkut.uploads.get(path);
        if (up != null) {
            return uploaded(up, args);
        }
        boolean photo = path.startsWith("/img/photo/");
        int w = photo ? 320 : 96;
        int h = photo ? 240 : 96;
        if ("mt".equals(args.get("mhs")) || "st".equals(args.get("mhs"))) {
            w = h = "mt".equals(args.get("mhs")) ? 64 : 36;
        }
        if (args.containsKey("mw") && args.containsKey("mh")) {
            double scale = Math.min(Integer.parseInt(args.get("mw")) / (double) w, Integer.parseInt(args.get("mh")) / (double) h);
            w = Math.max(1, (int) (w * scale));
            h = Math.max(1, (int) (h * scale));
        }
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[a-z]+$", "");
        return png(image(w, h, name, path.hashCode() & 0xffffff | 0x404040, false));
    }

    /** An uploaded photo: as sent, or scaled down to fit the size asked for (mhs=mt 64, st 36; mw/mh). */
    private static Reply uploaded(Object[] up, Map<String, String> args) throws IOException {
        BufferedImage src = ImageIO.read(new java.io.ByteArrayInputStream((byte[]) up[1]));
        int bw = Integer.MAX_VALUE;
        int bh = Integer.MAX_VALUE;
        if ("mt".equals(args.get("mhs")) || "st".equals(args.get("mhs"))) {
            bw = bh = "mt".equals(args.get("mhs")) ? 64 : 36;
        }
        if (args.containsKey("mw") && args.containsKey("mh")) {
            bw = Math.min(bw, Integer.parseInt(args.get("mw")));
            bh = Math.min(bh, Integer.parseInt(args.get("mh")));
        }
        if (src == null || (src.getWidth() <= bw && src.getHeight() <= bh)) {
            return new Reply(200, (String) up[0], (byte[]) up[1]);
        }
        double scale = Math.min(bw / (double) src.getWidth(), bh / (double) src.getHeight());
        int w = Math.max(1, (int) (src.getWidth() * scale));
        int h = Math.max(1, (int) (src.getHeight() * scale));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_INTERPOLATION, java.awt.RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        return png(img);
    }

    static BufferedImage image(int w, int h, String text, int rgb, boolean captcha) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, w, h);
        g.setColor(captcha ? Color.BLACK : Color.WHITE);
        if (captcha) {
            for (int x = 0; x < w; x += 7) {
                g.drawLine(x, 0, w - x, h);
            }
        }
        int size = Math.max(8, h / 2);
        do {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size--));
        } while (size > 6 && g.getFontMetrics().stringWidth(text) > w - 8);
        g.drawString(text, 4, h / 2 + g.getFont().getSize() / 3);
        g.dispose();
        return img;
    }

    static Reply png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }
}
