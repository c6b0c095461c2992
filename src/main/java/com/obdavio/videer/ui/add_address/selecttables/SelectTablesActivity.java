/*
 * Screen for picking up to maxSelectCount labels from server-loaded groups and from a stored
 * recently-used list, then returning the picks to the caller. Each label bean carries its own
 * select flag, and updateItemState copies that flag between the recent list and the group beans by
 * matching ids, not references. selectedCount is shared by both click handlers and by label
 * rendering, which covers unselected labels once the limit is reached. On the title bar's right
 * button, every selected group label is collected, added to recents and returned through
 * setResult.
 */
package com.obdavio.videer.ui.add_address.selecttables;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.AppInitializer;

import app.image.ImageLoaderManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.R;
import com.obdavio.videer.model.LabelModel;
import com.obdavio.videer.mvp.MVPBaseActivity;
import com.obdavio.videer.ui.share.ShareActivity;
import com.obdavio.videer.widget.recyclerviewmanager.AutoLinearLayoutManager;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.gyf.barlibrary.ImmersionBar;
import com.wxc.library.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SelectTablesActivity extends MVPBaseActivity<SelectTablesContract.SelectTablesView, LabelPresenter> implements
        SelectTablesContract.SelectTablesView {

    /**
     * Preferences key under which the recently used label list is stored.
     */
    private static final String RECENTLY_DATA_KEY = "recently_data";

    private ImmersionBar statusBar;

    @BindView(R.id.selectTables_hotTables) RecyclerView hotTablesRecyclerView;
    @BindView(R.id.selectLabels_recentlyUse) RecyclerView recentlyRecyclerView;
    @BindView(R.id.selectLabels_recentlyLy) LinearLayout recentlyLy;
    @BindView(R.id.selectLabels_titleBar) TitleBar mTitleBar;

    private LabelAdapter recentlyAdapter;
    private GroupAdapter groupAdapter;

    /**
     * Upper bound on labels selected at once; checked before any label is switched on.
     */
    private int maxSelectCount = 3;
    /**
     * Count of selected labels; raised and lowered by both item click handlers and read by
     * LabelAdapter to decide whether unselected labels get the cover.
     */
    private int selectedCount = 0;

    /**
     * Group beans from the last successful load; empty until onDataLoaded runs, so the title-bar
     * handler returns nothing before then.
     */
    private List<LabelModel.DataBean.ListBean> groups = new ArrayList<>();
    private ArrayList<LabelModel.DataBean.LabelListBean> recentlyLabels = new ArrayList<>();
    /**
     * Labels handed back to the caller; filled only in the title-bar handler.
     */
    private ArrayList<LabelModel.DataBean.LabelListBean> selectedLabels = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tables);
        ButterKnife.bind(this);

        // Views must exist first: loadRecentlyData fills recentlyAdapter and the load's callback
        // fills groupAdapter.
        initViews();
        loadRecentlyData();
        presenter.loadLabels(getApplicationContext());

        mTitleBar.setOnRightViewClickListener(new TitleBar.OnRightViewClickListener() {
            @Override
            public void onRightViewClick() {
                // Only group labels are scanned, so a recent label is returned only because
                // updateItemState copied its selection onto the group bean with the same id.
                for (int i = 0; i < groups.size(); i++) {
                    for (int j = 0; j < groups.get(i).getLabelList().size(); j++) {
                        if (groups.get(i).getLabelList().get(j).isSelect()) {
                            selectedLabels.add(groups.get(i).getLabelList().get(j));
                            // Each picked label goes to the front of the recent list unless its id
                            // is already there.
                            addToRecently(groups.get(i).getLabelList().get(j));
                        }
                    }
                }

                Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                intent.putExtra("selectLabels", selectedLabels);
                // Result code 101 carries the picked labels under the selectLabels extra.
                setResult(101, intent);
                finish();
            }
        });

        recentlyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The bean from the recent list; its flag changes here and is then copied to group
                // labels with the same id (listType 1).
                LabelModel.DataBean.LabelListBean labelListBean = recentlyAdapter.getItem(position);
                if (labelListBean != null){
                    if (labelListBean.isSelect()){
                        labelListBean.setSelect(false);
                        selectedCount--;
                        updateItemState(labelListBean, 1);
                    } else {
                        // Switching a label on is refused with a toast once maxSelectCount labels
                        // are selected; switching one off is always allowed.
                        if (selectedCount < maxSelectCount){
                            labelListBean.setSelect(true);
                            selectedCount++;
                            updateItemState(labelListBean, 1);
                        } else {
                            ToastUtils.showShort("最多允许选择" + maxSelectCount + "个标签！");
                        }
                    }

                }
            }
        });

    }

    @Override
    public void initViews() {
        statusBar = ImmersionBar.with(this);
        statusBar.statusBarDarkFont(true).init();

        // Groups stack vertically; recent labels use a wrapping flex row, so chips flow
        // left-aligned onto new lines.
        hotTablesRecyclerView.setLayoutManager(new AutoLinearLayoutManager(this));
        FlexboxLayoutManager manager = new FlexboxLayoutManager(this);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setAlignItems(AlignItems.CENTER);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        recentlyRecyclerView.setLayoutManager(manager);
        recentlyAdapter = new LabelAdapter();
        recentlyRecyclerView.setAdapter(recentlyAdapter);

        groupAdapter = new GroupAdapter();
        hotTablesRecyclerView.setAdapter(groupAdapter);
    }

    /**
     * The duplicate check is by id; a label already present is neither moved nor saved again.
     */
    private void addToRecently(LabelModel.DataBean.LabelListBean tablesListBean){
        boolean isExit = false;
        for (int i = 0; i < recentlyLabels.size(); i++) {
            long id = recentlyLabels.get(i).getId();
            if (tablesListBean.getId() == id){
                isExit = true;
                break;
            }
        }

        if (!isExit){
            // Newest first: recents [A, B] plus C become [C, A, B]. All flags are cleared before
            // saving, so the stored list holds no selection; no size limit is applied.
            recentlyLabels.add(0, tablesListBean);
            for (int i = 0; i < recentlyLabels.size(); i++) {
                recentlyLabels.get(i).setSelect(false);
            }
            preferences.put(RECENTLY_DATA_KEY, recentlyLabels);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void loadRecentlyData() {
        // The stored value is cast unchecked; a missing or empty list hides the whole recent
        // section and resets recentlyLabels to a new empty list.
        ArrayList<LabelModel.DataBean.LabelListBean> labels = (ArrayList<LabelModel.DataBean.LabelListBean>) preferences.get(RECENTLY_DATA_KEY);
        if (labels != null && labels.size() != 0){
            recentlyLabels = labels;
            recentlyLy.setVisibility(View.VISIBLE);
            recentlyRecyclerView.setVisibility(View.VISIBLE);
            recentlyAdapter.replaceData(recentlyLabels);
        } else {
            recentlyLabels = new ArrayList<>();
            recentlyLy.setVisibility(View.GONE);
            recentlyRecyclerView.setVisibility(View.GONE);
        }

    }

    @Override
    public void updateItemState(LabelModel.DataBean.LabelListBean labelListBean, int listType) {
        long itemId = labelListBean.getId();
        if (listType == 1){ // 适用于点击了最近使用的item时更新label的状态
            for (int i = 0; i < groups.size(); i++) {
                List<LabelModel.DataBean.LabelListBean> labelList = groups.get(i).getLabelList();
                for (int j = 0; j < labelList.size(); j++) {
                    if (labelList.get(j).getId() == itemId){
                        labelList.get(j).setSelect(labelListBean.isSelect());
                    }
                }
            }
        } else { // 适用于点击了groupAdapter的item时更新最近使用label的状态
            for (int i = 0; i < recentlyLabels.size(); i++) {
                if (recentlyLabels.get(i).getId() == itemId){
                    recentlyLabels.get(i).setSelect(labelListBean.isSelect());
                }
            }
        }

        if (groupAdapter != null)
            groupAdapter.notifyDataSetChanged();
        if (recentlyAdapter != null)
            recentlyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataLoaded(boolean isSuccess, LabelModel.DataBean labels, String errorMessage) {
        // A failed load changes nothing here; groups and groupAdapter keep their previous
        // contents.
        if(isSuccess){
            groups = labels.getList();
            // Recent labels picked before the groups arrived are selected on the new beans too.
            for (int i = 0; i < recentlyLabels.size(); i++) {
                if (recentlyLabels.get(i).isSelect()){
                    updateItemState(recentlyLabels.get(i), 1);
                }
            }
            groupAdapter.replaceData(groups);
        }
    }

    @OnClick(R.id.selectLabels_recentlyLy_delete)
    public void onViewClicked() {
        // Recents are reloaded only when the key was removed; loadRecentlyData then finds nothing
        // and hides the section, while flags on group labels stay as they are.
        boolean isDeleted = preferences.remove(RECENTLY_DATA_KEY);
        if (isDeleted){
            loadRecentlyData();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // statusBar is set in initViews; the null check covers a destroy before that ran.
        if (statusBar != null)
            statusBar.destroy();
    }

    /**
     * One row per group: name, image, an expand toggle and a nested wrapping list of that group's
     * labels.
     */
    private class GroupAdapter extends BaseQuickAdapter<LabelModel.DataBean.ListBean, BaseViewHolder> {
        public GroupAdapter() {
            super(R.layout.adapter_tables_classes);
        }

        @Override
        protected void convert(BaseViewHolder helper, final LabelModel.DataBean.ListBean group) {
            helper.setText(R.id.selectLabels_groupName, group.getGroupName2());

            final RecyclerView labelRecycler = helper.getView(R.id.selectLabels_item_tables);
            final ImageView arrow = helper.getView(R.id.selectTables_item_arrow);

            ImageLoaderManager.getInstance().request(group.getImageUrl())
                            .error(R.mipmap.default_square_img).placeholder(R.mipmap.default_square_img)
                    .into(helper.getView(R.id.selectLabels_groupImg));


            // Visibility and arrow follow the bean's expand flag, so a recycled row shows each
            // group's own state.
            if (group.isExpand()){
                labelRecycler.setVisibility(View.VISIBLE);
                arrow.setImageResource(R.mipmap.select_tables_down_arrow);
                groups.get(helper.getAdapterPosition()).setExpand(true);
            } else {
                labelRecycler.setVisibility(View.GONE);
                arrow.setImageResource(R.mipmap.select_tables_right_arrow);
                groups.get(helper.getAdapterPosition()).setExpand(false);
            }

            helper.getView(R.id.selectTables_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click toggles only this row's views and the flag, without rebinding the
                    // row.
                    if (group.isExpand()){
                        labelRecycler.setVisibility(View.GONE);
                        arrow.setImageResource(R.mipmap.select_tables_right_arrow);
                        groups.get(helper.getAdapterPosition()).setExpand(false);
                    } else {
                        labelRecycler.setVisibility(View.VISIBLE);
                        arrow.setImageResource(R.mipmap.select_tables_down_arrow);
                        groups.get(helper.getAdapterPosition()).setExpand(true);
                    }
                }
            });

            // A new layout manager and LabelAdapter are built on every bind and fed the group's
            // own label list.
            FlexboxLayoutManager manager = new FlexboxLayoutManager(SelectTablesActivity.this);
            manager.setFlexDirection(FlexDirection.ROW);
            manager.setFlexWrap(FlexWrap.WRAP);
            manager.setAlignItems(AlignItems.CENTER);
            manager.setJustifyContent(JustifyContent.FLEX_START);
            labelRecycler.setLayoutManager(manager);
            LabelAdapter adapter = new LabelAdapter();
            labelRecycler.setAdapter(adapter);
            adapter.replaceData(group.getLabelList());

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The bean is taken from groups at the row's current position, and its change
                    // is pushed to recents with listType 2.
                    LabelModel.DataBean.LabelListBean labelListBean = groups.get(helper.getAdapterPosition()).getLabelList().get(position);
                    if (labelListBean != null){
                        if (labelListBean.isSelect()){
                            labelListBean.setSelect(false);
                            selectedCount--;
                            updateItemState(labelListBean, 2);
                        } else {
                            if (selectedCount < maxSelectCount){
                                labelListBean.setSelect(true);
                                selectedCount++;
                                updateItemState(labelListBean, 2);
                            } else {
                                ToastUtils.showShort("最多允许选择" + maxSelectCount + "个标签！");
                            }
                        }
                    }
                }
            });
        }

    }



    /**
     * Draws one label chip; used by the recent list and by every group's nested list.
     */
    private class LabelAdapter extends BaseQuickAdapter<LabelModel.DataBean.LabelListBean, BaseViewHolder> {
        public LabelAdapter() {
            super(R.layout.adapter_tables);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final LabelModel.DataBean.LabelListBean labelList) {

            convertLabel(helper, labelList);
        }

        protected void convertLabel(final BaseViewHolder helper, final LabelModel.DataBean.LabelListBean labelListBean) {
            helper.setText(R.id.label_title, labelListBean.getName());
            final LinearLayout labelLy = helper.getView(R.id.label_ly);
            final View labelCover = helper.getView(R.id.label_cover_ly);


            // Sizing waits for a layout pass, since the chip's width and height are zero before
            // it; the listener removes itself so it runs once per bind.
            labelLy.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    labelLy.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = labelLy.getWidth();
                    int height = labelLy.getHeight();
                    ViewGroup.LayoutParams params = labelCover.getLayoutParams();
                    // The cover is given the chip's exact size so it can lie over it.
                    params.width = width;
                    params.height = height;
                    labelCover.setVisibility(View.INVISIBLE);

                    if (labelListBean.isSelect()){
                        labelLy.setBackground(AppInitializer.getDrawable(R.drawable.bg_labels_select));
                        helper.setTextColor(R.id.label_title, AppInitializer.getColor(R.color.labels_select_textColor))
                                .setTextColor(R.id.label_img, AppInitializer.getColor(R.color.labels_select_textColor));
                    } else {
                        // An unselected label gets normal colours while below the limit; at the
                        // limit its cover is shown instead.
                        if (selectedCount < maxSelectCount){
                            labelLy.setBackground(AppInitializer.getDrawable(R.drawable.bg_labels_normal));
                            helper.setTextColor(R.id.label_title, AppInitializer.getColor(R.color.labels_normal_textColor))
                                    .setTextColor(R.id.label_img, AppInitializer.getColor(R.color.labels_select_color));
                        } else {
                            labelCover.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

        }

    }

}
