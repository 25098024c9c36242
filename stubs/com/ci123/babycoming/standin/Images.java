// Stand-in for the app's server (NOT the real server): image helpers. Reads the size of an
// uploaded JPEG/PNG/GIF from its header, and draws plain PNG pictures (avatars, show banners,
// video thumbnails) without java.awt, so they work in any JVM.
package com.ci123.babycoming.standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Images {
    private Images() {
    }

    /** {width, height} read from the header, or null when the bytes are no known image. */
    static int[] size(byte[] b) {
        if (b == null || b.length < 24) return null;
        // PNG: IHDR right after the 8-byte signature
        if ((b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return new int[] {be32(b, 16), be32(b, 20)};
        }
        // GIF
        if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return new int[] {(b[6] & 0xff) | (b[7] & 0xff) << 8, (b[8] & 0xff) | (b[9] & 0xff) << 8};
        }
        // JPEG: walk the markers to the first SOFn
        if ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            int i = 2;
            while (i + 9 < b.length) {
                if ((b[i] & 0xff) != 0xff) { i++; continue; }
                int m = b[i + 1] & 0xff;
                if (m == 0xff) { i++; continue; }
                if (m == 0xd8 || m == 0x01 || (m >= 0xd0 && m <= 0xd7)) { i += 2; continue; }
                int len = (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
                if (m >= 0xc0 && m <= 0xcf && m != 0xc4 && m != 0xc8 && m != 0xcc) {
                    int h = (b[i + 5] & 0xff) << 8 | (b[i + 6] & 0xff);
                    int w = (b[i + 7] & 0xff) << 8 | (b[i + 8] & 0xff);
                    return new int[] {w, h};
                }
                i += 2 + len;
            }
        }
        return null;
    }

    static String contentType(byte[] b) {
        if (b != null && b.length > 4 && (b[0] & 0xff) == 0x89 && b[1] == 'P') return "image/png";
        if (b != null && b.length > 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        return "image/jpeg";
    }

    private static int be32(byte[] b, int o) {
        return (b[o] & 0xff) << 24 | (b[o + 1] & 0xff) << 16 | (b[o + 2] & 0xff) << 8 | (b[o + 3] & 0xff);
    }

    /**
     * A w x h PNG: a vertical gradient between two colours picked from the key's hash, with a
     * lighter band across the middle, so different keys give visibly different pictures.
     */
    static byte[] png(String key, int w, int h) {
        int hash = key.hashCode();
        int r1 = 90 + (hash & 0x7f), g1 = 90 + ((hash >> 7) & 0x7f), b1 = 90 + ((hash >> 14) & 0x7f);
        int r2 = 255 - r1 / 2, g2 = 255 - g1 / 2, b2 = 255 - b1 / 2;
        ByteArrayOutputStream raw = new ByteArrayOutputStream(h * (w * 3 + 1));
        for (int y = 0; y < h; y++) {
            raw.write(0); // filter: none
            int t = h <= 1 ? 0 : y * 255 / (h - 1);
            boolean band = y > h * 2 / 5 && y < h * 3 / 5;
            int r = (r1 * (255 - t) + r2 * t) / 255, g = (g1 * (255 - t) + g2 * t) / 255, bl = (b1 * (255 - t) + b2 * t) / 255;
            if (band) { r = (r + 255) / 2; g = (g + 255) / 2; bl = (bl + 255) / 2; }
            for (int x = 0; x < w; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(bl);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            int32(ihdr, w);
            int32(ihdr, h);
            ihdr.write(8); // bit depth
            ihdr.write(2); // colour type: RGB
            ihdr.write(0);
            ihdr.write(0);
            ihdr.write(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            Deflater d = new Deflater();
            d.setInput(raw.toByteArray());
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!d.finished()) {
                int n = d.deflate(buf);
                z.write(buf, 0, n);
            }
            d.end();
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void int32(ByteArrayOutputStream o, int v) {
        o.write(v >>> 24);
        o.write(v >>> 16);
        o.write(v >>> 8);
        o.write(v);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int32(out, data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }
}
