/*
 * Provides static bitmap helpers that keep no state: decoding a resource in a smaller pixel
 * format, choosing a power-of-two subsampling factor, reading the EXIF rotation, turning a bitmap,
 * and rounding its corners. compressImage chains calculateInSampleSize, readPictureDegree and
 * rotaingImageView, then writes a JPEG into the app's cache folder.
 */
package com.ci123.babycoming.util.tool.image.process;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.ci123.babycoming.GlobalApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageProcessing {

    /**
     * Decodes a bitmap resource (not an XML drawable) in RGB_565 to save memory.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha. The two deprecated purge
        // flags are hints that newer platforms ignore.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // openRawResource returns the resource's bytes unchanged, which is why XML drawables
        // cannot be decoded. The finally block closes the stream even when decoding throws.
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Largest power of two that keeps the decoded picture at least reqWidth × reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                            int reqHeight) {
        // For a 3000×4000 picture and a 480×800 request: 1500≥480 and 2000≥800 give 2, then 750
        // and 1000 give 4, then 375<480 stops, so decoding yields 750×1000. Unknown bounds such as
        // 0 or -1 leave the result at 1.
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * Writes the picture at path, scaled down to about 480 × 800, upright and as JPEG of at most
     * about 500 KB, to a file in the cache folder and returns that file. The original file is
     * returned when the picture can't be decoded or written.
     */
    public static File compressImage(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first pass reads only the width and height into opts and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = calculateInSampleSize(opts, 480, 800);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // The decode returns null for a missing or non-image file, and the caller then gets the
        // original path back untouched.
        if (bitmap == null) {
            return new File(path);
        }
        // For 90 or 270 degrees the rotated bitmap has its width and height swapped.
        bitmap = rotaingImageView(readPictureDegree(path), bitmap);
        File file = new File(GlobalApp.getInstance().getContext().getCacheDir(),
                "upload_" + System.currentTimeMillis() + ".jpg");
        // Writes at quality 90, then retries at 80, 70 and so on down to 10, overwriting the same
        // file each time. It stops at the first size of at most 500*1024 bytes or after the
        // quality-10 write, so there are at most nine writes and the last one can still be larger.
        int quality = 90;
        try {
            do {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.close();
                quality -= 10;
            } while (file.length() > 500 * 1024 && quality > 0);
        } catch (IOException e) {
            e.printStackTrace();
            return new File(path);
        } finally {
            // The bitmap is freed on both success and failure; the written file does not depend on
            // it.
            bitmap.recycle();
        }
        return file;
    }

    /**
     * Clips a copy of the bitmap to a rounded rectangle with radius roundPx pixels. An
     * anti-aliased rounded rectangle serves as the mask, and SRC_IN then keeps source pixels only
     * where the mask is opaque. The input bitmap is left to the caller.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAntiAlias(true);
        // The canvas starts fully transparent, so the area outside the rounded corners stays at
        // alpha 0.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * The rotation in degrees (0, 90, 180, 270) the EXIF orientation of the picture asks for.
     */
    public static int readPictureDegree(String path) {
        // An unreadable file, missing EXIF data, or a flip or transpose orientation all give 0.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * The bitmap turned by angle degrees (the same bitmap for 0).
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // filter=true smooths the turned pixels. A new bitmap is returned and the source stays
        // with the caller.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
    }
}
