package org.lasque.tusdk.core.utils.hardware;

import android.graphics.RectF;

import java.util.List;

import app.pipeline.FilterOutput;
import app.geometry.Size;

/**
 * Control side of a still camera. bindCamera attaches the StillCameraApi it drives. onStateChanged
 * has the same parameters as StillCameraListener's state overload. setFrontFacing(true) selects
 * the front camera. setFilters takes the filter list first and the Size second.
 */
public interface StillCameraControl
{
    /**
     * 初始化参数
     *
     * @param filters filters
     * @param cameraSize cameraSize
     */
    void setFilters(final List<CameraFilter> filters, final Size cameraSize);

    /**
     * 绑定相机
     *
     * @param target target
     */
    void bindCamera(StillCameraApi target);

    /**
     * 设置是否初始化镜像
     *
     * @param set set
     */
    void setMirrorPreview(boolean set);

    /**
     * 自动对焦开关
     *
     * @param enableAutoFocus enableAutoFocus
     */
    void setAutoFocus(boolean enableAutoFocus);

    /**
     * 闪光灯开关
     *
     * @param enableFlash enableFlash
     */
    void setFlashEnabled(boolean enableFlash);

    /**
     * 是否镜像处理
     *
     * @param mirrored mirrored
     */
    void setMirrored(boolean mirrored);

    /**
     * 向前的摄像头facing==true
     *
     * @param facing facing
     */
    void setFrontFacing(boolean facing);

    /**
     * 暂停摄像头
     *
     * @param paused paused
     */
    void setPaused(boolean paused);

    /**
     * 开始拍照
     */
    void startCapture();

    /**
     * 设置视图
     *
     * @param focusArea 聚焦视图
     */
    void setFocusArea(RectF focusArea);

    /**
     * 异常
     *
     * @param error error
     */
    void reportError(FilterOutput error);

    /**
     * 释放资源
     */
    void release();

    /**
     * 当前的相机状态改变
     *
     * @param current 当前相机
     * @param newState 状态
     */
    void onStateChanged(StillCameraApi current, TuSdkStillCameraAdapter.CameraState newState);
}
