/*
 * Opens SearchActivity with the home categories fetched from the server, searches a typed keyword,
 * and checks that the result list matches the server's answer for the same query. It then taps a
 * result and checks that VideoPlayActivity receives the list and the tapped video's position. ids
 * reduces video lists to their ids so the two lists can be compared in order.
 */
package com.obdavio.videer.ui.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.config.Navigator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.model.HomepageLoveModel;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.model.VideoPlayIntentModel;
import com.obdavio.videer.retrofit.HttpManager;
import com.obdavio.videer.ui.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

  @Test public void theScreenShowsWhatTheServerFindsForTheTypedWordAndOpensTheTappedOne() {
    TestBackend.get();
    // The screen expects the categories as the searchType extra, so they are fetched through
    // HttpManager first.
    TestBackend.Result<HomepageLoveModel> categories = new TestBackend.Result<>();
    HttpManager.getInstance().getHomepageLove(categories);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
      .putExtra("searchType", categories.await().value.getData());
    SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    RecyclerView words = search.findViewById(R.id.search_words);
    // The suggested words load on their own, and the search is started only once they are shown.
    TestBackend.await(() -> words.getAdapter().getItemCount() > 0);

    EditText content = search.findViewById(R.id.search_content);
    content.setText("夜景");
    // The IME search action stands in for the keyboard's search key.
    content.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    RecyclerView result = search.findViewById(R.id.search_result);
    BaseQuickAdapter<VideoModel.DataBean.ListBean, ?> adapter = (BaseQuickAdapter) result.getAdapter();
    TestBackend.await(() -> !adapter.getData().isEmpty());
    // The same keyword and page 1 are requested directly, and the ids must match the shown results
    // in the same order.
    RequestModel.VideoSearchModel query = new RequestModel.VideoSearchModel();
    query.setKeyword("夜景");
    query.setPageIndex(1);
    TestBackend.Result<VideoModel> answer = new TestBackend.Result<>();
    HttpManager.getInstance().searchVideo(query, answer);
    assertEquals(ids(answer.await().value.getData().getList()), ids(adapter.getData()));

    // Position 1, not 0, is tapped, so the check proves the play position follows the tap.
    TestBackend.await(() -> result.findViewHolderForAdapterPosition(1) != null);
    result.findViewHolderForAdapterPosition(1).itemView.performClick();
    Intent play = shadowOf(search).getNextStartedActivity();
    assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
    VideoPlayIntentModel model = (VideoPlayIntentModel) play.getSerializableExtra(Navigator.videoPlayExtra);
    // Type 2 is the value the search screen passes for its play list.
    assertEquals(2, model.getType());
    assertEquals(adapter.getItem(1).getId(), model.getVideoList().get(model.getPlayPosition()).getId());
  }

  /**
   * Keeps the list order, since the comparison above is order-sensitive.
   */
  private static List<Long> ids(List<VideoModel.DataBean.ListBean> videos) {
    List<Long> ids = new ArrayList<>();
    for (VideoModel.DataBean.ListBean video : videos) {
      ids.add(video.getId());
    }
    return ids;
  }
}
