/*
 * A mutable 2D float point; of builds one in a single call, as setPointUniform expects.
 */
package app.geometry;

/**
 * 二维浮点坐标
 */
public class Point2f
{
    public float x;
    public float y;

    public static Point2f of(float x, float y)
    {
        Point2f point = new Point2f();
        point.x = x;
        point.y = y;
        return point;
    }
}
