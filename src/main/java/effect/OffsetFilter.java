/*
 * Blends two inputs by distance from a center point: the shader keeps the first input near the
 * center and fades toward the second input, sampled at an adjustable shift, farther out. Each
 * setter stores its value in values and sends it as a uniform. onInit looks up the uniform
 * locations and sends the center and every stored value again, so settings made before
 * initialization still reach the shader.
 */
package effect;

import android.graphics.PointF;
import android.opengl.GLES20;

import app.filter.TwoInputFilter;
import app.gl.GlUtils;

/**
 * 偏移混合：中心附近保留原图，远离中心处过渡到第二输入（模糊图）
 */
public class OffsetFilter extends TwoInputFilter
{
    /**
     * amount = smoothstep(offsetScale, offsetScale + smoothness, dist) * (1 - strength). With
     * offsetScale 0.2, smoothness 0.1 and strength 0, a pixel 0.1 from the center shows only the
     * first input, and one at 0.3 or farther shows only the second. Strength 1 keeps the first
     * input everywhere.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\nvarying highp vec2 textureCoordinate2;\nuniform sampler2D inputImageTexture;\nuniform sampler2D inputImageTexture2;\nuniform highp vec2 center;\nuniform highp float offsetScale;\nuniform highp float strength;\nuniform highp float offsetX;\nuniform highp float offsetY;\nuniform highp float smoothness;\nvoid main()\n{\n    lowp vec4 sharp = texture2D(inputImageTexture, textureCoordinate);\n    lowp vec4 blurred = texture2D(inputImageTexture2, textureCoordinate2 + vec2(offsetX, offsetY));\n    highp float dist = distance(textureCoordinate, center);\n    highp float amount = smoothstep(offsetScale, offsetScale + smoothness, dist) * (1.0 - strength);\n    gl_FragColor = mix(sharp, blurred, amount);\n}";

    private PointF center = new PointF(0.5f, 0.5f);
    /**
     * Index i here, in NAMES and in locations refers to the same uniform.
     */
    private final float[] values = new float[5];
    private static final String[] NAMES = {"offsetScale", "strength", "offsetX", "offsetY", "smoothness"};
    private final int[] locations = new int[5];
    private int centerLocation;

    public OffsetFilter()
    {
        super(FRAGMENT_SHADER);
    }

    public void setCenter(final PointF center)
    {
        this.center = center;
        // The queued task reads the parameter, so a later call with another point does not change
        // what this task sends.
        enqueue(new Runnable()
        {
            @Override
            public void run()
            {
                GlUtils.useProgram(program);
                GLES20.glUniform2f(centerLocation, center.x, center.y);
            }
        });
    }

    private void setValue(int index, float value)
    {
        values[index] = value;
        setFloatUniform(value, locations[index], program);
    }

    public void setOffsetScale(float value)
    {
        setValue(0, value);
    }

    public void setStrength(float value)
    {
        setValue(1, value);
    }

    public void setOffsetX(float value)
    {
        setValue(2, value);
    }

    public void setOffsetY(float value)
    {
        setValue(3, value);
    }

    public void setSmoothness(float value)
    {
        setValue(4, value);
    }

    @Override
    protected void onInit()
    {
        super.onInit();
        centerLocation = program.uniformIndex("center");
        for (int i = 0; i < NAMES.length; i++) locations[i] = program.uniformIndex(NAMES[i]);
        // Sent again because earlier calls ran before the locations were looked up.
        setCenter(center);
        for (int i = 0; i < NAMES.length; i++) setValue(i, values[i]);
    }
}
