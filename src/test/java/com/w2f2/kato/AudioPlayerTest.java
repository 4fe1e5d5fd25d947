/*
 * Drives AudioPlayer against its own MediaPlayer through Robolectric's shadow, stepping the main
 * looper's clock to let preparation and playback time pass. Every source gets a 60000 ms length
 * and a 100 ms preparation, so idling 100 ms finishes an open.
 */
package com.w2f2.kato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Calls the player as the engine does, on the game's asset music/theme.ogg in the resources apk.
 * Robolectric's MediaPlayer plays no sound: the host gives it the media's length and preparation time.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest
{
    private AudioPlayer player = new AudioPlayer();
    private MediaPlayer mp;
    private ShadowMediaPlayer media;
    private DataSource theme;

    @Before
    public void giveTheMediaInfo() throws Exception
    {
        // A data source names the asset by its offset in the apk, where openFd finds it.
        DataSource.setFileDescriptorTransform((fd, offset) -> "apk at " + offset);
        // The expected source for music/theme.ogg; the player must open that asset's descriptor
        // for the two to match.
        theme = DataSource.toDataSource("apk at " + RuntimeEnvironment.getApplication().getAssets().openFd("music/theme.ogg").getStartOffset());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        // The player's own MediaPlayer, read by reflection, so the tests can check its shadow's
        // state.
        mp = ReflectionHelpers.getField(player, "mp");
        media = shadowOf(mp);
        // Calls in a state that Android refuses throw, as they do on a device.
        media.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
    }

    private static void idleFor(long millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void requestsMadeWhilePreparingTakeEffectWhenPrepared()
    {
        // The request names theme.mp3, yet the source matches the ogg asset's offset.
        player.openAudio("apk:assets/music/theme.mp3");
        assertEquals(theme, media.getDataSource());
        assertEquals(State.PREPARING, media.getState());
        player.setVolume(50);
        player.setLoop(1);
        player.playAudio();
        // isPlaying reports the request, while the media itself has not started.
        assertTrue(player.isPlaying());
        assertFalse(media.isReallyPlaying());

        // After preparation the stored requests apply: the media starts, volume 50 becomes 0.5 on
        // both channels, and loop 1 sets looping.
        idleFor(100);
        assertEquals(State.STARTED, media.getState());
        assertEquals(0.5f, media.getLeftVolume(), 0);
        assertEquals(0.5f, media.getRightVolume(), 0);
        assertTrue(mp.isLooping());
        player.setLoop(2);
        // Loop 2 turns looping off.
        assertFalse(mp.isLooping());
    }

    @Test
    public void stopRewindsPauseKeepsThePositionResumePlays()
    {
        player.openAudio("apk:assets/music/theme.mp3");
        idleFor(100);
        player.playAudio();
        idleFor(1000);
        player.pauseAudio();
        assertFalse(player.isPlaying());
        // 1000 ms of playback leaves the position at 1000 when paused.
        assertEquals(1000, media.getCurrentPositionRaw());
        player.resumeAudio();
        assertTrue(player.isPlaying());
        idleFor(500);
        player.stopAudio();
        // Idling lets any work pending from the stop run before the checks.
        idleFor(0);
        assertFalse(player.isPlaying());
        assertEquals(0, media.getCurrentPositionRaw());
        player.closeAudio();
        // Closing releases the media, leaving it at END.
        assertEquals(State.END, media.getState());
    }

    @Test
    public void aMissingAssetLeavesThePlayerClosed()
    {
        player.openAudio("apk:assets/music/none.mp3");
        player.playAudio();
        // A missing asset leaves the media IDLE, and a later play request does not start it.
        assertEquals(State.IDLE, media.getState());
        assertFalse(media.isReallyPlaying());
    }

    @Test
    public void afterAnErrorTheNextCheckReopensTheAsset()
    {
        player.openAudio("apk:assets/music/theme.mp3");
        idleFor(100);
        player.playAudio();
        media.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        // The error is noticed at the next call, which opens the same asset again and applies the
        // loop once prepared.
        player.setLoop(1);
        assertEquals(theme, media.getDataSource());
        assertEquals(State.PREPARING, media.getState());
        idleFor(100);
        // It ends PREPARED, not STARTED: the play request made before the error is not repeated.
        assertEquals(State.PREPARED, media.getState());
        assertTrue(mp.isLooping());
    }
}
