/*
 * Checks TuSDKMovieEditor against a bundled clip: encoder settings without a licence, loading and
 * previewing a time cut, and a series of recordings. editor() wires an EditorListener that appends
 * statuses to seen and percents to progress. Both lists are CopyOnWriteArrayLists so the test can
 * read them while callbacks add to them from other threads. With no GL available, the test calls
 * onDrawFrame(null) itself inside TestBackend.await until the status it waits for appears.
 */
package org.lasque.tusdk.video.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.RelativeLayout;

import com.obdavio.videer.TestBackend;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.lasque.tusdk.core.encoder.video.TuSDKVideoEncoderSetting;
import org.lasque.tusdk.core.seles.tusdk.FilterWrap;
import org.lasque.tusdk.core.video.VideoItem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import app.filter.ImageFilter;
import app.geometry.Size;
import progress.ProgressListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TuSDKMovieEditorTest
{
    /**
     * A fresh folder for each case holds the copied clip and is removed after the case.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<Object> seen = new CopyOnWriteArrayList<Object>();
    private final List<Float> progress = new CopyOnWriteArrayList<Float>();

    /** the clip, 40 s at 2 frames a second, in the test's folder */
    private File clip() throws Exception
    {
        // Copied out of the test resources so the editor gets a real file path.
        File clip = folder.newFile("clip.mp4");
        try (InputStream in = getClass().getResourceAsStream("/backend/clip.mp4"))
        {
            Files.copy(in, clip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // ShadowMediaMetadataRetriever answers only metadata registered for a path, so the 40000
        // ms duration is added under this one.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "40000");
        return clip;
    }

    /** an editor of the options whose statuses and progress go to seen and progress */
    private TuSDKMovieEditor editor(EditorOptions options)
    {
        Application app = RuntimeEnvironment.getApplication();
        TuSDKMovieEditor editor = new TuSDKMovieEditor(app, new RelativeLayout(app), options);
        editor.setListener(new TuSDKMovieEditor.EditorListener()
        {
            @Override
            public void onProgressUpdate(long timeUS, float percent)
            {
                progress.add(percent);
            }

            @Override
            public void onSoundStatusChanged(TuSDKMovieEditor.TuSDKMovieEditorSoundStatus status)
            {
            }

            @Override
            public void onStatusChanged(TuSDKMovieEditor.TuSDKMovieEditorStatus status)
            {
                seen.add(status);
            }

            @Override
            public void attachFilter(FilterWrap filter)
            {
            }
        });
        return editor;
    }

    @Test
    public void withoutALicenceTheEncoderSettingFallsBackToTheDefault()
    {
        EditorOptions options = new EditorOptions();
        options.moviePath = "/sdcard/in.mp4";
        // no holder for a preview: the editor is made without a view
        TuSDKMovieEditor editor = new TuSDKMovieEditor(RuntimeEnvironment.getApplication(), null, options);

        // A 1080×1920 size and a bitrate of 8000 × 1000 = 8,000,000 are set on an object from a().
        // Afterwards its fields must equal those of a fresh a() result, which shows the editor
        // overwrote them in place.
        TuSDKVideoEncoderSetting setting = TuSDKVideoEncoderSetting.a();
        setting.videoSize = Size.create(1080, 1920);
        setting.videoQuality = setting.videoQuality.setBitrate(8000 * 1000);
        editor.setEncoderSetting(setting);

        assertEquals(TuSDKVideoEncoderSetting.a().videoSize, setting.videoSize);
        assertEquals(TuSDKVideoEncoderSetting.a().videoQuality, setting.videoQuality);
    }

    @Test
    public void aClipLoadsPreviewsTheCutAndEndsItsPreviewOnItsOwn() throws Exception
    {
        EditorOptions options = new EditorOptions();
        options.moviePath = clip().getPath();
        // A cut of 0 to 1,000,000, which the progress check reads as one second, so at 2 frames a
        // second it holds frames at 0 and 0.5 s.
        options.timeRange = TimeRange.create(0, 1000000);
        options.autoPlay = true;
        final TuSDKMovieEditor editor = editor(options);

        final List<Long> frameTimes = new CopyOnWriteArrayList<Long>();
        // The anonymous ImageFilter records the time of each frame it receives.
        editor.addTargetAt(new ImageFilter("f")
        {
            @Override
            public void newFrameReady(long frameTime, int textureIndex)
            {
                frameTimes.add(frameTime);
            }
        }, 1);

        editor.startVideo();
        // GL is absent: the test draws as the preview view's GL thread would
        TestBackend.await(() -> {
            // Each poll draws one frame, so the preview moves only as fast as await polls.
            editor.onDrawFrame(null);
            return seen.contains(TuSDKMovieEditor.TuSDKMovieEditorStatus.PreviewingCompleted);
        });

        // The statuses must come in exactly this order, with nothing else in between.
        assertEquals(Arrays.<Object>asList(TuSDKMovieEditor.TuSDKMovieEditorStatus.Loaded,
                TuSDKMovieEditor.TuSDKMovieEditorStatus.Previewing,
                TuSDKMovieEditor.TuSDKMovieEditorStatus.PreviewingCompleted), seen);
        // the cut's frames at 0 and 0.5 s, as the file times them
        assertEquals(Arrays.asList(0f, 0.5f), progress.subList(progress.size() - 2, progress.size()));
        // frames reach the targets timed by the clock in microseconds
        assertTrue(!frameTimes.isEmpty() && frameTimes.get(0) <= SystemClock.elapsedRealtime() * 1000);
    }

    @Test
    public void recordingsFollowOneAnotherEachSavedOnceOrReportedFailedAndThePlayerKeepsItsMetadata() throws Exception
    {
        File clip = clip();
        // Width 320, height 240 and rotation 90 are registered for the clip, so an upright output
        // swaps the two sides.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        EditorOptions options = new EditorOptions();
        options.moviePath = clip.getPath();
        options.saveToAlbum = false;
        final TuSDKMovieEditor editor = editor(options);
        editor.startVideo();
        // Recording waits for Loaded, with frames drawn while waiting.
        TestBackend.await(() -> {
            editor.onDrawFrame(null);
            return seen.contains(TuSDKMovieEditor.TuSDKMovieEditorStatus.Loaded);
        });

        // with only the editor listener, the recording still ends
        editor.startRecording();
        // Done once Recording has been reported and isRecording is false again; no
        // ProgressListener is set yet.
        TestBackend.await(() -> seen.contains(TuSDKMovieEditor.TuSDKMovieEditorStatus.Recording) && !editor.isRecording());

        final List<VideoItem> saved = new CopyOnWriteArrayList<VideoItem>();
        editor.setProgressListener(new ProgressListener()
        {
            @Override
            public void onProgress(float progress)
            {
            }

            @Override
            public void onRecordFinished(VideoItem task)
            {
                saved.add(task);
            }
        });
        // the next recording, finished at once, is saved once the recorder is done with it
        editor.startRecording();
        // Stopping right after starting must still give one saved item.
        editor.stopRecording();
        TestBackend.await(() -> !saved.isEmpty());
        // room for a second report
        for (int i = 0; i < 50; i++)
        {
            // Fifty rounds of idling and a 10 ms sleep, about half a second, give a duplicate
            // onRecordFinished time to arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1, saved.size());
        assertEquals(clip.length(), saved.get(0).videoPath.length());
        // the output is upright; the player's metadata stays the source's
        assertEquals(240, saved.get(0).videoInfo.width);
        assertEquals(320, saved.get(0).videoInfo.height);
        assertEquals(320, editor.getVideoInfo().width);
        assertEquals(240, editor.getVideoInfo().height);

        // a recording whose source is gone fails
        clip.delete();
        // With the source deleted, the recording must report RecordingFailed, which ends the wait.
        editor.startRecording();
        TestBackend.await(() -> seen.contains(TuSDKMovieEditor.TuSDKMovieEditorStatus.RecordingFailed));
    }
}
