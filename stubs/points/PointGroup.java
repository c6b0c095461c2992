package points;

import android.graphics.PointF;

/**
 * Stand-in for the video SDK's face landmark group: points normalized to 0..1.
 */
public class PointGroup
{
    private final PointF[] points;

    public PointGroup(PointF[] points)
    {
        this.points = points;
    }

    public PointF[] getPoints()
    {
        return points;
    }
}
