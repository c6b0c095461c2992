package com.obdavio.videer.ui.report;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import app.config.Navigator;

import com.google.gson.JsonArray;
import com.obdavio.videer.R;
import com.obdavio.videer.TestBackend;
import com.obdavio.videer.model.ReportModel;
import com.obdavio.videer.ui.login.LoginActivityTest;
import com.obdavio.videer.ui.report.reportdetail.ReportDetailActivity;

import backend.BackendServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportDetailActivityTest {


  @Test public void aPickedPictureIsUploadedAndItsKeyGoesWithTheReport() throws IOException {
    BackendServer backend = TestBackend.get();
    LoginActivityTest.logIn(backend, "13800000001");
    // the Intent ReportActivity builds for a tapped reason
    ReportModel.DataBean.ListBean reason = new ReportModel.DataBean.ListBean();
    reason.setId(3);
    reason.setName("侵犯权益");
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity.class);
    intent.putExtra("reportTitle", reason);
    intent.putExtra(Navigator.videoIdExtra, 7L);
    intent.putExtra(Navigator.reportIdExtra, reason.getId());
    ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();

    ((RecyclerView) detail.findViewById(R.id.reportDetail_recyclerView)).getChildAt(0).performClick();
    File picture = File.createTempFile("report", ".png");
    Files.write(picture.toPath(), new byte[]{1, 2, 3});
    shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK,
      new Intent().setData(Uri.fromFile(picture)));
    ((EditText) detail.findViewById(R.id.reportDetail_content)).setText("盗用了我的视频");
    ((ViewGroup) detail.findViewById(R.id.reportDetail_titleBar)).getChildAt(2).performClick();
    TestBackend.await(detail::isFinishing);

    List<com.google.gson.JsonObject> reports = backend.reports();
    JsonArray images = reports.get(reports.size() - 1).getAsJsonArray("imageUrls");
    assertEquals(1, images.size());
    assertEquals(3, reports.get(reports.size() - 1).get("videoAccusationTypeId").getAsLong());
  }
}
