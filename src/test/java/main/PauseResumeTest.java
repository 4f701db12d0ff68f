package main;

import javax.microedition.media.Player;

import org.junit.Test;

/** Job 10: music stops while the game is hidden or paused, and starts again when it comes back. */
public class PauseResumeTest extends GameTest {

	@Test
	public void musicStopsOnPauseAndHideAndStartsOnResumeAndShow() {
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
	}
}
