package com.obdavio.videer.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdavio.videer.R;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.widget.recyclerviewmanager.AutoLinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayListAdapterTest {

  @Test public void updatePraiseShowsOneMorePraiseOnTheRowThatHasAView() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<VideoModel.DataBean.ListBean> videos = new ArrayList<>();
    for (int i = 0; i < 3; i++) {
      VideoModel.DataBean.ListBean video = new VideoModel.DataBean.ListBean();
      video.setPraiseNum(10 + i);
      videos.add(video);
    }
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new AutoLinearLayoutManager(activity));
    VideoPlayListAdapter adapter = new VideoPlayListAdapter(activity, videos);
    list.setAdapter(adapter);
    activity.setContentView(list);
    shadowOf(getMainLooper()).idle();
    TextView praises = adapter.getItemView(list, 0).findViewById(R.id.videoPlay_zanNum);
    assertEquals("10", praises.getText().toString());

    adapter.updatePraise(list, 0, "praiseTrue");
    assertEquals("11", praises.getText().toString());
    assertEquals(10, videos.get(0).getPraiseNum());
    // each row fills the screen, so the second row has no view yet: nothing to update
    assertNull(list.findViewHolderForLayoutPosition(1));
    adapter.updatePraise(list, 1, "praiseTrue");
  }
}
