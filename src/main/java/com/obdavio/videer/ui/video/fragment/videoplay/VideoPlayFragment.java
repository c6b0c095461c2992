/*
 * Shows a vertically paged, full-screen list of videos and keeps a player attached to whichever
 * page is on screen. A non-zero video id in the arguments makes it ask the presenter for related
 * videos page by page, and a load-more page selection asks for the next page. With no id it shows
 * a list passed in through the arguments and scrolls to the given position. showVideoList appends
 * results, the page listener moves currentPosition, and the like, want-go, share, history and
 * EventBus handlers all act on that index. EventBus registration spans onCreate to onDestroy, and
 * the shared video manager follows onPause, onResume and onDestroy.
 */
package com.obdavio.videer.ui.video.fragment.videoplay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import app.config.Navigator;
import app.image.ImageLoaderManager;
import app.util.RecyclerScrollHelper;
import app.util.ShareHelper;
import app.util.VideoPlayHelper;

import app.listener.OnSingleClickListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.MyApp;
import com.obdavio.videer.R;
import com.obdavio.videer.adapter.VideoPlayAdapter;
import com.obdavio.videer.model.ShareDialogModel;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.mvp.BaseMvpFragment;
import com.obdavio.videer.widget.MusicFloatView;
import com.obdavio.videer.widget.QueryParams;
import com.obdavio.videer.widget.recyclerviewmanager.AutoLinearLayoutManager;
import com.obdavio.videer.widget.recyclerviewmanager.VideoPlayLayoutManager;
import com.obdavio.videer.widget.video.VideerVideoPlayer;
import com.luck.picture.lib.tools.DoubleUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import net.soulwolf.widget.speedyselector.widget.SelectorTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//视频播放Fragment
@Deprecated
@SuppressLint("ValidFragment")
public class VideoPlayFragment extends BaseMvpFragment<VideoPlayContract.VideoPlayView, VideoPlayPresenter>
        implements VideoPlayContract.VideoPlayView {

    /**
     * Created in initViews; its page-change callback switches the player and triggers paging, so
     * it must exist before onCreateView installs that listener.
     */
    private VideoPlayLayoutManager layoutManager;

    /**
     * Shared with the adapter and used on page selection to attach the newly visible player.
     */
    private VideoPlayHelper videoPlayHelper;
    /**
     * Built in initViews over videoList; every lookup by position (getItem, getViewByPosition,
     * getData) goes through it.
     */
    private VideoPlayAdapter adapter;
    private List<VideoModel.DataBean.ListBean> videoList = new ArrayList<>();
    /**
     * Filled from the "videoList" argument in onCreate and shown only when videoId is 0.
     */
    private List<VideoModel.DataBean.ListBean> initialVideoList = new ArrayList<>();

    Unbinder unbinder;

    /**
     * Starts at 1 for the first request and is incremented before each further one, so the first
     * load-more asks for page 2.
     */
    private int pageIndex = 1;//接口参数，加载更多时递增的页码
    /**
     * Paired by index with platformTitles, and the titles loop runs to this array's length. The
     * order must match the position switch in the platform click listener: position 0 shares to
     * WEIXIN_CIRCLE, then WEIXIN, SINA, QQ and QZONE at 4.
     */
    private int[] platformIconIds = {R.mipmap.share_dialog_weixin_circle,
            R.mipmap.share_dialog_weixin, R.mipmap.share_dialog_sina,
            R.mipmap.share_dialog_qq, R.mipmap.share_dialog_qzone};
    /**
     * Paired by index with otherTitles; showShareDialog gives these items ids 1 and 2.
     */
    private int[] otherIconIds = {R.mipmap.share_dialog_report, R.mipmap.share_dialog_copy_link};
    private String[] platformTitles = {"朋友圈", "微信好友", "新浪微博", "QQ", "QQ空间"};
    private String[] otherTitles = {"举报", "复制链接"};
    /**
     * Rebuilt from the arrays on each showShareDialog call; clearing first keeps a reopened dialog
     * from showing duplicates.
     */
    private List<ShareDialogModel> platformItems = new ArrayList<>();
    private List<ShareDialogModel> otherItems = new ArrayList<>();
    /**
     * This is the index that share, want-go, praise refresh and history upload all read through
     * adapter.getItem. It is changed only by page selection or set from the position passed in.
     */
    private int currentPosition = 0;//标记当前屏幕显示的视频位置
    /**
     * Kept as a field so onAddToWantGoResult can dismiss it; each showWantGoDialog call replaces
     * it.
     */
    private Dialog wantGoDialog;
    /**
     * Stays -1 until a non-empty result arrives; then it is sent as the cursor with each load-more
     * request.
     */
    private long lastVideoId = -1;//上一次获取的最后一条视频的id
    /**
     * 0 selects the passed-list mode and any other value selects related-videos mode. getLong
     * returns 0 when the list constructor was used, because it stores no id.
     */
    private long videoId;
    @BindView(R.id.videoPlay_recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Passed through to every presenter request unchanged; it is 0 when the list constructor was
     * used.
     */
    private int sourceType;

    /**
     * Player state captured on "VideoDetailShow" and compared on "VideoPlayShow".
     */
    private int playState;

    /**
     * The system re-creates the fragment through this constructor; what the others were given comes
     * back from the arguments.
     */
    public VideoPlayFragment() {
    }

    /**
     * Stores the id and source in the arguments so onCreate can read them back after a
     * re-creation.
     */
    public VideoPlayFragment(long videoId, int sourceType) {
        Bundle arguments = new Bundle();
        arguments.putLong(Navigator.videoIdExtra, videoId);
        arguments.putInt("sourceType", sourceType);
        setArguments(arguments);
    }

    /**
     * Copies the list into an ArrayList so it can go into the bundle as a Serializable; its
     * elements must serialize too for the bundle to be saved.
     */
    public VideoPlayFragment(List<VideoModel.DataBean.ListBean> initialVideoList, int position) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("videoList", new ArrayList<>(initialVideoList));
        arguments.putInt("position", position);
        setArguments(arguments);
    }


    /**
     * The cast from getSerializable cannot be checked for the element type, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Keys the chosen constructor did not set read as 0, so the id constructor yields position
        // 0 and the list constructor yields id 0.
        this.videoId = arguments.getLong(Navigator.videoIdExtra);
        this.sourceType = arguments.getInt("sourceType");
        this.currentPosition = arguments.getInt("position");
        if (arguments.containsKey("videoList")) {
            this.initialVideoList = (List<VideoModel.DataBean.ListBean>) arguments.getSerializable("videoList");
        }
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_video_play, container, false);
        // Binding must come before initViews, which uses mRecyclerView.
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        // Picks the mode. The first related request passes -1 as the cursor and page 1; list mode
        // feeds the passed list straight to showVideoList.
        if (videoId != 0) {
            presenter.loadRelatedVideos(MyApp.getAppContext(), -1, videoId, pageIndex, sourceType);
        } else {
            showVideoList(true, initialVideoList, "");
        }
        layoutManager.setOnPageChangeListener(new VideoPlayLayoutManager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position, boolean isLoadMore) {

                // A repeated selection of the page already playing neither reattaches the player
                // nor moves currentPosition.
                if (GSYVideoManager.instance().getPlayPosition() != position) {
                    //播放位置改变则换播
                    VideerVideoPlayer videoPlayer = (VideerVideoPlayer) adapter.getViewByPosition(mRecyclerView,
                            position, R.id.video_videoPlayer);
                    MusicFloatView headImgView = (MusicFloatView) adapter.getViewByPosition(mRecyclerView,
                            position, R.id.videoPlay_headImg);
                    videoPlayHelper.attachPlayer(videoPlayer, getContext());
                    if (headImgView != null) {
                        headImgView.toggle();
                    }
                    // Updated only here and from the arguments, so the share, want-go and history
                    // actions follow the last switched-to page.
                    currentPosition = position;
                    // The last argument is true only in related-videos mode, matching what
                    // showVideoList posts.
                    EventBus.getDefault().post(new QueryParams("videoChanged",
                            adapter.getItem(position), videoId != 0));
                }
                // Paging happens only in related-videos mode. For example, if page 1 ends with id
                // 13, the first load-more sends page 2 with cursor 13.
                if (isLoadMore && videoId != 0) {
                    pageIndex++;
                    presenter.loadRelatedVideos(MyApp.getAppContext(), lastVideoId, videoId, pageIndex, sourceType);
                }

            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.videoPlay_zanImg:
                        //点赞
                        VideoModel.DataBean.ListBean listBean = (VideoModel.DataBean.ListBean) VideoPlayFragment.this.adapter.getItem(position);
                        // An item already marked as liked sends no request.
                        if (listBean != null && !listBean.isPraiseFlag()) {
                            presenter.praiseVideo(MyApp.getAppContext(), listBean.getId());
                        }
                        break;
                    case R.id.videoPlay_wantToGo:
                        //想去
                        showWantGoDialog();
                        break;
                    case R.id.videoPlay_shareImg:
                        // Reads the login flag from shared preferences; without it the login
                        // screen opens and no dialog is shown.
                        if (!SPUtils.getInstance().getBoolean("is_login")) {
                            Navigator.openLogin(getActivity());
                            return;
                        }
                        // On API 23 and later the dialog appears only through
                        // onRequestPermissionsResult, after the permission prompt returns.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            String[] mPermissionList = new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.CALL_PHONE,
                                    Manifest.permission.READ_LOGS,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.SET_DEBUG_APP,
                                    Manifest.permission.SYSTEM_ALERT_WINDOW,
                                    Manifest.permission.GET_ACCOUNTS,
                                    Manifest.permission.WRITE_APN_SETTINGS};

                            // Request code 123 is the one onRequestPermissionsResult checks.
                            requestPermissions(mPermissionList, 123);
                        } else {
                            //低版本无需动态申请权限，直接显示分享弹窗
                            showShareDialog();
                        }
                        break;
                }
            }
        });
        return view;
    }

    @Override
    public void initViews(View view) {
        // Runs before the first showVideoList and before the page listener is set, because both
        // use these objects.
        videoPlayHelper = new VideoPlayHelper();
        layoutManager = new VideoPlayLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new VideoPlayAdapter(getContext(), videoPlayHelper, videoList);
        adapter.bindToRecyclerView(mRecyclerView);

        mRecyclerView.setAdapter(adapter);
        // Starts the list empty; items arrive only through showVideoList.
        adapter.replaceData(new ArrayList<>());

    }

    @Override
    public void showVideoList(boolean isRefresh, List<VideoModel.DataBean.ListBean> videoList, String errorMsg) {
        // An empty result changes nothing: lastVideoId keeps its value and no event is posted.
        if (videoList.size() > 0) {
            // The last item's id becomes the next cursor; a page with ids 11, 12 and 13 leaves 13.
            lastVideoId = videoList.get(videoList.size() - 1).getId();
            adapter.addData(videoList);

            // In list mode the view jumps to the passed position. For example, 5 items with
            // position 3 scroll to item 3 and post that item with false.
            if (videoId == 0) {
                RecyclerScrollHelper.scrollToPositionWithOffset(layoutManager, mRecyclerView, currentPosition);
                EventBus.getDefault().post(new QueryParams("videoChanged",
                        adapter.getItem(currentPosition), false));
            } else {
                // In videoId mode the event names the item on screen with true, on every non-empty
                // result: item 0 for the first page, the one paged to for a further page.
                EventBus.getDefault().post(new QueryParams("videoChanged",
                        adapter.getItem(currentPosition), true));
            }
        }

    }

    @Override
    public void showShareDialog() {
        // Both lists are rebuilt from the arrays on each call.
        platformItems.clear();
        otherItems.clear();
        for (int i = 0; i < platformIconIds.length; i++) {
            ShareDialogModel s = new ShareDialogModel();
            // Ids are 1-based, so the platform items get 1 to 5 while the click switch uses
            // 0-based positions.
            s.setId(i + 1);
            s.setImgId(platformIconIds[i]);
            s.setTitle(platformTitles[i]);
            platformItems.add(s);
        }
        for (int i = 0; i < otherIconIds.length; i++) {
            ShareDialogModel s = new ShareDialogModel();
            s.setId(i + 1);
            s.setImgId(otherIconIds[i]);
            s.setTitle(otherTitles[i]);
            otherItems.add(s);
        }

        // A new dialog on each call; it is not stored, so only the user closes it.
        Dialog sdDialog = new Dialog(getContext(), R.style.DialogStyle);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_share, null);

        RecyclerView rv_platform = view.findViewById(R.id.shareDialog_platformRecyclerView);
        RecyclerView rv_other = view.findViewById(R.id.shareDialog_otherRecyclerView);
        rv_platform.setLayoutManager(new AutoLinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));

        rv_other.setLayoutManager(new AutoLinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));

        ShareDialogAdapter sdAdapter_platform = new ShareDialogAdapter();
        ShareDialogAdapter sdAdapter_other = new ShareDialogAdapter();

        rv_platform.setAdapter(sdAdapter_platform);
        rv_other.setAdapter(sdAdapter_other);

        sdAdapter_platform.replaceData(platformItems);
        sdAdapter_other.replaceData(otherItems);

        sdDialog.setContentView(view);
        // The view was inflated with no parent, so it gets layout params only from setContentView;
        // they are read and widened to the screen width after that call.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        // Places the dialog at the bottom of the screen with the animation set just below.
        sdDialog.getWindow().setGravity(Gravity.BOTTOM);

        sdDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);//设置窗口弹出动画

        sdDialog.show();

        //防止弹窗点击事件穿透
        view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {

            }
        });

        sdAdapter_platform.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Drops a tap that comes too soon after the previous one, so one tap opens one
                // share.
                if (DoubleUtils.isFastDoubleClick()) {
                    return;
                }
                // Each case shares the title, id and cover URL of the item at currentPosition to
                // the platform listed at that index.
                switch (position) {
                    case 0:
                        //微信朋友圈
                        ShareHelper.shareVideo(getActivity(),
                                SHARE_MEDIA.WEIXIN_CIRCLE, ((VideoModel.DataBean.ListBean) VideoPlayFragment.this
                                        .adapter.getItem(currentPosition)).getTitle(),
                                ((VideoModel.DataBean.ListBean) VideoPlayFragment.this.adapter.getItem
                                        (currentPosition)).getId(),
                                ((VideoModel.DataBean.ListBean) VideoPlayFragment.this.adapter.getItem
                                        (currentPosition)).getCoverUrl());
                        break;
                    case 1:
                        //微信好友
                        ShareHelper.shareVideo(getActivity(),
                                SHARE_MEDIA.WEIXIN, ((VideoModel.DataBean.ListBean) VideoPlayFragment.this
                                        .adapter.getItem(currentPosition)).getTitle(),
                                ((VideoModel.DataBean.ListBean) VideoPlayFragment.this.adapter.getItem
                                        (currentPosition)).getId(),
                                ((VideoModel.DataBean.ListBean) VideoPlayFragment.this.adapter.getItem
                                        (currentPosition)).getCoverUrl());
                        break;
                    case 2:
                        //新浪微博
                        ShareHelper.shareVideo(getActivity(),
                                SHARE_MEDIA.SINA, ((VideoModel.DataBean.ListBean) VideoPlayFragment.this
                                        .adapter.getItem(currentPosition)).getTitle(),
                                ((VideoModel.DataBean.ListBean) VideoPlayFragment.this.adapter.getItem
                                        (currentPosition)).getId(),
                                ((VideoModel.DataBean.ListBean) VideoPlayFragment.this.adapter.getItem
                                        (currentPosition)).getCoverUrl());
                        break;
                    case 3:
                        //QQ
                        ShareHelper.shareVideo(getActivity(),
                                SHARE_MEDIA.QQ, ((VideoModel.DataBean.ListBean) VideoPlayFragment.this
                                        .adapter.getItem(currentPosition)).getTitle(),
                                ((VideoModel.DataBean.ListBean) VideoPlayFragment.this.adapter.getItem
                                        (currentPosition)).getId(),
                                ((VideoModel.DataBean.ListBean) VideoPlayFragment.this.adapter.getItem
                                        (currentPosition)).getCoverUrl());
                        break;
                    case 4:
                        //QQ空间
                        ShareHelper.shareVideo(getActivity(),
                                SHARE_MEDIA.QZONE, ((VideoModel.DataBean.ListBean) VideoPlayFragment.this
                                        .adapter.getItem(currentPosition)).getTitle(),
                                ((VideoModel.DataBean.ListBean) VideoPlayFragment.this.adapter.getItem
                                        (currentPosition)).getId(),
                                ((VideoModel.DataBean.ListBean) VideoPlayFragment.this.adapter.getItem
                                        (currentPosition)).getCoverUrl());
                        break;
                }
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Opens the dialog for request 123 whatever grantResults hold, so denying permissions
        // still shows it.
        if (requestCode == 123) {
            showShareDialog();
        }
    }

    @Override
    public void showWantGoDialog() {
        // A new dialog on each call; the field then points to the newest one.
        wantGoDialog = new Dialog(getContext(), R.style.DialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_want_go, null);

        Button btn_go = view.findViewById(R.id.window_wantGo_go);
        SelectorTextView tv_add = view.findViewById(R.id.window_wantGo_add);
        btn_go.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Posts "goRightNow" for other subscribers and closes the dialog.
                EventBus.getDefault().post(new QueryParams("goRightNow"));
                wantGoDialog.dismiss();
            }
        });

        tv_add.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Requests adding the on-screen item; the dialog stays open until
                // onAddToWantGoResult dismisses it.
                presenter.addToWantGo(MyApp.getAppContext(),
                        ((VideoModel.DataBean.ListBean) adapter.getItem(currentPosition)).getId());
            }
        });

        view.findViewById(R.id.window_wantGo_cancel).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                wantGoDialog.dismiss();
            }
        });

        wantGoDialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        wantGoDialog.getWindow().setGravity(Gravity.CENTER);
        // Touching outside does not close it; only the three buttons or the add result do.
        wantGoDialog.setCanceledOnTouchOutside(false);

        wantGoDialog.show();
    }

    @Override
    public void onPraiseResult(boolean isSuccess, String errorMsg) {
        if (isSuccess) {
            // Uses the "praiseTrue" payload so the adapter can update only the like state of the
            // item at currentPosition, not the item whose button was tapped.
            adapter.notifyItemChanged(currentPosition, "praiseTrue");
        } else {
            ToastUtils.showShort(errorMsg);
        }
    }

    @Override
    public void onAddToWantGoResult(boolean isSuccess, String errorMsg) {
        // Null if the want-go dialog was never opened.
        if (wantGoDialog != null) {
            wantGoDialog.dismiss();
        }
        if (isSuccess) {
            ToastUtils.showShort("添加成功！");
        } else {
            ToastUtils.showShort(errorMsg);
        }
    }

    /**
     * Delivered on the main thread. Sticky events posted before registration arrive on register,
     * and priority 1 orders this handler among other QueryParams subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onEvent(QueryParams value) {
        switch (value.getKey()) {
            case "video_click_zan":
                //点赞后刷新页面
                adapter.notifyItemRangeChanged(currentPosition, 1, "praiseTrue");
                break;
            case "VideoDetailShow":
                //进入视频详情时自动暂停视频
                VideerVideoPlayer videoPlayer = (VideerVideoPlayer) adapter.getViewByPosition(mRecyclerView,
                        currentPosition, R.id.video_videoPlayer);
                // getViewByPosition gives null when that item's view is not laid out; playState
                // then keeps its earlier value.
                if (videoPlayer != null) {
                    playState = videoPlayer.getCurrentState();
                    // playState is saved here, and VideoPlayShow reads it to decide whether to
                    // toggle playback back on; both cases act only on the playing state.
                    if (playState == VideerVideoPlayer.CURRENT_STATE_PLAYING) {
                        // clickStartIcon toggles playback, so here it pauses the playing video.
                        videoPlayer.clickStartIcon();
                    }
                }
                break;
            case "uploadVideoHistory":
                // History is reported only for logged-in users, and for the item at
                // currentPosition.
                if (SPUtils.getInstance().getBoolean("is_login")) {
                    presenter.reportWatchHistory(MyApp.getAppContext(),
                            ((VideoModel.DataBean.ListBean) adapter.getItem(currentPosition)).getId());
                }
                break;
            case "VideoPlayShow":
                //返回时若之前在播放则继续播放
                VideerVideoPlayer videoPlayer1 = (VideerVideoPlayer) adapter.getViewByPosition(mRecyclerView,
                        currentPosition, R.id.video_videoPlayer);
                if (videoPlayer1 != null) {
                    // Toggles back on only if the last "VideoDetailShow" found the video playing;
                    // a video paused before then stays paused.
                    if (playState == VideerVideoPlayer.CURRENT_STATE_PLAYING) {
                        videoPlayer1.clickStartIcon();
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Walks every data position; off-screen items return null and are skipped.
        for (int i = 0; i < adapter.getData().size(); i++) {
            MusicFloatView headImgView = (MusicFloatView) adapter.getViewByPosition(mRecyclerView,
                    i, R.id.videoPlay_headImg);
            if (headImgView != null) {
                headImgView.release();
            }
        }
        // The float views are released before super and unbind while mRecyclerView is still bound.
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The video manager is shared, so it is paused and resumed together with this fragment.
        GSYVideoManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases all videos in the shared manager before the EventBus unregister.
        GSYVideoManager.releaseAllVideos();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Non-static so it can use the fragment's layouts; it shows one icon and title per
     * ShareDialogModel.
     */
    private class ShareDialogAdapter extends BaseQuickAdapter<ShareDialogModel, BaseViewHolder> {
        public ShareDialogAdapter() {
            super(R.layout.adapter_share_dialog);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShareDialogModel item) {
            helper.setText(R.id.shareDialog_item_title, item.getTitle());
            // getImgId holds a drawable resource id from the icon arrays, loaded into the item's
            // image.
            ImageLoaderManager.getInstance().request(item.getImgId())
                    .into(((ImageView) helper.getView(R.id.shareDialog_item_img)));
        }
    }
}
