package org.lasque.tusdk.core.seles.tusdk;

/**
 * Stand-in for the video SDK's filter registry. No filter package is installed here: only the
 * built-in "Normal" (pass-through) code is known, and no scene or particle effect.
 */
public class FilterManager
{
    private static final FilterManager INSTANCE = new FilterManager();

    public static FilterManager getInstance()
    {
        return INSTANCE;
    }

    /** the built-in code */
    public boolean isNormalFilter(String code)
    {
        return "Normal".equalsIgnoreCase(code);
    }

    /** a scene effect code */
    public boolean isSceneEffectFilter(String code)
    {
        return false;
    }

    /** a particle effect code */
    public boolean isParticleEffectFilter(String code)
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
        option.code = isNormalFilter(code) || code == null ? "Normal" : code;
        return FilterWrap.create(option);
    }
}
