/*
 * Holds one public integer constant whose value is zero.
 */
package com.lanviza.capture2;

public class Defaults {

  public static final int defaultValue = 0;

}
