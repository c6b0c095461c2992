/*
 * Checks under Robolectric that an image adapter built with no list and the number 4 takes
 * replaced data, then shows it plus an add tile and reports how many images may still be added.
 */
package com.obdavio.videer.adapter;

import com.obdavio.videer.model.SelectImgModel;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SelectImgAdapterTest {

  @Test public void anAdapterMadeWithoutAListTakesImagesAndCountsWhatIsLeft() {
    SelectImgAdapter adapter = new SelectImgAdapter(null, 4);
    SelectImgModel image = new SelectImgModel();
    image.setImg(true);
    adapter.replaceData(Collections.singletonList(image));
    assertEquals(2, adapter.getItemCount()); // the image and the add tile
    // The 4 given to the constructor less the one image gives 3.
    assertEquals(3, adapter.getRemainingCount());
  }
}
