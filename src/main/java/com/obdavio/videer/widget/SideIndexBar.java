/*
 * The 27 labels are drawn centred in equal rows that fill the view's height, and a touch is mapped
 * to a row by its y position. touchedIndex holds the last row reported, so sliding within one row
 * stays silent. Any action other than down or move resets it, so the next touch reports again even
 * when it lands on the same letter.
 */
package com.obdavio.videer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Column of index letters, "#" then A to Z. Touching or sliding over it reports the letter under
 * the finger and its place in the column, each time that letter changes.
 */
public class SideIndexBar extends View {
  private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
      "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private OnLetterChangedListener onLetterChangedListener;
  private int touchedIndex = -1;

  public SideIndexBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    paint.setColor(0xFF666666);
    paint.setTextAlign(Paint.Align.CENTER);
    // A size of 12 scaled pixels, so the text follows the user's font-size setting.
    paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
  }

  public void setOnLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
    this.onLetterChangedListener = onLetterChangedListener;
  }

  @Override protected void onDraw(Canvas canvas) {
    float cell = getHeight() / (float) LETTERS.length;
    for (int i = 0; i < LETTERS.length; i++) {
      // The baseline centres the text in its row. For example, with 40 px rows, an ascent of -11
      // and a descent of 3, row 0 draws at 20 + 4 = 24.
      canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
    }
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
      case MotionEvent.ACTION_MOVE:
        // The row is the y fraction times 27. With a height of 540 and a y of 100, 100 / 540 × 27
        // = 5.0, which gives index 5, "E".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // A slide can go above or below the view, so the index is clamped to 0 to 26.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (index != touchedIndex) {
          touchedIndex = index;
          if (onLetterChangedListener != null) {
            onLetterChangedListener.onLetterChanged(LETTERS[index], index);
          }
        }
        // Consuming ACTION_DOWN is what makes the later move events come to this view.
        return true;
      default:
        touchedIndex = -1;
        return true;
    }
  }

  public interface OnLetterChangedListener {
    void onLetterChanged(String letter, int position);
  }
}
