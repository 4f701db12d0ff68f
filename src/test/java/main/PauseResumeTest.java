package main;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Music stops while the game is hidden or paused, and starts again when it comes back;
 * with no melody player (its load failed) pause, resume and the shutter pass it by.
 */
public class PauseResumeTest extends GameTest {

	@Test
	public void musicStopsOnPauseAndHideAndStartsOnResumeAndShow() throws Exception {
		start();
		toMainMenu();
		waitFor(() -> MusicManager.playerMusic.getState() == Player.STARTED, 3000);
		Main.currentMidlet.pauseApp();
		waitFor(() -> MusicManager.playerMusic.getState() != Player.STARTED, 3000);
		Main.currentMidlet.startApp();
		waitFor(() -> MusicManager.playerMusic.getState() == Player.STARTED, 3000);
		GameManager.current.hideNotify();
		waitFor(() -> MusicManager.playerMusic.getState() != Player.STARTED, 3000);
		GameManager.current.showNotify();
		waitFor(() -> MusicManager.playerMusic.getState() == Player.STARTED, 3000);

		// No melody player, as after a failed load; pause, resume and the shutter below must not
		// throw.
		MusicManager.playerMusic.close();
		MusicManager.playerMusic = null;
		Main.currentMidlet.pauseApp();
		Main.currentMidlet.startApp();
		choose("Start");
		// This path leads to the photo session, and shoot(false) sounds the shutter.
		fire(2);
		key(RIGHT);
		fire(9);
		key(LEFT);
		shoot(false);
	}
}
