package org.lasque.tusdk.video.editor;

import org.lasque.tusdk.api.audio.preproc.mixer.AudioMixer;

/**
 * Stand-in for the video SDK's background audio task.
 */
public class AudioItem extends EditorItem
{
    public AudioMixer mixer;

    public AudioMixer getMixer()
    {
        return mixer;
    }

    @Override
    public boolean isValid()
    {
        return mixer != null && super.isValid();
    }
}
