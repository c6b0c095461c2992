package com.obdavio.videer.ui.homepage;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ScrollView;

import com.obdavio.videer.MyApp;
import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.ui.main.MainActivity;
import com.obdavio.videer.ui.message.MessageFragmentTest;
import com.obdavio.videer.ui.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomepageFragment2Test {

  /** The first category's list, once the categories have come and its page is made. */
  private static RecyclerView firstCategory(MainActivity main) {
    TestBackend.await(() -> main.findViewById(R.id.homepage_child_hotRecyclerView) != null);
    return main.findViewById(R.id.homepage_child_hotRecyclerView);
  }

  @Test public void pullingUpAtTheEndAppendsTheShownCategorysSecondPage() {
    TestBackend.get();
    ActivityController<MainActivity> controller =
        Robolectric.buildActivity(MainActivity.class, new Intent(MyApp.getAppContext(), MainActivity.class)).setup();
    MainActivity main = controller.get();
    RecyclerView videos = firstCategory(main);
    TestBackend.await(() -> videos.getAdapter().getItemCount() == 10);
    ScrollView scrollView = main.findViewById(R.id.homepage_scrollView);
    scrollView.scrollTo(0, scrollView.getChildAt(0).getHeight());
    MessageFragmentTest.pull(main.findViewById(R.id.homepage_refreshLayout), true);
    TestBackend.await(() -> videos.getAdapter().getItemCount() == 13);
    controller.pause().stop().destroy();
  }

  @Test public void onlyTheCategoryThatOpenedThePlayerFollowsItsPaging() {
    TestBackend.get();
    MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(MyApp.getAppContext(), MainActivity.class)).setup().get();
    RecyclerView first = firstCategory(main);
    TestBackend.await(() -> first.getAdapter().getItemCount() == 10);
    ViewPager categories = main.findViewById(R.id.homepage_viewpager);
    categories.setCurrentItem(1);
    TestBackend.settle();
    RecyclerView second = categories.getChildAt(1).findViewById(R.id.homepage_child_hotRecyclerView);
    int last = second.getAdapter().getItemCount() - 1;
    second.findViewHolderForAdapterPosition(last).itemView.performClick();
    Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    TestBackend.settle();
    assertEquals(10, first.getAdapter().getItemCount());
  }
}
