/*
 * Summarizes a bitmap as one hash per pixel row, so a later bitmap can be compared without keeping
 * the original pixels. The constructor stores the size and row hashes; isDifferent rehashes
 * another bitmap the same way and stops at the first row that disagrees.
 */
package com.lanviza.capture2;

import android.graphics.Bitmap;

import java.util.Arrays;

public class BitmapFingerprint {
  private int[] rowHashes;
  private int   width,
                height;

  public BitmapFingerprint(Bitmap bitmap) {
    width  = bitmap.getWidth();
    height = bitmap.getHeight();

    rowHashes = new int[height];

    // hash one row at a time

    int[] rowPixels = new int[width];

    for (int i = 0; i < height; i++) {
      bitmap.getPixels(rowPixels, 0, width, 0, i, width, 1);
      rowHashes[i] = Arrays.hashCode(rowPixels);
    }
  }

  public boolean isDifferent(Bitmap bitmap) {
    if (bitmap == null) {
      return true;
    }
    if ((width != bitmap.getWidth()) || (height != bitmap.getHeight())) {
      return true;
    }
    // if rows are different, bitmaps are different
    int[] rowPixels = new int[width];

    for (int i = 0; i < height; i++) {
      bitmap.getPixels(rowPixels, 0, width, 0, i, width, 1);
      // Equal hashes do not prove the rows are equal, so false means probably identical, while a
      // mismatch always means a real difference.
      if (Arrays.hashCode(rowPixels) != rowHashes[i]) {
        return true;
      }
    }
    return false;
  }


  // combined hash of all rows' hash codes
  @Override
  public int hashCode() {
    return Arrays.hashCode(rowHashes);
  }
}
