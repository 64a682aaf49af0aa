/*
 * Recognizes Flutter views by their exact runtime class name and checks once whether either
 * Flutter class can be loaded, caching that answer in a static field for later calls.
 */
package com.lanviza.capture2;

import android.view.View;

public class FlutterViewDetector {
  private static final String flutterViewClassName = "io.flutter.view.FlutterView";
  private static final String flutterSurfaceClassName = "io.flutter.embedding.android.FlutterSurfaceView";
  /**
   * Null until the first isFlutterAvailable call finishes, then true or false.
   */
  private static Boolean flutterDetected = null;
  
  public static boolean isFlutterView(View view) {
    // Only exact names match, so subclasses of the Flutter views are not recognized.
    String className = view.getClass().getName();
    return flutterViewClassName.equals(className) || flutterSurfaceClassName.equals(className);
  }
  
  public static boolean isFlutterAvailable() {
    
    // fast path, result already cached
    
    if (null != flutterDetected) {
      return flutterDetected;
    }
    
    // slow path, look up the flutter classes
    
    try {
      Class.forName(flutterViewClassName);
      flutterDetected = true;
    } catch (Throwable t) {
      // class does not exist
    }
    
    try {
      Class.forName(flutterSurfaceClassName);
      flutterDetected = true;
    } catch (Throwable t) {
      // class does not exist
    }
    
    if (flutterDetected == null) {
      flutterDetected = false;
    }
    
    return flutterDetected;
  }
}
