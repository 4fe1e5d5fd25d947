/*
 * Plays one audio asset through a MediaPlayer that is loaded asynchronously. openAudio maps the
 * requested path to an asset, hands its descriptor to the player and starts preparing. Until
 * onPrepared fires, play, pause, volume and loop calls only record the wish in fields; onPrepared
 * then applies volume and looping and starts playback if playing is set. The opened and preparing
 * flags gate most calls that touch the player, and onError clears them so checkStatus can reopen
 * the same path.
 */
package com.w2f2.kato;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.garrivik.verse2.AwakenApplication;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener
{
    private static String tag = "---------->>>------------>>>----------->>>------------InfernusV2 Audio:";
    private MediaPlayer mp;
    private float volume;
    private String audioPath;
    private boolean looping;
    /**
     * The requested play state, set by play and resume and cleared by stop and pause; it may
     * differ from what the player reports, and onPrepared starts playback when it is true.
     */
    private boolean playing;
    /**
     * opened becomes true only in onPrepared; preparing is true from just before prepareAsync
     * until onPrepared.
     */
    private boolean opened;
    private boolean preparing;

    /**
     * Restores the defaults: not opened, not preparing, not playing, full volume (1.0) and no
     * looping; audioPath keeps its value so a later reopen can use it.
     */
    private void resetState()
    {
        opened = false;
        preparing = false;
        playing = false;
        volume = 1;
        looping = false;
    }

    public AudioPlayer()
    {
        Log.d(tag, "AudioPlayer()");
        mp = new MediaPlayer();
        mp.setOnPreparedListener(this);
        mp.setOnErrorListener(this);

        resetState();
    }

    /**
     * Releases the player and resets the flags; audioPath keeps its value.
     */
    public void closeAudio()
    {
        Log.d(tag, "closeAudio: " + audioPath);
        mp.release();
        resetState();
    }

    public void openAudio(String audioPath)
    {
        // Example: "apk:assets/music/theme.mp3" becomes "music/theme.ogg", a path relative to the
        // APK's assets folder as AssetManager.openFd expects.
        this.audioPath = audioPath.replaceAll(".mp3", ".ogg");
        this.audioPath = this.audioPath.replaceFirst("apk:assets/", "");
        Log.d(tag, "openAudio: " + this.audioPath);
        AssetManager assetManager = AwakenApplication.getContext().getAssets();
        AssetFileDescriptor afd = null;
        try
        {
            afd = assetManager.openFd(this.audioPath);
        }
        catch (IOException e)
        {
            Log.d(tag, "assetManager.openFd failed: " + this.audioPath + ", message: " + e.getMessage());
            e.printStackTrace();
            return;
        }

        try
        {
            // The asset lies inside the APK, so the player reads the shared descriptor starting at
            // the asset's offset and for its length.
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        }
        catch (IllegalArgumentException e)
        {
            Log.d(tag, "setDataSource is called with illegal argument: " + this.audioPath + ", message: " + e.getMessage());
            e.printStackTrace();
            closeAfterFailure(afd);
            return;
        }
        catch (IllegalStateException e)
        {
            Log.d(tag, "setDataSource is called in illegal state: " + this.audioPath + ", message: " + e.getMessage());
            e.printStackTrace();
            closeAfterFailure(afd);
            return;
        }
        catch (IOException e)
        {
            Log.d(tag, "setDataSource failed: " + this.audioPath + ", message: " + e.getMessage());
            e.printStackTrace();
            closeAfterFailure(afd);
            return;
        }

        try
        {
            // setDataSource has taken what it needs from the descriptor, so it is closed before
            // preparing starts.
            afd.close();
        }
        catch (IOException e)
        {
            Log.d(tag, "assetFd.close() failed: " + this.audioPath + ", message: " + e.getMessage());
            e.printStackTrace();
            return;
        }

        try
        {
            // preparing is set before prepareAsync so that calls arriving before onPrepared only
            // update fields.
            preparing = true;
            mp.prepareAsync();
        }
        catch (IllegalStateException e)
        {
            Log.d(tag, "prepare is called in illegal state: " + this.audioPath + ", message: " + e.getMessage());
            e.printStackTrace();
            return;
        }
    }

    /**
     * Closes afd when setDataSource has failed. That failure is already logged, so a close error is
     * ignored.
     */
    private static void closeAfterFailure(AssetFileDescriptor afd)
    {
        try
        {
            afd.close();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Reopens audioPath only when it is neither opened nor preparing, as after onError resets the
     * flags. caller only labels the log line.
     */
    public void checkStatus(String caller)
    {
        if(!opened)
        {
            Log.d(tag, "MediaPlayer is not opened: " + this.audioPath + " at (" + caller + "), preparing = " + preparing);
            if(!preparing)
            {
                openAudio(this.audioPath);
            }
        }
    }

    /**
     * While preparing or not yet opened, only the playing flag changes, and onPrepared starts
     * playback later.
     */
    public void playAudio()
    {
        playing = true;
        if(!preparing)
        {
            if(opened)
            {
                Log.d(tag, "playAudio: " + audioPath);
                checkStatus("playAudio");
                try
                {
                    mp.start();
                }
                catch (IllegalStateException e)
                {
                    Log.d(tag, "start is called in illegal state: " + this.audioPath + ", message: " + e.getMessage());
                    e.printStackTrace();
                    return;
                }
            }
        }
    }

    /**
     * Pauses and rewinds to the start, so the next playAudio begins from the beginning; it acts
     * only when the player reports that it is playing.
     */
    public void stopAudio()
    {
        playing = false;
        if(!preparing)
        {
            if(opened)
            {
                Log.d(tag, "stopAudio: " + audioPath);
                if(isPlaying())
                {
                    try
                    {
                        mp.pause();
                        mp.seekTo(0);
                    }
                    catch (IllegalStateException e)
                    {
                        Log.d(tag, "stop is called in illegal state: " + this.audioPath + ", message: " + e.getMessage());
                        e.printStackTrace();
                        return;
                    }
                }
            }
        }
    }

    /**
     * vol is a percentage: the cast before dividing keeps the fraction, so 50 gives 0.5f rather
     * than integer 0.
     */
    public void setVolume(int vol)
    {
        volume = (float) vol / 100;
        if(!preparing)
        {
            if(opened)
            {
                checkStatus("setVolume");
                mp.setVolume(volume, volume);
            }
        }
    }

    public void setLoop(int loop)
    {
        // Only 1 turns looping on; every other value turns it off.
        looping = loop == 1;
        if(!preparing)
        {
            checkStatus("setLoop");
            mp.setLooping(looping);
        }
    }

    /**
     * Unlike stopAudio, this keeps the playback position. When the player is not playing, it runs
     * checkStatus instead.
     */
    public void pauseAudio()
    {
        playing = false;
        if(!preparing)
        {
            if(opened)
            {
                Log.d(tag, "pauseAudio: " + audioPath);
                if(isPlaying())
                {
                    try
                    {
                        mp.pause();
                    }
                    catch (IllegalStateException e)
                    {
                        Log.d(tag, "pause is called in illegal state: " + this.audioPath + ", message: " + e.getMessage());
                        e.printStackTrace();
                        return;
                    }
                }
                else
                {
                    checkStatus("pauseAudio");
                }
            }
        }
    }

    /**
     * Starts playback through playAudio only if the player is not already playing, continuing from
     * the current position.
     */
    public void resumeAudio()
    {
        playing = true;
        if(!preparing)
        {
            if(opened)
            {
                Log.d(tag, "resumeAudio: " + audioPath);
                if(!isPlaying())
                {
                    checkStatus("resumeAudio");
                    playAudio();
                }
            }
        }
    }

    /**
     * Asks the player only once it is opened and not preparing; before that, it returns the
     * requested playing flag.
     */
    public boolean isPlaying()
    {
        boolean result;

        if(!preparing)
        {
            if(opened)
            {
                checkStatus("isPlaying");
                result = mp.isPlaying();
            }
            else
            {
                result = playing;
            }
        }
        else
        {
            result = playing;
        }

        return result;
    }

    /**
     * Applies the looping and volume recorded while preparing, then starts playback if play was
     * requested in the meantime.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
        Log.d(tag, "audioPrepared: " + audioPath + ", playing = " + playing + ", looping = " + looping + ", volume = " + volume);
        opened = true;
        preparing = false;
        mp.setLooping(looping);
        mp.setVolume(volume, volume);
        if(playing)
        {
            mp.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
    {
        Log.d(tag, "MediaPlayer error: what = " + what + ", extra = " + extra + ", audio: " + audioPath);
        // reset returns mp from its error state to idle. With the flags reset, the next checkStatus
        // call reopens audioPath. Returning true marks the error as handled.
        mp.reset();
        resetState();
        return true;
    }
}
