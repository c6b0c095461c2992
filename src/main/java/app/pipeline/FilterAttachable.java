package app.pipeline;

import org.lasque.tusdk.core.seles.tusdk.FilterWrap;

/**
 * Something a filter can be attached to
 */
public interface FilterAttachable {
    /**
     * Takes the filter type used by the player's attachFilter.
     */
    void attachFilter(FilterWrap filter);
}
