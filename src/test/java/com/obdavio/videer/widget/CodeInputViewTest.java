/*
 * Builds a CodeInputView from attributes for six numeric boxes and checks its editing rules. Each
 * filled box moves focus to the next box. A delete key in an empty box clears the box before it.
 * The listener hears the joined digits once all six boxes hold one.
 */
package com.obdavio.videer.widget;

import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;

import com.obdavio.videer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CodeInputViewTest {

  @Test public void theListenerHearsTheCodeOnceEveryBoxHoldsADigit() {
    // The attribute set stands in for XML, with six boxes and a number input type.
    CodeInputView view = new CodeInputView(RuntimeEnvironment.getApplication(),
        Robolectric.buildAttributeSet()
            .addAttribute(R.attr.box, "6")
            .addAttribute(R.attr.inputType, "number")
            .build());
    final List<String> codes = new ArrayList<>();
    view.setOnCompleteListener(new CodeInputView.OnCompleteListener() {
      @Override public void onComplete(String content) {
        codes.add(content);
      }
    });
    assertEquals(6, view.getChildCount());
    assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) view.getChildAt(0)).getInputType());

    // Fills boxes one to five with 1 to 5. The sixth stays empty, so the listener must not have
    // been called.
    for (int i = 0; i < 5; i++) {
      ((EditText) view.getChildAt(i)).setText(String.valueOf(i + 1));
    }
    assertEquals(0, codes.size());
    // the focus has moved on to the last, empty box
    assertTrue(view.getChildAt(5).isFocused());

    // delete in the empty last box steps back and clears the fifth
    EditText last = (EditText) view.getChildAt(5);
    // onKey is called directly with a delete key-down for the empty last box.
    view.onKey(last, KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
    assertEquals("", ((EditText) view.getChildAt(4)).getText().toString());

    ((EditText) view.getChildAt(4)).setText("7");
    ((EditText) view.getChildAt(5)).setText("8");
    // Exactly one call with "123478": 1234 from the first four boxes, 7 for the cleared fifth box
    // and 8 in the sixth.
    assertEquals("[123478]", codes.toString());
  }
}
