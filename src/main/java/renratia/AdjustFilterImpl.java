/*
 * Color adjustment with seven float uniforms. Each value lives in values, so prepareBatch can
 * offer it as an option with its range, applyOption can take edits back, and onInit can send it
 * once the locations are known.
 */
package renratia;

import app.filter.ImageFilter;
import app.gl.FilterGroup;

/**
 * 基础调节：亮度、对比度、饱和度、曝光、阴影、高光、色温
 */
public class AdjustFilterImpl extends ImageFilter
{
    /**
     * Steps in order: scale by 2^exposure and add brightness; stretch around 0.5 by contrast (0.75
     * with contrast 2 becomes 1.0); mix with luminance by saturation; lift darks by shadows and
     * lower brights by 1 - highlights; raise red and lower blue by temperature * 0.1; then clamp
     * to 0..1, keeping alpha.
     */
    private static final String FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\nuniform sampler2D inputImageTexture;\nuniform lowp float brightness;\nuniform lowp float contrast;\nuniform lowp float saturation;\nuniform highp float exposure;\nuniform lowp float shadows;\nuniform lowp float highlights;\nuniform lowp float temperature;\nconst mediump vec3 W = vec3(0.2125, 0.7154, 0.0721);\nvoid main()\n{\n    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n    lowp vec3 rgb = c.rgb * pow(2.0, exposure) + vec3(brightness);\n    rgb = (rgb - vec3(0.5)) * contrast + vec3(0.5);\n    mediump float l = dot(rgb, W);\n    rgb = mix(vec3(l), rgb, saturation);\n    rgb += vec3(shadows * (1.0 - smoothstep(0.0, 0.5, l)) - (1.0 - highlights) * smoothstep(0.5, 1.0, l));\n    rgb += vec3(temperature, 0.0, -temperature) * 0.1;\n    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n}";

    /** 参数名、默认值、最小值、最大值 */
    private static final String[] KEYS = {"brightness", "contrast", "saturation", "exposure", "shadows", "highlights", "temperature"};
    /**
     * Row i belongs to KEYS[i] and holds default, minimum, maximum. The defaults leave the picture
     * unchanged; for example, exposure 0 scales by 2^0 = 1 and highlights 1 subtracts nothing.
     */
    private static final float[][] RANGES = {{0f, -1f, 1f}, {1f, 0f, 4f}, {1f, 0f, 2f}, {0f, -10f, 10f}, {0f, 0f, 1f}, {1f, 0f, 1f}, {0f, -1f, 1f}};
    private final float[] values = new float[KEYS.length];
    private final int[] locations = new int[KEYS.length];

    public AdjustFilterImpl()
    {
        super(FRAGMENT_SHADER);
        for (int i = 0; i < KEYS.length; i++) values[i] = RANGES[i][0];
    }

    @Override
    protected FilterGroup prepareBatch(FilterGroup batch)
    {
        batch = super.prepareBatch(batch);
        for (int i = 0; i < KEYS.length; i++) batch.addOption(KEYS[i], values[i], RANGES[i][1], RANGES[i][2]);
        return batch;
    }

    @Override
    protected void applyOption(FilterGroup.FilterOption2 option)
    {
        // A null option is ignored, and an option that has several keys updates each of them.
        if (option == null) return;
        for (int i = 0; i < KEYS.length; i++)
        {
            if (!option.has(KEYS[i])) continue;
            values[i] = option.getValue();
            setFloatUniform(values[i], locations[i], program);
        }
    }

    @Override
    protected void onInit()
    {
        super.onInit();
        for (int i = 0; i < KEYS.length; i++)
        {
            locations[i] = program.uniformIndex(KEYS[i]);
            // Sends values that were set before the program existed.
            setFloatUniform(values[i], locations[i], program);
        }
    }
}
