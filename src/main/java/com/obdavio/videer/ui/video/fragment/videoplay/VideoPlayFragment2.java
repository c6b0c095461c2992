/*
 * Shows a vertically paged list of videos, plays the one on the selected page, and offers praise,
 * share, report, copy-link and add-to-want-go actions on it. onCreate reads the intent model from
 * the arguments and registers on EventBus. onCreateView fills the list according to playType,
 * either through the presenter or by passing the supplied list to showVideoList, then wires the
 * page listener and item actions. currentPosition is the shared state: page selection,
 * showVideoList and the praise event set it, and the dialog actions and most presenter calls read
 * the video at that index. Other screens exchange QueryParams events with it, and onDestroy posts
 * the final position and page before unregistering.
 */
package com.obdavio.videer.ui.video.fragment.videoplay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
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
import com.obdavio.videer.Config;
import com.obdavio.videer.MyApp;
import com.obdavio.videer.R;
import com.obdavio.videer.adapter.VideoPlayListAdapter;
import com.obdavio.videer.model.ShareDialogModel;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.model.VideoPlayIntentModel;
import com.obdavio.videer.mvp.BaseMvpFragment;
import com.obdavio.videer.ui.report.ReportActivity;
import com.obdavio.videer.widget.MusicFloatView;
import com.obdavio.videer.widget.QueryParams;
import com.obdavio.videer.widget.recyclerviewmanager.AutoLinearLayoutManager;
import com.obdavio.videer.widget.recyclerviewmanager.VideoPlayLayoutManager;
import com.obdavio.videer.widget.video.VideerVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import net.soulwolf.widget.speedyselector.widget.SelectorTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lint's ValidFragment check is suppressed because this fragment is made with its model through a
 * constructor, which puts the model in the arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class VideoPlayFragment2 extends BaseMvpFragment<VideoPlayContract.VideoPlayView, VideoPlayPresenter> implements VideoPlayContract.VideoPlayView {
    public static boolean isShowing;
    @BindView(R.id.videoPlay_recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Set in onCreateView and released in onDestroyView, after the head image views of the
     * laid-out holders are released.
     */
    Unbinder unbinder;
    private VideoPlayLayoutManager layoutManager;
    private VideoPlayListAdapter adapter;
    private List<VideoModel.DataBean.ListBean> videoList = new ArrayList<>();
    private int page = 1;
    private Dialog wantGoDialog;
    /**
     * Player state recorded when VideoDetailShow arrives. VideoPlayShow and onResume restart
     * playback only when it equals CURRENT_STATE_PAUSE.
     */
    private int savedPlayerState;
    /**
     * True only for playType 3. Together with noMoreData it decides whether reaching the bottom
     * asks for another page.
     */
    private boolean paginated;
    /**
     * Written only by showVideoList: true after a failed or empty batch, false after any non-empty
     * one.
     */
    private boolean noMoreData;
    /**
     * 1:只有一个视频id,通过视频id加载视频列表
     * 2:使用传入的视频列表,不分页
     * 3:使用首页传入的视频列表,滑到底部时继续分页加载
     */
    private int playType;
    /**
     * 分享弹窗两个分类的图标
     */
    private int[] platformIcons = {R.mipmap.share_dialog_weixin_circle,
            R.mipmap.share_dialog_weixin, R.mipmap.share_dialog_qq, R.mipmap.share_dialog_qzone};
    private int[] otherIcons = {R.mipmap.share_dialog_report,
            R.mipmap.share_dialog_copy_link};
    /**
     * 分享两个种类的title信息
     */
    private String[] platformTitles = new String[]{"朋友圈", "微信好友", "QQ", "QQ空间"};

    /**
     * Index i of each title array pairs with index i of its icon array. showShareDialog loops over
     * the icon array's length, so each title array needs at least that many entries.
     */
    private String[] otherTitles = new String[]{"举报", "复制链接"};

    /**
     * 每个item信息
     */
    private List<ShareDialogModel> platformItems = new ArrayList<>();
    private List<ShareDialogModel> otherItems = new ArrayList<>();
    /**
     * Index into videoList of the video that sharing, reporting, want-go and the result callbacks
     * act on.
     */
    private int currentPosition = 0;
    private long lastVideoId = -1;
    /**
     * Read from the arguments in onCreate. It supplies the play type, video and group ids,
     * starting page, play position and initial list.
     */
    private VideoPlayIntentModel intentModel;


    /**
     * The system re-creates the fragment through this constructor; its model comes back from the
     * arguments.
     */
    public VideoPlayFragment2() {
    }

    /**
     * The model goes in the arguments, so a fragment the system re-creates has it too.
     */
    public VideoPlayFragment2(VideoPlayIntentModel model) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(Navigator.videoPlayExtra, model);
        setArguments(arguments);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments written by the model constructor. playType is read only here, so
        // it stays fixed for this fragment.
        intentModel = (VideoPlayIntentModel) getArguments().getSerializable(Navigator.videoPlayExtra);
        playType = intentModel.getType();
        // Registering here means sticky QueryParams that are already posted reach onEvent at once.
        // onDestroy pairs this with unregister.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_video_play, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews(view);
        // Type 1 starts empty and waits for the presenter's answer. Types 2 and 3 fill the list at
        // once from the model. In every branch currentPosition and page are set before
        // showVideoList reads them.
        if (playType == 1) {
            //只有视频id时，通过视频id加载视频列表
            page = 1;
            presenter.loadRelatedVideos(MyApp.getAppContext(), -1, intentModel.getVideoId(), page, intentModel.getGroupId());
        } else if (playType == 2) {
            //使用传入的视频列表，不分页
            paginated = false;
            page = 1;
            currentPosition = intentModel.getPlayPosition();
            // currentPosition must be set first, because showVideoList scrolls to it and posts the
            // video at that index.
            showVideoList(true, intentModel.getVideoList(), "");
        } else {
            //使用首页传入的视频列表，继续分页加载
            paginated = true;
            // Continues from the home list's page, so the first bottom reach asks for the page
            // after it.
            page = intentModel.getPage();
            currentPosition = intentModel.getPlayPosition();
            showVideoList(true, intentModel.getVideoList(), "");
        }

        layoutManager.setOnPageChangeListener(new VideoPlayLayoutManager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position, boolean reachedBottom) {
                // Marks that a page was selected, so onDestroy reports currentPosition back.
                positionChanged = true;
                // Skips re-attaching when the shared player already reports this position, as when
                // the same page is selected again.
                if (GSYVideoManager.instance().getPlayPosition() != position) {
                    VideoPlayListAdapter.VideoPlayViewHolder viewHolder = (VideoPlayListAdapter.VideoPlayViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position);
                    // If the holder is not laid out yet, nothing is attached and currentPosition
                    // keeps its old value.
                    if (viewHolder != null) {
                        VideerVideoPlayer videoPlayer = viewHolder.itemView.findViewById(R.id.video_videoPlayer);
                        MusicFloatView headImg = viewHolder.itemView.findViewById(R.id.videoPlay_headImg);
                        new VideoPlayHelper().attachPlayer(videoPlayer, getContext());
                        if (headImg != null) {
                            headImg.toggle();
                        }
                        currentPosition = position;
                        // The flag is false only for playType 2, the same flag showVideoList posts
                        // for that type.
                        EventBus.getDefault().post(new QueryParams("videoChanged", videoList.get(position),
                                playType != 2));
                    }
                }
                // Example: type 3 opened at page 2 reaches the bottom, so page becomes 3, the home
                // list is told about page 3 and the presenter is asked for page 3. page grows
                // before the load, and noMoreData turns true only after an empty or failed batch.
                // Until then each bottom reach asks for a new page.
                if (reachedBottom && paginated && !noMoreData) {
                    page++;
                    EventBus.getDefault().post(new QueryParams("homepageVideoPage+", -1, page));
                    presenter.loadRecommendList(MyApp.getAppContext(), intentModel.getVideoId(), page, intentModel.getGroupId());
                }
            }
        });
        adapter.setItemActionListener(new VideoPlayListAdapter.ItemActionListener() {
            @Override
            public void onZanClick(int position) {
                // Uses the clicked position, not currentPosition. A video whose praise flag is
                // already set sends no request.
                VideoModel.DataBean.ListBean data = videoList.get(position);
                if (data != null && !data.isPraiseFlag()) {
                    presenter.praiseVideo(MyApp.getAppContext(), data.getId());
                }
            }

            @Override
            public void onShareClick(int position) {
                // Sharing and want-go need a logged-in user, read from the is_login preference.
                // Otherwise the login screen opens instead.
                if (!SPUtils.getInstance().getBoolean("is_login")) {
                    Navigator.openLogin(getActivity());
                    return;
                }
                // From API 23 the dialog opens only in onRequestPermissionsResult under request
                // code 123. Earlier versions open it at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 申请权限，在回调中显示分享弹窗
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_LOGS,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.SET_DEBUG_APP,
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.WRITE_APN_SETTINGS};
                    requestPermissions(permissions, 123);
                } else {
                    showShareDialog();
                }

            }

            @Override
            public void onWantToGoClick(int position) {
                if (!SPUtils.getInstance().getBoolean("is_login")) {
                    Navigator.openLogin(getActivity());
                    return;
                }
                showWantGoDialog();
            }
        });
        return view;
    }


    @Override
    public void initViews(View contentView) {
        // Must run before onCreateView sets the page listener and item actions, since both use
        // layoutManager and adapter.
        layoutManager = new VideoPlayLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new VideoPlayListAdapter(getContext(), videoList);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends each non-empty successful batch and then announces the current video. Types 2 and 3
     * scroll to currentPosition and post it, with the flag true for type 3 and false for type 2.
     * Type 1 posts the first item with true. Later type 3 pages take the same path, so each append
     * scrolls to currentPosition and posts it again. An empty or failed batch only sets
     * noMoreData.
     */
    @Override
    public void showVideoList(boolean success, List<VideoModel.DataBean.ListBean> datas, String errorMsg) {
        if (success) {
            if (datas.size() > 0) {
                noMoreData = false;
                lastVideoId = datas.get(datas.size() - 1).getId();
                videoList.addAll(datas);
                adapter.notifyDataSetChanged();
                if (playType == 2 || playType == 3) {
                    RecyclerScrollHelper.scrollToPositionWithOffset(layoutManager, mRecyclerView, currentPosition);
                    if (playType == 3) {
                        EventBus.getDefault().post(new QueryParams("videoChanged", videoList.get(currentPosition),
                                true));
                    } else {
                        EventBus.getDefault().post(new QueryParams("videoChanged", videoList.get(currentPosition),
                                false));
                    }

                } else {
                    EventBus.getDefault().post(new QueryParams("videoChanged", videoList.get(0), true));
                }
            } else {
                noMoreData = true;
            }
        } else {
            noMoreData = true;
        }

    }


    @Override
    public void showShareDialog() {
        // The dialog is rebuilt on each open. Without clearing, every open would add another set
        // of items to both lists.
        platformItems.clear();
        otherItems.clear();
        for (int i = 0; i < platformIcons.length; i++) {
            ShareDialogModel bean = new ShareDialogModel();
            // Ids start at 1 within each group, so the two groups share ids 1 and 2. The click
            // handlers go by adapter position, not by id.
            bean.setId(i + 1);
            bean.setImgId(platformIcons[i]);
            bean.setTitle(platformTitles[i]);
            platformItems.add(bean);
        }
        for (int i = 0; i < otherIcons.length; i++) {
            ShareDialogModel bean = new ShareDialogModel();
            bean.setId(i + 1);
            bean.setImgId(otherIcons[i]);
            bean.setTitle(otherTitles[i]);
            otherItems.add(bean);
        }
        final Dialog dialog = new Dialog(getContext(), R.style.DialogStyle);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_share, null);
        RecyclerView platformRecyclerView = view.findViewById(R.id.shareDialog_platformRecyclerView);
        RecyclerView otherRecyclerView = view.findViewById(R.id.shareDialog_otherRecyclerView);

        platformRecyclerView.setLayoutManager(new AutoLinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        otherRecyclerView.setLayoutManager(new AutoLinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));

        ShareDialogAdapter platformAdapter = new ShareDialogAdapter();
        ShareDialogAdapter otherAdapter = new ShareDialogAdapter();
        platformRecyclerView.setAdapter(platformAdapter);
        otherRecyclerView.setAdapter(otherAdapter);

        platformAdapter.replaceData(platformItems);
        otherAdapter.replaceData(otherItems);

        // The view was inflated without a parent, so it has layout params only after
        // setContentView. Its width is then set to the full screen width.
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();

        // Setting a listener also makes the root clickable, so taps on the sheet itself are
        // consumed by the view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        platformAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Each position maps to the SHARE_MEDIA target at the same index as platformIcons.
                // Every target gets the title, id and cover of the video at currentPosition.
                switch (position) {
                    case 0:
                        ShareHelper.shareVideo(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, videoList.get(currentPosition).getTitle(),
                                videoList.get(currentPosition).getId(), videoList.get(currentPosition).getCoverUrl());
                        break;
                    case 1:
                        ShareHelper.shareVideo(getActivity(), SHARE_MEDIA.WEIXIN, videoList.get(currentPosition).getTitle(),
                                videoList.get(currentPosition).getId(), videoList.get(currentPosition).getCoverUrl());
                        break;
                    case 2:
                        ShareHelper.shareVideo(getActivity(), SHARE_MEDIA.QQ, videoList.get(currentPosition).getTitle(),
                                videoList.get(currentPosition).getId(), videoList.get(currentPosition).getCoverUrl());
                        break;
                    case 3:
                        ShareHelper.shareVideo(getActivity(), SHARE_MEDIA.QZONE, videoList.get(currentPosition).getTitle(),
                                videoList.get(currentPosition).getId(), videoList.get(currentPosition).getCoverUrl());
                        break;
                    default:
                        break;
                }
            }
        });
        otherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Position 0 opens ReportActivity with the video id. Position 1 copies a link made
                // from the configured base URL and the id, then shows a toast.
                switch (position) {
                    case 0:
                        Intent reportIntent = new Intent(getActivity(), ReportActivity.class);
                        reportIntent.putExtra(Navigator.videoIdExtra, videoList.get(currentPosition).getId());
                        startActivity(reportIntent);
                        break;
                    case 1:
                        String text = Config.getInstance().getBaseUrl() + "/apppage/video/share.html?videoId=" + videoList.get(currentPosition).getId();
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(text);
                        ToastUtils.showShort("复制文本成功!");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 123, the one sent from onShareClick, opens the dialog. The grant results are
        // not read, so the dialog opens whatever was granted.
        switch (requestCode) {
            case 123:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Renders one share entry per row from adapter_share_dialog: the title as text and the icon
     * resource loaded through ImageLoaderManager.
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
            ImageLoaderManager.getInstance()
                    .request(item.getImgId())
                    .into((ImageView) helper.getView(R.id.shareDialog_item_img));
        }
    }

    @Override
    public void showWantGoDialog() {
        // Kept in a field so onAddToWantGoResult can dismiss it once the presenter answers.
        wantGoDialog = new Dialog(getContext(), R.style.DialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_want_go, null);
        Button goRightNow = view.findViewById(R.id.window_wantGo_go);
        SelectorTextView addToWantGo = view.findViewById(R.id.window_wantGo_add);
        goRightNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells other screens to go now, closes the dialog and records the i_wanna_go
                // analytics event.
                EventBus.getDefault().post(new QueryParams("goRightNow"));
                wantGoDialog.dismiss();
                MobclickAgent.onEvent(getContext(), "i_wanna_go");
            }
        });
        addToWantGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open until onAddToWantGoResult closes it.
                presenter.addToWantGo(MyApp.getAppContext(), videoList.get(currentPosition).getId());
            }
        });
        view.findViewById(R.id.window_wantGo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wantGoDialog.dismiss();
            }
        });
        wantGoDialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        wantGoDialog.getWindow().setGravity(Gravity.CENTER);
        // Touching outside does not close it. Only go, cancel or an add result does.
        wantGoDialog.setCanceledOnTouchOutside(false);
        wantGoDialog.show();
    }

    /**
     * Updates the row at currentPosition, not the position clicked in onZanClick, and posts that
     * video's id as a string.
     */
    @Override
    public void onPraiseResult(boolean success, String msg) {
        if (success) {
            adapter.updatePraise(mRecyclerView, currentPosition, "praiseTrue");
            EventBus.getDefault().post(new QueryParams("videoPlayFragmentPraise", videoList.get(currentPosition).getId() + ""));
        } else {
            ToastUtils.showShort(msg);
        }
    }

    @Override
    public void onAddToWantGoResult(boolean success, String msg) {
        // The null check covers a result that arrives when no want-go dialog was ever opened.
        if (wantGoDialog != null) {
            wantGoDialog.dismiss();
        }
        if (success) {
            ToastUtils.showShort("添加成功！");
        } else {
            ToastUtils.showShort(msg);
        }
    }

    /**
     * Set on each page selection and read only in onDestroy.
     */
    private boolean positionChanged;

    /**
     * The sticky flag delivers the latest sticky QueryParams on registration. Priority 1 runs this
     * handler on the main thread ahead of default-priority subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onEvent(QueryParams params) {
        switch (params.getKey()) {
            case "video_click_zan"://视频点赞
                if (SPUtils.getInstance().getBoolean("is_login")) {
                    // The label holds the row index as text. It becomes the current position
                    // before the praise request.
                    currentPosition = Integer.valueOf(params.getLabel());
                    VideoModel.DataBean.ListBean videoModel = videoList.get(currentPosition);
                    if (videoModel != null) {
                        presenter.praiseVideo(MyApp.getAppContext(), videoModel.getId());
                    }

                } else {
                    Navigator.openLogin(getActivity());
                }
                break;
            case "VideoDetailShow":
                VideoPlayListAdapter.VideoPlayViewHolder viewHolder2 = (VideoPlayListAdapter.VideoPlayViewHolder)
                        mRecyclerView.findViewHolderForLayoutPosition(currentPosition);
                if (viewHolder2 != null) {
                    VideerVideoPlayer videoPlayer = viewHolder2.itemView.findViewById(R.id.video_videoPlayer);
                    if (videoPlayer != null) {
                        // Any state other than playing is kept as recorded, so VideoPlayShow
                        // leaves such a player alone.
                        savedPlayerState = videoPlayer.getCurrentState();
                        // If it is playing, the start icon is clicked and pause is recorded.
                        // VideoPlayShow and onResume click start again only when the saved state
                        // is pause.
                        if (videoPlayer.getCurrentState() == VideerVideoPlayer.CURRENT_STATE_PLAYING) {
                            videoPlayer.clickStartIcon();
                            savedPlayerState = VideerVideoPlayer.CURRENT_STATE_PAUSE;
                        }
                    }
                }
                break;
            case "uploadVideoHistory":
                if (SPUtils.getInstance().getBoolean("is_login")) {
                    // Reports the current video to watch history, only for logged-in users.
                    presenter.reportWatchHistory(MyApp.getAppContext(), videoList.get(currentPosition).getId());
                }
                break;
            case "uploadVideoFinish":
                if (SPUtils.getInstance().getBoolean("is_login")) {
                    presenter.reportPlayFinish(MyApp.getAppContext(), videoList.get(currentPosition).getId(), true, 0);
                }
                break;
            case "VideoPlayShow":
                VideoPlayListAdapter.VideoPlayViewHolder viewHolder = (VideoPlayListAdapter.VideoPlayViewHolder)
                        mRecyclerView.findViewHolderForLayoutPosition(currentPosition);
                if (viewHolder != null) {
                    VideerVideoPlayer videoPlayer = viewHolder.itemView.findViewById(R.id.video_videoPlayer);
                    // savedPlayerState keeps its value afterwards, so a later onResume sees the
                    // same pause.
                    if (videoPlayer != null && savedPlayerState == VideerVideoPlayer.CURRENT_STATE_PAUSE) {
                        videoPlayer.clickStartIcon();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroyView() {
        // Loops over every index, but only holders that are currently laid out are found. Each
        // one's head image view is released before the views go.
        for (int i = 0; i < videoList.size(); i++) {
            VideoPlayListAdapter.VideoPlayViewHolder holder = (VideoPlayListAdapter.VideoPlayViewHolder)
                    mRecyclerView.findViewHolderForLayoutPosition(i);
            if (holder != null) {
                MusicFloatView floatView = holder.itemView.findViewById(R.id.videoPlay_headImg);
                if (floatView != null) {
                    floatView.release();
                }
            }
        }
        super.onDestroyView();
        // Unbinding after super nulls mRecyclerView, so no holder lookup can follow it.
        unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // savedPlayerState starts at 0, so a first resume never clicks start. Only a
        // VideoDetailShow that recorded pause does.
        VideoPlayListAdapter.VideoPlayViewHolder viewHolder2 = (VideoPlayListAdapter.VideoPlayViewHolder)
                mRecyclerView.findViewHolderForLayoutPosition(currentPosition);
        if (viewHolder2 != null) {
            VideerVideoPlayer videoPlayer = viewHolder2.itemView.findViewById(R.id.video_videoPlayer);
            if (videoPlayer != null && savedPlayerState == VideerVideoPlayer.CURRENT_STATE_PAUSE) {
                videoPlayer.clickStartIcon();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (positionChanged) {
            // Lets the list that opened this screen move to the last viewed position and page. It
            // is posted only if a page was ever selected.
            EventBus.getDefault().post(new QueryParams("changeRecyclerViewLocation", currentPosition, page));
        }
        // After this no further QueryParams reach the fragment.
        EventBus.getDefault().unregister(this);
    }
}
