/*
 * Plays one looping background track and short effects from static state shared by the whole app.
 * init sets the volume ceilings and loads the saved mute flags from XM.prefs, so it should run
 * before playback. The track id and volume are remembered so that mute(false) can resume or
 * recreate the background player. Effects use a fixed pool of three MediaPlayer slots. onPause
 * pauses the background track and releases all effect players.
 */
package com.drarilin.xmlib.sound;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;

import com.drarilin.xmlib.XM;
import com.drarilin.xmlib.XMApplication;

public class SoundPlayer {
	public static boolean muteBGM, muteFX;
	static int currentBGM = 0;
	static float currentBGMVolume;
	public static float maxBGMVolume = 1.0f;
	static MediaPlayer BGMPlayer, FXPlayer[] = new MediaPlayer[3];
	static float maxFXVolume = 1.0f;
	
	/**
	 * A non-positive value falls back to 1.0; for example, init(0, 0.5f) gives a background
	 * maximum of 1.0 and an effect maximum of 0.5.
	 */
	public static void init(float bgm, float fx) {
		if (bgm <= 0) {
			maxBGMVolume = 1.0f;
		} else {
			maxBGMVolume = bgm;
		}
		if (fx <= 0) {
			maxFXVolume = 1.0f;
		} else {
			maxFXVolume = fx;
		}
		muteBGM = XM.prefs.getBoolean("mute-bgm", false);
		muteFX = XM.prefs.getBoolean("mute-fx", false);
	}
	
	public static void muteToggle() {
		// Both flags are set to the opposite of the current background flag.
		mute(!muteBGM, !muteBGM);
	}
	
	/**
	 * The flags are saved first. An existing player then has its volume reset and resumes, or is
	 * silenced and paused. With no player, an unmuted remembered track with a positive volume is
	 * created through BGMPlay.
	 */
	public static void mute(boolean isMuteBGM, boolean isMuteFX) {
		XM.prefs.edit().putBoolean("mute-bgm", isMuteBGM)
			.putBoolean("mute-fx", isMuteFX).commit();
		muteBGM = isMuteBGM;
		muteFX = isMuteFX;
		if (BGMPlayer != null) {
			if (!muteBGM) {
				BGMVolume(currentBGMVolume);
				if (!BGMPlayer.isPlaying()) {
					BGMPlayer.start();
				}
			} else {
				BGMPlayer.setVolume(0, 0);
				if (BGMPlayer.isPlaying()) {
					BGMPlayer.pause();
				}
			}
		} else {
			if (!muteBGM && currentBGM != 0 && currentBGMVolume > 0)
				BGMPlay(currentBGM, currentBGMVolume);
		}
	}
	
	/**
	 * The background player is only paused and kept, so it can resume, while effect slots are
	 * released and emptied.
	 */
	public static void onPause() {
		try {
			if (BGMPlayer != null) {
				BGMPlayer.pause();
			}
			for (int i = 0; i < FXPlayer.length; ++i) {
				if (FXPlayer[i] != null) {
					FXPlayer[i].stop();
					FXPlayer[i].release();
					FXPlayer[i] = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void BGMPlay(int resId) {
		BGMPlay(resId, 1);
	}
	
	public static void BGMPlay(int resId, float volume) {
		// The volume is stored before any branch, so that BGMVolume and a later mute(false) reuse
		// it.
		currentBGMVolume = volume;
		// While muted, only the track id is stored, so that mute(false) can start it later. A
		// loaded player of another track is stopped, so that it is not the one resumed.
		if (muteBGM) {
			if (currentBGM != resId) BGMStop();
			currentBGM = resId;
			return;
		}
		// The same track already loaded only gets its volume reapplied and resumes where it was,
		// without restarting.
		if (BGMPlayer != null && currentBGM == resId) {
			BGMVolume(currentBGMVolume);
			if (!BGMPlayer.isPlaying())
				BGMPlayer.start();
		} else {
			if (BGMPlayer != null) {
				try {
					BGMPlayer.stop();
					BGMPlayer.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				BGMPlayer = MediaPlayer.create(XMApplication.app, resId);
				BGMVolume(currentBGMVolume);
				if (BGMPlayer != null) {
					BGMPlayer.setLooping(true);
					BGMPlayer.start();
					// currentBGM changes only when create returned a player.
					currentBGM = resId;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void BGMStop() {
		// Clearing the id keeps mute(false) from starting this track again.
		currentBGM = 0;
		if (BGMPlayer != null) {
			try {
				BGMPlayer.stop();
				BGMPlayer.release();
				BGMPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * volume is a fraction of maxBGMVolume; for example, a maximum of 0.8 and a volume of 0.5 set
	 * 0.4 on both channels, and while muted both are 0.
	 */
	public static void BGMVolume(float volume) {
		if (BGMPlayer != null) {
			if (!muteBGM) {
				BGMPlayer.setVolume(maxBGMVolume * volume, maxBGMVolume * volume);
			} else {
				BGMPlayer.setVolume(0, 0);
			}
		}
	}
	
	public static void FXPlay(int resId) {
		// The first slot that is empty or not playing is used, and if all three are busy, slot 1
		// is replaced; for example, with slot 0 playing and slot 1 null, slot 1 is used.
		for (int i = 0; i < FXPlayer.length; ++i) {
			if (FXPlayer[i] == null || !FXPlayer[i].isPlaying()) {
				FXPlay(resId, null, null, i, 1);
				return;
			}
		}
		FXPlay(resId, null, null, 1, 1);
	}
	
	public static void FXPlay(Uri uri) {
		for (int i = 0; i < FXPlayer.length; ++i) {
			if (FXPlayer[i] == null || !FXPlayer[i].isPlaying()) {
				FXPlay(0, uri, null, i, 1);
				return;
			}
		}
		FXPlay(0, uri, null, 1, 1);
	}
	
	public static void FXPlay(String path) {
		// A path always goes to slot 1, whatever the slot is doing.
		FXPlay(0, null, path, 1, 1);
	}
	
	public static void FXPlay(int resId, Uri uri, String path, int idx, float volume) {
		// The slot's old player is released even when effects are muted, so muting leaves the slot
		// empty.
		if (FXPlayer[idx] != null) {
			try {
				FXPlayer[idx].stop();
				FXPlayer[idx].release();
				FXPlayer[idx] = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!muteFX) {
			try {
				// The source is chosen in the order resource id, Uri, path, and nothing plays when
				// none is given.
				if (resId != 0) {
					FXPlayer[idx] = MediaPlayer.create(XMApplication.app, resId);
				} else if (uri != null) {
					FXPlayer[idx] = MediaPlayer.create(XMApplication.app, uri);
				} else if (path != null) {
					FXPlayer[idx] = MediaPlayer.create(XMApplication.app, Uri.parse(path));
				} else {
					return;
				}
				if (FXPlayer[idx] != null) {
					FXPlayer[idx].setVolume(maxFXVolume * volume, maxFXVolume * volume);
					FXPlayer[idx].start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void FXPlayShowLoading(int idx, Activity act) {
		if (FXPlayer[idx] != null) {
			// Shows the progress dialog only for a slot that holds a player, and hides it on
			// preparation.
			XM.progressDialogShow(act);
			FXPlayer[idx].setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					XM.progressDialogHide();
				}
			});
			// FXPlay's MediaPlayer.create has already prepared the slot's player, so no prepared
			// callback comes for it and the dialog is hidden here.
			XM.progressDialogHide();
		}
	}
}
