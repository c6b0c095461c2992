/*
 * Each call asks the subclass for a FilterWrap, sets every option in its filter group that has the
 * key, and hands the group back through setFilterParams.
 */
package image.adjust;

import app.gl.FilterGroup;

import org.lasque.tusdk.core.seles.tusdk.FilterWrap;

/**
 * 可调参数的滤镜：按参数名修改滤镜包装中的参数并提交给滤镜
 */
public abstract class FilterBase
{
    protected abstract FilterWrap createFilter();

    /**
     * @param key 参数名
     * @param value 参数百分比 0..1
     */
    public void setParameter(String key, float value)
    {
        FilterWrap wrap = createFilter();
        FilterGroup params = wrap.getFilterGroup();
        // A wrap without a filter group leaves nothing to change.
        if (params == null) return;
        for (FilterGroup.FilterOption2 option : params.getOptions())
        {
            if (option.has(key)) option.setValue(value);
        }
        wrap.setFilterParams(params);
    }
}
