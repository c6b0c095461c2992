/*
 * Hosts the bottom-tab shell of the app. Four tabs swap fragments inside one container by hiding
 * every known fragment, then adding or showing the chosen one in a single transaction, while the
 * publish tab opens a separate screen. Every tab except the homepage sends a user whose is_login
 * flag is false to login instead. On creation it asks the presenter for app parameters and a
 * version check, and the presenter answers through startLocationService and showUpdateDialog.
 * EventBus events switch tabs, schedule the JPush alias and drive the download progress dialog,
 * and a double back press exits.
 */
package com.obdavio.videer.ui.main;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import app.config.Navigator;
import app.util.AppInitializer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import rx.functions.Action1;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obdavio.videer.R;
import com.obdavio.videer.model.VersionModel;
import com.obdavio.videer.mvp.MVPBaseActivity;
import com.obdavio.videer.service.AlarmService;
import com.obdavio.videer.service.UpdateService;
import com.obdavio.videer.ui.collection.CollectionFragment2;
import com.obdavio.videer.ui.homepage.HomepageFragment2;
import com.obdavio.videer.ui.message.MessageFragment;
import com.obdavio.videer.ui.personal.PersonalFragment;
import com.obdavio.videer.ui.selectvideo.SelectVideoActivity;
import com.obdavio.videer.widget.QueryParams;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;

import permissions.PermissionRequester;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MVPBaseActivity<MainContract.MainContractView, MainPresenter> implements MainContract.MainContractView {

    @BindView(R.id.main_table1_img)
    ImageView mHomeTabImg;
    @BindView(R.id.main_table2_img)
    ImageView mCollectionTabImg;
    @BindView(R.id.main_table3_img)
    ImageView mPublishTabImg;
    @BindView(R.id.main_table4_img)
    ImageView mMessageTabImg;
    @BindView(R.id.main_table5_img)
    ImageView mPersonalTabImg;
    /**
     * Created in initView, set up again with a dark or light status bar font on every tab change
     * in selectTab, and released in onDestroy.
     */
    public ImmersionBar mImmersionBar;
    private HomepageFragment2 mHomepageFragment;
    private CollectionFragment2 mCollectionFragment;
    private PersonalFragment mPersonalFragment;
    private MessageFragment mMessageFragment;
    private ProgressDialog mProgressDialog;
    /**
     * True only while the collection tab is showing: it is set after each switch to that tab and
     * cleared by hideFragments at the start of every switch, and onKeyDown reads it to route back
     * presses to the collection fragment.
     */
    private boolean collectionTabActive;
    /**
     * Sequence number sent with each JPush alias request in setJPushAlias.
     */
    private int aliasSequence = 1;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press show the hint.
     */
    private long lastBackPressTime = 0;

    /**
     * Acts only on message 0, which sets the JPush alias from the stored videer_id read as a long
     * and turned into text; both senders post it with a 2000 ms delay.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                setJPushAlias(SPUtils.getInstance().getLong("videer_id") + "");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before initView, because selectTab writes to the tab ImageViews.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onEvent receives QueryParams posts for
        // the whole life of the activity.
        EventBus.getDefault().register(this);
        initView();
        // Results of these two calls come back through startLocationService and showUpdateDialog.
        presenter.loadAppParams(getApplicationContext());
        presenter.checkVersion(getApplicationContext(), AppUtils.getAppVersionName());
        // The alias is scheduled only for a logged-in user whose has_set_alias flag is false or
        // missing; this class never sets that flag itself.
        if (SPUtils.getInstance().getBoolean("is_login") && !SPUtils.getInstance().getBoolean("has_set_alias", false)) {
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }
    }

    @Override
    public void initView() {
        // The bar must exist before selectTab below, which calls init on it with a new font
        // setting.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.app_transparent).init();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // After recreation the fragment manager still holds the fragments under their tags, so
        // they are hidden and shown again rather than stacked with new ones.
        mHomepageFragment = (HomepageFragment2) getSupportFragmentManager().findFragmentByTag("homepage");
        mCollectionFragment = (CollectionFragment2) getSupportFragmentManager().findFragmentByTag("collection");
        mMessageFragment = (MessageFragment) getSupportFragmentManager().findFragmentByTag("message");
        mPersonalFragment = (PersonalFragment) getSupportFragmentManager().findFragmentByTag("personal");
        // Hiding every known fragment first and then adding or showing just the homepage in the
        // same transaction leaves only one fragment visible.
        hideFragments(fragmentTransaction);
        if (mHomepageFragment == null) {
            mHomepageFragment = (HomepageFragment2) getSupportFragmentManager().findFragmentByTag("homepage");
            if (mHomepageFragment == null) {
                mHomepageFragment = new HomepageFragment2();
                //将fragment加入到framelayout中
                fragmentTransaction.add(R.id.main_container, mHomepageFragment, "homepage");
            }
        } else {
            //显示需要显示的fragment
            fragmentTransaction.show(mHomepageFragment);
        }
        //提交事务或者
        fragmentTransaction.commit();
        //刷新界面
        selectTab(1);
        // A horizontal bar from 0 to 100 that the user cannot cancel; it is shown and updated only
        // by the percent events handled in onEvent.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
    }

    /**
     * Called by the presenter when a location rate is known; AlarmService starts only when the
     * requester reports true for the two location permissions, and nothing happens otherwise.
     */
    @Override
    public void startLocationService() {
        new PermissionRequester(this)
                .request(permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean pass) {
                        if (pass) {
                            Intent intent = new Intent(MainActivity.this, AlarmService.class);
                            startService(intent);
                        }
                    }
                });
    }

    @Override
    public void showUpdateDialog(boolean show, VersionModel.DataBean data) {
        // With show false, as the presenter sends on a failed check, nothing is displayed.
        if (show) {
            // Policy 2 shows no dialog. Policy 1 makes the cancel button close the activity. Any
            // other value, for example 0, gives a dialog that back can dismiss and whose cancel
            // button just closes it.
            if (data.getUpdatePolicy() != 2) {
                // With policy 1 back does not close the dialog: only its buttons do.
                new AlertDialog.Builder(this)
                        .setTitle("发现新版本，是否更新")
                        .setCancelable(data.getUpdatePolicy() != 1)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (data.getUpdatePolicy() == 1) {
                                    finish();
                                }
                            }
                        })
                        .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The update button hands the download URL from the version data
                                // to startUpdate.
                                startUpdate(data.getDownloadUrl());
                            }
                        }).show();
            }
        }
    }

    @Override
    public void startUpdate(final String url) {
        // UpdateService is started with the URL under the extra key url only after the
        // write-storage permission is granted; a refusal leaves nothing downloading.
        new PermissionRequester(this)
                .request(permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean pass) {
                        if (pass) {
                            Intent intent = new Intent(getApplicationContext(), UpdateService.class);
                            intent.putExtra("url", url);
                            startService(intent);
                        }
                    }
                });
    }

    /**
     * Tab 1 always switches to the homepage. Tabs 2, 4 and 5 first check is_login, and for a
     * logged-out user they open login and leave the current tab and icons unchanged. Each switch
     * highlights the icon and hides every fragment. It then adds the target under its tag on first
     * use or shows the kept instance, and commits.
     */
    @OnClick({R.id.main_table1, R.id.main_table2, R.id.main_table3, R.id.main_table4, R.id.main_table5})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.main_table1:
                selectTab(1);
                FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                hideFragments(fragmentTransaction1);
                if (mHomepageFragment == null) {
                    mHomepageFragment = (HomepageFragment2) getSupportFragmentManager().findFragmentByTag("homepage");
                    if (mHomepageFragment == null) {
                        mHomepageFragment = new HomepageFragment2();
                        //将fragment加入到framelayout中
                        fragmentTransaction1.add(R.id.main_container, mHomepageFragment, "homepage");
                    }
                } else {
                    //显示需要显示的fragment
                    fragmentTransaction1.show(mHomepageFragment);
                }
                //提交事务或者
                fragmentTransaction1.commit();
                break;
            case R.id.main_table2:
                if (!SPUtils.getInstance().getBoolean("is_login")) {
                    Navigator.openLogin(this);
                } else {
                    selectTab(2);
                    FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
                    hideFragments(fragmentTransaction2);
                    if (mCollectionFragment == null) {
                        mCollectionFragment = (CollectionFragment2) getSupportFragmentManager().findFragmentByTag("collection");
                        if (mCollectionFragment == null) {
                            mCollectionFragment = new CollectionFragment2();
                            //将fragment加入到framelayout中
                            fragmentTransaction2.add(R.id.main_container, mCollectionFragment, "collection");
                        }
                    } else {
                        //显示需要显示的fragment
                        fragmentTransaction2.show(mCollectionFragment);
                    }
                    //提交事务或者
                    fragmentTransaction2.commit();
                    // Set after hideFragments, which clears the flag, so the order matters: the
                    // reverse would leave it false.
                    collectionTabActive = true;
                }
                break;
            // The publish tab opens SelectVideoActivity and records an analytics event; it does
            // not call selectTab or touch the fragments.
            case R.id.main_table3:
                if (!SPUtils.getInstance().getBoolean("is_login")) {
                    Navigator.openLogin(this);
                } else {
                    Intent intent = new Intent(this, SelectVideoActivity.class);
                    startActivity(intent);
                    MobclickAgent.onEvent(getContext(), "publish_video_1");
                }
                break;
            case R.id.main_table4:
                if (!SPUtils.getInstance().getBoolean("is_login")) {
                    Navigator.openLogin(this);
                } else {
                    selectTab(4);
                    FragmentTransaction fragmentTransaction4 = getSupportFragmentManager().beginTransaction();
                    hideFragments(fragmentTransaction4);
                    if (mMessageFragment == null) {
                        mMessageFragment = (MessageFragment) getSupportFragmentManager().findFragmentByTag("message");
                        if (mMessageFragment == null) {
                            mMessageFragment = new MessageFragment();
                            //将fragment加入到framelayout中
                            fragmentTransaction4.add(R.id.main_container, mMessageFragment, "message");
                        }
                    } else {
                        //显示需要显示的fragment
                        fragmentTransaction4.show(mMessageFragment);
                    }
                    //提交事务或者
                    fragmentTransaction4.commit();
                }
                break;
            case R.id.main_table5:
                if (!SPUtils.getInstance().getBoolean("is_login")) {
                    Navigator.openLogin(this);
                } else {
                    selectTab(5);
                    FragmentTransaction fragmentTransaction5 = getSupportFragmentManager().beginTransaction();
                    hideFragments(fragmentTransaction5);
                    if (mPersonalFragment == null) {
                        mPersonalFragment = (PersonalFragment) getSupportFragmentManager().findFragmentByTag("personal");
                        if (mPersonalFragment == null) {
                            mPersonalFragment = new PersonalFragment();
                            //将fragment加入到framelayout中
                            fragmentTransaction5.add(R.id.main_container, mPersonalFragment, "personal");
                        }
                    } else {
                        //显示需要显示的fragment
                        fragmentTransaction5.show(mPersonalFragment);
                    }
                    //提交事务或者
                    fragmentTransaction5.commit();
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any new non-null intent delivered to this activity brings the homepage tab back to the
        // front, with the same steps as tapping tab 1.
        if (intent != null) {
            selectTab(1);
            FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
            hideFragments(fragmentTransaction1);
            if (mHomepageFragment == null) {
                mHomepageFragment = (HomepageFragment2) getSupportFragmentManager().findFragmentByTag("homepage");
                if (mHomepageFragment == null) {
                    mHomepageFragment = new HomepageFragment2();
                    //将fragment加入到framelayout中
                    fragmentTransaction1.add(R.id.main_container, mHomepageFragment, "homepage");
                }
            } else {
                //显示需要显示的fragment
                fragmentTransaction1.show(mHomepageFragment);
            }
            //提交事务或者
            fragmentTransaction1.commit();
        }
    }

    /**
     * Dispatches on the event key, and unknown keys are ignored. Each handler runs on the main
     * thread, so it can touch views and fragments directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QueryParams event) {
        switch (event.getKey()) {
            // Same switch as tapping tab 2, including the login check, followed by a
            // showUploadEvidence post.
            case "goUploadEvidence":
                if (!SPUtils.getInstance().getBoolean("is_login")) {
                    Navigator.openLogin(this);
                } else {
                    selectTab(2);
                    FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
                    hideFragments(fragmentTransaction2);
                    if (mCollectionFragment == null) {
                        mCollectionFragment = (CollectionFragment2) getSupportFragmentManager().findFragmentByTag("collection");
                        if (mCollectionFragment == null) {
                            mCollectionFragment = new CollectionFragment2();
                            //将fragment加入到framelayout中
                            fragmentTransaction2.add(R.id.main_container, mCollectionFragment, "collection");
                        }
                    } else {
                        //显示需要显示的fragment
                        fragmentTransaction2.show(mCollectionFragment);
                    }
                    //提交事务或者
                    fragmentTransaction2.commitNow();
                    collectionTabActive = true;
                    // The fragment transaction is done before the "showUploadEvidence"
                    // QueryParams is built, so the collection fragment is shown and registered
                    // when that event goes out.
                    EventBus.getDefault().post(new QueryParams("showUploadEvidence"));
                }
                break;
            // Same collection switch followed by a showDraft post; commitAllowingStateLoss lets
            // the transaction go through even if the activity state has already been saved.
            case "jumpDraft":
                if (!SPUtils.getInstance().getBoolean("is_login")) {
                    Navigator.openLogin(this);
                } else {
                    selectTab(2);
                    FragmentTransaction fragmentTransaction2 = getSupportFragmentManager().beginTransaction();
                    hideFragments(fragmentTransaction2);
                    if (mCollectionFragment == null) {
                        mCollectionFragment = (CollectionFragment2) getSupportFragmentManager().findFragmentByTag("collection");
                        if (mCollectionFragment == null) {
                            mCollectionFragment = new CollectionFragment2();
                            //将fragment加入到framelayout中
                            fragmentTransaction2.add(R.id.main_container, mCollectionFragment, "collection");
                        }
                    } else {
                        //显示需要显示的fragment
                        fragmentTransaction2.show(mCollectionFragment);
                    }
                    collectionTabActive = true;
                    //提交事务或者
                    fragmentTransaction2.commitAllowingStateLoss();
                    EventBus.getDefault().post(new QueryParams("showDraft"));
                }
                break;
            // Schedules the same delayed alias update as onCreate, regardless of has_set_alias.
            case "setJPushAlias":
                mHandler.sendEmptyMessageDelayed(0, 2000);
                break;
            // The index carries download progress: -1 means failure, 101 means success, and any
            // other value is set as the bar position.
            case "percent":
                // show is called on every event, so the first progress value opens the dialog and
                // later calls leave it open.
                mProgressDialog.show();
                int percent = event.getIndex();
                // On failure the bar resets, a toast appears, the dialog closes, the version check
                // is sent again and the activity finishes.
                if (percent == -1) {
                    mProgressDialog.setProgress(0);
                    ToastUtils.showShort("下载失败！请重试！");
                    mProgressDialog.dismiss();
                    presenter.checkVersion(this, AppUtils.getAppVersionName());
                    finish();
                } else if (percent == 101) {
                    ToastUtils.showShort("下载成功！");
                    mProgressDialog.setProgress(100);
                    mProgressDialog.dismiss();
                    finish();
                } else {
                    // For example, an index of 57 puts the bar at 57 of its maximum 100.
                    mProgressDialog.setProgress(percent);
                }
                break;
        }
    }

    /**
     * Resets collectionTabActive and hides each fragment created so far; callers add or show one
     * fragment in the same transaction afterwards.
     */
    public void hideFragments(FragmentTransaction fragmentTransaction) {
        collectionTabActive = false;
        if (mHomepageFragment != null) {
            //隐藏fragment
            fragmentTransaction.hide(mHomepageFragment);
        }
        if (mCollectionFragment != null) {
            //隐藏fragment
            fragmentTransaction.hide(mCollectionFragment);
        }
        if (mPersonalFragment != null) {
            //隐藏fragment
            fragmentTransaction.hide(mPersonalFragment);
        }
        if (mMessageFragment != null) {
            //隐藏fragment
            fragmentTransaction.hide(mMessageFragment);
        }
    }

    /**
     * Indexes 2, 3 and 4 pass true to the status bar setting, and every other index passes false.
     * Only icons 1, 2, 4 and 5 are reset and highlighted. mPublishTabImg is never changed, so
     * index 3 leaves no icon highlighted.
     */
    private void selectTab(int index) {
        if (index == 2 || index == 3 || index == 4) {
            mImmersionBar.statusBarDarkFont(true).init();
        } else {
            mImmersionBar.statusBarDarkFont(false).init();
        }
        mHomeTabImg.setImageDrawable(AppInitializer.getDrawable(R.mipmap.main_table1_false));
        mCollectionTabImg.setImageDrawable(AppInitializer.getDrawable(R.mipmap.main_table2_false));
        mMessageTabImg.setImageDrawable(AppInitializer.getDrawable(R.mipmap.main_table4_false));
        mPersonalTabImg.setImageDrawable(AppInitializer.getDrawable(R.mipmap.main_table5_false));
        switch (index) {
            case 1:
                mHomeTabImg.setImageDrawable(AppInitializer.getDrawable(R.mipmap.main_table1_true));
                break;
            case 2:
                mCollectionTabImg.setImageDrawable(AppInitializer.getDrawable(R.mipmap.main_table2_true));
                break;
            case 3:
                break;
            case 4:
                mMessageTabImg.setImageDrawable(AppInitializer.getDrawable(R.mipmap.main_table4_true));
                break;
            // The default branch catches 5 and any index outside 1 to 4, so an unexpected value
            // highlights the personal icon.
            default:
                mPersonalTabImg.setImageDrawable(AppInitializer.getDrawable(R.mipmap.main_table5_true));
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back key-down events are handled here; every other key, and back actions that are
        // not key-down, go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // While the collection tab is visible and its fragment reports editing, back is
                // passed to the fragment and consumed, so it cannot exit the app.
                if (collectionTabActive && mCollectionFragment.isEditing()) {
                    mCollectionFragment.handleBack();
                    return true;
                } else {
                    // For example, with the stored time at 10000, a press at 11500 differs by
                    // 1500, which is not over 2000, so the process exits; a press at 12600 differs
                    // by 2600, so the hint shows again and 12600 is stored.
                    long currentTime = System.currentTimeMillis();
                    if ((currentTime - lastBackPressTime) > 2000) {
                        ToastUtils.showShort("再按一次退出程序");
                        lastBackPressTime = currentTime;
                        return true;
                    } else {
                        // Ends the whole process right away rather than finishing the activity,
                        // and the method does not return.
                        System.exit(0);
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Passes aliasSequence as the request sequence number alongside the alias.
     */
    private void setJPushAlias(String alias) {
        JPushInterface.setAlias(this, aliasSequence, alias);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the status bar helper if it was created, stops event delivery, and resets the
        // stored manual_select_city flag to false on every destroy.
        if (mImmersionBar != null) mImmersionBar.destroy();
        EventBus.getDefault().unregister(this);
        SPUtils.getInstance().put("manual_select_city", false);
    }
}
