/*
 * An AppCompatImageView with only the constructor used for inflation; everything else behaves as
 * in its parent class.
 */
package com.obdavio.videer.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view of the profile header; the layout places it and the screen loads the image into it.
 */
public class MLImageView extends AppCompatImageView {

  public MLImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
