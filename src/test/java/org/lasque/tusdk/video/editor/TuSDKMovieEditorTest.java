package org.lasque.tusdk.video.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.MediaMetadataRetriever;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import app.filter.ImageFilter;
import app.geometry.Size;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TuSDKMovieEditorTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void withoutALicenceTheEncoderSettingFallsBackToTheDefault()
    {
        EditorOptions options = new EditorOptions();
        options.moviePath = "/sdcard/in.mp4";
        // no holder for a preview: the editor is made without a view
        TuSDKMovieEditor editor = new TuSDKMovieEditor(RuntimeEnvironment.getApplication(), null, options);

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
        // 40 s at 2 frames a second
        File clip = folder.newFile("clip.mp4");
        try (InputStream in = getClass().getResourceAsStream("/backend/clip.mp4"))
        {
            Files.copy(in, clip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "40000");
        EditorOptions options = new EditorOptions();
        options.moviePath = clip.getPath();
        options.timeRange = TimeRange.create(0, 1000000);
        options.autoPlay = true;
        Application app = RuntimeEnvironment.getApplication();
        final TuSDKMovieEditor editor = new TuSDKMovieEditor(app, new RelativeLayout(app), options);
        final List<Object> seen = new CopyOnWriteArrayList<Object>();
        final List<Float> progress = new CopyOnWriteArrayList<Float>();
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

        final List<Long> frameTimes = new CopyOnWriteArrayList<Long>();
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
            editor.onDrawFrame(null);
            return seen.contains(TuSDKMovieEditor.TuSDKMovieEditorStatus.PreviewingCompleted);
        });

        assertEquals(Arrays.<Object>asList(TuSDKMovieEditor.TuSDKMovieEditorStatus.Loaded,
                TuSDKMovieEditor.TuSDKMovieEditorStatus.Previewing,
                TuSDKMovieEditor.TuSDKMovieEditorStatus.PreviewingCompleted), seen);
        // the cut's frames at 0 and 0.5 s, as the file times them
        assertEquals(Arrays.asList(0f, 0.5f), progress.subList(progress.size() - 2, progress.size()));
        // frames reach the targets timed by the clock in microseconds
        assertTrue(!frameTimes.isEmpty() && frameTimes.get(0) <= SystemClock.elapsedRealtime() * 1000);
    }
}
