/*
 * Pairs a bitmap with a ViewNode hierarchy; both are set once by the constructor and only read
 * through the getters.
 */
package com.lanviza.capture2;

import android.graphics.Bitmap;

public class CaptureResult {

    private Bitmap bitmap   = null;          // final bitmap
    private ViewNode node = null;          // view hierarchy

    public CaptureResult(Bitmap bitmap, ViewNode node) {
      this.bitmap  = bitmap;
      this.node    = node;
    }

    public Bitmap getBitmap() { return bitmap; }

    public ViewNode getNode() { return node; }
  }
