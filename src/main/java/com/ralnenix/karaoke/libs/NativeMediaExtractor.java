package com.ralnenix.karaoke.libs;

public class NativeMediaExtractor {

  /**
   * This class is used to test that the native media lib is successfully loaded by jni or not
   */
  static {
        // Loading fails with UnsatisfiedLinkError on first use of this class if tlkgplayer is not
        // packaged.
        System.loadLibrary("tlkgplayer");
  }

  /**
   * Returns a value from native code only to confirm the library linked.
   */
  public static native int test();

}
