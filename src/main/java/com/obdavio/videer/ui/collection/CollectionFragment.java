/*
 * Builds a three-tab collection screen: three text-and-count tab headers sit above a ViewPager,
 * each page is a three-column grid of fifty placeholder cells, and an underline view slides
 * beneath the headers. Header clicks and page swipes both end in selectTab, which restyles every
 * header, highlights one and moves the pager, so the two inputs stay in step. During a swipe the
 * underline's left margin is recomputed from the screen width and the scroll fraction. One
 * LayoutParams object holds that margin and is shared by initViews, measureTextWidth and the page
 * listener. Every presenter callback is empty, so no server data reaches this screen.
 */
package com.obdavio.videer.ui.collection;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.ServerUrls;
import app.image.ImageLoaderManager;
import app.util.AppInitializer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.R;
import com.obdavio.videer.base.BaseActivity;
import com.obdavio.videer.model.CollectionItemModel;
import com.obdavio.videer.model.CollectionModel;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.model.VideoNumberModel;
import com.obdavio.videer.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class CollectionFragment extends BaseMvpFragment<CollectionContract.CollectionView, CollectionPresenterImpl>
        implements CollectionContract.CollectionView{
    /**
     * Each tab is a pair of a text view and a count view, and selectTab restyles both members of a
     * pair together.
     */
    @BindView(R.id.collection_table1_num)
    TextView table1Num;
    @BindView(R.id.collection_table1_text)
    TextView table1Text;
    @BindView(R.id.collection_table2_num)
    TextView table2Num;
    @BindView(R.id.collection_table2_text)
    TextView table2Text;
    @BindView(R.id.collection_table3_num)
    TextView table3Num;
    @BindView(R.id.collection_table3_text)
    TextView table3Text;
    @BindView(R.id.collection_viewPager)
    ViewPager mViewPager;
    @BindView(R.id.collection_label)
    View label;
    /**
     * Holds the ButterKnife binding made in onCreateView, which onDestroyView releases.
     */
    Unbinder unbinder;

    /**
     * LayoutParams of the underline, assigned in initViews. measureTextWidth overwrites its width
     * and the scroll listener overwrites its left margin, so it must be non-null before either of
     * them runs.
     */
    private LinearLayout.LayoutParams labelParams;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The underline's LayoutParams are only read inside initViews, so that call must run
        // before the page listener is added.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_collection, container, false);
        unbinder = ButterKnife.bind(this, view);

        initViews(view);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
               int labelWidth;
                // The underline width comes only from the tab of the left-hand page, while the
                // margin slides with the fraction. Any position other than 0 or 1 uses tab 3.
                if(position == 0){
                    labelWidth = measureTextWidth(table1Text);
                }else if(position == 1){
                    labelWidth = measureTextWidth(table2Text);
                }else{
                    labelWidth = measureTextWidth(table3Text);
                }
                // Centres the label inside its third of the screen, then shifts it by whole
                // thirds. For example, with screenWidth 1080, a 100 px label, position 0 and
                // offset 0.5, the margin is (360 - 100) / 2 + 360 * 0.5 = 310.
                labelParams.setMargins((int) ((BaseActivity.screenWidth / 3 - labelWidth) / 2 + BaseActivity.screenWidth / 3 * (position + positionOffset)), 0, 0, 0);
                label.setLayoutParams(labelParams);
            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions are 0-based and selectTab takes 1-based numbers, hence the +1.
                selectTab(position+1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return view;
    }

    @Override
    public void showVideoNumber(boolean success, VideoNumberModel.DataBean data, String message) {

    }

    @Override
    public void showVideoList(boolean success, VideoModel.DataBean data, String message) {

    }

    @Override
    public void showRemoveResult(boolean success, String message) {

    }

    @Override
    public void initViews(View view) {
        // Three empty models give the pager its page count; their content is never read.
        List<CollectionModel> collectionModelList = new ArrayList<>();
        for(int i = 0;i < 3;i++){
            collectionModelList.add(new CollectionModel());
        }
        // There are only three pages, so a limit of 3 keeps every page alive and the grids are not
        // rebuilt on swipes.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(new CollectionPagerAdapter(collectionModelList));
        //默认选中第一页
        selectTab(1);
        // The underline starts under the first tab: measureTextWidth sets its width to the text
        // width, and the margin is half of what is left of the first third of the screen.
        labelParams = (LinearLayout.LayoutParams) label.getLayoutParams();
        labelParams.setMargins((BaseActivity.screenWidth / 3 - measureTextWidth(table1Text)) / 2,0,0,0);
        label.setLayoutParams(labelParams);

    }

    /**
     * Takes a 1-based tab number. It first resets all six views to the unselected colour and
     * normal weight, then highlights the chosen pair, so only one tab is styled as selected. Any
     * value other than 1 or 2 highlights tab 3, while setCurrentItem still receives i - 1.
     */
    public void selectTab(int i) {
        table1Text.setTextColor(AppInitializer.getColor(R.color.collection_tableText_unSelect));
        table1Num.setTextColor(AppInitializer.getColor(R.color.collection_tableNum_unSelect));
        table2Text.setTextColor(AppInitializer.getColor(R.color.collection_tableText_unSelect));
        table2Num.setTextColor(AppInitializer.getColor(R.color.collection_tableNum_unSelect));
        table3Text.setTextColor(AppInitializer.getColor(R.color.collection_tableText_unSelect));
        table3Num.setTextColor(AppInitializer.getColor(R.color.collection_tableNum_unSelect));
        table1Text.getPaint().setFakeBoldText(false);
        table1Num.getPaint().setFakeBoldText(false);
        table2Text.getPaint().setFakeBoldText(false);
        table2Num.getPaint().setFakeBoldText(false);
        table3Text.getPaint().setFakeBoldText(false);
        table3Num.getPaint().setFakeBoldText(false);
        mViewPager.setCurrentItem(i-1);
        if(i == 1){
            table1Text.setTextColor(AppInitializer.getColor(R.color.collection_tableText_select));
            table1Num.setTextColor(AppInitializer.getColor(R.color.collection_tableNum_select));
            table1Text.getPaint().setFakeBoldText(true);
            table1Num.getPaint().setFakeBoldText(true);
        }else if(i == 2){
            table2Text.setTextColor(AppInitializer.getColor(R.color.collection_tableText_select));
            table2Num.setTextColor(AppInitializer.getColor(R.color.collection_tableNum_select));
            table2Text.getPaint().setFakeBoldText(true);
            table2Num.getPaint().setFakeBoldText(true);
        }else{
            table3Text.setTextColor(AppInitializer.getColor(R.color.collection_tableText_select));
            table3Num.setTextColor(AppInitializer.getColor(R.color.collection_tableNum_select));
            table3Text.getPaint().setFakeBoldText(true);
            table3Num.getPaint().setFakeBoldText(true);
        }
    }

    @OnClick({R.id.collection_table1, R.id.collection_table2, R.id.collection_table3})
    public void onViewClicked(View view) {
        // Maps each header's id to its 1-based number. When the page changes, selectTab's
        // setCurrentItem fires onPageSelected, which calls selectTab again with the same number.
        switch (view.getId()) {
            case R.id.collection_table1:
                selectTab(1);
                break;
            case R.id.collection_table2:
                selectTab(2);
                break;
            case R.id.collection_table3:
                selectTab(3);
                break;
        }
    }

    /**
     * Each page's root view doubles as its key object. isViewFromObject therefore compares
     * identity, and destroyItem casts the key back to a View to remove it.
     */
    private class CollectionPagerAdapter extends PagerAdapter {

        private List<CollectionModel> models;

        public CollectionPagerAdapter(List<CollectionModel> models) {
            this.models = models;
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, then added to the container by hand before being
            // returned.
            View viewPagerView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_collection_viewpager, null);
            RecyclerView recyclerView = viewPagerView.findViewById(R.id.collection_table_recyclerView);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            recyclerView.setLayoutManager(gridLayoutManager);
            CollectionVideoAdapter adapter = new CollectionVideoAdapter();
            recyclerView.setAdapter(adapter);
            List<CollectionItemModel> collectionItemModels = new ArrayList<>();
            // Fifty empty items fill the grid; the items' content is unused, because every cell
            // shows the same placeholder image.
            for(int i = 0;i < 50;i++){
                collectionItemModels.add(new CollectionItemModel());
            }
            adapter.replaceData(collectionItemModels);
            container.addView(viewPagerView);
            return viewPagerView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * convert ignores its item and loads ServerUrls.placeholderImageUrl into each cell's image
     * view.
     */
    private class CollectionVideoAdapter extends BaseQuickAdapter<CollectionItemModel, BaseViewHolder> {

        public CollectionVideoAdapter() {
            super(R.layout.adapter_collection_video);
        }

        @Override
        protected void convert(BaseViewHolder helper, CollectionItemModel item) {
            ImageLoaderManager.getInstance().request(ServerUrls.placeholderImageUrl).configure().into(helper.getView(R.id.adapter_collection_item_img));

        }
    }

    /**
     * UNSPECIFIED specs let the TextView report the width its text needs, free of parent limits.
     * The method also writes that width into labelParams, so each call resizes the underline to
     * the measured tab, and labelParams must already be set.
     */
    private int measureTextWidth(TextView textView) {
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        textView.measure(w, h);
        int result = textView.getMeasuredWidth();
        labelParams.width = result;
        return labelParams.width;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound view fields can no longer be used.
        unbinder.unbind();
    }
}
