/*
 * Checks how a source assigns targets and texture indices. addTarget and removeTarget are queued
 * and take effect on drainQueue, a two-input filter offers its next free input index, and explicit
 * indices stay with their targets when others are removed.
 */
package app.pipeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.filter.ImageFilter;
import app.filter.TwoInputFilter;
import app.gl.GlFramebuffer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OutputSourceTest
{
    @Test
    public void targetsTakeTheirTextureIndexAndKeepItThroughRemovals()
    {
        ImageFilter first = new ImageFilter("f");
        ImageFilter second = new ImageFilter("f");
        TwoInputFilter mix = new TwoInputFilter("f");

        first.addTarget(mix);
        assertTrue("targets join on the next queue run", first.getTargets().isEmpty());
        first.drainQueue();
        assertEquals(Arrays.asList(mix), first.getTargets());
        // Index 0 because the mix filter had no input texture yet.
        assertEquals(Arrays.asList(0), first.targetIndices);

        // once its first input has a texture, the mix filter offers index 1 to the next source
        mix.setInputFramebuffer(new GlFramebuffer(7), 0);
        second.addTarget(mix);
        second.drainQueue();
        // Index 1 because input 0 of the mix filter already holds framebuffer 7.
        assertEquals(Arrays.asList(1), second.targetIndices);

        ImageFilter a = new ImageFilter("f");
        ImageFilter b = new ImageFilter("f");
        ImageFilter c = new ImageFilter("f");
        first.addTargetAt(a, 3);
        first.addTargetAt(b, 4);
        first.addTargetAt(c, 5);
        first.drainQueue();
        first.removeTarget(a);
        first.removeTarget(b);
        first.drainQueue();
        assertEquals(Arrays.asList(mix, c), first.getTargets());
        // After a and b are removed, c keeps index 5 instead of moving down, and both lists stay
        // aligned.
        assertEquals(Arrays.asList(0, 5), first.targetIndices);
    }
}
