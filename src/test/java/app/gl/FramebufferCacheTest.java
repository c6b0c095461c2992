/*
 * Checks the lock count of a cached framebuffer. A fetched buffer given one extra lock needs two
 * unlocks before fetchFramebuffer hands it out again, and an unlock beyond that does not return it
 * twice. Buffers fetched with the texture-only flag come from a separate pool.
 */
package app.gl;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.geometry.Size;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FramebufferCacheTest
{
    @Test
    public void aBufferReturnsToTheCacheWhenItsLastLockIsReleased()
    {
        FramebufferCache cache = GlUtils.framebufferCache();
        Size size = Size.create(4, 4);
        GlFramebuffer buffer = cache.fetchFramebuffer(size, false);
        buffer.lock();

        buffer.unlock();
        GlFramebuffer other = cache.fetchFramebuffer(size, false);
        assertNotSame("still locked once, so not handed out again", buffer, other);

        buffer.unlock();
        buffer.unlock(); // over-release: no second return
        assertNotSame("texture-only buffers are kept apart", buffer, cache.fetchFramebuffer(size, true));
        assertSame(buffer, cache.fetchFramebuffer(size, false));
        // The buffer was returned only once, so the next fetch of that size gets a different
        // buffer.
        assertNotSame(buffer, cache.fetchFramebuffer(size, false));
    }
}
