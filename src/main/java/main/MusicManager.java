/*
 * Plays a looping MIDI melody and a shutter sound effect, and keeps the music on/off flag and the
 * volume in a record store named Settings. musicStart and musicStop hand the work to
 * GameManager.OperationThread, which calls the Internal methods off the caller's thread. Settings
 * are read once by Main at start and written on destroy. Volume is a game value from 0 to 10,
 * multiplied by 10 to give a VolumeControl level.
 */
package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

import screens.DialogScreen;

/**
 * Music and sound effect playback, with music settings kept in a record store.
 */
public class MusicManager {

	public static boolean isEnabledMusic = false;
	public static Player playerMusic = null;
	public static Player playerFx = null;

	/**
	 * Volume range in game are [0;10].
	 */
	public static int VOLUME_MAX = 10;

	/**
	 * Current music volume
	 */
	public static int volumeMusic = VOLUME_MAX / 2;

	/** Load music settings from record store */
	public static void loadSettings() {
		// The record holds a boolean then an int, read in the order writeSettings writes them. A
		// missing store (it is opened without creating it) or a short record leads to defaults:
		// music on, volume 5 and no continue frame.
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("Settings", false);
			byte[] input = rs.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(input);
			DataInputStream dis = new DataInputStream(bais);
			isEnabledMusic = dis.readBoolean();
			volumeMusic = dis.readInt();
			dis.close();
		} catch (Throwable ex) { // set settings to default in case exception
			isEnabledMusic = true;
			GameManager.isContinueIconEnabled = false;
			DialogScreen.continueFrameId = -1;
			volumeMusic = VOLUME_MAX / 2;
		} finally {
			closeSettings(rs);
		}
	}

	/** Write music settings to record store */
	public static void writeSettings() {
		try {
			// Deleting and recreating the store gives the single addRecord record id 1, the id
			// loadSettings reads. A delete failure, as on first run when no store exists, is only
			// printed.
			RecordStore.deleteRecordStore("Settings");
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("Settings", true);
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bao);

			dos.writeBoolean(isEnabledMusic);
			dos.writeInt(volumeMusic);
			dos.flush();

			rs.addRecord(bao.toByteArray(), 0, bao.toByteArray().length);
			dos.close();
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			closeSettings(rs);
		}
	}

	/** Closes the settings store on every path, so a failed read or write leaves it closed */
	private static void closeSettings(RecordStore rs) {
		try {
			if (rs != null) rs.closeRecordStore();
		} catch (Throwable ex) {
		}
	}
	public static void musicStart(){
		GameManager.current.startOperation(GameManager.OperationThread.OP_START_MUSIC);
	}


	public static void musicStop(){
		GameManager.current.startOperation(GameManager.OperationThread.OP_STOP_MUSIC);
	}

	public static void init() {
		loadMusicPlayer();
		loadFxPlayer();
	}

	/** Start flash sound fx and stop current melody for flash sound */
	public static void playFX() {
		// The effect plays only when music is enabled and loaded. The melody is stopped, the
		// effect is started, and after about 550 ms the melody is started again. The final 150 ms
		// wait happens on every call.
		if (isEnabledMusic && playerMusic != null) {
			try {
				playerMusic.stop();
				GameManager.pause(100);
				playerFx.start();
				GameManager.pause(400);
				GameManager.pause(50);
			} catch (MediaException ex) {
				ex.printStackTrace();
			}
			try {
				playerMusic.start();
			} catch (MediaException ex) {
				ex.printStackTrace();
			}

		}
		GameManager.pause(150);
	}

	public static void setFxVolume(int volumeMusic) {

		VolumeControl vcFx;
		try {
			vcFx =
					(VolumeControl) playerFx.getControl("VolumeControl");

			if (vcFx != null) {
				// The level is volumeMusic*10, so volume 5 gives 50 on the control's 0-100 scale.
				vcFx.setLevel(MusicManager.volumeMusic * 10);
			}

		} catch (Exception e) {
		}

	}

	/** Initialize melody player, realize and set volume */
	public static void loadMusicPlayer() {
		try {
			playerMusic = Manager.createPlayer(
					Main.currentMidlet.getClass().getResourceAsStream("/melody.mid"), "audio/midi");

			if (playerMusic == null) {
				isEnabledMusic = false;
				return;
			} else {
				playerMusic.realize();
				// A loop count of -1 makes the melody repeat until stopped.
				playerMusic.setLoopCount(-1);
			}

		} catch (Throwable ex) {
			ex.printStackTrace();
			// On failure the error screen is shown and no volume is applied.
			GameManager.showErrorScreen("Can't load music file!\\" + ex.getMessage());
			return;
		}
		setMusicVolume(volumeMusic);
	}

	/**
	 * If starting fails, the player is closed, rebuilt once and started again; a second failure is
	 * dropped.
	 */
	public static void opStartMusicInternal() {
		try {
			playerMusic.start();
			setMusicVolume(volumeMusic);

		} catch (Exception e) {

			playerMusic.close();
			System.gc();

			loadMusicPlayer();


			try {
				playerMusic.start();

				setMusicVolume(volumeMusic);

			} catch (Throwable ex2) {

			}

		}
	}

	/**
	 * Stop errors, including those from a null player, are ignored.
	 */
	public static void opStopMusicInternal() {
		try {
			playerMusic.stop();
		} catch (Exception ex) {
		}
	}

	public static void setMusicVolume(int vol) {

		// The value is stored even when the player is missing or has no volume control.
		volumeMusic = vol;


		VolumeControl vcMusic;
		try {
			vcMusic =
					(VolumeControl) playerMusic.getControl("VolumeControl");
			if (vcMusic != null) {
				vcMusic.setLevel(volumeMusic * 10);
			}

		} catch (Throwable e) {
		}

	}

	/** Create volume control, set sound volume for fx */
	public static void loadFxPlayer() {
		try {
			playerFx = Manager.createPlayer(
					Main.currentMidlet.getClass().getResourceAsStream("/shutter.wav"), "audio/x-wav");

			if (playerFx != null) {
				playerFx.realize();
			}
			playerFx.prefetch();
		} catch (Throwable ex) {
			ex.printStackTrace();
			GameManager.showErrorScreen("Can't load sound file!\\" + ex.getMessage());
			return;
		}

		VolumeControl vcFx =
				(VolumeControl) playerFx.getControl("VolumeControl");

		if (vcFx != null) {
			vcFx.setLevel(volumeMusic * 10);
		}
	}
}
