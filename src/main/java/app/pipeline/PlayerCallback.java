/*
 * Lets the player ask about recording and output naming, set album saving and report decoder
 * errors.
 */
package app.pipeline;

import java.io.File;

import org.lasque.tusdk.core.decoder.TuSDKMediaDecoder;

/**
 * 播放器的录制与播放回调
 */
public interface PlayerCallback
{
    boolean isRecording();

    void setSaveToAlbum(boolean saveToAlbum);

    boolean isSaveToAlbum();

    String getOutputName();

    void setOutputName(String name);

    File getOutputFile();

    void onDecodeError(TuSDKMediaDecoder.TuSDKMediaDecoderError error);
}
