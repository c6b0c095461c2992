package org.lasque.tusdk.core.secret;

/**
 * Stand-in for the video SDK's native colour converters: ARGB pixels to YUV 4:2:0 byte layouts.
 */
public class TuSdkNativeLibrary
{
    private static void convert(int[] argb, int width, int height, byte[] out, boolean planar, boolean uFirst)
    {
        int frame = width * height;
        int chroma = frame / 4;
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                out[y * width + x] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) != 0 || (x & 1) != 0) continue;
                byte u = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                byte v = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                int i = (y / 2) * (width / 2) + x / 2;
                if (!planar)
                {
                    out[frame + 2 * i] = v;
                    out[frame + 2 * i + 1] = u;
                }
                else
                {
                    out[frame + i] = uFirst ? u : v;
                    out[frame + chroma + i] = uFirst ? v : u;
                }
            }
        }
    }

    public static void argbToNv21(int[] argb, int width, int height, byte[] out)
    {
        convert(argb, width, height, out, false, false);
    }

    public static void argbToI420(int[] argb, int width, int height, byte[] out)
    {
        convert(argb, width, height, out, true, true);
    }

    public static void argbToYv12(int[] argb, int width, int height, byte[] out)
    {
        convert(argb, width, height, out, true, false);
    }
}
