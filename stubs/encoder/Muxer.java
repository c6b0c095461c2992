package encoder;

import android.media.MediaMuxer;

import java.io.IOException;

import output.MediaWriter;

import org.lasque.tusdk.core.utils.Logger;

/**
 * Stand-in for the video SDK's MP4 muxer, on android.media.MediaMuxer.
 */
public class Muxer
{
    private MediaWriter videoTrack;
    private MediaWriter audioTrack;
    private String outputPath;
    private MediaMuxer muxer;

    public void setVideoTrack(MediaWriter writer)
    {
        videoTrack = writer;
    }

    public void setAudioTrack(MediaWriter writer)
    {
        audioTrack = writer;
    }

    public void setOutputPath(String path)
    {
        outputPath = path;
    }

    /** opens the output, adds the tracks and starts writing */
    public boolean prepare()
    {
        try
        {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
        catch (IOException | RuntimeException e)
        {
            Logger.exception(e, "open muxer %s", outputPath);
            return false;
        }
        if (videoTrack != null) videoTrack.attach(muxer);
        if (audioTrack != null) audioTrack.attach(muxer);
        muxer.start();
        return true;
    }

    public void release()
    {
        if (muxer == null) return;
        if (videoTrack != null) videoTrack.detach();
        if (audioTrack != null) audioTrack.detach();
        synchronized (muxer)
        {
            muxer.stop();
            muxer.release();
        }
        muxer = null;
    }
}
