/*
 * Shows the city picker: a tab pager holding one ChinaFragment, and a search field in the title
 * bar whose results replace the pager while any text is present. onCreate binds the views and
 * calls initViews, which builds the pager, finds the title-bar views and loads stored search
 * history; only then does it attach the listeners. Each keystroke asks the presenter to search,
 * and the answer comes back through showSearchResult. Tapping a result posts a "cityChanged"
 * QueryParams event, asks the presenter to change city, prepends the city to the "searchHistory"
 * entry that ChinaFragment also reads, and closes the screen.
 */
package com.obdavio.videer.ui.selectlocation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.MyApp;
import com.obdavio.videer.R;
import com.obdavio.videer.model.CityModel;
import com.obdavio.videer.mvp.MVPBaseActivity;
import com.obdavio.videer.ui.selectlocation.china.ChinaFragment;
import com.obdavio.videer.widget.QueryParams;
import com.flyco.tablayout.SlidingTabLayout;
import com.wxc.library.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChangeCityActivity extends MVPBaseActivity<SelectLocationContract.SelectLocationView,
        SelectLocationPresenterImpl> implements SelectLocationContract.SelectLocationView {

    @BindView(R.id.selectLocation_titleBar)
    TitleBar mTitleBar;

    @BindView(R.id.selectLocation_tableLayout)
    SlidingTabLayout mTableLayout;

    @BindView(R.id.selectLocation_viewPager)
    ViewPager mViewPager;

    @BindView(R.id.selectLocation_result)
    RecyclerView resultRecyclerView;

    /**
     * Holds the tab strip and pager; it is visible while the search field is empty and gone while
     * results show.
     */
    @BindView(R.id.selectLocation_fragments)
    LinearLayout contents;

    /**
     * These three live in the title bar's content layout and are assigned in initViews, not by
     * ButterKnife.
     */
    private ImageView backButton;
    private TextView cancelButton;
    private EditText searchEditText;

    /**
     * Never null once initViews has run; new entries go to index 0.
     */
    private ArrayList<CityModel.DataBean.ChinaBean.ListBean> historyList;
    /**
     * Paired by index with tabFragments when the pager is set up.
     */
    private String[] tabTitles = {"国内"};
    private ArrayList<Fragment> tabFragments = new ArrayList<>();
    private SearchCityAdapter searchAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        // Must come before initViews, which uses mTitleBar, mTableLayout, mViewPager and
        // resultRecyclerView.
        ButterKnife.bind(this);
        // The listeners below depend on backButton, cancelButton, searchEditText and
        // searchAdapter, which initViews assigns.
        initViews();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeCityActivity.this.finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires onTextChanged with empty text, which sets these
                // same visibilities again.
                contents.setVisibility(View.VISIBLE);
                resultRecyclerView.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                searchEditText.setText("");
                KeyboardUtils.hideSoftInput(searchEditText);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text brings the pager and back button back; any other text swaps in the
                // result list and cancel button and searches for the whole current text.
                if (TextUtils.isEmpty(s.toString())) {
                    contents.setVisibility(View.VISIBLE);
                    resultRecyclerView.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                } else {
                    contents.setVisibility(View.GONE);
                    resultRecyclerView.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    cancelButton.setVisibility(View.VISIBLE);
                    // The answer arrives later through showSearchResult, not as a return value.
                    presenter.searchCities(ChangeCityActivity.this, s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Subscribers hear about the chosen city before the change request goes out. The
                // request gets the application context, not this activity, which finishes right
                // after.
                EventBus.getDefault().post(new QueryParams("cityChanged", searchAdapter.getItem(position)));
                presenter.selectCity(MyApp.getAppContext(), searchAdapter.getItem(position).getCode());
                saveSearchHistory(searchAdapter.getItem(position));
                // Hides the keyboard while the field still exists, before finish() closes the
                // screen.
                KeyboardUtils.hideSoftInput(searchEditText);
                finish();
            }
        });
    }

    @Override
    public void initViews() {
        // The only tab; a further tab needs a fragment here and a matching entry in tabTitles.
        tabFragments.add(new ChinaFragment());

        // This activity is passed as the FragmentActivity whose fragment manager hosts the tab
        // fragments.
        mTableLayout.setViewPager(mViewPager, tabTitles, this, tabFragments);

        // Looked up inside the TitleBar's content layout because they are not part of the activity
        // layout that @BindView searches.
        searchEditText = mTitleBar.getContentLayout().findViewById(R.id.selectLocation_back_contentView);
        backButton = mTitleBar.getContentLayout().findViewById(R.id.selectLocation_back);
        cancelButton = mTitleBar.getContentLayout().findViewById(R.id.selectLocation_back_cancel);
        resultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new SearchCityAdapter();
        resultRecyclerView.setAdapter(searchAdapter);
        // Unchecked cast of whatever is stored under "searchHistory"; null when nothing has been
        // saved yet, which the check below turns into an empty list.
        historyList = (ArrayList<CityModel.DataBean.ChinaBean.ListBean>) preferences.get("searchHistory");
        if (historyList == null) {
            historyList = new ArrayList<>();
        }
    }

    @Override
    public void showSearchResult(boolean success, List<CityModel.DataBean.ChinaBean.ListBean> list, String errorMsg) {
        // On success the adapter's rows are replaced wholesale, so an empty list clears them; on
        // failure the old rows stay and only the message is toasted.
        if (success) {
            searchAdapter.replaceData(list);
        } else {
            ToastUtils.showShort(errorMsg);
        }
    }

    /**
     * Each row uses adapter_search_city and shows only the city name; the click listener in
     * onCreate reads rows back with getItem.
     */
    private class SearchCityAdapter extends BaseQuickAdapter<CityModel.DataBean.ChinaBean.ListBean, BaseViewHolder> {

        public SearchCityAdapter() {
            super(R.layout.adapter_search_city);
        }

        @Override
        protected void convert(BaseViewHolder holder, CityModel.DataBean.ChinaBean.ListBean item) {
            bindItem(holder, item);
        }

        protected void bindItem(BaseViewHolder holder, CityModel.DataBean.ChinaBean.ListBean item) {
            holder.setText(R.id.searchCity_name, item.getName());
        }
    }

    // Adds the city to the front of the stored history unless its code is already there
    private void saveSearchHistory(CityModel.DataBean.ChinaBean.ListBean item) {
        boolean isExist = false;
        // Matches by code only; for example, history codes [A, B] with a pick of code B leaves the
        // list unchanged, while code C gives [C, A, B].
        for (int i = 0; i < historyList.size(); i++) {
            String code = historyList.get(i).getCode();
            if (item.getCode().equals(code)) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            historyList.add(0, item);
            // Written only when the list changed; the whole list goes under the same key that
            // ChinaFragment reads for its history grid.
            preferences.put("searchHistory", historyList);
        }

    }

    /**
     * Attached to the selectLocation_world view by ChangeCityActivity_ViewBinding; it only shows a
     * toast.
     */
    @OnClick(R.id.selectLocation_world)
    public void onViewClicked() {
        ToastUtils.showShort("正在开发中~");
    }

}
