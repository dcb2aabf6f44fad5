/*
 * Robolectric tests for SoundPlayer's static audio state: the looping background player, the array
 * of effect players, and mute flags kept in XM.prefs. mediaAvailable registers the test sources
 * with ShadowMediaPlayer so they can be prepared and started. playing checks the shadow state. The
 * state is static, so tearDown stops music, pauses, re-inits with zero volumes and calls
 * Robo.reset after each test.
 */
package com.drarilin.xmlib.sound;

import static com.drarilin.Robo.idle;
import static com.drarilin.Robo.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;

import com.drarilin.Robo;
import com.drarilin.pronounce.MainActivity;
import com.drarilin.pronounce.R;
import com.drarilin.pronounce.core.AXM;
import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.XMApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {
	/**
	 * TRACK and TRACK + 1 serve only as ids inside the android.resource URIs registered below.
	 */
	static final int TRACK = 42;
	Uri take = Uri.parse("content://recognizer/take1.amr");

	@After
	public void tearDown() {
		SoundPlayer.BGMStop();
		SoundPlayer.onPause();
		SoundPlayer.init(0, 0);
		Robo.reset();
	}

	/** The device's media player knows these sources. */
	void mediaAvailable() {
		for (int track : new int[]{TRACK, TRACK + 1}) {
			// Each source gets a 1000 ms duration and no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + XMApplication.app.getPackageName() + "/" + track), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(XMApplication.app, take), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	static boolean playing(MediaPlayer player) {
		// Only the STARTED shadow state counts as playing. A null player is not playing.
		return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
	}

	@Test
	public void replayPlaysTheLastRecordedAudio() {
		mediaAvailable();
		MainActivity activity = startMain();
		// The replay button plays audioUri in effect slot 1.
		AXM.audioUri = take;
		activity.findViewById(R.id.btnReplay).performClick();
		assertTrue(playing(SoundPlayer.FXPlayer[1]));
	}

	@Test
	public void initReadsAndMuteStoresTheFlags() {
		// init reads mute-bgm from preferences, leaves effects unmuted and keeps 0.5 as the
		// maximum music volume. mute then writes both flags back.
		XM.prefs.edit().putBoolean("mute-bgm", true).commit();
		SoundPlayer.init(0.5f, 0);
		assertTrue(SoundPlayer.muteBGM);
		assertFalse(SoundPlayer.muteFX);
		assertEquals(0.5f, SoundPlayer.maxBGMVolume, 0);
		SoundPlayer.mute(false, true);
		assertFalse(XM.prefs.getBoolean("mute-bgm", true));
		assertTrue(XM.prefs.getBoolean("mute-fx", false));
	}

	@Test
	public void backgroundMusicLoopsPausesAndResumes() {
		mediaAvailable();
		SoundPlayer.BGMPlay(TRACK);
		MediaPlayer bgm = SoundPlayer.BGMPlayer;
		assertTrue(playing(bgm));
		// Music loops. Asking again for the same track keeps the same player.
		assertTrue(bgm.isLooping());
		SoundPlayer.BGMPlay(TRACK);
		assertSame(bgm, SoundPlayer.BGMPlayer);

		SoundPlayer.mute(true, false);
		assertFalse(playing(bgm));
		SoundPlayer.mute(false, false);
		assertTrue(playing(bgm));

		// A new track chosen while muted starts in a new player once unmuted. onPause stops it,
		// and BGMStop clears the player field.
		SoundPlayer.mute(true, false);
		SoundPlayer.BGMPlay(TRACK + 1);
		SoundPlayer.mute(false, false);
		assertTrue(playing(SoundPlayer.BGMPlayer) && SoundPlayer.BGMPlayer != bgm);
		bgm = SoundPlayer.BGMPlayer;
		SoundPlayer.onPause();
		assertFalse(playing(bgm));
		SoundPlayer.BGMStop();
		assertNull(SoundPlayer.BGMPlayer);
	}

	@Test
	public void effectsTakeAFreeSlotAndAreReleasedOnPause() {
		mediaAvailable();
		// Two effects take slots 0 and 1. After idle, the loading dialog from FXPlayShowLoading is
		// no longer showing.
		SoundPlayer.FXPlay(take);
		SoundPlayer.FXPlay(take);
		assertTrue(playing(SoundPlayer.FXPlayer[0]) && playing(SoundPlayer.FXPlayer[1]));
		SoundPlayer.FXPlayShowLoading(0, startMain());
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// onPause releases slot 0 to null. With effects muted, FXPlay leaves the slot empty.
		SoundPlayer.onPause();
		assertNull(SoundPlayer.FXPlayer[0]);

		SoundPlayer.mute(false, true);
		SoundPlayer.FXPlay(take);
		assertNull(SoundPlayer.FXPlayer[0]);
	}
}
