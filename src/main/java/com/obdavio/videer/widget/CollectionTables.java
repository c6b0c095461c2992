/*
 * A dropdown-tab header above a three-column video grid, with item selection, edit and delete
 * modes, and load state. The three tab views route clicks to onClick; the first two open an expand
 * grid that ExpandAdapter fills from firstTabItems or secondTabItems, and the third closes it.
 * selectedTab and selectedIndex are shared by the tab colours, the item highlighting and
 * VideoAdapter's binding. Each choice is reported through TableCallback, and the host answers with
 * showData or setError. That reply replaces the loading view that LoadSir shows over contentView.
 */
package com.obdavio.videer.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.image.ImageLoaderManager;
import app.listener.OnSingleClickListener;
import app.util.AppInitializer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.R;
import com.obdavio.videer.model.VideoModel;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import java.util.ArrayList;
import java.util.List;

public class CollectionTables extends LinearLayout implements View.OnClickListener {
    /**
     * ARGB colour ints. GRAY1 is the text colour of unselected expand items, and GRAY2 is the text
     * colour of unselected tabs.
     */
    private static final int GRAY1 = -6710887;
    private static final int GRAY2 = -12234144;

    /**
     * Grid of expand items shown under the tabs; contentView is the video grid that LoadSir wraps.
     */
    private RecyclerView expandWindow;
    private RecyclerView contentView;
    private TextView tabText1, tabText2, tabText3;
    private ImageView tabImg1, tabImg2, tabImg3;
    /**
     * One ExpandItem is built per title in initViews, and the item ids are the indexes as strings
     * ("0", "1").
     */
    private String[] firstTabTitles = new String[]{"我的作品", "草稿"};
    private String[] secondTabTitles = new String[]{"我去过", "我想去"};
    private List<ExpandItem> firstTabItems = new ArrayList<>();
    private List<ExpandItem> secondTabItems = new ArrayList<>();
    /**
     * Holds the list last passed to showData for page 1. It is the same list object the adapter
     * replaced its data with.
     */
    private List<VideoModel.DataBean.ListBean> videoList = new ArrayList<>();
    private ExpandAdapter expandAdapter;
    private VideoAdapter videoAdapter;
    private Context context;
    private View expandMask;
    /**
     * Ranges from 0 to 2, where 2 is the third tab, which has no expand items.
     */
    private int selectedTab = 0;//第几个tab
    private int selectedIndex = 0;//下拉窗口第几项
    private int selectedColor = AppInitializer.getColor(R.color.app_titleColor);
    private TableCallback itemListener;
    /**
     * Adapter position of the chosen video, or -1 when none is chosen; getSelectVideoId reads it.
     */
    private int selectedVideoIndex = -1;
    private boolean editMode;//是否正在选择“我想去”中状态
    private boolean deleteMode;//是否处于删除草稿状态
    /**
     * Also the value passed to TableCallback.onEditStateChanged.
     */
    private int editState;//记录当前状态是否选中了项 0-未选中 1-选中了一项
    /**
     * Created in the constructor after initViews, because it registers on contentView, which
     * initViews looks up.
     */
    private LoadService loadService;


    public CollectionTables(Context context) {
        this(context, null);
    }

    public CollectionTables(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initViews must run before LoadSir registration and before the load-more listener is set,
     * since both use contentView and videoAdapter, which only initViews assigns.
     */
    public CollectionTables(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();

        loadService = LoadSir.getDefault().register(contentView, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // Shows the loading view first, so the host's showData or setError is what
                // replaces it.
                loadService.showCallback(LoadCallBack.LoadingCallBack.class);
                if (itemListener != null) {//请求网络加载数据
                    itemListener.onReload();
                }
            }
        });
        //加载更多监听
        videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With no callback set, load-more requests are dropped and the footer keeps its
                // loading state.
                if (itemListener != null) {//请求网络加载数据
                    itemListener.onLoadMore();
                }
            }
        }, contentView);
    }

    /**
     * Inflates the layout into this view, builds both item lists and attaches the adapters. The
     * expand adapter starts empty; toggleTab gives it a list when a tab is first opened.
     */
    private void initViews() {
        // 加载控件layout
        LayoutInflater.from(context).inflate(R.layout.widget_expand_table_view, this);
        expandWindow = findViewById(R.id.expandTable_expandWindow);
        contentView = findViewById(R.id.expandTable_content);
        expandMask = findViewById(R.id.expandTable_view);
        LinearLayout tab1 = findViewById(R.id.expandTable_table1);
        LinearLayout tab2 = findViewById(R.id.expandTable_table2);
        LinearLayout tab3 = findViewById(R.id.expandTable_table3);
        tabText1 = findViewById(R.id.expandTable_table1Text);
        tabText2 = findViewById(R.id.expandTable_table2Text);
        tabText3 = findViewById(R.id.expandTable_table3Text);
        tabImg1 = findViewById(R.id.expandTable_table1img);
        tabImg2 = findViewById(R.id.expandTable_table2img);
        tabImg3 = findViewById(R.id.expandTable_table3img);

        //填充expandWindow的数据源
        for (int i = 0; i < firstTabTitles.length; i++) {
            ExpandItem item = new ExpandItem();
            item.setId("" + i);
            item.setText(firstTabTitles[i]);
            firstTabItems.add(item);
        }
        for (int j = 0; j < secondTabTitles.length; j++) {
            ExpandItem item = new ExpandItem();
            item.setId("" + j);
            item.setText(secondTabTitles[j]);
            secondTabItems.add(item);
        }

        // Three columns for the expand items; with two titles per tab, the second row stays empty.
        expandWindow.setLayoutManager(new GridLayoutManager(context, 3));
        expandAdapter = new ExpandAdapter();//展开项的adapter
        videoAdapter = new VideoAdapter();//视频的adapter
        contentView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        contentView.setAdapter(videoAdapter);
        expandWindow.setAdapter(expandAdapter);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        expandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks on the expand grid are ignored while edit or delete mode is on, so the
                // video list can't change under a pending selection.
                if (editMode || deleteMode) {//选择模式时点击无效

                } else {
                    selectedIndex = position;
                    setItemSelect(position);
                    updateTabColors();
                    if (itemListener != null) {//丢给用户去处理点击事件
                        // The edit selection is cleared before the host loads the new list, so a
                        // stale selectedVideoIndex never points into it. These steps run only when
                        // a callback is set.
                        resetEditState();
                        itemListener.onTableItemSelected(selectedTab, selectedIndex);
                        // Load-more is switched on again because showData may have switched it off
                        // at the end of the previous list.
                        videoAdapter.setEnableLoadMore(true);//重置loadmoreview
                        loadService.showCallback(LoadCallBack.LoadingCallBack.class);
                    }
                    // Closes the window even when no callback is set.
                    setExpandWindowVisibility(GONE);
                }
            }
        });
        //点击阴影
        expandMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setExpandWindowVisibility(GONE);
            }
        });
        //contentview-item点击事件
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In edit mode at most one video can be chosen. A click while one is chosen always
                // clears it, even on another row: with row 2 chosen, tapping row 5 sets editState
                // 0 and index -1.
                if (editMode) {
                    if (editState == 0) {//当前未选中状态
                        // Rows with a voucher can't be chosen, so the click changes nothing and no
                        // callback fires.
                        if (videoAdapter.getItem(position).isHaveVoucher()) {//如果这个视频已上传官方投票,则不再可以选择
                            return;
                        }
                        editState = 1;//选中一项
                        selectedVideoIndex = position;
                    } else {//当前选中了一项,现在取消选中这项
                        editState = 0;
                        selectedVideoIndex = -1;
                    }
                    // The whole list is rebound because the checkbox and cover of every row depend
                    // on editState.
                    videoAdapter.notifyDataSetChanged();
                    if (itemListener != null) {
                        itemListener.onEditStateChanged(editState);
                    }
                } else {
                    // Outside edit mode every click, delete mode included, records the position
                    // and reports tab, expand item and position.
                    selectedVideoIndex = position;
                    if (itemListener != null) {
                        itemListener.onVideoSelected(selectedTab, selectedIndex, position);
                    }
                }
            }
        });
        // Initial state: tab 0 coloured as selected and its item 0 marked, before any data is
        // shown.
        updateTabColors();
        setItemSelect(0);
    }

    /**
     * 选择下拉窗口项
     *
     * @param tabIndex  第几个tab
     * @param itemIndex 下拉窗口第几项
     */
    public void selectItem(int tabIndex, int itemIndex) {
        // Sets the selection programmatically and reports it without opening the window or showing
        // the loading view. The expand adapter is notified so an open grid redraws its highlights.
        this.selectedTab = tabIndex;
        this.selectedIndex = itemIndex;
        updateTabColors();
        setItemSelect(selectedIndex);
        expandAdapter.notifyDataSetChanged();
        if (itemListener != null) {//丢给用户去处理点击事件
            itemListener.onTableItemSelected(tabIndex, itemIndex);
            videoAdapter.setEnableLoadMore(true);//重置loadmoreview
        }
    }

    /**
     * 设置选中项(就是显示选中项为选中样式)
     */
    private void setItemSelect(int pos) {
        // Keeps one selected flag across both lists: only item pos of the current tab is set. For
        // example, tab 1 with pos 1 clears every first-tab item and marks the second of
        // secondTabItems. A pos of -1 or out of range marks nothing.
        if (selectedTab == 0) {//第一tab
            //首先重置第二Tab为全部未选中
            for (int x = 0; x < secondTabItems.size(); x++) {
                secondTabItems.get(x).setSelected(false);
            }
            for (int x = 0; x < firstTabItems.size(); x++) {
                if (x == pos) {
                    firstTabItems.get(x).setSelected(true);
                } else {
                    firstTabItems.get(x).setSelected(false);
                }
            }
        } else if (selectedTab == 1) {//第二tab
            //首先重置第一Tab为全部未选中
            for (int x = 0; x < firstTabItems.size(); x++) {
                firstTabItems.get(x).setSelected(false);
            }
            for (int x = 0; x < secondTabItems.size(); x++) {
                if (x == pos) {
                    secondTabItems.get(x).setSelected(true);
                } else {
                    secondTabItems.get(x).setSelected(false);
                }
            }
        } else {//第三Tab的话两个tab都重置为全部未选中
            // Tab 2 (and any other value) clears every item in both lists.
            for (int x = 0; x < firstTabItems.size(); x++) {
                firstTabItems.get(x).setSelected(false);
            }
            for (int x = 0; x < secondTabItems.size(); x++) {
                secondTabItems.get(x).setSelected(false);
            }
        }
    }

    /**
     * 更新Tab选中后的颜色
     */
    private void updateTabColors() {
        // Exactly one tab gets selectedColor and the selected arrow; the other two get GRAY2 and
        // the unselected arrow.
        if (selectedTab == 0) {
            tabText1.setTextColor(selectedColor);
            tabText2.setTextColor(GRAY2);
            tabText3.setTextColor(GRAY2);

            tabImg1.setImageResource(R.mipmap.expandtable_select_down);
            tabImg2.setImageResource(R.mipmap.expandtable_unselect_down);
            tabImg3.setImageResource(R.mipmap.expandtable_unselect_down);
        } else if (selectedTab == 1) {
            tabText1.setTextColor(GRAY2);
            tabText2.setTextColor(selectedColor);
            tabText3.setTextColor(GRAY2);

            tabImg1.setImageResource(R.mipmap.expandtable_unselect_down);
            tabImg2.setImageResource(R.mipmap.expandtable_select_down);
            tabImg3.setImageResource(R.mipmap.expandtable_unselect_down);
        } else {
            tabText1.setTextColor(GRAY2);
            tabText2.setTextColor(GRAY2);
            tabText3.setTextColor(selectedColor);

            tabImg1.setImageResource(R.mipmap.expandtable_unselect_down);
            tabImg2.setImageResource(R.mipmap.expandtable_unselect_down);
            tabImg3.setImageResource(R.mipmap.expandtable_select_down);
        }
    }

    /**
     * toggle第几个Tab
     *
     * @param index 第几个tab
     */
    public void toggleTab(int index) {
        // A second tap on the tab whose window is open closes it; any other case opens it for
        // index. Colours are not updated here; the callers do that.
        if (expandWindow.getVisibility() == VISIBLE && selectedTab == index) {//窗口现在已经打开,再次点击关闭
            setExpandWindowVisibility(GONE);
        } else {//显示窗口
            selectedTab = index;
            setExpandWindowVisibility(VISIBLE);

            // Only tabs 0 and 1 swap the grid's data; for other indexes the adapter keeps its last
            // list.
            if (index == 0) {
                expandAdapter.replaceData(firstTabItems);
            } else if (index == 1) {
                expandAdapter.replaceData(secondTabItems);
            }
        }
    }

    /**
     * 设置窗口可见
     *
     * @param visibility VISIBLE显示,其他值隐藏
     */
    public void setExpandWindowVisibility(int visibility) {
        // The window's visibility changes at once, while the mask follows only when the animation
        // ends. The mask appears after the slide-in and goes away after the slide-out. Calls that
        // don't change the state skip the animation.
        if (visibility == VISIBLE) {//显示
            if (expandWindow.getVisibility() != VISIBLE) {
                this.expandWindow.setVisibility(VISIBLE);
                Animation showAnimation = AnimationUtils.loadAnimation(context, R.anim.expand_dialog_in);
                expandWindow.startAnimation(showAnimation);
                showAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        expandMask.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                this.expandWindow.setVisibility(VISIBLE);
            }
        } else {//隐藏
            // Any value other than VISIBLE, INVISIBLE included, hides the window with GONE.
            if (expandWindow.getVisibility() != GONE) {
                this.expandWindow.setVisibility(GONE);
                Animation hideAnimation = AnimationUtils.loadAnimation(context, R.anim.expand_dialog_out);
                expandWindow.startAnimation(hideAnimation);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        expandMask.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                this.expandWindow.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tab clicks do nothing while edit or delete mode is on.
        if (editMode || deleteMode) {
            return;
        }
        int id = v.getId();
        if (id == R.id.expandTable_table1) {
            // Tapping the tab that is already selected only opens or closes its window and keeps
            // selectedIndex.
            if (selectedTab == 0) {//点了已选中的tab
                toggleTab(0);
            } else {//点了未选中的tab,应该切换选中tab
                // Switching tabs opens the new tab's window and at once selects its first item. It
                // then asks the host to load that item, so the list changes before the user picks
                // from the window.
                toggleTab(0);
                if (expandWindow.getVisibility() == GONE) {
                    return;
                }

                selectedTab = 0;
                selectedIndex = 0;
                updateTabColors();
                setItemSelect(0);
                if (itemListener != null) {//丢给用户去处理点击事件
                    itemListener.onTableItemSelected(0, 0);
                    videoAdapter.setEnableLoadMore(true);//重置loadmoreview
                    loadService.showCallback(LoadCallBack.LoadingCallBack.class);
                }
            }

        } else if (id == R.id.expandTable_table2) {
            if (selectedTab == 1) {//点了已选中的tab
                toggleTab(1);
            } else {//点了未选中的tab,应该切换选中tab
                toggleTab(1);
                if (expandWindow.getVisibility() == GONE) {
                    return;
                }
                selectedTab = 1;
                selectedIndex = 0;
                updateTabColors();
                setItemSelect(0);
                if (itemListener != null) {//丢给用户去处理点击事件
                    itemListener.onTableItemSelected(1, 0);
                    videoAdapter.setEnableLoadMore(true);//重置loadmoreview
                    loadService.showCallback(LoadCallBack.LoadingCallBack.class);
                }
            }

        } else if (id == R.id.expandTable_table3) {
            // The third tab has no window. It closes any open window, clears the highlight in both
            // lists and reports itemIndex -1.
            selectedTab = 2;//切换到第三tab
            setExpandWindowVisibility(GONE);
            setItemSelect(-1);
            updateTabColors();
            if (itemListener != null) {//丢给用户去处理点击事件
                resetEditState();
                itemListener.onTableItemSelected(selectedTab, -1);
                videoAdapter.setEnableLoadMore(true);//重置loadmoreview
                loadService.showCallback(LoadCallBack.LoadingCallBack.class);
            }
        }
    }

    /**
     * 弹出附加信息的展开item项
     * 这是展开window的item
     */
    public class ExpandItem {
        private String id;//id
        private String text;//本文
        private String num;//附加的数字
        private boolean selected;//选中状态

        /**
         * Holds one row of the expand window. Each getter returns "" in place of null, so the
         * binding code never sees a null string.
         */
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getId() {
            return id == null ? "" : id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text == null ? "" : text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getNum() {
            return num == null ? "" : num;
        }

        public void setNum(String num) {
            this.num = num;
        }


    }

    /**
     * 展开项的Adapter
     */
    private class ExpandAdapter extends BaseQuickAdapter<ExpandItem, BaseViewHolder> {

        /**
         * Rows use adapter_expand_recyclerview; convert passes each row to bindItem.
         */
        public ExpandAdapter() {
            super(R.layout.adapter_expand_recyclerview);
        }


        @Override
        protected void convert(BaseViewHolder helper, ExpandItem item) {
            bindItem(helper, item);
        }

        protected void bindItem(BaseViewHolder helper, ExpandItem item) {
            // The count shows in parentheses, and an empty num shows as "(0)": num "12" gives
            // "(12)". Text and count share one colour, selectedColor or GRAY1.
            helper.setText(R.id.expandItem_text, item.getText())
                    .setText(R.id.expandItem_num, "(" + (item.getNum().equals("") ? "0" : item.getNum()) + ")");
            helper.setTextColor(R.id.expandItem_text, item.isSelected() ? selectedColor : GRAY1)
                    .setTextColor(R.id.expandItem_num, item.isSelected() ? selectedColor : GRAY1);

        }

    }

    /**
     * contentView的adapter
     */
    public class VideoAdapter extends BaseQuickAdapter<VideoModel.DataBean.ListBean, BaseViewHolder> {

        /**
         * Rows use adapter_collection_video. Binding reads editMode, deleteMode, editState,
         * selectedVideoIndex, selectedTab and selectedIndex from the enclosing view, so a change
         * to any of them needs notifyDataSetChanged.
         */
        public VideoAdapter() {
            super(R.layout.adapter_collection_video);
        }

        @Override
        protected void convert(BaseViewHolder helper, VideoModel.DataBean.ListBean item) {
            bindVideo(helper, item);
        }

        /**
         * 绑定数据
         */
        protected void bindVideo(BaseViewHolder helper, VideoModel.DataBean.ListBean bean) {
            // Loads the cover into the row image and shows the praise count as text.
            ImageLoaderManager.getInstance().request(bean.getCoverUrl()).configure().into(helper.getView(R.id.adapter_collection_item_img));

            helper.setText(R.id.adapter_collection_item_num, bean.getPraiseNum() + "");

            // Edit mode wins over delete mode when both flags are set, so the delete button is
            // then not made visible.
            if (editMode) {//是否选择模式
                helper.setVisible(R.id.adapter_collection_item_checkbox, true);
                // With one row chosen, that row shows a checked box and no cover, while every
                // other row shows the cover and an unchecked box.
                if (editState == 1) {//1-选中了一项
                    if (selectedVideoIndex == helper.getAdapterPosition()) {
                        helper.setVisible(R.id.adapter_collection_item_cover, false);
                        helper.setChecked(R.id.adapter_collection_item_checkbox, true);
                    } else {
                        helper.setVisible(R.id.adapter_collection_item_cover, true);
                        helper.setChecked(R.id.adapter_collection_item_checkbox, false);
                    }
                } else {//0-未选中
                    helper.setVisible(R.id.adapter_collection_item_cover, false);
                    helper.setChecked(R.id.adapter_collection_item_checkbox, false);
                }
            } else if (deleteMode) {//是否是删除草稿模式
                // Delete mode only turns the delete button on and leaves the cover and checkbox as
                // they were last bound.
                helper.setVisible(R.id.adapter_collection_item_delete, true);
            } else {
                helper.setVisible(R.id.adapter_collection_item_cover, false);
                helper.setVisible(R.id.adapter_collection_item_checkbox, false);
                helper.setVisible(R.id.adapter_collection_item_delete, false);
            }
            // The upload marker follows isHaveVoucher only for tab 1, item 0; every other
            // selection passes false.
            if (selectedTab == 1 && selectedIndex == 0) {
                helper.setGone(R.id.adapter_collection_item_uploadTrue, bean.isHaveVoucher());
            } else {
                helper.setGone(R.id.adapter_collection_item_uploadTrue, false);
            }
            //草稿delete
            helper.getView(R.id.adapter_collection_item_delete).setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The position is read at click time, so it stays correct after rows shift;
                    // the host receives an adapter position.
                    if (itemListener != null) {
                        itemListener.onDeleteVideo(helper.getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * 设置是否“我想去”
     *
     * @param state true代表在我想去状态
     */
    public void setWantGoEditMode(boolean state) {
        // The list is rebound so the checkboxes appear or disappear. Turning the mode off also
        // clears any chosen video and sets editState to 0.
        this.editMode = state;
        videoAdapter.notifyDataSetChanged();
        if (!editMode) {
            resetEditState();
        }
    }

    /**
     * 设置是否处于草稿删除
     */
    public void setDraftDeleteMode(boolean state) {
        // The list is rebound so the delete buttons appear or disappear; the edit selection is
        // left as it is.
        this.deleteMode = state;
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * 获取选择的视频id
     *
     * @return 视频id,没有选中项时为-1
     */
    public long getSelectVideoId() {
        // Uses the remembered position; when getItem yields null for it, as with -1, the result is
        // -1.
        VideoModel.DataBean.ListBean item = videoAdapter.getItem(selectedVideoIndex);
        if (item != null) {
            return item.getId();
        }
        return -1;
    }

    /**
     * 设置几个项的自增长数字
     *
     * @param array1 (数量应该匹配)
     */
    public void setExpandNum1(String[] array1) {
        // The counts are written only when the array length equals the item count; otherwise the
        // call changes nothing. The adapter is not notified, so new counts show the next time the
        // grid is bound.
        if (array1.length == firstTabItems.size()) {
            for (int i = 0; i < array1.length; i++) {
                firstTabItems.get(i).setNum(array1[i]);
            }
        }
    }

    /**
     * 设置几个项的自增长数字
     *
     * @param array2 (数量应该匹配)
     */
    public void setExpandNum2(String[] array2) {
        if (array2.length == secondTabItems.size()) {
            for (int j = 0; j < array2.length; j++) {
                secondTabItems.get(j).setNum(array2[j]);
            }
        }
    }

    /**
     * 更新列表数据
     *
     * @param nowPage 当前页
     * @param items   item
     */
    public void showData(int nowPage, List<VideoModel.DataBean.ListBean> items) {
        // Clears the loading or error view before deciding whether the empty view goes back on
        // top.
        loadService.showSuccess();
        // Page 2 and up append; page 1 or lower replaces the whole list.
        if (nowPage > 1) {//不是第一页
            videoAdapter.addData(items);
        } else {
            videoList = items;
            videoAdapter.replaceData(videoList);
        }
        // An empty page 1 shows the empty view, and an empty later page ends load-more. For
        // example, page 3 with no items disables the footer, and selecting an item switches it on
        // again.
        if (items.size() == 0) {//为空
            if (nowPage == 1) {//第一页
                loadService.showCallback(LoadCallBack.EmptyCallBack.class);
            } else {//非第一页就没有更多数据了
                videoAdapter.setEnableLoadMore(false);
            }
        } else {//有数据
            // Any non-empty page ends the current load-more request, so the footer can trigger the
            // next page.
            videoAdapter.loadMoreComplete();
        }
    }

    /**
     * 获取contentView的所有item数据
     *
     * @return 所有item的数据
     */
    public List<VideoModel.DataBean.ListBean> getData() {
        // Returns the adapter's own list, so changes to it show after the adapter is notified.
        return videoAdapter.getData();
    }

    /**
     * 获取videoContent的adapter
     */
    public VideoAdapter getAdapter() {
        return videoAdapter;
    }

    /**
     * contentView展示error状态
     */
    public void setError(String msg) {
        // Shows the error view, whose reload listener shows the loading view again and calls
        // onReload.
        loadService.showCallback(LoadCallBack.ErrorCallBack.class);
    }

    /**
     * 重置编辑状态
     */
    private void resetEditState() {
        // Clears the edit flag and the single selection together; the list is not rebound here.
        editMode = false;
        selectedVideoIndex = -1;
        editState = 0;
    }

    /**
     * 给外面设置点击监听
     */
    public void setOnTitleItemClickListener(TableCallback titleItemClickListener) {
        // May stay null; every call site checks it before use, so events are then dropped.
        this.itemListener = titleItemClickListener;
    }

    /**
     * expand中的item选项 或 Video-item选项点击的回调事件监听
     */
    public interface TableCallback {
        /**
         * Fired when the grid's load-more footer asks for the next page; the answer goes to
         * showData.
         */
        void onLoadMore();

        /**
         * Receives 1 when a video has just been chosen in edit mode, and 0 when that choice is
         * cleared.
         */
        void onEditStateChanged(int editState);

        /**
         * 点击Tab项
         */
        void onTableItemSelected(int tabIndex, int itemIndex);

        /**
         * Receives the tab index, the expand item index and the adapter position of the clicked
         * video.
         */
        void onVideoSelected(int tablePos, int itemPos, int videoPos);

        void onReload();

        /**
         * Receives the adapter position of the row whose delete button was tapped.
         */
        void onDeleteVideo(int pos);
    }
}
