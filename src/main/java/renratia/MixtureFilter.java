/*
 * A two-input shader filter that blends its inputs by one float, mixture, which defaults to 1.0.
 * The value goes to the uniform "mixturePercent" and is exchanged in batches under the key
 * "mixied".
 */
package renratia;

import app.gl.FilterGroup;

import app.filter.TwoInputFilter;

public class MixtureFilter extends TwoInputFilter {
    private float mixture = 1.0f;
    private int mixturePercentIndex;

    public MixtureFilter() {
        super("-sc1");
        markSecondInputReady();
    }

    @Override
    protected void applyOption(FilterGroup.FilterOption2 option) {
        if (option == null) {
            return;
        }
        // This key must match the one written in prepareBatch, and it differs from the uniform's
        // name.
        if (option.has("mixied")) {
            setMixture(option.getValue());
        }
    }

    @Override
    protected FilterGroup prepareBatch(FilterGroup group) {
        group = super.prepareBatch(group);
        group.addOption("mixied", getMixture());
        return group;
    }

    public void setMixture(float mixture) {
        this.mixture = mixture;
        setFloatUniform(this.mixture, mixturePercentIndex, program);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mixturePercentIndex = program.uniformIndex("mixturePercent");
        // Sends the stored mixture again now that the uniform index is known.
        setMixture(mixture);
    }

    public float getMixture() {
        return mixture;
    }
}
