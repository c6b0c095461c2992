/*
 * Shows the user's video collections in a CollectionTables widget under a title bar. currentType
 * maps the (mainTab, subTab) pair to one of five list kinds, and loadList requests the current
 * page of that kind in pages of 11. The presenter answers through showVideoList, showVideoNumber
 * and showRemoveResult. The title bar's right-hand text doubles as a mode flag that the click
 * handler compares against fixed labels. EventBus events are received from onCreate until
 * onDestroy, and onResume reloads page 1 only while autoRefresh is still true.
 */
package com.obdavio.videer.ui.collection;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.Navigator;
import app.util.AppInitializer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obdavio.videer.MyApp;
import com.obdavio.videer.R;
import com.obdavio.videer.model.VideoModel;
import com.obdavio.videer.model.VideoNumberModel;
import com.obdavio.videer.model.VideoPlayIntentModel;
import com.obdavio.videer.mvp.BaseMvpFragment;
import com.obdavio.videer.ui.collection.selectimg.SelectImgActivity;
import com.obdavio.videer.ui.video.VideoPlayActivity;
import com.obdavio.videer.widget.CollectionTables;
import com.obdavio.videer.widget.QueryParams;
import com.umeng.analytics.MobclickAgent;
import com.wxc.library.TitleBar;

import net.soulwolf.widget.speedyselector.widget.SelectorTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The framework recreates fragments through the no-argument constructor, so a restored instance
 * loses its start tab and opens at main tab 0.
 */
@SuppressLint("ValidFragment")
public class CollectionFragment2 extends BaseMvpFragment<CollectionContract.CollectionView, CollectionPresenterImpl>
        implements CollectionContract.CollectionView {

    public CollectionFragment2() {
    }

    Unbinder unbinder;
    @BindView(R.id.collection_expandTable)
    CollectionTables expandTable;
    @BindView(R.id.collection_titleBar)
    TitleBar mTitleBar;

    /**
     * 1-based page number sent with every list request. It is reset to 1 whenever the tab or mode
     * changes and raised only by onLoadMore.
     */
    private int page = 1;
    /**
     * mainTab and subTab are the current table indices that currentType turns into a list kind.
     */
    private int mainTab = 0;
    private int subTab = 0;
    private int startTab;

    /**
     * Opens on the given main tab with sub tab 0.
     */
    public CollectionFragment2(int startTab){
        this.startTab = startTab;
        this.mainTab = startTab;
    }


    /**
     * 第一次是否自动刷新
     */
    private boolean autoRefresh = true;

    /**
     * The five list kinds; currentType is the only place that maps table indices to them.
     */
    private enum CollectionType {
        my_video, my_draft, my_went, my_want_go, my_like
    }


    /**
     * The click handler compares the title bar's right text against these labels with equals to
     * pick an action. The literal set in onEvent and handleBack must equal uploadText for the
     * upload branch to fire again.
     */
    private String uploadText = "上传凭证", deleteText = "删除";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, not in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_collection2, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Can show the first-run dialog and requests the counts before any listener is set.
        initViews(view);
        // Marks the list that onResume loads; no listener is set yet, so nothing loads here.
        expandTable.selectItem(mainTab, subTab);

        expandTable.setOnTitleItemClickListener(new CollectionTables.TableCallback() {
            @Override
            public void onTableItemSelected(int mainIndex, int subIndex) {
                // A new tab always restarts at page 1 and clears the right-hand button.
                // showVideoList sets the button again for the went and draft lists.
                mainTab = mainIndex;
                subTab = subIndex;
                page = 1;
                mTitleBar.setRightText(null);
                loadList();
            }

            @Override
            public void onEditStateChanged(int editState) {
                // editState 1 enables the confirm button in the app colour; any other value leaves
                // it grey and disabled.
                mTitleBar.setRightText("确定");
                if (editState == 1) {
                    mTitleBar.setRightViewStyle(AppInitializer.getColor(R.color.app_titleColor), true);
                } else {
                    mTitleBar.setRightViewStyle(0xFF999999, false);
                }
            }

            @Override
            public void onVideoSelected(int mainTab, int subTab, int position) {
                // These parameters shadow the fields. Drafts (0, 1) open the share flow with the
                // tapped video. Every other list opens the player with type 2, the tapped position
                // and the whole loaded list.
                if (mainTab == 0 && subTab == 1) {
                    Navigator.openShareWithVideo(getActivity(), new Intent(), expandTable.getData().get(position));
                } else {
                    Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                    VideoPlayIntentModel model = new VideoPlayIntentModel();
                    model.setType(2);
                    model.setPlayPosition(position);
                    model.setVideoList(expandTable.getData());
                    intent.putExtra(Navigator.videoPlayExtra, model);
                    startActivity(intent);
                }
            }

            @Override
            public void onLoadMore() {
                // page is raised before loading, so showVideoList receives the new page number.
                page++;
                loadList();
            }

            @Override
            public void onDeleteVideo(int position) {
                new AlertDialog.Builder(getContext())
                        .setMessage("确定删除该草稿视频？")
                        .setCancelable(false)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position is stored before the request because showRemoveResult
                        // receives only success and a message, not which row was removed.
                        pendingDeletePosition = position;
                        presenter.removeCollection(MyApp.getAppContext(),
                                expandTable.getData().get(position).getId());
                    }
                }).show();
            }

            @Override
            public void onReload() {
                // Retries the current page without resetting it.
                loadList();
            }
        });

        mTitleBar.setOnRightViewClickListener(new TitleBar.OnRightViewClickListener() {
            @Override
            public void onRightViewClick() {

                // Upload branch: enters want-go edit mode, hides the expand window, shows a
                // disabled confirm button on the right and cancel on the left, then switches to
                // table (1, 0).
                if (mTitleBar.getRightText().equals(uploadText)) {
                    //点击上传凭证
                    expandTable.setWantGoEditMode(true);
                    expandTable.setExpandWindowVisibility(View.GONE);
                    mTitleBar.setRightText("确定");
                    mTitleBar.setRightViewStyle(0xFF999999, false);
                    mTitleBar.setLeftText("取消", AppInitializer.getColor(R.color.app_titleColor));
                    //重置
                    page = 1;
                    //切换
                    expandTable.selectItem(1, 0);
                    MobclickAgent.onEvent(getContext(), "upload_evidence_1");
                } else if (mTitleBar.getRightText().equals("确定")) {
                    //确定
                    Intent intent = new Intent(getContext(), SelectImgActivity.class);
                    // Confirm branch: passes the widget's selected video id to SelectImgActivity.
                    // This branch does not leave edit mode itself.
                    intent.putExtra(Navigator.videoIdExtra, expandTable.getSelectVideoId());
                    startActivity(intent);
                    MobclickAgent.onEvent(getContext(), "upload_evidence_2");
                } else if (mTitleBar.getRightText().equals(deleteText)) {
                    //点击删除
                    expandTable.setDraftDeleteMode(true);
                    // In delete mode the right button reads cancel, and the last branch recognises
                    // it by that text.
                    expandTable.setExpandWindowVisibility(View.GONE);
                    mTitleBar.setRightText("取消");
                } else if (mTitleBar.getRightText().equals("取消")) {
                    //取消删除
                    expandTable.setDraftDeleteMode(false);
                    mTitleBar.setRightText(null);
                }
            }
        });

        mTitleBar.setOnLeftViewClickListener(new TitleBar.OnLeftViewClickListener() {
            @Override
            public void onLeftViewClick() {
                // The left text is cancel only during upload selection. This branch ends that mode
                // and restores an enabled upload button; handleBack and the uploadEvidenceSuccess
                // event repeat the same reset.
                if (mTitleBar.getLeftText().equals("取消")) {
                    expandTable.setWantGoEditMode(false);
                    mTitleBar.setRightText(uploadText);
                    mTitleBar.setRightViewStyle(AppInitializer.getColor(R.color.app_titleColor), true);
                    mTitleBar.setLeftText(null, -1);
                }
            }
        });

        return view;
    }

    /**
     * -1 means no delete has been confirmed. The dialog's positive button sets it, and
     * showRemoveResult reads it.
     */
    private int pendingDeletePosition = -1;

    @Override
    public void showRemoveResult(boolean success, String message) {
        if (success) {
            ToastUtils.showShort("删除成功！");
            // On success the row is removed from the adapter locally instead of reloading the
            // list. The counts are fetched again so the totals follow the removal.
            if (pendingDeletePosition != -1) {
                expandTable.getAdapter().remove(pendingDeletePosition);
                presenter.loadVideoNumber(MyApp.getAppContext());
            }
        } else {
            ToastUtils.showShort(message);
        }
    }

    @Override
    public void initViews(View view) {
        // The dialog shows while the collection_window preference is missing or true. Its dismiss
        // listener stores false, so the dialog appears only until it is first dismissed.
        if (SPUtils.getInstance().getBoolean("collection_window", true)) {
            showUploadDialog();
        }
        presenter.loadVideoNumber(MyApp.getAppContext());
    }

    /**
     * Every list kind uses the same page size of 11 and the current page. my_like is the fallback
     * kind for any unmatched table pair.
     */
    private void loadList() {
        CollectionType type = currentType();
        if (type.equals(CollectionType.my_like)) {
            //点赞过
            presenter.loadLikedVideos(MyApp.getAppContext(), page, 11L);
        } else if (type.equals(CollectionType.my_went)) {
            //去过
            presenter.loadPassedVideos(MyApp.getAppContext(), page, 11L);
        } else if (type.equals(CollectionType.my_want_go)) {
            //想去
            presenter.loadWantGoVideos(MyApp.getAppContext(), page, 11L);
        } else if (type.equals(CollectionType.my_video)) {
            //我的视频
            presenter.loadSelfVideos(MyApp.getAppContext(), page, 11L);
        } else if (type.equals(CollectionType.my_draft)) {
            //我的草稿
            presenter.loadDraftVideos(MyApp.getAppContext(), page, 11L);
        }
    }

    @Override
    public void showVideoNumber(boolean success, VideoNumberModel.DataBean data, String message) {
        if (success) {
            // The first pair fills main tab 0's sub tabs (self videos, drafts) and the second
            // fills main tab 1's (went, want to go), in the order currentType uses.
            expandTable.setExpandNum1(new String[]{data.getSelfListCount() + "", data.getDraftListCount() + ""});
            expandTable.setExpandNum2(new String[]{data.getiPassCount() + "", data.getiWantGoCount() + ""});
        } else {
            // On failure both pairs show 0 rather than keeping the old counts.
            expandTable.setExpandNum1(new String[]{"0", "0"});
            expandTable.setExpandNum2(new String[]{"0", "0"});
        }
    }

    private void showUploadDialog() {
        Dialog dialog = new Dialog(getContext(), R.style.DialogStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.window_collection_upload_evidence, null);
        SelectorTextView close1 = view.findViewById(R.id.upload_evidence_close1);
        ImageView close = view.findViewById(R.id.upload_evidence_close);
        TextView rightNow = view.findViewById(R.id.upload_evidence_rightNow);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        rightNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the goUploadEvidence key for other subscribers; onEvent here has no case
                // for it.
                EventBus.getDefault().post(new QueryParams("goUploadEvidence"));
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        // The view was inflated without a parent, so it has layout params only once setContentView
        // attaches it. Widening them then stretches the content to the screen width.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        params.width = metrics.widthPixels;
        view.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Each dismissal, whether from one of the three buttons or from back, stores false.
        // Touching outside the dialog does not dismiss it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SPUtils.getInstance().put("collection_window", false);
            }
        });
    }

    @Override
    public void showVideoList(boolean success, VideoModel.DataBean data, String message) {
        if (success) {
            expandTable.showData(page, data.getList());
            //根据加载的数据控制标题按钮是否可用
            CollectionType type = currentType();
            if (type.equals(CollectionType.my_went)) {
                // The button is disabled when the list is null or page 1 comes back empty. For
                // example, an empty page 2 keeps it enabled. The other three kinds leave the right
                // text as onTableItemSelected cleared it.
                if (data.getList() == null || (page == 1 && data.getList().size() == 0)) {
                    mTitleBar.setRightText(uploadText, 0xFF999999, false);
                } else {
                    mTitleBar.setRightText(uploadText, AppInitializer.getColor(R.color.app_titleColor), true);
                }
            } else if (type.equals(CollectionType.my_draft)) {
                if (data.getList() == null || (page == 1 && data.getList().size() == 0)) {
                    mTitleBar.setRightText(deleteText, 0xFF999999, false);
                } else {
                    mTitleBar.setRightText(deleteText, AppInitializer.getColor(R.color.app_titleColor), true);
                }
            }
        } else {
            // Failures pass the presenter's message to the widget.
            expandTable.setError(message);
        }
    }

    private CollectionType currentType() {
        CollectionType type;
        // For example, (1, 1) gives my_want_go, and any pair outside the four listed, such as (2,
        // 0) or (0, 2), falls to my_like.
        if (mainTab == 0 && subTab == 0) {
            type = CollectionType.my_video;
        } else if (mainTab == 0 && subTab == 1) {
            type = CollectionType.my_draft;
        } else if (mainTab == 1 && subTab == 0) {
            type = CollectionType.my_went;
        } else if (mainTab == 1 && subTab == 1) {
            type = CollectionType.my_want_go;
        } else {
            type = CollectionType.my_like;
        }
        return type;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so the counts are refreshed here.
        if (!hidden) {
            presenter.loadVideoNumber(MyApp.getAppContext());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadVideoNumber(MyApp.getAppContext());
        // Counts load on every resume. The list reloads from page 1 only until an EventBus key has
        // cleared autoRefresh.
        if (autoRefresh) {
            page = 1;
            loadList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QueryParams params) {
        switch (params.getKey()) {
            case "showUploadEvidence":
                autoRefresh = false;
                //视频收藏-去过
                page = 1;
                expandTable.selectItem(1, 0);
                break;
            case "showDraft":
                autoRefresh = false;
                //我的视频-草稿
                page = 1;
                expandTable.selectItem(0, 1);
                break;
            case "uploadEvidenceSuccess":
                expandTable.setWantGoEditMode(false);
                mTitleBar.setRightText("上传凭证");
                mTitleBar.setRightViewStyle(AppInitializer.getColor(R.color.app_titleColor), true);
                mTitleBar.setLeftText(null, -1);
                break;
        }
    }

    /**
     * @return 是否是选择的状态
     */
    public boolean isEditing() {
        // Cancel is the left text only during upload-evidence selection.
        return mTitleBar.getLeftText().equals("取消");
    }

    public void handleBack() {
        // Back first leaves selection mode; only outside that mode does it finish the host
        // activity.
        if (mTitleBar.getLeftText().equals("取消")) {
            expandTable.setWantGoEditMode(false);
            mTitleBar.setRightText("上传凭证");
            mTitleBar.setRightViewStyle(AppInitializer.getColor(R.color.app_titleColor), true);
            mTitleBar.setLeftText(null, -1);
        } else {
            getActivity().finish();
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops ButterKnife's references to expandTable and mTitleBar.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
