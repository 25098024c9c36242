/*
 * doBlur reads the bitmap's pixels into an array and runs boxBlur along rows into a second array,
 * then along columns back again, doing this twice before writing the pixels back. The caller's
 * bitmap is blurred in place only when reuse is allowed and it is mutable. Otherwise a mutable
 * copy is blurred, using ARGB_8888 when the config is unknown.
 */
package com.ci123.babycoming.util;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur of the given radius, run twice each way, which looks close to a
 * gaussian blur at a small cost.
 */
public class FastBlurUtils {

    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(sentBitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : sentBitmap.getConfig(), true);
        }
        // Checked after the copy: a radius below 1 returns null and leaves the caller's bitmap
        // untouched.
        if (radius < 1) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Each pass blurs horizontally from pix into tmp and vertically from tmp back into pix, so
        // pix holds the result after both passes.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pix, tmp, w, h, radius, true);
            boxBlur(tmp, pix, w, h, radius, false);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with up to radius neighbours on both sides along rows or columns,
     * keeping every channel (alpha included) apart.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            // Running sums over the window of the current output index. The first loop seeds them
            // with indices 0..radius, which is the part of index 0's window that exists.
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -radius; i <= radius; i++) {
                if (i >= 0 && i < len) {
                    int p = in[index(line, i, w, horizontal)];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < len; i++) {
                // Integer averages over the clipped window. With len 5 and radius 2, index 0
                // averages 0..2 (count 3) and index 2 averages 0..4 (count 5). count never reaches
                // 0, since the window always holds i.
                out[index(line, i, w, horizontal)] = (int) ((a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count));
                // After writing i the window slides to i+1: it drops i-radius and adds i+radius+1
                // when each lies inside the line.
                int outI = i - radius;
                if (outI >= 0) {
                    int p = in[index(line, outI, w, horizontal)];
                    a -= p >>> 24; r -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                    count--;
                }
                int inI = i + radius + 1;
                if (inI < len) {
                    int p = in[index(line, inI, w, horizontal)];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Rows are w pixels long, so a vertical line walks down one column with a stride of w.
        return horizontal ? line * w + i : i * w + line;
    }
}
