package main;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import game.Scenario;

/** The rules that loading rests on: the settings files and the story's headers. */
public class DataRulesTest extends GameTest {

	@BeforeClass
	public static void startGame() {
		start();
	}

	@Test
	public void laterSettingsFileWinsAndMissingKeyShowsError() throws Exception {
		Configuration.loadConfFile("/first.txt");
		assertEquals(52, Configuration.getConfInt("MENU_FIELD_HEIGHT"));
		assertEquals("first=value", Configuration.getConfString("ONLY_IN_FIRST"));
		assertEquals(null, takeError());
		assertEquals(0, Configuration.getConfInt("NO_SUCH_KEY"));
		assertEquals("Can't read NO_SUCH_KEY", takeError());
	}

	@Test
	public void badScenarioHeadersShowErrors() throws Exception {
		Scenario.loadScenario("/duplicate_frame.txt");
		assertEquals("Frame 0 already exists!", takeError());
		Scenario.loadScenario("/short_header.txt");
		assertEquals("Can't parse header at\\#01", takeError());
	}
}
