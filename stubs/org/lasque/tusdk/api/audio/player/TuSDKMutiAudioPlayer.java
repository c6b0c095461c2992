package org.lasque.tusdk.api.audio.player;

import android.media.MediaPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.api.audio.preproc.mixer.AudioMixer;
import org.lasque.tusdk.core.utils.Logger;

/**
 * Stand-in for the video SDK's multi-track audio player: one MediaPlayer per enabled mixer track,
 * all started and stopped together.
 */
public class TuSDKMutiAudioPlayer
{
    public enum State
    {
        Idle, PreParing, PrePared, Playing
    }

    public interface StateListener
    {
        void onStateChanged(State state);
    }

    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    private final List<AudioMixer> mixers = new ArrayList<AudioMixer>();
    private State state = State.Idle;
    private StateListener listener;
    private boolean mute;

    private void setState(State state)
    {
        this.state = state;
        if (listener != null) listener.onStateChanged(state);
    }

    public State getState()
    {
        return state;
    }

    public void setListener(StateListener listener)
    {
        this.listener = listener;
    }

    public void setMute(boolean mute)
    {
        this.mute = mute;
        for (int i = 0; i < players.size(); i++) applyVolume(players.get(i), mixers.get(i));
    }

    private void applyVolume(MediaPlayer player, AudioMixer mixer)
    {
        float volume = mute ? 0f : mixer.getVolume();
        player.setVolume(volume, volume);
    }

    /** prepares a player for each enabled track with a source */
    public void asyncPrepare(List<AudioMixer> tracks)
    {
        stop();
        for (MediaPlayer player : players) player.release();
        players.clear();
        mixers.clear();
        setState(State.PreParing);
        for (AudioMixer mixer : tracks)
        {
            if (mixer == null || !mixer.isEnabled() || mixer.getSource() == null) continue;
            MediaPlayer player = new MediaPlayer();
            try
            {
                player.setDataSource(mixer.getSource().getPath());
                player.prepare();
            }
            catch (IOException | RuntimeException e)
            {
                Logger.exception(e, "prepare audio %s", mixer.getSource());
                player.release();
                continue;
            }
            applyVolume(player, mixer);
            players.add(player);
            mixers.add(mixer);
        }
        setState(players.isEmpty() && !tracks.isEmpty() ? State.Idle : State.PrePared);
    }

    /** starts every track at the start of its range */
    public void start()
    {
        for (int i = 0; i < players.size(); i++)
        {
            AudioMixer mixer = mixers.get(i);
            if (mixer.getTimeRange() != null && mixer.getTimeRange().isValid())
                players.get(i).seekTo((int) (mixer.getTimeRange().getStart() / 1000));
            players.get(i).start();
        }
        setState(State.Playing);
    }

    public void stop()
    {
        if (state != State.Playing) return;
        for (MediaPlayer player : players) player.pause();
        setState(State.PrePared);
    }
}
