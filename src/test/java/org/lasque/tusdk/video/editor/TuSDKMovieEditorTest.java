package org.lasque.tusdk.video.editor;

import static org.junit.Assert.assertEquals;

import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.core.encoder.video.TuSDKVideoEncoderSetting;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.geometry.Size;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TuSDKMovieEditorTest
{
    @Test
    public void withoutALicenceTheEncoderSettingFallsBackToTheDefault()
    {
        EditorOptions options = new EditorOptions();
        options.moviePath = "/sdcard/in.mp4";
        TuSDKMovieEditor editor = new TuSDKMovieEditor(RuntimeEnvironment.getApplication(),
                new RelativeLayout(RuntimeEnvironment.getApplication()), options);

        TuSDKVideoEncoderSetting setting = TuSDKVideoEncoderSetting.a();
        setting.videoSize = Size.create(1080, 1920);
        setting.videoQuality = setting.videoQuality.setBitrate(8000 * 1000);
        editor.setEncoderSetting(setting);

        assertEquals(TuSDKVideoEncoderSetting.a().videoSize, setting.videoSize);
        assertEquals(TuSDKVideoEncoderSetting.a().videoQuality, setting.videoQuality);
    }
}
