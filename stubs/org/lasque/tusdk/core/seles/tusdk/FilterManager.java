package org.lasque.tusdk.core.seles.tusdk;

/**
 * Stand-in for the video SDK's filter registry. No filter package is installed here: only the
 * built-in "Normal" (pass-through) code is known, and no scene or particle effect (obfuscated
 * member names kept from the callers).
 */
public class FilterManager
{
    private static final FilterManager INSTANCE = new FilterManager();

    public static FilterManager getInstance()
    {
        return INSTANCE;
    }

    /** the built-in code */
    public boolean a(String code)
    {
        return "Normal".equalsIgnoreCase(code);
    }

    /** a scene effect code */
    public boolean b(String code)
    {
        return false;
    }

    /** a particle effect code */
    public boolean c(String code)
    {
        return false;
    }

    public boolean isLocalFilter(String code)
    {
        return false;
    }

    public boolean isRemoteFilter(String code)
    {
        return false;
    }

    /** a wrap for the code; unknown and null codes get "Normal" */
    public FilterWrap getFilterWrap(String code)
    {
        FilterOption option = new FilterOption();
        option.code = a(code) || code == null ? "Normal" : code;
        return FilterWrap.a(option);
    }
}
