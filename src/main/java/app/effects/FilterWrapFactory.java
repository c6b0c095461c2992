/*
 * Fetches the filter wrap registered under the "Normal" code from the shared filter manager.
 */
package app.effects;

import org.lasque.tusdk.core.seles.tusdk.FilterManager;
import org.lasque.tusdk.core.seles.tusdk.FilterWrap;

/**
 * 默认滤镜包装 ("Normal")
 */
public class FilterWrapFactory
{
    public static FilterWrap create()
    {
        return FilterManager.getInstance().getFilterWrap("Normal");
    }
}
