package org.lasque.tusdk.core.utils.hardware;

import app.pipeline.CameraDevice;
import app.pipeline.FilterOutput;
import org.lasque.tusdk.core.CameraInfo;

/**
 * This interface is implemented by LegacyStillCamera and Camera2StillCamera. Both forward state,
 * listener and preview scale to a TuSdkStillCameraAdapter.
 */
public interface StillCameraApi extends CameraDevice
{
    /**
     * 应用滤镜
     *
     * @param code code
     */ // 修改滤镜
    void applyFilter(String code);

    /**
     * 设置Zoom
     *
     * @param level zoom 等级
     */
    void setZoomLevel(float level);

    /**
     * 设置手电筒
     *
     * @param level 手电筒亮度等级
     */ // 闪光灯等级
    void setFlashLevel(float level);

    /**
     * 获得相机状态
     *
     * @return 相机状态
     */
    TuSdkStillCameraAdapter.CameraState getCameraState();

    /**
     * 监听器
     *
     * @param listener 监听器
     */
    void addStateListener(StillCameraListener listener);

    /**
     * Returns the adapter that this camera forwards its events to.
     */
    TuSdkStillCameraAdapter<?> getAdapter();

    /**
     * The two onStateChanged overloads differ only in their second parameter type. A call that
     * passes a bare null literal there is ambiguous and will not compile.
     */
    interface StillCameraListener
    {
        /**
         * 状态改变
         *
         * @param camera 相机
         * @param state 状态
         */
        void onStateChanged(StillCameraApi camera, TuSdkStillCameraAdapter.CameraState state);

        /**
         * 相机信息
         *
         * @param camera 相机
         * @param info info
         */
        void onStateChanged(StillCameraApi camera, CameraInfo info);

        /**
         * Errors arrive as a FilterOutput.
         */
        void onError(FilterOutput err);
    }
}
