/*
 * GLSurfaceView measures as usual, then the height is replaced by the measured width, so the
 * surface is always square, for example 1080 × 1080.
 */
package com.obdavio.videer.widget.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GL surface whose height follows its measured width.
 */
public class SquareGLSurfaceView extends GLSurfaceView {

  public SquareGLSurfaceView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The parent's height spec is ignored here, so the view may be taller or shorter than that
    // spec allows.
    setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
  }
}
