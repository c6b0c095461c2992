/*
 * Shows the report reasons for one video and passes the chosen reason to the detail screen.
 * initView reads the video id, sets up the list and asks the presenter to load reasons. The
 * presenter answers through showReportList or showError, which switch the LoadSir state of the
 * content layout. Tapping a row starts ReportDetailActivity with the row's bean, the video id and
 * the reason id. A sticky EventBus subscription closes this screen when the detail screen posts
 * selectReasonFinish after a successful submit.
 */
package com.obdavio.videer.ui.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.config.Navigator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obdavio.videer.R;
import com.obdavio.videer.model.ReportModel;
import com.obdavio.videer.model.ReportModel.DataBean.ListBean;
import com.obdavio.videer.mvp.MVPBaseActivity;
import com.obdavio.videer.ui.report.reportdetail.ReportDetailActivity;
import com.obdavio.videer.widget.DividerItemDecoration;
import com.obdavio.videer.widget.LoadCallBack;
import com.obdavio.videer.widget.QueryParams;
import com.gyf.barlibrary.ImmersionBar;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择举报理由页面
 */
public class ReportActivity extends MVPBaseActivity<ReportContract.ReportView, ReportPresenterImpl> implements ReportContract.ReportView {

  private ReportAdapter adapter;
  private String[] reasons = {"色情低俗", "政治敏感", "冒充官方", "违法犯罪", "盗用TA人作品", "疑似自我伤害",
      "发布垃圾广告、售卖假货等", "侵犯隐私", "造谣传谣、涉嫌欺诈", "侮辱谩骂", "其他"};
  /**
   * Read from the intent in initView. It stays 0 when the extra is absent, and row taps are
   * ignored while it is 0.
   */
  private long videoId;
  @BindView(R.id.report_recyclerView)//显示举报理由的列表
      RecyclerView recyclerView;
  @BindView(R.id.report_content)//整个内容的布局
      ConstraintLayout content;

  private ImmersionBar immersionBar;//状态栏
  private LoadService loadService;//数据操作状态

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_report);
    ButterKnife.bind(this);
    // Registered early so the finish event can still arrive while the detail screen is in front.
    // It is unregistered in onDestroy.
    EventBus.getDefault().register(this);
    // initView must run before the click listener is set, because initView creates the adapter and
    // the field is null until then.
    initView();
    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (videoId == 0) return;//如果视频id = 0 直接return
        Intent intent = new Intent(ReportActivity.this, ReportDetailActivity.class);
        // The whole ListBean goes into the intent. ReportDetailActivity reads it back with
        // getSerializableExtra under the same key and shows its name.
        intent.putExtra("reportTitle", ReportActivity.this.adapter.getData().get(position));//选中的举报理由
        intent.putExtra(Navigator.videoIdExtra, videoId);//视频id
        // The reason id comes from the same row, so title and id always match.
        intent.putExtra(Navigator.reportIdExtra, ReportActivity.this.adapter.getItem(position).getId());
        startActivity(intent); //跳转到举报理由详情页面
      }
    });
  }

  @Override public void initView() {
    immersionBar = ImmersionBar.with(this);
    immersionBar.statusBarColor(R.color.app_transparent).statusBarDarkFont(true).init();
    loadService =
        LoadSir.getDefault().register(content, new Callback.OnReloadListener() { // 设置网络断开后的重试按钮
          @Override public void onReload(View v) {
            presenter.loadReports(getApplicationContext());
          }
        });
    videoId = getIntent().getLongExtra(Navigator.videoIdExtra, 0); // 获取上个页面传递过来视频id

    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1, -2137417319)); // 设置列表的分割线
    adapter = new ReportAdapter(); // 初始化适配器
    recyclerView.setAdapter(adapter);
    // Loading is shown first and is replaced by the success, empty or error state once the
    // presenter answers.
    loadService.showCallback(LoadCallBack.LoadingCallBack.class); // 显示加载动画
    presenter.loadReports(getApplicationContext()); // 加载举报理由数据
  }

  @Override public void showReportList(ReportModel.DataBean dataBean) { // 成功获取举报理由的操作
    loadService.showSuccess();
    // replaceData swaps in the new list, so a reload after retry does not append the rows a second
    // time.
    adapter.replaceData(dataBean.getList());
  }

  @Override public void showError(String from) { // 请求数据失败操作
    // The presenter passes "0" when the server returns an empty list and "1" when the request
    // fails. Only "0" maps to the empty page; anything else shows the error page.
    if (from.equals("0")) {
      loadService.showCallback(LoadCallBack.EmptyCallBack.class); // 空数据页面
    } else {
      loadService.showCallback(LoadCallBack.ErrorCallBack.class); // 网络断开页面
    }
  }

  // 接收事件
  @Subscribe(threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
  public void onEvent(QueryParams params) {
    // Because the subscription is sticky, a sticky event already posted is also delivered on
    // register. Any key other than selectReasonFinish is ignored.
    switch (params.getKey()) {
      case "selectReasonFinish": // 当选择举报理由成功后，关闭当前：选择视频举报理由页面
        finish();
        break;
    }
  }

  /**
   * Binds each ListBean row to adapter_report, writing only the reason name into
   * report_item_content.
   */
  private class ReportAdapter extends BaseQuickAdapter<ListBean, BaseViewHolder> {

    public ReportAdapter() {
      super(R.layout.adapter_report);
    }

    @Override protected void convert(BaseViewHolder helper, ListBean item) {
      bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, ListBean item) {
      helper.setText(R.id.report_item_content, item.getName());
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (immersionBar != null) {
      immersionBar.destroy();
    }
    EventBus.getDefault().unregister(this);
  }
}
