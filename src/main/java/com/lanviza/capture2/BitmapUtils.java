/*
 * Static helpers that move pixels between OpenGL, Bitmap, Drawable and encoded bytes, and that
 * edit bitmaps in place. captureGlPixels reads a GL framebuffer region and relies on
 * flipVertically, which calls swapRedBlue, to turn bottom-up RGBA bytes into a top-down ARGB
 * bitmap. Several helpers catch OutOfMemoryError, log it and return null, so callers must check
 * for null. saveDebugImage uses isBlack to skip empty frames before writing a JPEG through
 * saveJpeg.
 */
package com.lanviza.capture2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLException;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.lanviza.LogTags;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class BitmapUtils {

  public static final int jpegQuality = 80;

  /**
   * x and y are GL window coordinates with the origin at the bottom-left. Returns null when
   * allocation fails, glReadPixels throws GLException, or the flip step returns null.
   */
  static public Bitmap captureGlPixels(final int x, final int y, final int w, final int h, GL10 gl10) {
    try {
      // One int per pixel: GL_RGBA with GL_UNSIGNED_BYTE writes four bytes per pixel, which land
      // packed into each int.
      final int[]  bitmapBuffer = new int[w * h];
      final IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
      intBuffer.position(0);

      int[] bitmapSource = null;
      try {
        gl10.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
        // GL delivers the bottom row first and bytes in R,G,B,A order; the flip reorders rows and
        // swaps channels so the ints match ARGB_8888.
        bitmapSource = flipVertically(bitmapBuffer, w, h);
      } catch (GLException ex) {
        return null;
      }

      if (null == bitmapSource) {
        // pixel conversion failed
        return null;
      }

      return Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
    } catch (OutOfMemoryError e) { 
        Log.w(LogTags.SdkLogTags, "Out of memory, ignoring bitmap", e);
        return null;
    }
  }

  /**
   *
   * @param bitmap
   * @return true if the bitmap is null or every pixel is black (alpha ignored)
   */

  public static boolean isBlack(final Bitmap bitmap) {
    try {
        if (bitmap == null) {
            Log.w(LogTags.SdkLogTags, "Bitmap is null, ignoring");
            return true; // ignore it, it's a bad bitmap
        }

        // fast check, check center pixel
        int x = bitmap.getWidth() / 2, y = bitmap.getHeight() / 2;
        int pixel = bitmap.getPixel(x, y);

        // Masking with 0xffffff keeps only RGB, so 0xff000000 and 0x00000000 both count as black.
        if ((pixel & 0xffffff) != 0) { // dont check alpha
            return false;
        }

        // slow check, get each pixel and check
        int[] pixels = new int[bitmap.getWidth()];
        // Rows are read one at a time into a width-sized buffer, so the extra memory is one row
        // rather than the whole image.
        for (int i = 0; i < bitmap.getHeight(); i++) {
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, i, bitmap.getWidth(), 1);
            for (int j = 0; j < bitmap.getWidth(); j++) {
                if ((pixels[j] & 0xffffff) != 0) {
                    return false;
                }
            }
        }

        Log.d(LogTags.SdkLogTags, "All pixels are black");

        return true;
    } catch (OutOfMemoryError e) { 
        Log.w(LogTags.SdkLogTags, "Out of memory, ignoring bitmap", e);
        // Running out of memory is reported as black, so saveDebugImage skips such a bitmap.
        return true;
    }
  }

  public static void saveDebugImage(Bitmap bitmap) {

    if (bitmap == null || isBlack(bitmap)) {
      Log.d(LogTags.SdkLogTags, "The bitmap is null or black");
      return;
    }

    // The millisecond timestamp keeps repeated captures from overwriting each other; mkdirs
    // creates the images folder when needed.
    File outFile = new File(Environment.getExternalStorageDirectory(), "/images/image-" + System.currentTimeMillis() + ".jpg");
    outFile.getParentFile().mkdirs();
    saveJpeg(bitmap, outFile.getAbsolutePath());

    Log.d(LogTags.SdkLogTags, outFile.getAbsolutePath() + " size: " + outFile.length());

  }

  /**
   * Swaps bits 0-7 with bits 16-23 of each int in place, keeping alpha and green: 0x80302010
   * becomes 0x80102030. On big-endian hosts the array comes back unchanged.
   */
  public static int[] swapRedBlue(int[] pixels) {

    if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
      for (int i = 0, c = pixels.length; i < c; i++) {
        int pix = pixels[i];
        pixels[i] = (pix & 0xff00ff00) | ((pix & 0xff) << 16) | ((pix >> 16) & 0xff);
      }
    }
    return pixels;
  }

  /**
   * Modifies and returns the same array. Rows swap in mirror pairs using line as a one-row
   * temporary; for height 5, z = 5 >> 1 = 2, so rows 0 and 4, then 1 and 3, swap and row 2 stays.
   */
  public static int[] flipVertically(int[] pixels, int width, int height) {
      try {
        pixels = swapRedBlue(pixels);
        if (null == pixels) {
            return null;
        }
        int[] line = new int[width];
        final int pink = 0xffff00ff; // to make sure aberrant pixels will be pink
        for (int i = 0; i < width; i++) {
            line[i] = pink;
        }
        for (int y = 0, z = height >> 1; y < z; y++) {
            // For width 4, height 5 and y 1: firstLine is 4 and secondLine is (5 - 1 - 1) * 4 =
            // 12.
            final int firstLine = y * width, secondLine = (height - y - 1) * width;
            System.arraycopy(pixels, firstLine, line, 0, width);
            System.arraycopy(pixels, secondLine, pixels, firstLine, width);
            System.arraycopy(line, 0, pixels, secondLine, width);
        }
        return pixels;
      } catch (OutOfMemoryError e) { 
          Log.w(LogTags.SdkLogTags, "Out of memory, ignoring bitmap", e);
          return null;
      }
  }

  public static void saveJpeg(final Bitmap bitmap, String filePath) {
    saveJpeg(bitmap, filePath, jpegQuality);
  }

  /**
   * Any exception from opening, compressing or closing is caught and dropped, so the caller gets
   * no signal of a failed write.
   */
  public static void saveJpeg(final Bitmap bitmap, String filePath, int quality) {
    try {
      FileOutputStream fout = new FileOutputStream(filePath);
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fout);
      fout.close();
    } catch (Exception ignore) {
    }
  }

  static public byte[] toPngBytes(Bitmap bitmap) {
    ByteArrayOutputStream baos = null;
    try {
      baos = new ByteArrayOutputStream();
      // PNG is lossless, so Bitmap.compress ignores the quality value 0.
      bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
      return baos.toByteArray();
    } catch (Throwable e) {
      return null;
    } finally {
      if (null != baos)
        try {
          baos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
  }

  static public byte[] toJpegBytes(final Bitmap bitmap, final int quality) {
    ByteArrayOutputStream baos = null;
    try {
      baos = new ByteArrayOutputStream();
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
      return baos.toByteArray();
    } catch (Throwable e) {
      return null;
    } finally {
      if (null != baos)
        try {
          baos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
  }

    static public Bitmap drawableToBitmap(Drawable drawable) {
        try {

            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;
        } catch (OutOfMemoryError e) {
            Log.w(LogTags.SdkLogTags, "Out of memory, ignoring bitmap", e);
            return null;
        }
    }

  static public Bitmap rotateBitmap(Bitmap bitmap, float rotation) {
      try {
          Matrix matrix = new Matrix();
          // createBitmap with a matrix sizes the result to the rotated content, so a 100x50 bitmap
          // rotated by 90 becomes 50x100; true turns on filtering.
          matrix.postRotate(rotation);
          return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
      } catch (OutOfMemoryError e) {
          Log.w(LogTags.SdkLogTags, "Out of memory, ignoring bitmap", e);
          return null;
      }
  }

  public static BitmapDrawable decodeBase64Drawable(Resources res, String imageDataBytes) {
      try {
          byte[] decoded = Base64.decode(imageDataBytes, Base64.DEFAULT);
          ByteArrayInputStream bitmapStream = new ByteArrayInputStream(decoded);
          return new BitmapDrawable(res, bitmapStream);
      } catch (OutOfMemoryError e) {
          Log.w(LogTags.SdkLogTags, "Out of memory, ignoring bitmap", e);
          return null;
      }
  }

  public static BitmapDrawable scaleDrawable(Resources res, BitmapDrawable drawable, int newWidth, int newHeight) {
    Bitmap scaledBitmap = Bitmap.createScaledBitmap(drawable.getBitmap(), newWidth, newHeight, false);
    return new BitmapDrawable(res, scaledBitmap);
  }

  /**
   *
   * @param bitmap
   * @param rect - left and top inclusive, right and bottom exclusive
   */

  public static void blackOutRect(Bitmap bitmap, Rect rect) {
    // The rect is clipped to the bitmap: rect (-5,0,10,3) on an 8-wide bitmap fills x 0..7 and y
    // 0..2, and a rect fully outside fills nothing. setPixel needs a mutable bitmap.
    int xStart = Math.max(rect.left, 0);
    int xEnd   = Math.min(bitmap.getWidth(), rect.right);
    int yStart = Math.max(rect.top, 0);
    int yEnd   = Math.min(bitmap.getHeight(), rect.bottom);

    for (int y = yStart; y < yEnd; y++) {
      for (int x = xStart; x < xEnd; x++) {
        bitmap.setPixel(x, y, 0xff000000);
      }
    }
  }

  public static void overlayBitmap (Bitmap bitmap, Bitmap toOverlay, int xOffset, int yOffset) {
    int xStart = Math.max(xOffset, 0);
    // Only the overlap is copied: offset (-3,2) with a 10x10 overlay on a 20x20 bitmap writes x
    // 0..6 and y 2..11, reading overlay columns 3..9 and rows 0..9.
    int xEnd   = Math.min(bitmap.getWidth(), xOffset + toOverlay.getWidth());
    int yStart = Math.max(yOffset, 0);
    int yEnd   = Math.min(bitmap.getHeight(), yOffset + toOverlay.getHeight());

    int xOverlay, yOverlay;

    for (int y = yStart; y < yEnd; y++) {
      for (int x = xStart; x < xEnd; x++) {
        xOverlay = x - xOffset;
        yOverlay = y - yOffset;
        // Pixels replace the target as-is, alpha included, with no blending.
        bitmap.setPixel(x, y, toOverlay.getPixel(xOverlay, yOverlay));
      }
    }
  }
}
