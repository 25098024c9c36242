// Stand-in for the app's server (NOT the real server): parses multipart/form-data request bodies
// (the photo uploads of commons-httpclient, httpmime and Volley) into named parts.
package com.ci123.babycoming.standin;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

final class Multipart {
    private Multipart() {
    }

    static final class Part {
        String name = "";
        String filename; // null for plain fields
        String contentType = "";
        String charset;
        byte[] body = new byte[0];

        boolean isFile() {
            return filename != null;
        }

        String text() {
            Charset cs = Charset.forName("UTF-8");
            try {
                if (charset != null && !charset.isEmpty()) cs = Charset.forName(charset);
            } catch (RuntimeException ignored) {
                // unknown charset: keep UTF-8
            }
            return new String(body, cs);
        }
    }

    static boolean isMultipart(String contentType) {
        return contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/");
    }

    /** Header parameter such as boundary=... or name="...". */
    static String param(String header, String key) {
        if (header == null) return null;
        for (String seg : header.split(";")) {
            String t = seg.trim();
            int eq = t.indexOf('=');
            if (eq > 0 && t.substring(0, eq).trim().equalsIgnoreCase(key)) {
                String v = t.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    static List<Part> parse(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<Part>();
        String boundary = param(contentType, "boundary");
        if (boundary == null || body == null) return parts;
        byte[] delim;
        try {
            delim = ("--" + boundary).getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing
            // skip the line end after the delimiter
            if (start < body.length && body[start] == '\r') start++;
            if (start < body.length && body[start] == '\n') start++;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end - 1 >= start && body[end - 1] == '\n') end--;
            if (end - 1 >= start && body[end - 1] == '\r') end--;
            parts.add(part(Arrays.copyOfRange(body, start, Math.max(start, end))));
            pos = next;
        }
        return parts;
    }

    private static Part part(byte[] raw) {
        Part p = new Part();
        int hdrEnd = indexOf(raw, new byte[] {'\r', '\n', '\r', '\n'}, 0);
        int skip = 4;
        if (hdrEnd < 0) {
            // Besides the CRLF CRLF that the multipart format prescribes after part headers, a
            // bare LF LF is also taken as the end of the headers here.
            hdrEnd = indexOf(raw, new byte[] {'\n', '\n'}, 0);
            skip = 2;
        }
        if (hdrEnd < 0) {
            p.body = raw;
            return p;
        }
        String headers;
        try {
            headers = new String(raw, 0, hdrEnd, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        for (String line : headers.split("\r?\n")) {
            int c = line.indexOf(':');
            if (c <= 0) continue;
            String k = line.substring(0, c).trim().toLowerCase(Locale.ROOT);
            String v = line.substring(c + 1).trim();
            if (k.equals("content-disposition")) {
                String n = param(v, "name");
                if (n != null) p.name = n;
                p.filename = param(v, "filename");
            } else if (k.equals("content-type")) {
                p.contentType = v;
                p.charset = param(v, "charset");
            }
        }
        p.body = Arrays.copyOfRange(raw, hdrEnd + skip, raw.length);
        return p;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
