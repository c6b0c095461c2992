/*
 * Drives a shader through two uniforms: the size of one pixel and an edge strength. The strength
 * is kept in a field so that it can be pushed again once the program exists. onInit looks up both
 * uniform locations and then reapplies the stored strength. Size changes queue a step-offset
 * update, and batch options expose the strength in the range 0 to 4, which flows back in through
 * applyOption.
 */
package filter.edge;

import app.filter.ImageFilter;
import app.geometry.Point2f;
import app.geometry.Size;
import app.gl.FilterGroup;

public class EdgeStrengthFilter extends ImageFilter {

    private int stepOffsetLocation;

    private int edgeStrengthLocation;

    /**
     * Default strength, used until a caller or an option sets another.
     */
    private float edgeStrength = 1.6f;

    public EdgeStrengthFilter() {
        super("-ssev1", "-slive02f");
    }

    @Override
    protected void applyOption(FilterGroup.FilterOption2 option) {
        if(option == null) return;
        if (option.has("edgeStrength")) {
            setEdgeStrength(option.getValue());
        }
    }

    @Override
    protected FilterGroup prepareBatch(FilterGroup group) {
        group = super.prepareBatch(group);
        group.addOption("edgeStrength", getEdgeStrength(), 0, 4);
        return group;
    }

    public void setEdgeStrength(final float edgeStrength) {
        this.edgeStrength = edgeStrength;
        setFloatUniform(edgeStrength, edgeStrengthLocation, program);
    }

    @Override
    public void onSizeChanged(final Size size) {
        super.onSizeChanged(size);
        // A null or invalid size skips the step-offset update.
        if(size == null || !size.isValid()) return;
        enqueue(new Runnable() {
            @Override
            public void run() {
                // Size of one pixel in texture coordinates
                Point2f point = Point2f.of(1f/size.width, 1f/size.height);
                setPointUniform(point, stepOffsetLocation, program);
            }
        });
    }

    @Override
    protected void onInit() {
        super.onInit();
        stepOffsetLocation = program.uniformIndex("stepOffset");
        edgeStrengthLocation = program.uniformIndex("edgeStrength");
        // Pushes any strength set before init, now that its location is known.
        setEdgeStrength(edgeStrength);
    }

    public float getEdgeStrength() {
        return edgeStrength;
    }
}
