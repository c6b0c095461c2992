package org.lasque.tusdk.core.seles.tusdk;

import android.graphics.PointF;

import app.gl.FilterGroup;
import app.pipeline.BitmapSource;
import app.pipeline.FilterOutput;

import org.lasque.tusdk.core.seles.output.BufferOutput;
import org.lasque.tusdk.core.seles.output.SelesView;

/**
 * Stand-in for the video SDK's filter wrap: the filter built from a filter option, its code and
 * parameters, and the view it renders to.
 */
public class FilterWrap
{
    private FilterOption option;
    private FilterOutput filter;
    private SelesView view;

    public static FilterWrap create(FilterOption option)
    {
        FilterWrap wrap = new FilterWrap();
        wrap.option = option;
        wrap.filter = option.getFilter();
        return wrap;
    }

    /** the head filter, which receives the frames */
    public FilterOutput getFilter()
    {
        return filter;
    }

    /** attaches the view that shows the output */
    public void attachView(SelesView view)
    {
        this.view = view;
    }

    /** asks the view for a new frame */
    public void requestRender()
    {
        if (view != null) view.requestRender();
    }

    /** already showing this code */
    public boolean equalsCode(String code)
    {
        return code != null && code.equals(option.code);
    }

    public String getFilterCode()
    {
        return option.code;
    }

    /** switches to the code: a new filter replaces the current one */
    public void setFilterCode(String code)
    {
        FilterWrap other = FilterManager.getInstance().getFilterWrap(code);
        if (filter != null) filter.release();
        option = other.option;
        filter = other.filter;
    }

    public FilterGroup getFilterGroup()
    {
        return filter == null ? null : filter.getBatch();
    }

    public FilterGroup getFilterParams()
    {
        return getFilterGroup();
    }

    public void setFilterParams(FilterGroup params)
    {
        if (filter != null) filter.setBatch(params);
    }

    public void setFocusPoint(PointF point)
    {
    }

    /** sets up a filter when the wrap has none */
    public void prepare()
    {
        if (filter == null) filter = option.getFilter();
    }

    public void bindSource(BitmapSource source)
    {
        source.addTargetAt(filter, 0);
    }

    /** a new wrap with the same code */
    public FilterWrap createFilterWrap()
    {
        return FilterManager.getInstance().getFilterWrap(option.code);
    }

    /** the filter whose output leaves the wrap */
    public FilterOutput getLastFilter()
    {
        return filter;
    }

    public void addTarget(BufferOutput output, int textureIndex)
    {
        filter.addTargetAt(output, textureIndex);
    }

    public void destroy()
    {
        if (filter != null) filter.release();
        filter = null;
    }
}
