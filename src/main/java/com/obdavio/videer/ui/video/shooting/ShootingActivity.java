/*
 * Inflates the shooting layout, binds its views with ButterKnife, and gives the square preview an
 * OpenGL ES 2 renderer that clears every frame to opaque black. The GL thread follows the
 * activity's lifecycle: onResume starts it again through showPreview, and onPause pauses it. The
 * other contract methods mark the shoot button as selected and show short toasts.
 */
package com.obdavio.videer.ui.video.shooting;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.obdavio.videer.R;
import com.obdavio.videer.mvp.MVPBaseActivity;
import com.obdavio.videer.widget.video.SquareGLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 视频拍摄: a square preview above the segment progress and the delete, shoot and done buttons.
 * No recorder in the tree feeds the preview, so it is cleared to black.
 */
public class ShootingActivity extends MVPBaseActivity<ShootingContract.ShootingView, ShootingPresenter> implements ShootingContract.ShootingView {

    @BindView(R.id.record_progressbar)
    SectionProgressBar mSectionProgressBar;
    @BindView(R.id.videoShooting_delete)
    ImageView videoDeleteView;
    @BindView(R.id.videoShooting_shooting)
    ImageView videoShootingView;
    @BindView(R.id.videoShooting_ok)
    ImageView videoOkView;
    @BindView(R.id.videoShooting_previewView)
    SquareGLSurfaceView previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_shooting);
        // Binding has to come after setContentView, because the @BindView fields are looked up in
        // the inflated layout.
        ButterKnife.bind(this);
        // GLSurfaceView needs the client version set before setRenderer; once the renderer is set,
        // the call is rejected.
        previewView.setEGLContextClientVersion(2);
        previewView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // Runs on the GL thread once per new surface; the clear colour persists in the
                // context for every later glClear.
                GLES20.glClearColor(0f, 0f, 0f, 1f);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                // The viewport covers the whole surface, which SquareGLSurfaceView sizes to a
                // square.
                GLES20.glViewport(0, 0, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GLSurfaceView expects the activity's pause and resume to be passed on, so its render
        // thread stops while the screen is hidden.
        previewView.onPause();
    }

    @Override
    public void showPreview() {
        previewView.onResume();
    }

    @Override
    public void showRecordingState() {
        // Only the selected state changes; how the button looks then depends on its drawable.
        videoShootingView.setSelected(true);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showShort(msg);
    }
}
