/*
 * create returns the subclass or the base class, and the subclass adds nothing, so both run the
 * same shader.
 */
package effect;

/**
 * 快速模糊核，取样半径 0..2
 */
public class BlurKernel extends BlurKernelBase
{
    /**
     * @param fast true 为快速模糊核，否则为通用模糊核
     */
    public static BlurKernelBase create(boolean fast)
    {
        return fast ? new BlurKernel() : new BlurKernelBase();
    }
}
