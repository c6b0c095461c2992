package com.obdavio.videer.ui.personal.evidence;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.Navigator;

import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.ui.collection.selectimg.SelectImgActivity;
import com.obdavio.videer.ui.feedback.FeedBackActivityTest;
import com.obdavio.videer.ui.login.LoginActivityTest;
import com.obdavio.videer.widget.QueryParams;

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
  private QueryParams event;

  @Subscribe public void onEvent(QueryParams params) {
    event = params;
  }

  @Test public void evidenceUploadedForAVideoIsListed() throws IOException {
    LoginActivityTest.logIn(TestBackend.get(), "13800000002");
    EventBus.getDefault().register(this);
    SelectImgActivity select = Robolectric.buildActivity(SelectImgActivity.class,
      new Intent(RuntimeEnvironment.getApplication(), SelectImgActivity.class).putExtra(Navigator.videoIdExtra, 4L)).setup().get();
    FeedBackActivityTest.tapFirst(select.findViewById(R.id.selectImg_recyclerView));
    FeedBackActivityTest.answerPicker(select);
    // the title bar's right view: upload
    ((ViewGroup) select.findViewById(R.id.selectImg_titleBar)).getChildAt(2).performClick();
    TestBackend.await(select::isFinishing);
    EventBus.getDefault().unregister(this);
    assertEquals("uploadEvidenceSuccess", event.getKey());

    EvidenceActivity evidence = Robolectric.buildActivity(EvidenceActivity.class,
      new Intent(RuntimeEnvironment.getApplication(), EvidenceActivity.class)).setup().get();
    RecyclerView list = evidence.findViewById(R.id.myEvidence_recyclerView);
    TestBackend.await(() -> list.findViewHolderForAdapterPosition(0) != null);
    ViewGroup row = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
    assertEquals("南锣鼓巷糖葫芦", ((TextView) row.findViewById(R.id.evidence_title)).getText().toString());
    assertEquals(1, ((RecyclerView) row.findViewById(R.id.evidence_imgRecyclerView)).getAdapter().getItemCount());
  }
}
