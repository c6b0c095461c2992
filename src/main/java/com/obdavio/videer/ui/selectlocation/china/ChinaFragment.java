/*
 * Lists domestic cities as one long list under letter header rows, with a side letter bar for
 * jumping. The list's own header holds a history grid and a hot-city grid. initViews builds the
 * adapters, shows a loading dialog, asks the presenter for city data and fills history from
 * "searchHistory". The presenter answers through showHotCities, which fills the hot grid, caches
 * the full list under "city_list" for the search screen, and hands it to showCityList. Every city
 * tap posts a "cityChanged" event, sends the change with the application context and finishes the
 * host activity.
 */
package com.obdavio.videer.ui.selectlocation.china;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.PinyinUtil;
import app.util.PreferenceHelper;
import app.util.RecyclerScrollHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.MyApp;
import com.obdavio.videer.R;
import com.obdavio.videer.model.CityModel;
import com.obdavio.videer.mvp.BaseMvpFragment;
import com.obdavio.videer.widget.LoadingDialog;
import com.obdavio.videer.widget.QueryParams;
import com.obdavio.videer.widget.SideIndexBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChinaFragment extends BaseMvpFragment<ChinaContract.ChinaView, CityListPresenter> implements ChinaContract.ChinaView {

    @BindView(R.id.chinaFragment_sideIndexBar)
    SideIndexBar sideIndexBar;
    @BindView(R.id.chinaFragment_cityList)
    RecyclerView cityListRecyclerView;

    /**
     * Both live in the list header inflated in initViews, so they are looked up there instead of
     * bound.
     */
    RecyclerView hotRecyclerView;
    RecyclerView historyRecyclerView;
    Unbinder unbinder;

    /**
     * Initials that already have a header row in cityList; the adapter and the click handler use
     * it to tell header rows from cities.
     */
    private List<String> letters = new ArrayList<>();
    /**
     * Display rows: header items carrying only a letter, interleaved with city items, in the same
     * order as the adapter's data.
     */
    private ArrayList<CityModel.DataBean.ChinaBean.ListBean> cityList = new ArrayList<>();
    /**
     * Backs the history grid; saveCityHistory prepends to it and writes it back under
     * "searchHistory".
     */
    private ArrayList<CityModel.DataBean.ChinaBean.ListBean> cityHistory = new ArrayList<>();

    private HotCityAdapter hotAdapter;
    private PreferenceHelper cache;
    private LoadingDialog loadingDialog;
    private LinearLayoutManager layoutManager;
    private CityListAdapter cityListAdapter;
    private HistoryCityAdapter historyAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_select_location_china, container, false);
        // Binding must come before initViews, which uses cityListRecyclerView.
        unbinder = ButterKnife.bind(this, view);
        // initViews creates the adapters, so the listeners below can only be set after it.
        initViews(view);
        hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A hot pick is recorded in history, posted, and then sent as the city change, and the
                // host activity is finished afterwards.
                saveCityHistory(hotAdapter.getItem(position));
                EventBus.getDefault().post(new QueryParams("cityChanged", hotAdapter.getItem(position)));
                presenter.selectCity(MyApp.getAppContext(), hotAdapter.getItem(position).getCode());
                getActivity().finish();
            }
        });

        sideIndexBar.setOnLetterChangedListener(new SideIndexBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter, int position) {
                // "#" jumps to the top, where the history and hot-city header sits; other letters
                // scroll to matching rows, shifted by the header count, so with one header a match
                // at index 5 scrolls to adapter position 6.
                if (letter.equals("#")) {
                    RecyclerScrollHelper.scrollToPositionWithOffset(layoutManager, cityListRecyclerView, 0);
                } else {
                    for (int i = 0; i < cityList.size(); i++) {
                        if (letter.equals(cityList.get(i).getLetter())) {
                            RecyclerScrollHelper.scrollToPositionDeferred(cityListRecyclerView, i + cityListAdapter.getHeaderLayoutCount());
                        }
                    }

                }

            }
        });
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unlike hot and list picks, a history pick is not passed to saveCityHistory.
                EventBus.getDefault().post(new QueryParams("cityChanged", historyAdapter.getItem(position)));
                presenter.selectCity(MyApp.getAppContext(), historyAdapter.getItem(position).getCode());
                getActivity().finish();
            }
        });
        cityListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Letter header rows are not selectable
                if (letters.contains(cityList.get(position).getLetter())) {
                    return;
                } else {
                    saveCityHistory(cityListAdapter.getItem(position));
                    EventBus.getDefault().post(new QueryParams("cityChanged", cityList.get(position)));
                    presenter.selectCity(MyApp.getAppContext(), cityListAdapter.getItem(position).getCode());
                    getActivity().finish();
                }

            }
        });
        return view;
    }

    @Override
    public void initViews(View view) {
        cache = PreferenceHelper.getInstance(getContext());

        // Inflated without a parent, so the third argument has no effect.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_city_list, null, true);
        historyRecyclerView = header.findViewById(R.id.chinaFragment_history);
        hotRecyclerView = header.findViewById(R.id.chinaFragment_hotCity);
        // Both header grids show three cities per row.
        hotRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        historyRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        layoutManager = new LinearLayoutManager(getContext());
        cityListRecyclerView.setLayoutManager(layoutManager);

        hotAdapter = new HotCityAdapter();
        historyAdapter = new HistoryCityAdapter();
        cityListAdapter = new CityListAdapter();

        hotRecyclerView.setAdapter(hotAdapter);
        historyRecyclerView.setAdapter(historyAdapter);
        cityListRecyclerView.setAdapter(cityListAdapter);

        // The header added next becomes the first adapter row, which is why the side bar adds
        // getHeaderLayoutCount() to list indexes.
        cityListAdapter.bindToRecyclerView(cityListRecyclerView);
        cityListAdapter.addHeaderView(header);
        // Closed in showCityList, or in showHotCities when loading fails.
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        // The reply arrives through showHotCities.
        presenter.loadCityData(MyApp.getAppContext());

        // Same key that saveCityHistory and ChangeCityActivity write; the cast is unchecked.
        cityHistory = (ArrayList<CityModel.DataBean.ChinaBean.ListBean>) cache.get("searchHistory");

        // The default entry stays in memory only and reaches storage together with the first pick
        // that saveCityHistory saves.
        if (cityHistory == null || cityHistory.size() == 0) {
            cityHistory = new ArrayList<>();
            CityModel.DataBean.ChinaBean.ListBean item = new CityModel.DataBean.ChinaBean.ListBean();
            item.setCode("131");
            item.setName("北京市");
            cityHistory.add(item);
        }
        historyAdapter.replaceData(cityHistory);
    }

    // Adds the city to the front of the stored history unless its code is already there
    private void saveCityHistory(CityModel.DataBean.ChinaBean.ListBean item) {
        boolean isExist = false;
        // Matches by code only; a pick whose code is already present leaves storage untouched,
        // while a new code becomes index 0.
        for (int i = 0; i < cityHistory.size(); i++) {
            String code = cityHistory.get(i).getCode();
            if (item.getCode().equals(code)) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            cityHistory.add(0, item);
            cache.put("searchHistory", cityHistory);
        }
    }

    @Override
    public void showHotCities(boolean success, CityModel.DataBean.ChinaBean chinaBean, String errorMsg) {
        if (success) {
            List<CityModel.DataBean.ChinaBean.ListBean> hotList = chinaBean.getHotList();
            hotAdapter.replaceData(hotList);
            List<CityModel.DataBean.ChinaBean.ListBean> list = chinaBean.getList();
            // SelectLocationPresenterImpl.searchCities reads this key; until it is stored, a
            // search shows the data-error toast instead of results.
            cache.put("city_list", (ArrayList<CityModel.DataBean.ChinaBean.ListBean>) list);
            showCityList(list);
        } else {
            // On failure only the dialog closes; the lists keep what they held.
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showCityList(List<CityModel.DataBean.ChinaBean.ListBean> list) {
        // Rebuilds cityList and letters from the list, so a view made again (the fragment kept)
        // does not list the cities twice. Headers are added in order of first appearance, so
        // groups stay contiguous only if the input is sorted by initial. For example, names with
        // initials A, B, B give [A header, A city, B header, B city, B city].
        cityList.clear();
        letters.clear();
        for (int i = 0; i < list.size(); i++) {
            // The initial is computed from the name with PinyinUtil rather than read from the
            // model.
            String initial = PinyinUtil.getPinyinInitial(list.get(i).getName());
            // Insert a letter header row before the first city of each new initial
            if (!letters.contains(initial)) {
                CityModel.DataBean.ChinaBean.ListBean item = new CityModel.DataBean.ChinaBean.ListBean();
                item.setLetter(initial);
                cityList.add(item);
                letters.add(initial);
                // Hide the divider of the last city before the new header
                if (cityList.size() - 1 > 0) {
                    // cityList now ends with the new header, so index size - 2 is the previous
                    // city; for the first header the size is 1 and this step is skipped.
                    cityList.get(cityList.size() - 2).setShowView(false);
                }
            }

            cityList.add(list.get(i));
        }
        // Closes the dialog opened in initViews.
        loadingDialog.dismiss();
        // From here, adapter data positions match cityList indexes, which the click handler relies
        // on.
        cityListAdapter.replaceData(cityList);

    }


    /**
     * Grid cell showing only a city name; its data comes from showHotCities.
     */
    private class HotCityAdapter extends BaseQuickAdapter<CityModel.DataBean.ChinaBean.ListBean, BaseViewHolder> {

        public HotCityAdapter() {
            super(R.layout.adapter_city_hot);
        }

        @Override
        protected void convert(BaseViewHolder holder, CityModel.DataBean.ChinaBean.ListBean item) {
            bindHotItem(holder, item);
        }

        protected void bindHotItem(BaseViewHolder holder, CityModel.DataBean.ChinaBean.ListBean item) {
            holder.setText(R.id.city_hot_name, item.getName());
        }
    }

    private class HistoryCityAdapter extends BaseQuickAdapter<CityModel.DataBean.ChinaBean.ListBean, BaseViewHolder> {

        public HistoryCityAdapter() {
            super(R.layout.adapter_city_history);
        }

        @Override
        protected void convert(BaseViewHolder holder, CityModel.DataBean.ChinaBean.ListBean item) {
            bindHistoryItem(holder, item);
        }

        protected void bindHistoryItem(BaseViewHolder holder, CityModel.DataBean.ChinaBean.ListBean item) {
            holder.setText(R.id.city_history_name, item.getName());
        }
    }

    /**
     * One layout serves both header and city rows; bindCityItem switches which parts are visible.
     */
    private class CityListAdapter extends BaseQuickAdapter<CityModel.DataBean.ChinaBean.ListBean, BaseViewHolder> {

        public CityListAdapter() {
            super(R.layout.adapter_city_list);
        }

        @Override
        protected void convert(BaseViewHolder holder, CityModel.DataBean.ChinaBean.ListBean item) {
            bindCityItem(holder, item);
        }

        protected void bindCityItem(BaseViewHolder holder, CityModel.DataBean.ChinaBean.ListBean item) {
            // A row whose letter is in letters is a header and shows only the letter; any other
            // row shows the name, with the divider shown per isShowView, which showCityList turns
            // off for the last city before each new header.
            if (letters.contains(item.getLetter())) {
                holder.setText(R.id.city_list_letter, item.getLetter());
                holder.setGone(R.id.city_list_letter, true)
                        .setGone(R.id.city_list_name, false)
                        .setGone(R.id.city_list_view, false);
            } else {
                holder.setText(R.id.city_list_name, item.getName());
                holder.setGone(R.id.city_list_letter, false)
                        .setGone(R.id.city_list_name, true)
                        .setGone(R.id.city_list_view, item.isShowView());
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views; the fragment may outlive its view and bind a fresh one later.
        unbinder.unbind();
    }
}
