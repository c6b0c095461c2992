/*
 * Checks that TranscodeSync shifts the timestamps of a second input. An input may only be left
 * once its audio is done and a video frame is ready, and the next input then starts at the
 * previous duration plus one frame.
 */
package app.transcode.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.core.media.codec.video.VideoInfo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TranscodeSyncTest
{
    private static long write(TranscodeSync sync, long ptsUs, VideoInfo info)
    {
        MediaCodec.BufferInfo buffer = new MediaCodec.BufferInfo();
        // A 10-byte buffer at ptsUs; the pts read back afterward is the shifted one.
        buffer.set(0, 10, ptsUs, 0);
        sync.writeVideoBuffer(ByteBuffer.allocate(10), buffer, info);
        sync.onVideoEncodeUpdated(buffer);
        return buffer.presentationTimeUs;
    }

    @Test
    public void theSecondInputStartsAfterTheFirstInputsDurationAndOneFrame()
    {
        TranscodeSync sync = new TranscodeSync();
        sync.setInputCount(2);
        VideoInfo info = new VideoInfo();
        info.durationUs = 5_000_000;

        assertTrue(sync.advanceInput());
        sync.applyVideoTrackInfo(info);
        assertEquals(0, write(sync, 0, info));
        assertEquals(40_000, write(sync, 40_000, info));
        assertFalse("the first input is not done yet", sync.advanceInput());

        sync.markAudioDone();
        sync.markVideoFrameReady();
        assertTrue(sync.advanceInput());
        // 5_000_000 us of duration plus one 40_000 us frame gives 5_040_000.
        assertEquals(5_040_000, sync.getOffsetUs());
        assertEquals(5_040_000, write(sync, 0, info));
        // The same time in nanoseconds: 5_040_000 * 1000.
        assertEquals(5_040_000 * 1000L, sync.getVideoTimeNs());

        sync.markAudioDone();
        sync.markVideoFrameReady();
        assertFalse("no input left", sync.advanceInput());
    }
}
