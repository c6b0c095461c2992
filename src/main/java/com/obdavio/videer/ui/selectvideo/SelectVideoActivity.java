/*
 * Lists the device's external videos in a three-column grid, previews the tapped one in an
 * embedded player, and opens the clipping screen for the chosen path. Once storage permission is
 * granted, a background thread queries the media store and fills mVideoList with path, title,
 * thumbnail and duration. It then posts message 1 to a handler on the main thread, which previews
 * the first video and loads the list into the adapter. mSelectedPath and mSelectedDuration hold
 * the current choice, shared by the grid click, the handler and the title bar's right button. An
 * EventBus event with key VideoShareSuccess closes the screen.
 */
package com.obdavio.videer.ui.selectvideo;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import rx.functions.Action1;

import app.config.Navigator;

import app.image.ImageLoaderManager;

import permissions.PermissionRequester;
import permissions.PermissionResult;

import com.shuyu.gsyvideoplayer.VideoOptionBuilder;

import app.util.AppInitializer;
import app.util.TimeFormatter;
import app.util.VideoPlayHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.R;
import com.obdavio.videer.base.BaseActivity;
import com.obdavio.videer.model.SelectVideoModel;
import com.obdavio.videer.ui.video.clip.VideoClippingActivity;
import com.obdavio.videer.widget.GridSpacingDecoration;
import com.obdavio.videer.widget.PermissionDialog;
import com.obdavio.videer.widget.QueryParams;
import com.obdavio.videer.widget.video.VideerVideoPlayer;
import com.gyf.barlibrary.ImmersionBar;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.umeng.analytics.MobclickAgent;
import com.wxc.library.TitleBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectVideoActivity extends BaseActivity {

    /**
     * Kept so onDestroy can release it.
     */
    private ImmersionBar mImmersionBar;
    /**
     * Filled by MediaScanThread, then read by the handler and the click listener; the adapter
     * receives the same list through replaceData.
     */
    private List<SelectVideoModel> mVideoList = new ArrayList<>();
    private SelectVideoActivity.VideoAdapter mAdapter;
    private SelectVideoActivity.SelectVideoHandler mHandler;
    /**
     * The builder and the thumbnail view are reused for every preview; playVideo rebuilds the
     * player from them with each new URL.
     */
    private VideoOptionBuilder mPlayerBuilder;
    private ImageView mThumbView;

    @BindView(R.id.selectVideo_recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.selectVideo_videoPlayer)
    VideerVideoPlayer mVideoPlayer;
    @BindView(R.id.selectVideo_titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.selectVideo_empty)
    LinearLayout emptyView;

    /**
     * Current choice; the duration is in milliseconds and stays 0 until a video is chosen.
     */
    private String mSelectedPath;
    private long mSelectedDuration;
    /**
     * Used by the grid decoration and subtracted twice from the screen width when cell heights are
     * sized.
     */
    private int mItemMargin = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        ButterKnife.bind(this);
        // Unregistered in onDestroy. Because the subscriber is sticky, a QueryParams event already
        // posted as sticky is delivered as soon as registration happens.
        EventBus.getDefault().register(this);

        // This must run before the click listener is set below, because mAdapter is created inside
        // it.
        initViews();

        // requestEach emits one result per permission. The scan starts only when permission is
        // granted; a denial with no rationale to show opens the settings dialog, and any other
        // denial does nothing.
        new PermissionRequester(this)
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<PermissionResult>() {
                    @Override
                    public void call(PermissionResult permission) {
                        if (permission.granted) {
                            new MediaScanThread().start();
                        } else if (!permission.shouldShowRationale) {
                            PermissionDialog.showSettingsDialog(SelectVideoActivity.this);
                        }
                    }
                });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mVideoPlayer.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Marks only the tapped item as selected in the model, so rows rebound later show
                // the right overlay; updateSelection fixes the rows already on screen.
                for (int i = 0; i < mVideoList.size(); i++) {
                    if (i == position) {
                        mVideoList.get(i).setSelect(true);
                    } else {
                        mVideoList.get(i).setSelect(false);
                    }
                }
                mAdapter.updateSelection(mRecyclerView, position);
                SelectVideoModel model = mAdapter.getItem(position);
                if (model != null) {
                    playVideo(model.getVideoPath(), false);
                    mSelectedPath = model.getVideoPath();
                    mSelectedDuration = model.getDuration();
                }

                // Switches the right button from the grey style set in initViews to the active
                // style once a video is chosen.
                mTitleBar.setRightViewStyle(AppInitializer.getColor(R.color.app_titleColor), true);
            }
        });

        mTitleBar.setOnRightViewClickListener(new TitleBar.OnRightViewClickListener() {
            @Override
            public void onRightViewClick() {
                // Integer division in whole seconds: 9999 ms gives 9 and is rejected, 10000 ms
                // gives 10 and passes. With no choice the duration is 0, so the toast also
                // appears.
                if (mSelectedDuration/1000 < 10) {
                    ToastUtils.showShort("最少选择10秒的视频");
                    return;
                }

                if (mSelectedPath != null) {
                    Intent intent = new Intent(getApplicationContext(), VideoClippingActivity.class);
                    intent.putExtra(Navigator.videoPathExtra, mSelectedPath);
                    startActivity(intent);

                    MobclickAgent.onEvent(SelectVideoActivity.this, "publish_video_2");
                }
            }
        });
    }

    private void initViews() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true).init();

        mHandler = new SelectVideoActivity.SelectVideoHandler(this);
        mThumbView = new ImageView(this);

        mPlayerBuilder = new VideoOptionBuilder();

        // Three columns, matching the divisor used for cell heights in bindVideoItem.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(mItemMargin, 3));

        mAdapter = new SelectVideoActivity.VideoAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mVideoPlayer.setProgressBarMarginTop(0);
        mVideoPlayer.setDoubleTapZanEnabled(false);
        mTitleBar.setRightViewStyle(0xFF7C8B97, false);
    }

    class MediaScanThread extends Thread {
        @Override
        public void run() {
            // If storage is not mounted, no message is sent, so the list stays empty and no toast
            // appears.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = getApplicationContext().getContentResolver();

                // A null projection returns all columns.
                Cursor cursor = contentResolver.query(videoUri, null, null, null, null);

                if (cursor == null) {
                    return;
                }

                // On an empty cursor isAfterLast is already true, so the loop is skipped and the
                // handler later shows the no-videos toast.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String videoTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                    String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                    // In milliseconds
                    String thumbUrl = "";
                    String id = "" + cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));

                    String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA,
                            MediaStore.Video.Thumbnails.VIDEO_ID};

                    // Looks up the thumbnail row for this video id; if there is none, thumbUrl
                    // stays empty.
                    String thumCondition = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";

                    String[] thumArgs = {id};

                    Cursor thumCursor = getApplicationContext().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, thumCondition, thumArgs, null);
                    if (thumCursor != null) {
                        if (thumCursor.moveToFirst()) {
                            thumbUrl = thumCursor.getString(thumCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
                        }
                        thumCursor.close();
                    }

                    SelectVideoModel model = new SelectVideoModel();
                    model.setVideoPath(videoPath);
                    model.setVideoTitle(videoTitle);
                    model.setVideoThumb(thumbUrl);
                    model.setDuration(duration);

                    mVideoList.add(model);
                    cursor.moveToNext();
                }

                cursor.close();

                // Hands the result to the main thread, since views are changed there; the value 1
                // matches the handler's only case.
                mHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Releases the current playback, loads a thumbnail into the shared view and rebuilds the
     * player. When immediately is true, Glide loads the thumbnail and playback starts after a 200
     * ms delay; otherwise only the thumbnail is set up.
     */
    private void playVideo(String url, boolean immediately) {
        mVideoPlayer.release();

        if (immediately) {
            Glide.with(getApplicationContext()).load(url).into(mThumbView);
        } else {
            VideoPlayHelper.loadThumbnail(url, mThumbView);
        }

        mPlayerBuilder.setUrl(url)
                .setThumbImageView(mThumbView)
                .setCacheWithPlay(true)
                .setVideoTitle("")
                .build(mVideoPlayer);

        if (immediately) {
            mVideoPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVideoPlayer.startPlayLogic();
                }
            }, 200);
        }
    }

    /**
     * Static and holding only a WeakReference, so a queued message does not keep the activity
     * alive; a message that arrives after the activity is collected is dropped.
     */
    private static class SelectVideoHandler extends Handler {
        private final WeakReference<SelectVideoActivity> activity;

        private SelectVideoHandler(SelectVideoActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SelectVideoActivity theActivity = activity.get();

            if (theActivity != null) {
                switch (msg.what) {
                    case 1:
                        List<SelectVideoModel> list = theActivity.mVideoList;
                        // If the list is empty, a toast is shown and the adapter is left
                        // unchanged.
                        if (list.size() > 0) {
                            theActivity.playVideo(list.get(0).getVideoPath(), false);
                            theActivity.mSelectedPath = list.get(0).getVideoPath();
                            theActivity.mSelectedDuration = list.get(0).getDuration();
                            for (int i = 0; i < list.size(); i++) {
                                if (i == 0) {
                                    list.get(i).setSelect(false);
                                } else {
                                    list.get(i).setSelect(false);
                                }
                            }

                            // Passes the same list object the activity keeps, so later changes to
                            // selection flags through mVideoList also reach the adapter's data.
                            theActivity.mAdapter.replaceData(list);
                        } else {
                            ToastUtils.showShort("暂无视频~");
                        }
                        break;
                }
            }
        }
    }

    private class VideoAdapter extends BaseQuickAdapter<SelectVideoModel, BaseViewHolder> {

        public VideoAdapter() {
            super(R.layout.adapter_select_video);
        }

        @Override
        protected void convert(BaseViewHolder helper, SelectVideoModel item) {
            bindVideoItem(helper, item);
        }

        protected void bindVideoItem(BaseViewHolder helper, SelectVideoModel item) {
            ImageView view = helper.getView(R.id.selectVideo_thumb);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Three cells share the width left after two margins; for example, a 1080-wide screen
            // with margin 5 gives (1080 - 10) / 3 = 356.
            layoutParams.height = (BaseActivity.screenWidth - mItemMargin * 2) / 3;
            view.setLayoutParams(layoutParams);

            // The selection overlay takes the same size as the thumbnail and is visible only for
            // the selected item.
            View loading = helper.getView(R.id.selectVideo_view);
            loading.setLayoutParams(layoutParams);

            // The thumbnail is requested from the video path itself, not from the stored thumbnail
            // path.
            ImageLoaderManager.getInstance().request(item.getVideoPath()).centerCrop().into(view);
            helper.setText(R.id.selectVideo_videoTime, TimeFormatter.formatTime(item.getDuration()));

            helper.setVisible(R.id.selectVideo_view, item.isSelect());
        }

        /**
         * findViewHolderForAdapterPosition returns null for rows off screen; those rows are
         * skipped and get their overlay state from the select flag when convert rebinds them.
         */
        public void updateSelection(RecyclerView view, int position) {
            for (int i = 0; i < getData().size(); i++) {
                BaseViewHolder holder = (BaseViewHolder) view.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    if (i == position) {
                        holder.setVisible(R.id.selectVideo_view, true);
                    } else {
                        holder.setVisible(R.id.selectVideo_view, false);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1)
    public void onEvent(QueryParams event) {
        switch (event.getKey()) {
            case "VideoShareSuccess":
                finish();
                break;
            default:
        }
    }

    @Override
    public void onBackPressed() {
        // While the player is in a full-window state, back leaves that state instead of closing
        // the screen.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses and resumes together with the activity.
        GSYVideoManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases all players before the bus registration is removed.
        GSYVideoManager.releaseAllVideos();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        EventBus.getDefault().unregister(this);
    }
}
