package renratia;

import gl.FilterOptions;

import app.filter.TwoInputFilter;

public class MixtureFilter extends TwoInputFilter implements FilterOptions.OptionListener {
    private float mixture = 1.0f;
    private int mixturePercentIndex;

    public MixtureFilter() {
        super("-sc1");
        // The second input counts as ready from construction.
        markSecondInputReady();
    }

    @Override
    protected void onOptionChanged(FilterOptions.Option option) {
        if (option == null) {
            return;
        }
        // Key must match the one registered in addOptions, spelling included.
        if (option.has("mixied")) {
            setMixture(option.getValue());
        }
    }

    @Override
    protected FilterOptions addOptions(FilterOptions group_) {
        final FilterOptions group = super.addOptions(group_);
        group.addOption("mixied", getMixture());
        return group;
    }

    public void setMixture(float mixture) {
        this.mixture = mixture;
        setFloatUniform(this.mixture, mixturePercentIndex, program);
    }

    /**
     * The uniform location exists only once the program is built, so the stored mixture is pushed
     * again here.
     */
    @Override
    protected void onInit() {
        super.onInit();
        mixturePercentIndex = program.getUniformLocation("mixturePercent");
        setMixture(mixture);
    }

    public float getMixture() {
        return mixture;
    }
}
