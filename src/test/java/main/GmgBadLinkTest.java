package main;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A link that isn't http:// shows the error screen. */
public class GmgBadLinkTest extends GameTest {

	@Test
	public void linkThatIsNotHttpShowsItsError() throws Exception {
		start("src/test/resources/jad/bad_link.jad");
		assertEquals("GMG-Link-URL error.\\Empty or incorect URL.\\ftp://localhost/games", takeError());
	}
}
