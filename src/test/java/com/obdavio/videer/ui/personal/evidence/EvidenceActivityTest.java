/*
 * Checks the evidence flow for a logged-in user: pictures picked for video 4 are uploaded, then
 * listed by EvidenceActivity. pick builds the picker and adds one gallery picture through
 * FeedBackActivityTest's helpers. upload taps the title bar's send view and waits for the picker
 * to close. evidenceList opens the list and waits for its first row.
 */
package com.obdavio.videer.ui.personal.evidence;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.Navigator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdavio.videer.Config;
import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.model.SelectImgModel;
import com.obdavio.videer.ui.collection.selectimg.SelectImgActivity;
import com.obdavio.videer.ui.feedback.FeedBackActivityTest;
import com.obdavio.videer.ui.login.LoginActivityTest;
import com.obdavio.videer.ui.message.MessageFragmentTest;
import com.obdavio.videer.widget.QueryParams;

import backend.BackendServer;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EvidenceActivityTest {
  /**
   * Set by onEvent only while the test is registered on the default EventBus.
   */
  private QueryParams event;

  @Subscribe public void onEvent(QueryParams params) {
    event = params;
  }

  /** The evidence picker of video 4 (logged in), with a new picture picked through the gallery. */
  private static SelectImgActivity pick() throws IOException {
    // The video id extra is a long, 4L, matching the type the picker reads.
    SelectImgActivity select = Robolectric.buildActivity(SelectImgActivity.class,
      new Intent(RuntimeEnvironment.getApplication(), SelectImgActivity.class).putExtra(Navigator.videoIdExtra, 4L)).setup().get();
    FeedBackActivityTest.tapFirst(select.findViewById(R.id.selectImg_recyclerView));
    FeedBackActivityTest.answerPicker(select);
    return select;
  }

  /** Taps the title bar's right view, upload, and waits for the picker to close. */
  private static void upload(SelectImgActivity select) {
    ((ViewGroup) select.findViewById(R.id.selectImg_titleBar)).getChildAt(2).performClick();
    // The picker finishes only after the upload succeeds, so this wait is also the success check.
    TestBackend.await(select::isFinishing);
  }

  private static RecyclerView evidenceList() {
    EvidenceActivity evidence = Robolectric.buildActivity(EvidenceActivity.class,
      new Intent(RuntimeEnvironment.getApplication(), EvidenceActivity.class)).setup().get();
    RecyclerView list = evidence.findViewById(R.id.myEvidence_recyclerView);
    // Rows bind after the list request returns, so the first view holder is waited for.
    TestBackend.await(() -> list.findViewHolderForAdapterPosition(0) != null);
    return list;
  }

  /**
   * The test is registered only around the upload, so the event captured is the one the upload
   * posts.
   */
  @Test public void evidenceUploadedForAVideoIsListed() throws IOException {
    LoginActivityTest.logIn(TestBackend.get(), "13800000002");
    EventBus.getDefault().register(this);
    upload(pick());
    EventBus.getDefault().unregister(this);
    assertEquals("uploadEvidenceSuccess", event.getKey());

    RecyclerView list = evidenceList();
    // The first row carries the video's title and a nested grid holding the one uploaded picture.
    ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
    assertEquals("南锣鼓巷糖葫芦", ((TextView) row.findViewById(R.id.evidence_title)).getText().toString());
    assertEquals(1, ((RecyclerView) row.findViewById(R.id.evidence_imgRecyclerView)).getAdapter().getItemCount());
  }

  @Test public void aReloadAfterAFailedNextPageShowsTheFirstPageOnce() throws IOException {
    BackendServer backend = TestBackend.get();
    LoginActivityTest.logIn(backend, "13800000002");
    upload(pick());
    RecyclerView list = evidenceList();
    // The server property is pointed at a closed local port, so the load-more request fails and
    // the error view appears.
    System.setProperty(Config.SERVER_PROPERTY, "http://127.0.0.1:1"); // the network is down
    View root = list.getRootView();
    MessageFragmentTest.pull(root.findViewById(R.id.myEvidence_refreshLayout), true);
    TestBackend.await(() -> root.findViewById(R.id.errorView_text) != null && root.findViewById(R.id.errorView_text).isShown());
    // The real address is restored before tapping the error text. The reload must then show the
    // single uploaded item once, not appended to the rows already there.
    System.setProperty(Config.SERVER_PROPERTY, backend.getBaseUrl());
    root.findViewById(R.id.errorView_text).performClick();
    TestBackend.await(list::isShown);
    assertEquals(1, list.getAdapter().getItemCount());
  }

  /**
   * A second picture is added, and its file is deleted before sending, so the first send fails
   * with a toast.
   */
  @Test public void anUploadSentAgainWithoutThePictureThatFailedIsSaved() throws IOException {
    LoginActivityTest.logIn(TestBackend.get(), "13800000002");
    SelectImgActivity select = pick();
    RecyclerView grid = select.findViewById(R.id.selectImg_recyclerView);
    FeedBackActivityTest.tapFirst(grid);
    FeedBackActivityTest.answerPicker(select);
    SelectImgModel gone = ((BaseQuickAdapter<SelectImgModel, ?>) grid.getAdapter()).getItem(1);
    new File(gone.getImgPath()).delete(); // removed from the gallery meanwhile
    ((ViewGroup) select.findViewById(R.id.selectImg_titleBar)).getChildAt(2).performClick();
    TestBackend.await(() -> String.valueOf(LoginActivityTest.toastText()).startsWith("上传失败"));
    // Once everything settles, tapping position 1 takes the missing picture out, and the send that
    // follows must succeed.
    TestBackend.settle();
    grid.findViewHolderForAdapterPosition(1).itemView.performClick();
    upload(select);
  }
}
