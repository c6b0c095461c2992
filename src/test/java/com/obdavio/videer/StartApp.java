/*
 * run starts the app from its launch intent and follows started activities with next and show
 * until MainActivity appears, paging through any guide pager and tapping its button on the way.
 * settle and TestBackend.await advance the main looper until adapters fill or pictures load. print
 * lays a view out, collects its visible texts depth-first and draws it to a numbered PNG.
 * Controllers are destroyed at the end of each run, while the application and its stored data
 * carry over into the second run.
 */
package com.obdavio.videer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdavio.videer.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: the manifest's launcher activity under Robolectric with the backend replacement
 * running, following the app's own flow twice (a first run, then a run with the same app data).
 * Prints what each screen shows and writes a PNG of it under target/start/. Not a test: README's
 * start command runs it by name (mvn -B -q test -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
  private final File out = new File("target/start");
  /**
   * Numbers the PNG files across both runs, so their names sort in the order they were taken.
   */
  private int shots;
  /**
   * Every controller built by show, so run can destroy them all before the next run starts.
   */
  private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

  @Test public void start() throws IOException {
    out.mkdirs();
    // get also starts the backend and resets the preferences of this new application before any
    // screen opens.
    System.out.println("backend replacement at " + TestBackend.get().getBaseUrl());
    run("first run");
    run("second run");
  }

  private void run(String name) throws IOException {
    System.out.println("== " + name);
    String pkg = RuntimeEnvironment.getApplication().getPackageName();
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
    Activity activity = show(intent);
    // Each pass shows the screen the current one started; a screen that starts none fails in next
    // after ten seconds.
    while (!(activity instanceof MainActivity)) {
      Activity from = activity;
      if (from.findViewById(R.id.guide_viewpager) != null) {
        ViewPager pager = from.findViewById(R.id.guide_viewpager);
        // Starts at 1 because show already printed the first page.
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
          pager.setCurrentItem(page, false);
          shadowOf(Looper.getMainLooper()).idle();
          print(from, "page " + (page + 1));
        }
        click(from, "立即体验");
      }
      activity = show(next(from));
    }
    MainActivity main = (MainActivity) activity;
    RecyclerView loves = main.findViewById(R.id.homepage_loveRecyclerView);
    ViewPager banners = main.findViewById(R.id.homepage_scrollView_header_viewpager);
    // The first category's video list only exists after the home data arrives, so videos looks it
    // up again on every check.
    TestBackend.await(() -> banners.getAdapter() != null && loves.getAdapter().getItemCount() > 0
        && videos(main) != null && videos(main).getAdapter().getItemCount() > 0);
    // Waits until the first video's cover replaces its placeholder.
    settle(() -> loaded(videos(main).getChildAt(0).findViewById(R.id.homepage_hot_bg)));
    print(main, "home tab");
    System.out.println("   banners " + banners.getAdapter().getCount() + ", categories " + loves.getAdapter().getItemCount()
        + ", videos of the first category " + videos(main).getAdapter().getItemCount());
    // A pop-up may or may not appear; if one shows, it is printed and dismissed before the home
    // screen is used further.
    Dialog popUp = ShadowDialog.getLatestDialog();
    if (popUp != null && popUp.isShowing()) {
      print(popUp.getWindow().getDecorView(), main.getClass().getSimpleName() + " pop-up");
      click(popUp.getWindow().getDecorView(), "以后再说");
    }
    click(main, "下拉看精选推荐");
    // Waits until the current banner's picture replaces its placeholder.
    settle(() -> loaded(banners.getChildAt(banners.getCurrentItem())));
    print(main, "home tab, banners shown");
    for (ActivityController<? extends Activity> screen : opened) {
      // Takes each controller through pause, stop and destroy, in the order opened.
      screen.pause().stop().destroy();
    }
    opened.clear();
  }

  /** The next screen the app opens (the system's permission requests left out). */
  private Intent next(Activity from) {
    TestBackend.await(() -> {
      // Intents without a component, such as permission requests, are dropped, so the intent
      // returned starts an activity.
      while (shadowOf(from).peekNextStartedActivity() != null && shadowOf(from).peekNextStartedActivity().getComponent() == null) {
        shadowOf(from).getNextStartedActivity();
      }
      return shadowOf(from).peekNextStartedActivity() != null;
    });
    return shadowOf(from).getNextStartedActivity();
  }

  private Activity show(Intent intent) throws IOException {
    Class<? extends Activity> type;
    try {
      // The activity class is resolved by name from the intent's component; a missing class fails
      // the run.
      type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
    opened.add(controller);
    Activity activity = controller.get();
    // Even a condition that already holds runs one 20 ms step, because settle checks only after
    // stepping.
    settle(() -> true);
    if (!(activity instanceof MainActivity)) {
      // MainActivity is printed later by run, once its content has loaded.
      print(activity, null);
    }
    return activity;
  }

  /** Runs the main looper (and the app's clock) until the condition holds, for at most ten seconds. */
  private void settle(TestBackend.Condition until) {
    // The limit uses the wall clock, while each step advances the looper clock by 20 ms.
    long end = System.currentTimeMillis() + 10000;
    do {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      // Lets background threads, such as the backend's, make progress between steps.
      Thread.yield();
    } while (!until.holds() && System.currentTimeMillis() < end);
  }

  /** Whether the picture loaded from the backend replaced the image view's placeholder (a resource bitmap). */
  private static boolean loaded(View image) {
    // Any non-null drawable other than a BitmapDrawable counts as loaded.
    return ((ImageView) image).getDrawable() != null && !(((ImageView) image).getDrawable() instanceof BitmapDrawable);
  }

  private RecyclerView videos(MainActivity main) {
    return main.findViewById(R.id.homepage_child_hotRecyclerView);
  }

  private void print(Activity activity, String label) throws IOException {
    print(activity.getWindow().getDecorView(), activity.getClass().getSimpleName() + (label == null ? "" : ", " + label));
  }

  /** The texts of the shown views in the screen's order, and a PNG of it. */
  private void print(View root, String label) throws IOException {
    // Lays the view out again at its current size, so the texts and the drawing show the latest
    // changes.
    root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
    root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    List<String> texts = new ArrayList<>();
    collect(root, texts);
    // For example, the third shot labelled "MainActivity, home tab" becomes
    // 03-MainActivity-home-tab.png; each run of other characters becomes one dash.
    File png = new File(out, String.format("%02d-%s.png", ++shots, label.replaceAll("[^A-Za-z0-9]+", "-")));
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    // A picture fades in over its placeholder from its first drawing on.
    root.draw(new Canvas(bitmap));
    // Half a second of looper time lets the fade finish, so the second drawing shows the picture
    // fully.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    root.draw(new Canvas(bitmap));
    try (FileOutputStream stream = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("-- " + label + " (" + png + ")");
    System.out.println("   " + (texts.isEmpty() ? "(no text)" : String.join(" | ", texts)));
  }

  private void collect(View view, List<String> texts) {
    // A hidden or fully transparent view is skipped along with all its children.
    if (!view.isShown() || view.getAlpha() == 0) {
      return;
    }
    if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
      TextView text = (TextView) view;
      // An empty field falls back to its hint.
      CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
      if (shown != null && shown.length() > 0) {
        texts.add(shown.toString());
      }
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), texts);
      }
    }
  }

  /** Taps the shown view with this text (or its clickable parent), as a user would. */
  private void click(Object screen, String text) {
    // screen is either an Activity, whose decor view is searched, or a root View such as a
    // dialog's decor view.
    View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
    ArrayList<View> found = new ArrayList<>();
    root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
    // Throws IndexOutOfBoundsException when no view shows the text.
    View view = found.get(0);
    // Climbs parents until it reaches a clickable one, so a label inside a button works.
    while (!view.isClickable()) {
      view = (View) view.getParent();
    }
    view.performClick();
    // Runs the work the tap posted.
    shadowOf(Looper.getMainLooper()).idle();
  }
}
