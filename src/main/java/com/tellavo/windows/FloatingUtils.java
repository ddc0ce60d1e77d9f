/*
 * Checks whether all bits of a mask are set in an integer.
 */
package com.tellavo.windows;

public class FloatingUtils {
  public static boolean isSet(int data, int value) {
    // A zero mask always returns true; data 6 with value 2 returns true.
    return (data & value) == value;
  }
}
