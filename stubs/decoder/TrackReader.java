/*
 * After setInputPath and setListener, start opens the file, selects the first track whose MIME
 * type has the kind as prefix, and runs onStart on the caller's thread. A new thread then copies
 * samples into one reused buffer, sized by the track's max input size or 1 MiB. A failed open only
 * logs and returns false and never reaches the listener. release stops the loop and suppresses
 * onCompleted.
 */
package decoder;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.lasque.tusdk.core.utils.Logger;

/**
 * Shared part of the decoder stand-ins: reads the samples of the first track of one kind
 * ("video/" or "audio/") on a thread of its own and reports the end to the listener.
 */
abstract class TrackReader
{
    private final String kind;
    private String inputPath;
    protected DecoderListener listener;
    protected MediaFormat format;
    private MediaExtractor extractor;
    private Thread thread;
    private volatile boolean released;

    TrackReader(String kind)
    {
        this.kind = kind;
    }

    public void setInputPath(String path)
    {
        inputPath = path;
    }

    public void setListener(DecoderListener listener)
    {
        this.listener = listener;
    }

    /** false when the input has no track of this kind */
    public boolean start()
    {
        extractor = new MediaExtractor();
        try
        {
            extractor.setDataSource(inputPath);
        }
        catch (IOException | RuntimeException e)
        {
            Logger.exception(e, "open %s", inputPath);
            return false;
        }
        for (int i = 0; i < extractor.getTrackCount(); i++)
        {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime == null || !mime.startsWith(kind)) continue;
            extractor.selectTrack(i);
            format = trackFormat;
            onStart();
            thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    readAll();
                }
            }, "decoder-" + kind);
            thread.start();
            return true;
        }
        extractor.release();
        return false;
    }

    private void readAll()
    {
        ByteBuffer buffer = ByteBuffer.allocate(format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!released)
        {
            buffer.clear();
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) break;
            info.set(0, size, extractor.getSampleTime(), extractor.getSampleFlags());
            onSample(buffer, info);
            if (!extractor.advance()) break;
        }
        if (!released && listener != null) listener.onCompleted(null);
    }

    protected void onStart()
    {
    }

    protected abstract void onSample(ByteBuffer buffer, MediaCodec.BufferInfo info);

    public void release()
    {
        released = true;
        if (thread != null && thread != Thread.currentThread()) thread.interrupt();
        if (extractor != null) extractor.release();
    }
}
