/*
 * MIDlet entry point. On the first startApp it records itself, loads music settings, puts a new
 * GameManager on the display and starts loading. Later startApp and pauseApp calls only restart or
 * stop music. destroyApp saves settings, closes the melody player, raises the stop flags of the
 * long-running animation threads and ends the MIDlet.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import screens.DialogScreen;
import screens.MenuScreen;

public class Main extends MIDlet {

	public boolean started = false;

	public Display theDisplay;

	public static Main currentMidlet;

	private GameManager game = null;

	public void startApp() {
		if (!started) {
			started = true;

			// Must be set before loading starts, because MusicManager opens its audio resources
			// through currentMidlet.getClass().
			currentMidlet = this;
			theDisplay = Display.getDisplay(this);
			// Read before the players are created, so their first volume setting uses the stored
			// value.
			MusicManager.loadSettings();

			game = new GameManager();
			theDisplay.setCurrent(game);
			game.startApp();
		} else {

			// As in GameManager.showNotify, a melody player that failed to load is skipped.
			if (GameManager.gameStarted && MusicManager.isEnabledMusic && MusicManager.playerMusic != null) {
				if (MusicManager.playerMusic.getState() != Player.STARTED) {
					MusicManager.musicStart();
				}
			}


		}
	}

	public void pauseApp() {
		if (GameManager.gameStarted && MusicManager.isEnabledMusic && MusicManager.playerMusic != null) {
			if (MusicManager.playerMusic.getState() == Player.STARTED) {
				MusicManager.musicStop();
			}
		}
	}

	/**
	 * Called with false by the exit operation and with true from the error screen. Both paths
	 * write settings first.
	 */
	public void destroyApp(boolean unconditional) {

		MusicManager.writeSettings();

		if (GameManager.gameStarted && MusicManager.playerMusic != null) {
			try {
				MusicManager.playerMusic.stop();
				MusicManager.playerMusic.close();
			} catch (MediaException ex) {
				ex.printStackTrace();
			}
		}
		MusicManager.playerMusic = null;
		GameManager.stopFlashing = true;
		MenuScreen.stopFrameColorAnimation = true;
		MenuScreen.stopMenuAnimation = true;
		DialogScreen.stopAnimateGame = true;

		notifyDestroyed();
	}
}
