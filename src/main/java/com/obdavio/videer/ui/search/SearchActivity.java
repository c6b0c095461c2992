/*
 * Search screen that first shows a flexbox list of suggested words. The list is filled from the
 * categories passed in the intent, then the hot keywords are appended after them once the server
 * answers. Tapping a word or pressing the keyboard's search key calls search, which records the
 * keyword and loads page 1. Page 1 swaps the word list for a two-column result grid, and the
 * adapter's load-more hook then fetches the following pages with the same keyword. The fields
 * keyword and page carry the state between search and the load-more calls.
 */
package com.obdavio.videer.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.config.Navigator;
import app.image.ImageLoaderManager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.obdavio.videer.R;
import com.obdavio.videer.base.BaseActivity;
import com.obdavio.videer.model.HomepageLoveModel;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.model.SearchModel;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.model.VideoPlayIntentModel;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;
import com.obdavio.videer.ui.video.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索：首页的分类（extra "searchType"）和当前城市的热门关键词作为候选词，点词或输入后搜索视频，
 * 点结果进入播放页（类型 2，带整个结果列表）。
 */
public class SearchActivity extends BaseActivity {

    private EditText contentView;
    private View wordsLayout;
    private RecyclerView resultView;
    private WordAdapter wordAdapter = new WordAdapter();
    private ResultAdapter resultAdapter = new ResultAdapter();
    /**
     * Holds the last searched text; every later page request reuses it until the next search.
     */
    private String keyword;
    /**
     * Holds the last page that loaded successfully; load-more asks for page + 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        contentView = findViewById(R.id.search_content);
        wordsLayout = findViewById(R.id.search_wordsLy);
        resultView = findViewById(R.id.search_result);
        findViewById(R.id.search_cancel).setOnClickListener(v -> finish());

        RecyclerView wordsView = findViewById(R.id.search_words);
        wordsView.setLayoutManager(new FlexboxLayoutManager(this));
        wordsView.setAdapter(wordAdapter);
        resultView.setLayoutManager(new GridLayoutManager(this, 2));
        resultView.setAdapter(resultAdapter);

        HomepageLoveModel.DataBean types = (HomepageLoveModel.DataBean) getIntent().getSerializableExtra("searchType");
        List<String> words = new ArrayList<>();
        if (types != null && types.getList() != null) {
            for (HomepageLoveModel.DataBean.ListBean type : types.getList()) {
                words.add(type.getName());
            }
        }
        // The categories go in first and synchronously, so the keywords that loadKeywords adds
        // later always follow them.
        wordAdapter.replaceData(words);
        loadKeywords();

        wordAdapter.setOnItemClickListener((adapter, view, position) -> {
            contentView.setText(wordAdapter.getItem(position));
            search(wordAdapter.getItem(position));
        });
        contentView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(contentView.getText().toString().trim());
            }
            // Returns true for every editor action, so any action other than search is consumed
            // with no effect.
            return true;
        });
        resultAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, VideoPlayActivity.class);
            VideoPlayIntentModel model = new VideoPlayIntentModel();
            model.setType(2);
            model.setPlayPosition(position);
            // Passes the adapter's whole current list, with all loaded pages included, so the
            // player can move across every result; position indexes into that list.
            model.setVideoList(resultAdapter.getData());
            intent.putExtra(Navigator.videoPlayExtra, model);
            startActivity(intent);
        });
        // page changes only when a page loads. After a failed load, the next load-more asks for
        // the same page again: with page 3 shown and page 4 failing, the retry requests 4 again.
        resultAdapter.setOnLoadMoreListener(() -> loadPage(page + 1), resultView);
    }

    // 热门关键词按当前城市取（getKeywordList 发的是城市码），排在分类之后
    private void loadKeywords() {
        RequestModel.CityCodeModel model = new RequestModel.CityCodeModel();
        model.setCityCode(SPUtils.getInstance().getString("city_code", "131"));
        HttpManager.getInstance().getKeywordList(model, new ErrorSubscriber<SearchModel>(this) {
            @Override
            public void onNext(SearchModel searchModel) {
                List<String> words = new ArrayList<>();
                for (SearchModel.DataBean.ListBean item : searchModel.getData().getList()) {
                    words.add(item.getKeyword());
                }
                // addData appends the keywords and never replaces the category words already
                // shown.
                wordAdapter.addData(words);
            }
        });
    }

    private void search(String text) {
        // Empty text starts no search and leaves the current results in place; keyboard input
        // reaches here already trimmed, so an all-space query counts as empty.
        if (text.isEmpty()) {
            return;
        }
        KeyboardUtils.hideSoftInput(contentView);
        keyword = text;
        loadPage(1);
    }

    // 第 1 页替换结果，之后的页追加；空的后续页表示没有更多
    private void loadPage(int pageIndex) {
        RequestModel.VideoSearchModel model = new RequestModel.VideoSearchModel();
        model.setKeyword(keyword);
        model.setPageIndex(pageIndex);
        HttpManager.getInstance().searchVideo(model, new ErrorSubscriber<VideoModel>(this) {
            @Override
            public void onNext(VideoModel videoModel) {
                // pageIndex is captured by this callback, so page follows the page that actually
                // answered and advances only on success.
                page = pageIndex;
                List<VideoModel.DataBean.ListBean> list = videoModel.getData().getList();
                if (pageIndex == 1) {
                    wordsLayout.setVisibility(View.GONE);
                    resultView.setVisibility(View.VISIBLE);
                    resultAdapter.replaceData(list);
                    // A new search turns load-more back on, since an earlier search may have ended
                    // it with an empty page.
                    resultAdapter.setEnableLoadMore(true);
                } else {
                    resultAdapter.addData(list);
                }
                // An empty page, even page 1, switches load-more off. Otherwise loadMoreComplete
                // lets the adapter ask for the next page when the list is scrolled to its end
                // again.
                if (list.isEmpty()) {
                    resultAdapter.setEnableLoadMore(false);
                } else {
                    resultAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Ends the adapter's loading state so another load-more can start; page stays as
                // it was.
                resultAdapter.loadMoreComplete();
                ToastUtils.showShort(errorMessage);
            }
        });
    }

    /**
     * Shows one text chip per suggested word, laid out by the flexbox manager.
     */
    private class WordAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        WordAdapter() {
            super(R.layout.adapter_search_word);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.search_word, item);
        }
    }

    private class ResultAdapter extends BaseQuickAdapter<VideoModel.DataBean.ListBean, BaseViewHolder> {

        ResultAdapter() {
            super(R.layout.adapter_search_video);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoModel.DataBean.ListBean item) {
            // Each cover is center-cropped into its cell of the two-column grid.
            ImageLoaderManager.getInstance().request(item.getCoverUrl()).centerCrop().into(helper.getView(R.id.search_video_cover));
            helper.setText(R.id.search_video_title, item.getTitle());
        }
    }
}
