/*
 * GLES20 helpers for building shader programs, checking the error flag and creating textures;
 * linkProgram compiles both shaders through compileShader and checks each attach with
 * checkGlError. Every call needs a GL context that is current on the calling thread.
 */
package com.ralnenix.karaoke.camera.impl;

import android.opengl.GLES20;

public class GlUtils
{
  /**
   * Returns 0 when glCreateShader fails; a shader that fails to compile is deleted and reported in
   * a RuntimeException carrying its info log.
   */
  public static int compileShader(int type, String source)
  {
    int shader = GLES20.glCreateShader(type);
    if (shader != 0)
    {
      GLES20.glShaderSource(shader, source);
      GLES20.glCompileShader(shader);
      int[] status = new int[1];
      GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
      if (status[0] == 0)
      {
        String infoLog = GLES20.glGetShaderInfoLog(shader);
        GLES20.glDeleteShader(shader);
        throw new RuntimeException("Could not compile shader " + type + ":" + infoLog);
      }
    }

    return shader;
  }

  public static void checkGlError(String operation)
  {
    int error = GLES20.glGetError();
    // 0 is GL_NO_ERROR; each call reads only one pending error.
    if (error != 0)
      throw new RuntimeException(operation + ": glError " + error);
  }

  public static int[] createTextures(int count, int target)
  {
    int[] textures = new int[count];
    GLES20.glGenTextures(count, textures, 0);
    // Only the first texture is bound and given linear filtering and edge clamping; any others are
    // generated but not configured.
    GLES20.glBindTexture(target, textures[0]);
    GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    return textures;
  }

  public static int linkProgram(String vertexSource, String fragmentSource)
  {
    int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
    if (vertexShader == 0)
      return 0;
    int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
    if (fragmentShader == 0)
      return 0;
    int program = GLES20.glCreateProgram();
    if (program != 0)
    {
      GLES20.glAttachShader(program, vertexShader);
      checkGlError("glAttachShader");
      GLES20.glAttachShader(program, fragmentShader);
      checkGlError("glAttachShader");
      GLES20.glLinkProgram(program);
      // Deleting the shaders after linking only flags them, and the program keeps using them until
      // it is itself deleted.
      GLES20.glDeleteShader(vertexShader);
      GLES20.glDeleteShader(fragmentShader);
      int[] status = new int[1];
      GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
      // Any status other than 1 (GL_TRUE) deletes the program and throws with its log.
      if (status[0] != 1)
      {
        String infoLog = GLES20.glGetProgramInfoLog(program);
        GLES20.glDeleteProgram(program);
        throw new RuntimeException("Could not link program: " + infoLog);
      }
    }
    return program;
  }
}
