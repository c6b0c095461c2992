/*
 * Shows videos one per page in a vertical RecyclerView and treats the item at currentPosition as
 * the one that praise, share, want-to-go and watch reports act on. The list comes from the model
 * in the arguments. Type 1 asks the presenter for related videos, types 2 and 3 show the list
 * handed in at the given position, and only type 3 asks for more pages on scroll-down. Presenter
 * results return through the VideoPlayView callbacks, which append to videoList or show toasts and
 * dialogs. EventBus links it to the rest of the screen: settled page changes post "videoChanged",
 * and subscribed events pause or resume the player, praise, and report watching.
 */
package com.obdavio.videer.ui.video.fragment.videoplay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.MyApp;
import com.obdavio.videer.R;
import com.obdavio.videer.adapter.VideoPlayListAdapter;
import com.obdavio.videer.model.ShareDialogModel;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.model.VideoPlayIntentModel;
import com.obdavio.videer.mvp.BaseMvpFragment;
import com.obdavio.videer.widget.ItemParams;
import com.obdavio.videer.widget.MusicFloatView;
import com.obdavio.videer.widget.recyclerviewmanager.AutoLinearLayoutManager;
import com.obdavio.videer.widget.recyclerviewmanager.VideoPlayLayoutManager;
import com.obdavio.videer.widget.video.VideerVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import net.soulwolf.widget.speedyselector.widget.SelectorTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is made with its data through a constructor, which puts the data in the arguments,
 * so this lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class VideoPlayRecommendFragment extends BaseMvpFragment<VideoPlayContract.VideoPlayView, VideoPlayPresenterTwo> implements VideoPlayContract.VideoPlayView {

    /**
     * Filled by the ButterKnife binding in onCreateView and set to null again by unbind in
     * onDestroyView, so it can be used only between those two calls.
     */
    @BindView(R.id.videoPlay_recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Created in initViews. It reports settled page changes through the listener set in
     * onCreateView.
     */
    private VideoPlayLayoutManager layoutManager;
    private VideoPlayListAdapter adapter;
    /**
     * Every loaded page is appended here in order, so currentPosition and the positions from the
     * adapter's click callbacks both index into it.
     */
    private List<VideoModel.DataBean.ListBean> videoList = new ArrayList<>();

    /**
     * Whether the last page change rested on the list's last item, where the next page is asked
     * for.
     */
    private boolean scrollDown;
    /**
     * Set on an empty or failed response and cleared on any non-empty one. While it is set,
     * scrolling asks for no further page.
     */
    private boolean noMoreData;
    /**
     * Only type 3 turns this on. Types 1 and 2 keep it false, so they never page on scroll.
     */
    private boolean loadMoreEnabled;
    /**
     * The last page asked for. Type 3 starts from the model's page, so with page 2 handed in, the
     * first qualifying scroll-down asks for page 3.
     */
    private int page = 1;

    private VideoPlayIntentModel intentModel;
    private int playType; // 1 请求网络数据，2、3 使用传入的列表
    // 分享弹窗
    private int[] shareIconIds = new int[]{R.mipmap.share_dialog_weixin_circle, R.mipmap.share_dialog_weixin, R.mipmap.share_dialog_sina, R.mipmap.share_dialog_qq, R.mipmap.share_dialog_qzone};
    private int[] otherShareIconIds = new int[]{R.mipmap.share_dialog_report, R.mipmap.share_dialog_copy_link};
    /**
     * Read by the same index as shareIconIds, so it must be at least as long. The item click in
     * showShareDialog maps positions 0 to 4 to platforms in this same order.
     */
    private String[] shareTitles = new String[]{"朋友圈", "微信好友", "新浪微博", "QQ", "QQ空间"};
    private String[] otherShareTitles = new String[]{"举报", "复制链接"};
    /**
     * Both lists are rebuilt from the arrays on every showShareDialog call.
     */
    private List<ShareDialogModel> platformShareItems = new ArrayList<>();
    private List<ShareDialogModel> otherShareItems = new ArrayList<>();

    /**
     * Kept so onAddToWantGoResult can close the dialog once the presenter answers.
     */
    private Dialog wantGoDialog;

    /**
     * Index in videoList of the item being played. Praise, share, want-to-go and the watch reports
     * all act on this item.
     */
    private int currentPosition = 0;
    /**
     * Id of the last item of the latest non-empty page.
     */
    private long lastVideoId = -1;
    /**
     * Written on "VideoDetailShow". "VideoPlayShow" resumes playback only when it was playing.
     */
    private int playerState;   // 播放状态保存

    /**
     * The system re-creates the fragment through this constructor; its model comes back from the
     * arguments.
     */
    public VideoPlayRecommendFragment() {
    }

    /**
     * The model must not be null. It goes in the arguments, so a fragment the system re-creates
     * has it too.
     */
    public VideoPlayRecommendFragment(VideoPlayIntentModel model) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(Navigator.videoPlayExtra, model);
        setArguments(arguments);
    }

    Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The type is read once here and decides how the list is filled.
        intentModel = (VideoPlayIntentModel) getArguments().getSerializable(Navigator.videoPlayExtra);
        playType = intentModel.getType();
        // Registered here and unregistered in onDestroy. Because onEvent is sticky, the latest
        // sticky ItemParams is delivered as soon as this runs.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_video_play, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Must run before the branch below, because it creates the layout manager and adapter that
        // showVideoList and the listeners use.
        initViews(view);

        if (playType == 1) {
            page = 1;
            // The first page passes -1 as lastId, and the result arrives later in showVideoList.
            presenter.loadRelatedVideos(MyApp.getAppContext(), -1, intentModel.getVideoId(), page, intentModel.getGroupId());
        } else if (playType == 2) {
            loadMoreEnabled = false;
            page = 1;
            // Set before showVideoList, which scrolls to this index and announces it.
            currentPosition = intentModel.getPlayPosition();
            // Types 2 and 3 fill the list synchronously from the model instead of waiting for a
            // request.
            showVideoList(true, intentModel.getVideoList(), "");
        } else {
            loadMoreEnabled = true;
            page = intentModel.getPage();
            currentPosition = intentModel.getPlayPosition();
            showVideoList(true, intentModel.getVideoList(), "");
        }

        layoutManager.setOnPageChangeListener(new VideoPlayLayoutManager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position, boolean isScrollDown) {
                // The player is attached only when the player manager is not already on this
                // position. Settling again on the playing item therefore leaves it as it is.
                if (GSYVideoManager.instance().getPlayPosition() != position) {
                    VideoPlayListAdapter.VideoPlayViewHolder newHolder = (VideoPlayListAdapter.VideoPlayViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position);
                    // The holder is null when the item is not laid out, and then currentPosition
                    // stays where it was.
                    if (newHolder != null) {
                        VideerVideoPlayer videoPlayer = newHolder.itemView.findViewById(R.id.video_videoPlayer);
                        MusicFloatView headImgViewNew = newHolder.itemView.findViewById(R.id.videoPlay_headImg);
                        new VideoPlayHelper().attachPlayer(videoPlayer, getContext());
                        if (headImgViewNew != null) {
                            headImgViewNew.toggle();
                        }

                        currentPosition = position;
                        // The flag is false only for type 2.
                        EventBus.getDefault().post(new ItemParams("videoChanged", videoList.get(currentPosition), playType != 2));
                    }
                }
                scrollDown = isScrollDown;
                // The page is advanced before the request is made. An empty or failed response
                // sets noMoreData, which stops further paging until a non-empty page arrives.
                if (scrollDown && loadMoreEnabled && !noMoreData) {
                    page++;
                    ToastUtils.showShort("" + page);
                    presenter.loadRecommendList(MyApp.getAppContext(), intentModel.getVideoId(), page, intentModel.getGroupId());
                }

            }
        });

        adapter.setItemActionListener(new VideoPlayListAdapter.ItemActionListener() {
            @Override
            public void onZanClick(int position) {
                VideoModel.DataBean.ListBean videoModel = videoList.get(position);
                // An item that is already praised sends no request.
                if (videoModel != null && !videoModel.isPraiseFlag()) {
                    presenter.praiseVideo(MyApp.getAppContext(), videoModel.getId());
                }
            }

            @Override
            public void onShareClick(int position) {
                // A user who is not logged in is sent to login instead of sharing.
                if (!SPUtils.getInstance().getBoolean("is_login")) {
                    Navigator.openLogin(getActivity());
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] permissions = {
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
                        // On API 23 and up, the dialog opens from onRequestPermissionsResult for
                        // request code 123. Lower versions open it at once.
                        requestPermissions(permissions, 123);
                    } else {
                        showShareDialog();
                    }
                }
            }

            @Override
            public void onWantToGoClick(int position) {
                // The dialog acts on currentPosition, not on the clicked position.
                showWantGoDialog();
            }
        });

        return view;
    }

    @Override
    public void initViews(View view) {
        layoutManager = new VideoPlayLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new VideoPlayListAdapter(getContext(), videoList);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends a page and chooses which item to announce. For example, a page of 10 items sets
     * lastVideoId to the id at index 9, appends all 10, and for type 1 announces index 0.
     */
    @Override
    public void showVideoList(boolean success, List<VideoModel.DataBean.ListBean> list, String msg) {
        if (success) {
            if (list.size() > 0) {
                noMoreData = false;
                lastVideoId = list.get(list.size() - 1).getId();
                videoList.addAll(list);
                adapter.notifyDataSetChanged();

                // Types 2 and 3 scroll to currentPosition and announce it, with the flag true only
                // for type 3. Every non-empty type 3 page, including pages loaded on scroll,
                // scrolls back and announces again.
                if (playType == 2 || playType == 3) {
                    RecyclerScrollHelper.scrollToPositionWithOffset(layoutManager, mRecyclerView, currentPosition);
                    if (playType == 3) {
                        EventBus.getDefault().post(new ItemParams("videoChanged", videoList.get(currentPosition), true));
                    } else {
                        EventBus.getDefault().post(new ItemParams("videoChanged", videoList.get(currentPosition), false));
                    }

                } else {
                    EventBus.getDefault().post(new ItemParams("videoChanged", videoList.get(0), true));
                }
            } else {
                // An empty response and a failed one both stop paging on scroll.
                noMoreData = true;
            }
        } else {
            noMoreData = true;
        }

    }

    @Override
    public void showShareDialog() {
        // Cleared first so that reopening the dialog does not duplicate the items.
        platformShareItems.clear();
        otherShareItems.clear();
        for (int i = 0; i < shareIconIds.length; i++) {
            ShareDialogModel model = new ShareDialogModel();
            // Ids start at 1 within each group, so the two groups both use ids 1 and 2.
            model.setId(i + 1);
            model.setImgId(shareIconIds[i]);
            model.setTitle(shareTitles[i]);
            platformShareItems.add(model);
        }
        for (int i = 0; i < otherShareIconIds.length; i++) {
            ShareDialogModel model = new ShareDialogModel();
            model.setId(i + 1);
            model.setImgId(otherShareIconIds[i]);
            model.setTitle(otherShareTitles[i]);
            otherShareItems.add(model);
        }

        Dialog dialog = new Dialog(getContext(), R.style.DialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_share, null);
        RecyclerView platformRecyclerView = view.findViewById(R.id.shareDialog_platformRecyclerView);
        RecyclerView otherRecyclerView = view.findViewById(R.id.shareDialog_otherRecyclerView);
        platformRecyclerView.setLayoutManager(new AutoLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        otherRecyclerView.setLayoutManager(new AutoLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        ShareDialogAdapter platformAdapter = new ShareDialogAdapter();
        ShareDialogAdapter otherAdapter = new ShareDialogAdapter();
        platformRecyclerView.setAdapter(platformAdapter);
        otherRecyclerView.setAdapter(otherAdapter);
        platformAdapter.replaceData(platformShareItems);
        otherAdapter.replaceData(otherShareItems);

        dialog.setContentView(view);
        // The params are read only after setContentView, because the view was inflated without a
        // parent and has none until it is attached.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);
        // The dialog opens at the bottom, as wide as the screen, with the bottom-dialog animation.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        dialog.show();

        // The empty listener makes the root view clickable, so taps on its blank area are consumed
        // there.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        platformAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions follow the shareIconIds order. Each share uses the title, id and cover
                // of the item at currentPosition at the moment of the tap.
                switch (position) {
                    case 0:
                        ShareHelper.shareVideo(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, videoList.get(currentPosition).getTitle(), videoList.get(currentPosition).getId(), videoList.get(currentPosition).getCoverUrl());
                        break;
                    case 1:
                        ShareHelper.shareVideo(getActivity(), SHARE_MEDIA.WEIXIN, videoList.get(currentPosition).getTitle(), videoList.get(currentPosition).getId(), videoList.get(currentPosition).getCoverUrl());
                        break;
                    case 2:
                        ShareHelper.shareVideo(getActivity(), SHARE_MEDIA.SINA, videoList.get(currentPosition).getTitle(), videoList.get(currentPosition).getId(), videoList.get(currentPosition).getCoverUrl());
                        break;
                    case 3:
                        ShareHelper.shareVideo(getActivity(), SHARE_MEDIA.QQ, videoList.get(currentPosition).getTitle(), videoList.get(currentPosition).getId(), videoList.get(currentPosition).getCoverUrl());
                        break;
                    case 4:
                        ShareHelper.shareVideo(getActivity(), SHARE_MEDIA.QZONE, videoList.get(currentPosition).getTitle(), videoList.get(currentPosition).getId(), videoList.get(currentPosition).getCoverUrl());
                        break;
                }
            }
        });
    }

    /**
     * Binds one share item: its title text and the icon loaded by its resource id. convert only
     * delegates to bindShareItem.
     */
    private class ShareDialogAdapter extends BaseQuickAdapter<ShareDialogModel, BaseViewHolder> {

        public ShareDialogAdapter() {
            super(R.layout.adapter_share_dialog);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShareDialogModel item) {
            bindShareItem(helper, item);
        }

        protected void bindShareItem(BaseViewHolder helper, ShareDialogModel item) {
            helper.setText(R.id.shareDialog_item_title, item.getTitle());

            ImageLoaderManager.getInstance().request(item.getImgId()).into((ImageView) helper.getView(R.id.shareDialog_item_img));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 123 opens the share dialog without looking at grantResults.
        switch (requestCode) {
            case 123:
                showShareDialog();
                break;
        }
    }

    @Override
    public void showWantGoDialog() {
        // Each call creates a new dialog and replaces the field, so onAddToWantGoResult dismisses
        // the latest one.
        wantGoDialog = new Dialog(getContext(), R.style.DialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_want_go, null);
        Button wantGoBtn = view.findViewById(R.id.window_wantGo_go);
        SelectorTextView addWantBtn = view.findViewById(R.id.window_wantGo_add);
        wantGoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts "goRightNow" for subscribers and closes the dialog at once.
                EventBus.getDefault().post(new ItemParams("goRightNow"));
                wantGoDialog.dismiss();
            }
        });
        addWantBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the dialog open; onAddToWantGoResult closes it when the presenter
                // answers.
                presenter.addToWantGo(MyApp.getAppContext(), videoList.get(currentPosition).getId());
            }
        });
        view.findViewById(R.id.window_wantGo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wantGoDialog.dismiss();
            }
        });

        wantGoDialog.setContentView(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);

        wantGoDialog.getWindow().setGravity(Gravity.CENTER);
        // Touching outside does not close the dialog; the go and cancel buttons do.
        wantGoDialog.setCanceledOnTouchOutside(false);

        wantGoDialog.show();
    }

    @Override
    public void onPraiseResult(boolean success, String message) {
        if (success) {
            // Marks the item at currentPosition when the result arrives, which may differ from the
            // item that was tapped if the page changed meanwhile.
            adapter.updatePraise(mRecyclerView, currentPosition, "praiseTrue");
        } else {
            ToastUtils.showShort(message);
        }

    }

    @Override
    public void onAddToWantGoResult(boolean success, String message) {
        // The dialog is dismissed on both success and failure.
        if (wantGoDialog != null) {
            wantGoDialog.dismiss();
        }
        if (success) {
            ToastUtils.showShort("添加成功！");
        } else {
            ToastUtils.showShort(message);
        }
    }

    /**
     * Runs on the main thread at priority 1, and the key of each event chooses the action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    public void onEvent(ItemParams itemParams) {
        switch (itemParams.getKey()) {
            case "video_click_zan":
                if (SPUtils.getInstance().getBoolean("is_login")) {
                    // The label carries the position as text, so a label that is not a number
                    // throws NumberFormatException. The position also becomes the current one.
                    currentPosition = Integer.valueOf(itemParams.getLabel());
                    VideoModel.DataBean.ListBean model = videoList.get(currentPosition);
                    if (model != null) {
                        presenter.praiseVideo(MyApp.getAppContext(), model.getId());
                    }
                }
                break;
            case "VideoPlayShow":
                // Resumes only a player that was playing when "VideoDetailShow" paused it.
                VideoPlayListAdapter.VideoPlayViewHolder holder = (VideoPlayListAdapter.VideoPlayViewHolder) mRecyclerView.findViewHolderForLayoutPosition(currentPosition);
                if (holder != null) {
                    VideerVideoPlayer videoPlayer = holder.itemView.findViewById(R.id.video_videoPlayer);
                    if (videoPlayer != null && playerState == VideerVideoPlayer.CURRENT_STATE_PLAYING) {
                        videoPlayer.clickStartIcon();
                    }
                }
                break;
            case "VideoDetailShow":
                holder = (VideoPlayListAdapter.VideoPlayViewHolder) mRecyclerView.findViewHolderForLayoutPosition(currentPosition);
                if (holder != null) {
                    VideerVideoPlayer videoPlayer = holder.itemView.findViewById(R.id.video_videoPlayer);
                    if (videoPlayer != null) {
                        // Saved before pausing, so "VideoPlayShow" can tell whether to start
                        // again. clickStartIcon is called only while playing, so here it pauses.
                        playerState = videoPlayer.getCurrentState();
                        if (playerState == VideerVideoPlayer.CURRENT_STATE_PLAYING) {
                            videoPlayer.clickStartIcon();
                        }
                    }
                }
                break;
            case "uploadVideoHistory":   // 发送观看状态
                // Reports only for logged-in users, and always about the item at currentPosition.
                if (SPUtils.getInstance().getBoolean("is_login")) {
                    presenter.reportWatchHistory(MyApp.getAppContext(), videoList.get(currentPosition).getId());
                }
                break;
            case "uploadVideoFinish":
                if (SPUtils.getInstance().getBoolean("is_login")) {
                    // Marks the current video as finished, with a time of 0.
                    presenter.reportPlayFinish(MyApp.getAppContext(), videoList.get(currentPosition).getId(), true, 0);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Only holders that are still laid out come back non-null, so only their head image views
        // are released. This must run before unbind clears mRecyclerView.
        for (int i = 0; i < videoList.size(); i++) {
            VideoPlayListAdapter.VideoPlayViewHolder holderDestroy = (VideoPlayListAdapter.VideoPlayViewHolder) mRecyclerView.findViewHolderForLayoutPosition(i);
            if (holderDestroy != null) {
                MusicFloatView headImgViewDestroy = holderDestroy.itemView.findViewById(R.id.videoPlay_headImg);
                if (headImgViewDestroy != null) {
                    headImgViewDestroy.release();
                }
            }
        }
        super.onDestroyView();

        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
