package com.obdavio.videer.ui.homepage;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.obdavio.videer.MyApp;
import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomepageFragment2Test {

  /** A finger dragging the view upwards by the given distance. */
  private static void dragUp(View view, int distance) {
    long time = SystemClock.uptimeMillis();
    int y = view.getHeight() - 10;
    view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
    for (int step = 1; step <= 10; step++) {
      view.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 10, MotionEvent.ACTION_MOVE, 100, y - distance * step / 10, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, 100, y - distance, 0));
  }

  @Test public void pullingUpAtTheEndAppendsTheShownCategorysSecondPage() {
    TestBackend.get();
    ActivityController<MainActivity> controller =
        Robolectric.buildActivity(MainActivity.class, new Intent(MyApp.getAppContext(), MainActivity.class)).setup();
    MainActivity main = controller.get();
    RecyclerView videos = main.findViewById(R.id.homepage_child_hotRecyclerView);
    TestBackend.await(() -> videos.getAdapter().getItemCount() == 10);
    ScrollView scrollView = main.findViewById(R.id.homepage_scrollView);
    scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight());
    dragUp(main.findViewById(R.id.homepage_refreshLayout), 600);
    TestBackend.await(() -> videos.getAdapter().getItemCount() == 13);
    controller.pause().stop().destroy();
  }
}
