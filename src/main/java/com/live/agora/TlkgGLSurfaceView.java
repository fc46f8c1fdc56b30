/*
 * GLSurfaceView subclass that adds no behavior; its two constructors allow creation from code and
 * from XML layout inflation.
 */
package com.live.agora;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class TlkgGLSurfaceView extends GLSurfaceView {
  public TlkgGLSurfaceView(Context context) {
    super(context);
  }

  public TlkgGLSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

}
