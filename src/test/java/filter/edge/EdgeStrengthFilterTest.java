/*
 * Checks that EdgeStrengthFilter takes its strength only from the option it put into its own
 * batch, ignores another filter's batch, and goes back to its default strength when that option is
 * reset.
 */
package filter.edge;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.gl.FilterGroup;
import renratia.MixtureFilter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EdgeStrengthFilterTest
{
    @Test
    public void aChangedOptionReachesOnlyTheFilterThatDeclaredIt()
    {
        EdgeStrengthFilter edge = new EdgeStrengthFilter();
        FilterGroup batch = edge.getBatch();
        assertEquals(1, batch.size());

        batch.getOptions().get(0).setValue(0.5f); // half of the 0..4 range
        edge.setBatch(batch);
        assertEquals(2f, edge.getEdgeStrength(), 1e-6);

        // MixtureFilter's batch holds its own option objects, so zeroing one of them must leave
        // the strength at 2.
        FilterGroup other = new MixtureFilter().getBatch();
        other.getOptions().get(0).setValue(0f);
        edge.setBatch(other);
        assertEquals(2f, edge.getEdgeStrength(), 1e-6);

        // The reset value maps to 1.6 on the 0..4 range, that is 0.4 of it.
        batch.getOptions().get(0).reset();
        edge.setBatch(batch);
        assertEquals(1.6f, edge.getEdgeStrength(), 1e-6);
    }
}
