/*
 * A single-input shader filter with two float uniforms, hue and hueSpace. It keeps their values in
 * fields and exports them as batch options under the same names.
 */
package renratia;

import app.gl.FilterGroup;

import app.filter.ImageFilter;

public class HueFilter extends ImageFilter {
    private float hue = 0.0f;
    private float hueSpace = 0.2f;
    private int hueIndex;
    private int hueSpaceIndex;

    public HueFilter() {
        super("-sc4");
    }

    private void setHue(float hue) {
        this.hue = hue;
        setFloatUniform(this.hue, hueIndex, program);
    }

    private void setHueSpace(float hueSpace) {
        this.hueSpace = hueSpace;
        setFloatUniform(this.hueSpace, hueSpaceIndex, program);
    }

    private float getHue() {
        return hue;
    }

    private float getHueSpace() {
        return hueSpace;
    }

    @Override
    protected void applyOption(FilterGroup.FilterOption2 option) {
        if (option == null) {
            return;
        }
        // Only one key is applied per option, so when both keys are present, hue is set and
        // hueSpace is ignored.
        if (option.has("hue")) {
            setHue(option.getValue());
        } else if (option.has("hueSpace")) {
            setHueSpace(option.getValue());
        }
    }

    @Override
    protected FilterGroup prepareBatch(FilterGroup group) {
        group = super.prepareBatch(group);
        group.addOption("hue", getHue());
        group.addOption("hueSpace", getHueSpace());
        return group;
    }

    @Override
    protected void onInit() {
        super.onInit();
        hueIndex = program.uniformIndex("hue");
        hueSpaceIndex = program.uniformIndex("hueSpace");
        // Uniform indices are only looked up here, so the stored values are sent again once valid
        // indices exist.
        setHue(hue);
        setHueSpace(hueSpace);
    }
}
