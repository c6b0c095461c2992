/*
 * Builds a two-stage effect: a blur kernel sends its output into input slot 1 of an offset mixing
 * filter, and that mixing filter is the group's target. The constructor wires both stages and sets
 * their starting values. After that, only the mix centre and the blur size can change, and the
 * blur size changes through the batch option "blurSize".
 */
package blur;

import android.graphics.PointF;

import app.filter.ImageFilter;

import app.filter.FilterGroup;

import effect.BlurKernel;
import effect.BlurKernelBase;
import effect.OffsetFilter;

public class BlurGroup extends FilterGroup {

    private PointF center = new PointF(0.5f, 0.5f);
    private float offsetScale = 0.2f;
    private float strength;
    private float blurSize = 1f;

    private final BlurKernelBase blurFilter;
    private final OffsetFilter mixFilter;

    public BlurGroup() {
        blurFilter = BlurKernel.create(true);
        addFilter(blurFilter);


        mixFilter = new OffsetFilter();
        addFilter(mixFilter);

        // Blur连接MixFilter
        blurFilter.addTargetAt(mixFilter,1);
        setFilters(new ImageFilter[]{blurFilter, mixFilter});
        addTarget(mixFilter);

        // Init Filters
        mixFilter.setCenter(center);
        mixFilter.setOffsetScale(offsetScale);
        mixFilter.setStrength(strength);
        mixFilter.setOffsetX(0);
        mixFilter.setOffsetY(0);
        mixFilter.setSmoothness(0.1F);

        // BlurKernel.create(true) may return a subclass, so the starting size depends on the exact
        // class: 0.38 for BlurKernel itself and 40 for anything else. prepareBatch uses the same
        // test to pick the option's upper bound of 2 or 6.
        blurSize = blurFilter.getClass().equals(BlurKernel.class) ? 0.38f : 40;
        setBlurSize(blurSize);
    }

    private void setBlurSize(float size) {
        blurSize = size;
        // The size is stored and passed to the kernel in the same step, so getBlurSize returns the
        // value the kernel last received.
        blurFilter.setSize(blurSize);
    }

    private float getBlurSize() {
        return blurSize;
    }

    public void setCenter(PointF center) {
        this.center = center;
        mixFilter.setCenter(center);
    }

    @Override
    protected void applyOption(app.gl.FilterGroup.FilterOption2 option) {
        if (option == null) return;
        if (option.has("blurSize"))
            setBlurSize(option.getValue());
    }

    @Override
    protected app.gl.FilterGroup prepareBatch(app.gl.FilterGroup group) {
        group = super.prepareBatch(group);
        group.addOption("blurSize", getBlurSize(),
                0F, blurFilter.getClass().equals(BlurKernel.class) ? 2F : 6F);
        return group;
    }
}
