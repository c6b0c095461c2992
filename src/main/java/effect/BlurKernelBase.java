/*
 * The shader averages nine samples: the pixel itself and eight neighbours along the axes and
 * diagonals. Each neighbour is offset by d = blurSize × 0.01 in texture coordinates. size is kept
 * in a field so that a value set before initialisation is applied again in onInit, once the
 * uniform's location is known.
 */
package effect;

import app.filter.ImageFilter;

/**
 * 模糊核：沿八个方向取样平均，blurSize 为取样半径（纹理坐标百分比）
 */
public class BlurKernelBase extends ImageFilter
{
    /**
     * For example, a blurSize of 2 gives d = 0.02, so samples sit 2% of the texture's width or
     * height away. The sum of nine samples is divided by 9.0.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform highp float blurSize;\nvoid main()\n{\n    highp float d = blurSize * 0.01;\n    lowp vec4 sum = texture2D(inputImageTexture, textureCoordinate);\n    sum += texture2D(inputImageTexture, textureCoordinate + vec2(d, 0.0));\n    sum += texture2D(inputImageTexture, textureCoordinate - vec2(d, 0.0));\n    sum += texture2D(inputImageTexture, textureCoordinate + vec2(0.0, d));\n    sum += texture2D(inputImageTexture, textureCoordinate - vec2(0.0, d));\n    sum += texture2D(inputImageTexture, textureCoordinate + vec2(d, d));\n    sum += texture2D(inputImageTexture, textureCoordinate - vec2(d, d));\n    sum += texture2D(inputImageTexture, textureCoordinate + vec2(d, -d));\n    sum += texture2D(inputImageTexture, textureCoordinate - vec2(d, -d));\n    gl_FragColor = sum / 9.0;\n}";

    private float size;
    private int sizeLocation;

    public BlurKernelBase()
    {
        super(FRAGMENT_SHADER);
    }

    public void setSize(float size)
    {
        this.size = size;
        // Sends the value to the uniform at sizeLocation; until onInit runs, sizeLocation has not
        // been looked up.
        setFloatUniform(size, sizeLocation, program);
    }

    @Override
    protected void onInit()
    {
        super.onInit();
        // The location is looked up after super.onInit, so the base class's initialisation runs
        // first.
        sizeLocation = program.uniformIndex("blurSize");
        // Applies the size stored earlier, or 0 if none was set, now that the uniform can be
        // found.
        setSize(size);
    }
}
