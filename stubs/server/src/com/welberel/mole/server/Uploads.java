/*
 * Stand-in for the Mole app's server, which can't be had (here: qiniu's upload.qiniu.com).
 * Uploads: port 80. Takes the qiniu form upload that qiniu-android-sdk 7.0.1.1 posts
 * (multipart/form-data with token, key, file, and maybe crc32 / x:... fields), checks the token
 * was issued by GET /sys/imgToken, stores the bytes under the key and answers {"key","hash"};
 * serves stored files at http://upload.qiniu.com/<key>.
 */
package com.welberel.mole.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
    record Part(String name, String filename, String contentType, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    static void serve(Store store, HttpExchange ex) throws IOException {
        try (ex) {
            ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));  // the SDK needs it
            ex.getResponseHeaders().set("X-Log", "mole-stand-in");
            String method = ex.getRequestMethod().toUpperCase();
            if (method.equals("POST")) {
                upload(store, ex);
            } else if (method.equals("GET") || method.equals("HEAD")) {
                String key = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(1), StandardCharsets.UTF_8);
                Store.Upload u;
                synchronized (store) {
                    u = store.uploads.get(key);
                }
                if (u == null) error(ex, 404, "file not found: " + key);
                else MoleServer.send(ex, 200, u.contentType, method.equals("HEAD") ? new byte[0] : u.bytes);
            } else {
                error(ex, 405, "method not allowed");
            }
        }
    }

    private static void upload(Store store, HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type == null || !type.startsWith("multipart/form-data") || !m.find()) {
            error(ex, 400, "multipart/form-data expected");
            return;
        }
        Map<String, Part> form = multipart(ex.getRequestBody().readAllBytes(), m.group(1));
        Part token = form.get("token"), file = form.get("file"), key = form.get("key");
        Store.Upload u = new Store.Upload();
        synchronized (store) {
            if (token == null || !store.imgTokens.contains(token.text())) {
                error(ex, 401, "bad token");
                return;
            }
            if (file == null) {
                error(ex, 400, "file is required");
                return;
            }
            u.bytes = file.data();
            u.hash = etag(u.bytes);
            u.key = key == null || key.text().isEmpty() ? u.hash : key.text();
            u.contentType = contentType(file.contentType(), u.bytes);
            u.createTime = store.now();
            store.uploads.put(u.key, u);
        }
        System.out.println("MoleServer: stored " + u.bytes.length + " bytes at " + url(u.key));
        MoleServer.send(ex, 200, "application/json", obj("key", u.key, "hash", u.hash).toString()
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange ex, int status, String msg) throws IOException {
        MoleServer.send(ex, status, "application/json", obj("error", msg).toString().getBytes(StandardCharsets.UTF_8));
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
            String name = header(headers, "name"), filename = header(headers, "filename");
            Matcher ct = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(headers);
            if (name != null) {
                parts.put(name, new Part(name, filename, ct.find() ? ct.group(1) : null,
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

    /** An image type from the bytes (PNG, GIF, WebP, JPEG), else the part's own type, else image/jpeg. */
    static String contentType(String declared, byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 11 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "image/webp";
        if (b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (declared != null && !declared.equals("application/octet-stream")) return declared;
        return "image/jpeg";
    }

    /** qiniu's etag for files up to 4 MB: URL-safe Base64 of 0x16 followed by the SHA-1 of the bytes. */
    static String etag(byte[] data) {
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
                Store.Upload u = new Store.Upload();
                u.key = key;
                u.bytes = out.toByteArray();
                u.hash = etag(u.bytes);
                u.contentType = "image/png";
                store.uploads.put(key, u);
            }
        }
    }
}
