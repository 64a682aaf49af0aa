package com.lanviza.capture2;

import android.graphics.Rect;
import android.view.View;

/**
 * A view whose class matched a network's class prefix, with its screen bounds at capture time.
 */
public class ViewInfo {

  private final String network;
  private final View view;
  private final Rect rect;

  public ViewInfo(String network, View view, Rect rect) {
    this.network = network;
    this.view = view;
    this.rect = rect;
  }

  public String getNetwork() { return network; }

  public View getView() { return view; }

  public Rect getRect() { return rect; }
}
