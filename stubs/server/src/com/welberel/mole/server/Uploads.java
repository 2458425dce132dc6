/*
 * Stand-in for the Mole app's server, which can't be had (here: qiniu's upload.qiniu.com).
 * Uploads: port 80. Takes the qiniu form upload that qiniu-android-sdk 7.0.1.1 posts
 * (multipart/form-data with token, key, file, and maybe crc32 / x:... fields), checks the token
 * was issued by GET /sys/imgToken, stores the bytes under the key and answers {"key","hash"};
 * serves stored files at http://upload.qiniu.com/<key>.
 */
package com.welberel.mole.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static com.welberel.mole.server.MoleServer.obj;

/**
 * Takes multipart form uploads on port 80, accepts them only with a token the store has issued,
 * and keeps the bytes in the shared store under the form's key. It also serves stored files back
 * by GET. All access to the store is made while holding the store's lock.
 */
final class Uploads {

    static final int PORT = 80;
    static final String URL = "http://upload.qiniu.com/";
    static final String BUCKET = "mole";

    private Uploads() { }

    /** The URL of a stored key; a value that already is a URL stays as it is. */
    static String url(String key) {
        if (key == null || key.isEmpty()) return "";
        return key.startsWith("http://") || key.startsWith("https://") ? key : URL + key;
    }

    /** One part of a multipart form. */
    record Part(String contentType, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** A reply: status, content type and body. */
    record Reply(int status, String type, byte[] body) { }

    /**
     * Port 80 is served over a plain socket, one request per connection: the SDK looks for its headers by their
     * exact spelling ("X-Reqid"), which HttpServer would rewrite as "X-reqid".
     */
    static void listen(Store store, String host) throws IOException {
        ServerSocket socket = new ServerSocket(PORT, 50, InetAddress.getByName(host));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    Thread t = new Thread(() -> handle(store, s), "mole-images");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "mole-images-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private static void handle(Store store, Socket s) {
        try (s) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] request = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h; !(h = line(in)).isEmpty(); ) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            Reply r = serve(store, request[0].toUpperCase(), request[1], headers.get("content-type"), body);
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + r.status() + (r.status() == 200 ? " OK" : " Error") + "\r\n"
                    + "X-Reqid: " + Long.toHexString(System.nanoTime()) + "\r\nX-Log: mole-stand-in\r\n"
                    + "Content-Type: " + r.type() + "\r\nContent-Length: " + r.body().length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(r.body());
            out.flush();
        } catch (Exception e) {
            System.out.println("MoleServer: upload host: " + e);
        }
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') b.append((char) c);
        return b.toString();
    }

    static Reply serve(Store store, String method, String path, String type, byte[] body) {
        if (method.equals("POST")) {
            return upload(store, type, body);
        } else if (method.equals("GET")) {
            // Stored files are served straight from this host by key. Qiniu's upload host only
            // takes uploads; bucket files are served from the bucket's own domain.
            String key = URLDecoder.decode(path.replaceFirst("\\?.*", "").substring(1), StandardCharsets.UTF_8);
            Store.Upload u;
            synchronized (store) {
                u = store.uploads.get(key);
            }
            return u == null ? error(404, "file not found: " + key) : new Reply(200, u.contentType, u.bytes);
        }
        return error(405, "method not allowed");
    }

    private static Reply upload(Store store, String type, byte[] body) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type == null || !type.startsWith("multipart/form-data") || !m.find()) {
            return error(400, "multipart/form-data expected");
        }
        Map<String, Part> form = multipart(body, m.group(1));
        // Only token, file and key are read, so a crc32 field is never checked against the bytes,
        // unlike qiniu.
        Part token = form.get("token"), file = form.get("file"), key = form.get("key");
        Store.Upload u;
        synchronized (store) {
            // Only membership in the store's set of issued tokens is checked. Qiniu instead
            // verifies the token's signature and its upload policy.
            if (token == null || !store.imgTokens.contains(token.text())) {
                return error(401, "bad token");
            }
            if (file == null) {
                return error(400, "file is required");
            }
            // An upload without a key is refused here. Qiniu accepts one and names the file by its
            // hash.
            if (key == null || key.text().isEmpty()) {
                return error(400, "key is required");
            }
            u = put(store, key.text(), file.data(), contentType(file.contentType(), file.data()));
        }
        System.out.println("MoleServer: stored " + u.bytes.length + " bytes at " + url(u.key));
        return new Reply(200, "application/json", obj("key", u.key, "hash", u.hash).toString()
                .getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String msg) {
        return new Reply(status, "application/json", obj("error", msg).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Parts by name. Each part: "--boundary" CRLF headers CRLF CRLF data CRLF; the last delimiter ends in "--". */
    static Map<String, Part> multipart(byte[] body, String boundary) {
        Map<String, Part> parts = new HashMap<>();
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) return parts;
        pos += first.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int headersStart = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos) + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart - 2);
            int next = indexOf(body, delim, headersEnd + 4);
            if (headersStart < 2 || headersEnd < 0 || next < 0) break;
            String headers = new String(body, headersStart, Math.max(0, headersEnd - headersStart), StandardCharsets.UTF_8);
            String name = header(headers, "name");
            Matcher ct = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(headers);
            if (name != null) {
                parts.put(name, new Part(ct.find() ? ct.group(1) : null,
                        Arrays.copyOfRange(body, headersEnd + 4, next)));
            }
            pos = next + delim.length;
        }
        return parts;
    }

    private static String header(String headers, String attr) {
        Matcher m = Pattern.compile("(?i)[; ]" + attr + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** An image type from the bytes (PNG, JPEG), else the part's own type, else image/jpeg. */
    static String contentType(String declared, byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (declared != null && !declared.equals("application/octet-stream")) return declared;
        return "image/jpeg";
    }

    /** Stores bytes under key (the caller holds the store's lock). */
    private static Store.Upload put(Store store, String key, byte[] bytes, String contentType) {
        Store.Upload u = new Store.Upload();
        u.key = key;
        u.bytes = bytes;
        u.hash = etag(bytes);
        u.contentType = contentType;
        store.uploads.put(key, u);
        return u;
    }

    /** qiniu's etag for files up to 4 MB: URL-safe Base64 of 0x16 followed by the SHA-1 of the bytes. */
    static String etag(byte[] data) {
        // Every size gets the single-block 0x16 form. Qiniu's etag for files over 4 MB uses 0x96
        // and the SHA-1 of the per-block SHA-1s.
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(data);
            byte[] tagged = new byte[21];
            tagged[0] = 0x16;
            System.arraycopy(sha1, 0, tagged, 1, 20);
            return Base64.getUrlEncoder().encodeToString(tagged);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Small PNGs for the tag images the tag list points at, so that every image URL loads. */
    static void placeholders(Store store) {
        synchronized (store) {
            for (Store.Tag t : store.tags) {
                String key = t.img.substring(URL.length());
                BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
                Color color = Color.getHSBColor(t.id * 0.13f, 0.5f, 0.9f);
                for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) img.setRGB(x, y, color.getRGB());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    ImageIO.write(img, "png", out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                put(store, key, out.toByteArray(), "image/png");
            }
        }
    }
}
