package main;

/**
 * One frame of the story, as Scenario reads it from scenario.txt.
 */
public class FrameOfScenario {

	public int id;
	public int imageId;
	public int type;
	public int selectionsCount;

	/** Faces: the player's for each line, then the lady's from index selectionsCount. */
	public int[] headIds;
	public int[] nextId;

	/** Each line's text, wrapped into lines of glyph codes. */
	public int[][][] textPlayer;
	public int[][][] textLady;

	public FrameOfScenario(int id, int imageId, int type, int count, int paramCount) {
		this.id = id;
		this.imageId = imageId;
		this.type = type;
		this.selectionsCount = count;
		headIds = new int[count * 2];
		// Sized by paramCount, not by the number of lines.
		nextId = new int[paramCount];
		// For an info frame this array is also textLady, so filling one line's text fills both.
		textPlayer = new int[count][][];
		// An info frame ('I') has one text per line, shown both before and after the first FIRE.
		textLady = (type == 'I') ? textPlayer : new int[count][][];
	}
}
