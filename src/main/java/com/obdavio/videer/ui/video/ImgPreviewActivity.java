/*
 * Shows one image full screen: the image URL comes from the launching intent, the shared image
 * loader draws it into a zoomable PhotoView, and a tap on the photo closes the screen.
 */
package com.obdavio.videer.ui.video;

import android.os.Bundle;
import android.view.View;

import app.config.Navigator;
import app.image.ImageLoaderManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obdavio.videer.R;
import com.obdavio.videer.base.BaseActivity;
import com.github.chrisbanes.photoview.PhotoView;
import com.gyf.barlibrary.ImmersionBar;

public class ImgPreviewActivity extends BaseActivity {

    @BindView(R.id.imgPreview_photoView)
    PhotoView photoView;
    private ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_preview);
        // Binding has to follow setContentView so that photoView already points at the layout's
        // view before it is loaded into and given a listener below.
        ButterKnife.bind(this);


        String imgUrl = getIntent().getStringExtra(Navigator.imgUrlExtra);
        ImageLoaderManager.getInstance().request(imgUrl).configure().into(photoView);

        // A single tap finishes the activity, while pinch and drag gestures stay with PhotoView
        // for zooming and panning.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
