/*
 * Runs MediaTranscoder on Robolectric's shadow media extractor. One test joins two generated
 * inputs and checks that their audio appears in the output in input order; the other checks that
 * create returns null for a missing input. The input helper registers tracks for a fresh file
 * path, and the callback turns completion into a string the test waits for.
 */
package app.transcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.obdavio.videer.TestBackend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaTranscoderTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** an input file with one 4-byte video sample and audio samples of 4 bytes each */
    private String input(String name, byte[] audio) throws Exception
    {
        // The file only has to exist; its tracks come from ShadowMediaExtractor, keyed by the data
        // source made from the same path.
        File file = folder.newFile(name);
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        MediaFormat video = MediaFormat.createVideoFormat("video/avc", 1, 1);
        video.setLong(MediaFormat.KEY_DURATION, 1_000_000);
        video.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4);
        // The single video sample is all zero bytes, so it cannot be mistaken for the audio bytes
        // checked later.
        ShadowMediaExtractor.addTrack(source, video, new byte[4]);
        MediaFormat sound = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1);
        sound.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4);
        ShadowMediaExtractor.addTrack(source, sound, audio);
        return file.getAbsolutePath();
    }

    private static byte[] filled(int length, int value)
    {
        byte[] bytes = new byte[length];
        // Each byte is value cast to byte, so filled(400, 'A') gives 400 bytes of 'A'.
        Arrays.fill(bytes, (byte) value);
        return bytes;
    }

    @Test
    public void joinsTheInputsInOrderAndMovesTheTempFileToTheOutput() throws Exception
    {
        byte[] first = filled(400, 'A');
        byte[] second = filled(400, 'B');
        String out = new File(folder.getRoot(), "joined.mp4").getAbsolutePath();
        final AtomicReference<String> done = new AtomicReference<String>();

        MediaTranscoder transcoder = MediaTranscoder.create(Arrays.asList(input("a.mp4", first), input("b.mp4", second)), out,
                MediaFormat.createVideoFormat("video/avc", 1, 1), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1),
                new MediaTranscoder.Callback()
                {
                    @Override
                    public void onProgress(float progress, String path, int frameIndex, int frameCount)
                    {
                    }

                    @Override
                    public void onCompleted(Exception error, String path, int frameCount)
                    {
                        // A failure is stored as its text, so the wait ends either way and the
                        // path assertion shows the error.
                        done.set(error == null ? path : String.valueOf(error));
                    }
                });
        assertTrue(transcoder != null);
        // Runs the main looper until the callback has fired, failing after ten seconds.
        TestBackend.await(() -> done.get() != null);

        assertEquals(out, done.get());
        // video frames are raw zero pixels here; what remains is the audio, first input first
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        // Keeping only non-zero bytes drops the zero video data. The assertion then requires every
        // other byte of the output to be zero, with the 800 audio bytes in order: 400 'A' followed
        // by 400 'B'.
        for (byte b : Files.readAllBytes(new File(out).toPath())) if (b != 0) audio.write(b);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(first);
        expected.write(second);
        assertArrayEquals(expected.toByteArray(), audio.toByteArray());
    }

    @Test
    public void refusesToRunWithoutAnExistingInput()
    {
        // The missing file is never created; create must return null even with no audio format and
        // no callback.
        assertNull(MediaTranscoder.create(new File(folder.getRoot(), "missing.mp4").getAbsolutePath(), folder.getRoot() + "/x.mp4",
                MediaFormat.createVideoFormat("video/avc", 1, 1), null, null));
    }
}
