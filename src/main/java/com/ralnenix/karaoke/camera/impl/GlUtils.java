package com.ralnenix.karaoke.camera.impl;

import android.opengl.GLES20;

public class GlUtils
{
  /**
   * Returns 0 when no shader object could be created; throws with the info log when compilation
   * fails.
   */
  public static int compileShader(int type, String source)
  {
    int i = GLES20.glCreateShader(type);
    if (i != 0)
    {
      GLES20.glShaderSource(i, source);
      GLES20.glCompileShader(i);
      int[] status = new int[1];
      GLES20.glGetShaderiv(i, 35713, status, 0);
      if (status[0] == 0)
      {
        String str = GLES20.glGetShaderInfoLog(i);
        GLES20.glDeleteShader(i);
        throw new RuntimeException("Could not compile shader " + type + ":" + str);
      }
    }

    return i;
  }

  /**
   * Throws on any pending GL error, naming the operation.
   */
  public static void checkGlError(String operation)
  {
    int i = GLES20.glGetError();
    if (i != 0)
      throw new RuntimeException(operation + ": glError " + i);
  }

  /**
   * Generates count textures, but only the first is bound and given linear filtering and
   * clamp-to-edge wrapping.
   */
  public static int[] createTextures(int count, int target)
  {
    int[] textures = new int[count];
    GLES20.glGenTextures(count, textures, 0);
    GLES20.glBindTexture(target, textures[0]);
    GLES20.glTexParameterf(target, 10241, 9729.0F);
    GLES20.glTexParameterf(target, 10240, 9729.0F);
    GLES20.glTexParameteri(target, 10242, 33071);
    GLES20.glTexParameteri(target, 10243, 33071);
    return textures;
  }

  /**
   * Returns 0 if either shader could not be created; throws on link failure after deleting the
   * program.
   */
  public static int linkProgram(String vertexSource, String fragmentSource)
  {
    int i = compileShader(35633, vertexSource);
    if (i == 0)
      return 0;
    int j = compileShader(35632, fragmentSource);
    if (j == 0)
      return 0;
    int k = GLES20.glCreateProgram();
    if (k != 0)
    {
      GLES20.glAttachShader(k, i);
      checkGlError("glAttachShader");
      GLES20.glAttachShader(k, j);
      checkGlError("glAttachShader");
      GLES20.glLinkProgram(k);
      int[] status = new int[1];
      GLES20.glGetProgramiv(k, 35714, status, 0);
      if (status[0] != 1)
      {
        String str = GLES20.glGetProgramInfoLog(k);
        GLES20.glDeleteProgram(k);
        throw new RuntimeException("Could not link program: " + str);
      }
    }
    return k;
  }
}
