package app.pipeline;

import android.graphics.PointF;

import app.gl.GlUtils;
import app.geometry.Size;

import org.lasque.tusdk.core.utils.hardware.CameraConfigs;
import org.lasque.tusdk.core.utils.image.ImageOrientation;

/**
 *
 * 摄像机控制器接口
 *
 */
public interface CameraController {
    /**
     * 对焦回调
     */
    public interface FocusCallback {
        /**
         * 对焦结果
         * @param success
         * @param camera
         */
        public void onFocusResult(boolean success, CameraController camera);
    }

    /**
     * Returns the render size as a Size; setRenderSize is the matching setter.
     */
    Size getRenderSize();

    void setRenderSize(Size size);

    /**
     * Registers the callback for focus results; focusAt also takes its own callback per call.
     */
    void setFocusListener(FocusCallback listener);

    long getTimestamp();

    ImageOrientation getOrientation();

    /**
     * Attaches a target at an explicit texture slot, where addTarget leaves the slot to the
     * implementation.
     */
    void addTargetAt(GlUtils.FilterTarget target, int textureLocation);

    void addTarget(GlUtils.FilterTarget target);

    void removeTarget(GlUtils.FilterTarget target);
    /**
     * 是否开启前置摄像头
     */
    boolean isFrontCamera();
    /**
     * 设置录制状态
     */
    void setRecording(boolean recording);
    /**
     * 变化摄像镜像方向
     */
    void setMirrored(boolean flag);

    /**
     * 设置目标帧率
     *
     * @param fps
     */
    void setTargetFps(final int fps);

    /**
     * 设置缩放比例
     *
     * @param zoomRatio
     */
    void setZoomRatio(final float zoomRatio);

    /**
     * 设置对焦点
     *
     * @param point
     */
    void setFocusPoint(PointF point);

    /**
     * 获取闪光灯模式
     */
    CameraConfigs.CameraFlash getFlashMode();
    /**
     * 重置焦点
     */
    void resetFocus();
    /**
     * 设置闪光灯模式
     */
    void setFlashMode(CameraConfigs.CameraFlash cameraFlash);

    /**
     * 防频闪模式
     */
    CameraConfigs.CameraAntibanding getAntibanding();

    /**
     * 设置防频闪模式
     *
     * @param cameraAntibanding
     */
    void setAntibanding(CameraConfigs.CameraAntibanding cameraAntibanding);

    /**
     * 是否支持对焦
     */
    boolean isAutoFocusSupported();
    /**
     * 是否支持补光灯
     */
    boolean isFlashSupported();

    /**
     * 对焦
     *
     * @param point 对焦位置
     * @param cameraAutoFocus
     * @param focusCallback
     */
    void focusAt(CameraConfigs.CameraAutoFocus cameraAutoFocus, PointF point, FocusCallback focusCallback);

    /**
     * 开启摄像机
     */
    void openCamera();

    /**
     * 关闭摄像机
     */
    void closeCamera();
    /**
     * 摄像机是否已经打开
     */
    boolean isOpened();

    /**
     * 开始预览
     */
    void startPreview();

    /**
     * 切换摄像头
     */
    void switchCamera();

    /**
     * 拍照
     */
    void takePicture();

    /**
     * Separate from closeCamera; this interface does not say how the two relate.
     */
    void release();
    /**
     * 摄像机是否开始预览
     */
    boolean isPreviewing();

    /**
     * 结束预览
     */
    void stopPreview();
    /**
     * 摄像机是否在运行
     */
    boolean isRunning();
    /**
     * 暂停摄像机
     */
    void setPaused(boolean paused);

}
