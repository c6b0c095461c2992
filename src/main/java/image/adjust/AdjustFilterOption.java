/*
 * Supplies an image adjustment filter and lets callers set its brightness, contrast, saturation,
 * exposure, shadows, highlights and temperature. createFilter builds one FilterWrap around an
 * AdjustFilterImpl on its first call and returns that same wrap afterwards. Each setter passes its
 * float to the inherited setParameter under the matching string key.
 */
package image.adjust;

import renratia.AdjustFilterImpl;
import app.pipeline.FilterOutput;
import org.lasque.tusdk.core.seles.tusdk.FilterOption;
import org.lasque.tusdk.core.seles.tusdk.FilterWrap;

public final class AdjustFilterOption extends FilterBase {

    /**
     * These strings are the parameter keys the setters pass to setParameter, one key per setter.
     */
    public static final String BRIGHTNESS = "brightness";
    public static final String CONTRAST = "contrast";
    public static final String SATURATION = "saturation";
    public static final String EXPOSURE = "exposure";
    public static final String SHADOWS = "shadows";
    public static final String HIGHLIGHTS = "highlights";
    public static final String TEMPERATURE = "temperature";

    /**
     * Stays null until the first createFilter call, then holds the wrap reused by later calls.
     */
    private FilterWrap filter;

    /**
     * Lazily creates the internal adjustment filter on first use.
     */
    @Override
    protected FilterWrap createFilter() {
        if (filter == null) {
            // This option's getFilter returns a new AdjustFilterImpl each time it is called.
            FilterOption option = new FilterOption() {

                @Override
                public FilterOutput getFilter() {

                    return new AdjustFilterImpl();
                }
            };
            option.id = Long.MAX_VALUE;
            option.canDefinition = true;
            option.isInternal = true;
            filter = FilterWrap.create(option);
        }
        return filter;
    }

    /**
     * The setters forward values unchanged, with no range checks in this class.
     */
    public void setBrightness(float brightness) {

        setParameter(BRIGHTNESS, brightness);
    }

    public void setContrast(float contrast) {
        setParameter(CONTRAST, contrast);
    }

    public void setSaturation(float saturation) {
        setParameter(SATURATION, saturation);
    }

    public void setExposure(float exposure) {
        setParameter(EXPOSURE, exposure);
    }

    public void setShadows(float shadows) {
        setParameter(SHADOWS, shadows);
    }

    public void setHighlights(float highlights) {
        setParameter(HIGHLIGHTS, highlights);
    }

    public void setTemperature(float temperature) {
        setParameter(TEMPERATURE, temperature);
    }

}
