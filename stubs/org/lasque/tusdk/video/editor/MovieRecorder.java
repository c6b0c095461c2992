package org.lasque.tusdk.video.editor;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import app.media.MovieSource;
import progress.ProgressListener;

import org.lasque.tusdk.api.audio.preproc.mixer.AudioMixer;
import org.lasque.tusdk.core.decoder.TuSDKMoviePacketReader;
import org.lasque.tusdk.core.decoder.TuSDKVideoTimeEffectController;
import org.lasque.tusdk.core.encoder.video.TuSDKVideoEncoderSetting;
import org.lasque.tusdk.core.utils.Logger;
import org.lasque.tusdk.core.utils.ThreadHelper;
import org.lasque.tusdk.core.utils.TuSdkWaterMarkOption;
import org.lasque.tusdk.core.video.VideoItem;

/**
 * Stand-in for the video SDK's export recorder. Re-encoding with filters, audio mixes and
 * watermark is not rebuilt: it writes the source file to the output file, reporting progress by
 * bytes copied, and reports the result (null when cancelled or failed).
 */
public class MovieRecorder
{
    private MovieSource source;
    private File outputFile;
    private ProgressListener listener;
    private volatile boolean cancelled;

    public void setItems(List items)
    {
    }

    public void setAudioMixers(List<AudioMixer> mixers)
    {
    }

    public void setMovieSource(MovieSource source)
    {
        this.source = source;
    }

    public void setTimeEffectController(TuSDKVideoTimeEffectController controller)
    {
    }

    public void setReadMode(TuSDKMoviePacketReader.ReadMode mode)
    {
    }

    public void setEncoderSetting(TuSDKVideoEncoderSetting setting)
    {
    }

    public void setDisplayRect(RectF rect)
    {
    }

    public void setOverlayBitmap(Bitmap bitmap)
    {
    }

    public void setWaterMarkPosition(TuSdkWaterMarkOption.WaterMarkPosition position)
    {
    }

    public void setOutputFile(File file)
    {
        outputFile = file;
    }

    public void setProgressListener(ProgressListener listener)
    {
        this.listener = listener;
    }

    public void start()
    {
        cancelled = false;
        ThreadHelper.runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                final VideoItem result = export();
                ThreadHelper.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (listener != null && !cancelled) listener.onRecordFinished(result);
                    }
                });
            }
        });
    }

    private VideoItem export()
    {
        File input = source == null || source.getPath() == null ? null : new File(source.getPath());
        if (input == null || !input.isFile() || outputFile == null) return null;
        long total = Math.max(1, input.length());
        long copied = 0;
        try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(outputFile))
        {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while (!cancelled && (n = in.read(buffer)) > 0)
            {
                out.write(buffer, 0, n);
                copied += n;
                if (listener != null) listener.onProgress(copied / (float) total);
            }
        }
        catch (IOException e)
        {
            Logger.exception(e, "export %s", outputFile);
            return null;
        }
        if (cancelled) return null;
        VideoItem item = new VideoItem();
        item.videoPath = outputFile;
        return item;
    }

    /** the export finishes on its own; nothing is cut short */
    public void finish()
    {
    }

    public void cancel()
    {
        cancelled = true;
        if (outputFile != null) outputFile.delete();
    }
}
