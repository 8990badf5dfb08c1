/*
 * Multiplies pixel sizes by a shared global factor, truncating toward zero.
 */
package com.galdenor.core.proto;

public class ScaleUtil {
  public static float scale = 1f;

  public static int scaled(final int pixel) {
    return (int) (scale * pixel);
  }
}
