/*
 * An abstract image-edit screen: subclasses supply the container, the cancel and save buttons and
 * a filter wheel, while a filter view is created lazily inside the container. Wheel callbacks map
 * an item index to an option in the current filter wrap's group, update it and re-render. Save
 * captures the wrap, shows progress and runs processEdit on a new thread (beforeEdit, the filter,
 * then afterEdit). handleEdit passes the result to the listener unless the edit is intercepted.
 */
package org.lasque.tusdk.impl.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.gl.FilterGroup;
import org.lasque.tusdk.core.ImageResult;
import org.lasque.tusdk.core.ResourceHelper;
import org.lasque.tusdk.core.seles.tusdk.FilterImageView;
import org.lasque.tusdk.core.seles.tusdk.FilterManager;
import org.lasque.tusdk.core.seles.tusdk.FilterView;
import org.lasque.tusdk.core.seles.tusdk.FilterWrap;
import org.lasque.tusdk.core.utils.image.BitmapHelper;
import org.lasque.tusdk.core.view.ViewHelper;
import org.lasque.tusdk.impl.view.widget.FilterWheel;
import org.lasque.tusdk.modules.components.ComponentListener;

/**
 * 图片编辑视图
 */
public abstract class BaseEditActivity extends ImageActivity implements FilterWheel.WheelListener{

    /**
     * May be null; it is set through setFilterWrap or applyFilterWrap and read when binding the
     * view, saving, and resolving wheel options.
     */
    private FilterWrap filterWrap;

    /**
     * Null here means there are no options, so every wheel callback through getFilterItem does
     * nothing.
     */
    protected FilterGroup getFilterGroup()
    {
        if (getFilterWrap() == null) return null;
        return getFilterWrap().getFilterGroup();
    }

    public abstract RelativeLayout getContainerLayout();
    public abstract View getCancelButton();
    public abstract View getSaveButton();
    public abstract <T extends View & FilterWheel> T getWheelView();

    /**
     * 滤镜呈现视图
     */
    @SuppressWarnings("unchecked")
    public <T extends View & FilterView> T getFilterImageView() {
        // Created only once a container exists, and returns null until then. It fills the
        // container, is centred, and is added at child index 0, so it draws beneath the subclass's
        // controls. The unchecked cast means the caller's T must fit FilterImageView.
        if (filterView == null && this.getContainerLayout() != null) {
            filterView = new FilterImageView(this.getActivity());
            filterView.initView();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.getContainerLayout().addView((View) filterView, 0, layoutParams);
        }
        return (T) filterView;
    }
    
    /**
     * 取消编辑
     */
    protected void cancel()
    {
        // The base version only clears the navigator bar listener.
        setNavigatorBarListener(null);
    }

    /**
     * 选中当前的滤镜
     */
    protected void selectCurrentFilter()
    {
        (new Handler()).postDelayed(new Runnable() {
            // The 1 ms delay posts the selection as a later message on the calling thread's
            // looper, so it runs after onViewShown returns.
            @Override
            public void run() {
                // 滤镜栏数据
                FilterGroup filterGroup = getFilterGroup();
                // A missing wrap, or a missing or empty group, leaves nothing to select.
                if (filterGroup == null || filterGroup.size() == 0) return;
                // 选中当前滤镜
                getWheelView().select(filterGroup.getSelectedIndex(), 0);
            }
        }, 1);
    }

    /**
     * Receives onEdit and the intercept query. It is assigned only through setListener.
     */
    private EditListener listener;

    public EditListener getListener() {
        return listener;
    }

    /**
     * 请求刷新
     */
    protected void requestRender()
    {
        // The getter may create and attach the filter view on its first call.
        if (this.getFilterImageView() != null) {
            this.getFilterImageView().requestRender();
        }
    }


    /**
     * 保存编辑
     */
    protected void saveEdit()
    {
        // 预处理数据
        final ImageResult info = new ImageResult();
        // The wrap reference is taken before the thread starts, so a later setFilterWrap does not
        // change which wrap this save uses.
        info.filterWrap = getFilterWrap();
        
        showProgress(ResourceHelper.getString("lsq_edit_processing"));
        // processEdit and the beforeEdit and afterEdit hooks run on this background thread, not
        // the UI thread. Nothing here dismisses the progress shown above.
        new Thread(new Runnable() {
            @Override
            public void run() {
                processEdit(info);
            }
        }).start();
    }

    @Override
    protected void onBitmapLoaded(Bitmap bitmap)
    {
        // The superclass runs first, even for a null bitmap.
        super.onBitmapLoaded(bitmap);
        if (bitmap == null) return;
        
        if (this.getFilterImageView() == null) return;
        // The image is bound only when both the filter view and the wheel exist. It is set before
        // the wrap.
        if (this.getWheelView() == null) return;
        
        if (getFilterImageView() != null)
        {
        	getFilterImageView().setImage(bitmap);
        	getFilterImageView().setFilterWrap(getFilterWrap());
        }
    }

    @Override
    protected void onViewCreated(ViewGroup viewGroup)
    {
        // Calling the getters resolves the subclass views and creates and attaches the filter view
        // as soon as the view hierarchy exists.
        this.getCancelButton();
        this.getSaveButton();
        this.getWheelView();
        this.getFilterImageView();
    }

    @Override
    protected void handleEdit(ImageResult info)
    {
        // An intercepted edit stops here. Otherwise the result goes to the listener, and it is
        // dropped when there is none.
        if (tryInterceptEdit(info)) return;
        
        if (listener == null) return;
        
        listener.onEdit(this, info);
    }

    @Override
    protected void onViewShown(ViewGroup mainView)
    {
        onViewDestroyedHook();

        // Selection needs a wheel to act on.
        if (this.getWheelView() == null) return;
        // 选中当前滤镜
        selectCurrentFilter();
    }
    
    private FilterWrap getFilterWrap() {
        return filterWrap;
    }

    protected void applyFilterWrap(FilterWrap filterWrap)
    {
        // The field keeps the given value, even null, whereas the view gets the manager's wrap for
        // null. The field is stored before the view check, so it is kept even when no view exists.
        setFilterWrap(filterWrap);
        if (this.getFilterImageView() == null) return;
        if (filterWrap == null) {
            filterWrap = FilterManager.getInstance().getFilterWrap(null);
        }
        this.getFilterImageView().setFilterWrap(filterWrap);
    }

    @Override
    protected boolean interceptEdit(ImageResult info)
    {
        // With no listener, nothing is ever intercepted.
        if (listener == null) return false;
        return listener.shouldInterceptEdit(this, info);
    }

    protected void onClick(View v)
    {
        // Only the cancel and save buttons are handled, and other views are ignored.
        if (this.isSameView(v, this.getCancelButton())) {
            this.cancel();
        } else if (this.isSameView(v, this.getSaveButton())) {
            this.saveEdit();
        }
    }

    protected final void setFilterWrap(FilterWrap filterWrap) {
        this.filterWrap = filterWrap;
    }

    /**
     * Called from the thread started in saveEdit.
     */
    protected void processEdit(ImageResult info)
    {
        beforeEdit(info);

        // Without a filter wrap the image reaches afterEdit unchanged. With one, the filter runs
        // on the image at its own size.
        if (info.filterWrap != null) {
            float scale = 1f;

            info.image = BitmapHelper.scale(info.image, scale);
            
            info.image = info.filterWrap.getFilter().processImage(info.image);
        }

        afterEdit(info);
    }

    /**
     * Subclasses attach this listener to their buttons, and it routes clicks to onClick.
     */
    protected View.OnClickListener onClickListener = new ViewHelper.OnViewClickListener()
    {
        @Override
        public void onViewClicked(View v)
        {
            BaseEditActivity.this.onClick(v);
        }
    };
    /**
     * Cached after the first successful getFilterImageView call.
     */
    private FilterView filterView;

    /**
     * 设置滤镜编辑监听器
     *
     * @param listener
     */
    public void setListener(EditListener listener) {
        // The same object is also registered as the component listener, so it gets component
        // events as well as edit callbacks.
        this.listener = listener;
        setComponentListener(listener);
    }

    /**
     * 滤镜编辑监听器
     */
    public interface EditListener extends ComponentListener {
        /**
         * 处理编辑事件
         *
         * @param editActivity 编辑控制器
         * @param result 编辑结果图片
         */
        void onEdit(BaseEditActivity editActivity, ImageResult result);

        /**
         * 拦截编辑事件
         *
         * @return 是否拦截事件
         */
        boolean shouldInterceptEdit(BaseEditActivity editActivity, ImageResult result);
    }


    /**
     * For example, with three options, index 2 returns the last one and index 3 returns null.
     */
    protected FilterGroup.FilterOption2 getFilterItem(int index)
    {   
        // Negative or out-of-range indexes, or no filter wrap, return null. The wheel callbacks
        // then do nothing, or report 0.
        if (index < 0)  return null;
        
        FilterGroup filterGroup = getFilterGroup();
        if (filterGroup == null || index >= filterGroup.size()) return null;

        return filterGroup.getOptions().get(index);
    }

    @Override
    public void onWheelItemSelected(FilterWheel wheel, int itemIndex) {

        FilterGroup.FilterOption2 filterOption = getFilterItem(itemIndex);
        if (filterOption == null) return;
        
        // Selecting an item resets its option, re-renders, and then moves the wheel to the reset
        // value so the two match.
        filterOption.reset();
        this.requestRender();
        
        wheel.setValue(filterOption.getValue());  
    }

    @Override
    public void onWheelValueChanged(FilterWheel wheel, int itemIndex, float valuePercentage) {

        FilterGroup.FilterOption2 filterOption = getFilterItem(itemIndex);
        if (filterOption == null)  return;
        // The wheel's percentage is passed to the option unchanged before re-rendering.
        filterOption.setValue(valuePercentage);
        this.requestRender();
    }

    @Override
    public float getItemValue(FilterWheel wheel, int itemIndex) {
        // The wheel reads option values through this method and gets 0 for an unknown index.
        FilterGroup.FilterOption2 filterOption = getFilterItem(itemIndex);
        if (filterOption == null) return 0 ;
        return filterOption.getValue();
    }

}
