/*
 * Runs the in-game dialog screen as a step machine over scenario frames, showing the player's text
 * and then the lady's reply, and handing 'A' frames to the PhotoSessionModus aiming game. Key
 * presses either call nextGameStep on FIRE or move the highlighted choice, and nextGameStep
 * changes the shared static state (current frame, speaker, selection, arcade state). It then asks
 * requestImageUpdate to redraw the off-screen background buffer with clothes and overlays.
 * paint_GameDialog draws that buffer, a rounded text box, a face sprite and blinking arrows.
 * opAnimateGame loops on its own operation until stopAnimateGame is set, pulsing the box colour
 * and arrow offset; showGameScreen starts it and closeGame stops it.
 */
package screens;

import game.Apearance;
import game.Scenario;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lib.Fonts;
import lib.Lib;

import main.FrameOfScenario;
import main.GameManager;
import main.MusicManager;

import screens.elements.Hint;
import screens.elements.PhotoSessionModus;

public class DialogScreen {
	
	public static int COLOR_DIALOG_BKG_PLAYER_LIGHT = 0xFFFFFF;
	public static int COLOR_DIALOG_BKG_PLAYER_DARK  = 0xCCCCFF;
	public static int COLOR_DIALOG_BKG_OTHER_WOMAN  = 0xFFCCCC;
	public static int COLOR_DIALOG_BKG_INFO 		 = 0xFFFFFF;
	/**
	 * Added to the player box colour each animation tick and negated at either bound, so only the
	 * red and green bytes move. Going down from 0xFFFFFF, eleven steps reach 0xC8C8FF, which is
	 * clamped to 0xCCCCFF.
	 */
	public static int COLOR_CHANGE_STEP = 0x050500;
	
	public static int DIALOG_ARROW_MARGIN = 1;
	public static int DIALOG_ARROW_MOVEMENT_STEP = 50;
	/**
	 * The arrow offset is kept in hundredths of a pixel: it moves 50 per tick between 0 and 500,
	 * and paint divides by 100, so the arrows slide 0 to 5 pixels inward over ten ticks.
	 */
	public static int DIALOG_ARROW_MOVEMENT_SIZE = 500;

	public static final int TALKING_NON = 0x00;
	public static final int TALKING_PLAYER = 0x01;
	public static final int TALKING_LADY = 0x02;
	
	private static int arrowDialogOffset = 0;
	private static int arrowDialogMovementDirection;
	private static int colorDialogPlayer;
	private static int colorChangeDirection;
	
	
	
	public static FrameOfScenario currentFrame = null;
	private static int previousFrameId = 0;
	
	private static int whosTalking = TALKING_NON;
	private static int playerTextSelected = 0;
	/**
	 * Indexed [selection][line][mapped character]; it points at either the frame's textPlayer or
	 * its textLady, and playerTextSelected picks the entry in both.
	 */
	private static int[][][] curentTextShownWrapped = null; //array of lines for each selection
	
	private static boolean isArcadeModeActive = false;
	private static boolean isArcadeDialogDiscard = false;
	private static boolean isArcadeGameWon = false;
	
	public static Image imgLadyBlured = null;

	public static final int ARCADE_STATE_NONE = -1; 
	public static final int ARCADE_STATE_DIALOG = 1; 
	public static final int ARCADE_STATE_HORIZONTAL = 2;
	public static final int ARCADE_STATE_VERTICAL = 3;
	public static final int ARCADE_STATE_PRESENTATION = 4;
	public static final int ARCADE_STATE_PROMPT = 5;
	/**
	 * Arcade steps run DIALOG, PROMPT, HORIZONTAL, VERTICAL, PRESENTATION, one per nextGameStep,
	 * and go back to NONE after a lost game or when a later frame that is not 'A' is reached.
	 */
	public static int arcadeState = ARCADE_STATE_NONE;

	public static boolean isImageBlured = false;

	/**
	 * Index into currentFrame.nextId for the next advance; a value above zero is used once and
	 * reset, and -1 means follow the selected choice.
	 */
	private static int requestedArcadeNextFrame = -1;
	
	private static int boxHeight = 0;
	/**
	 * Character code of the background now loaded, or -1 so the next request reloads it.
	 */
	private static int currentImageId = -1;
	
	/**
	 * First arcade frame reached in this session and the clothes worn at that moment, recorded
	 * only while continueFrameId is negative.
	 */
	public static int continueFrameId = -1;
	public static int continueInitialClothes = -1;
	
	public static boolean stopAnimateGame = false;
	
	public static int currentClothes;
	public static boolean currentClothesVisible = false;
	
	/**
	 * Extra pixels between wrapped lines; it is also added twice to the box height.
	 */
	public static int DIALOG_TEXT_INTERLINE = 0;
	public static int DIALOG_TEXT_OFFSET = -1;
	public static int DIALOG_BOX_ADDITIONAL_SPACE = 5; 
	
	/**
	 * Resets the animation state and the continue data, and clears the stored choice of every type
	 * 'V' frame. A new game also resets all frame states. It then shows the first step.
	 */
	public static void showGameScreen(boolean newGame) {

		// The pulse restarts at the light shade, so the first tick overshoots, is clamped and
		// turns the direction downward.
		colorChangeDirection = COLOR_CHANGE_STEP;
		colorDialogPlayer = COLOR_DIALOG_BKG_PLAYER_LIGHT;
		arrowDialogMovementDirection = DIALOG_ARROW_MOVEMENT_STEP;
		arrowDialogOffset = 0;
		
		GameManager.isContinueIconEnabled = false;
		continueFrameId = -1;
		continueInitialClothes = -1;
		currentImageId = -1;
		
		for (int i = 0; i < Scenario.size(); ++i) {
			FrameOfScenario fos = Scenario.elementAt(i);
			if (fos.type == 'V')
				Scenario.setFramesStates(i, 0);
		}
		
		// The screen change is requested before the first step, and the animation operation is
		// started last, after nextGameStep has set the frame and speaker.
		GameManager.current.startOperation(GameManager.OperationThread.OP_CHANGE_SCREEN, GameManager.SCREEN_GAME_DIALOG);
	
		if (newGame) {
			currentFrame = null;
			// With currentFrame null, nextGameStep starts from Scenario.firstElement(); -1 matches
			// no speaker, so the player-to-lady switch is skipped.
			whosTalking = -1;
			currentImageId  = 0;
			Scenario.initFrameStates();
		}
	
		nextGameStep();
		
		GameManager.current.startOperation(GameManager.OperationThread.OP_ANIMATE_GAME);
	}
	
	public static void showGameScreen(int initialFrame) {
		// A synthetic 'I' frame acts as a springboard: when the speaker is not the player and the
		// selection is 0, the next step follows its nextId[0] to initialFrame.
		currentFrame = new FrameOfScenario(0, 0, 'I', 1, 1);
		currentFrame.nextId[0] = initialFrame;
		currentImageId  = -1;
		
		showGameScreen(false);		
	}

	public static void paint_GameDialog(Graphics g) {
		PhotoSessionModus.doUpdateParameteres();
		
		g.drawImage(GameManager.imgCurrentImage, 0, 0, Graphics.TOP | Graphics.LEFT );

		final int fontHeight = (Fonts.fontDialog.getHeight() + DIALOG_TEXT_INTERLINE);
		final int margin = 1;
		if (curentTextShownWrapped != null) {
			// Example: two wrapped lines with a 14-pixel font and no interline give 2 * 14 + 5 + 0
			// = 33 pixels, so the box starts 33 pixels above the screen bottom.
			boxHeight = curentTextShownWrapped[playerTextSelected].length * fontHeight + DIALOG_BOX_ADDITIONAL_SPACE + 2 * DIALOG_TEXT_INTERLINE;
		} else
			boxHeight = 0;
		int upperBox = Apearance.SCREEN_HEIGHT - boxHeight;
		// The photo-session overlay is drawn only while no hint covers the screen.
		if (isArcadeModeActive && Hint.shownHintId < 0) {
			PhotoSessionModus.paint(g);
		}
		
		// No box is drawn while the player aims in the horizontal or vertical arcade states, or
		// when nobody speaks.
		if ((arcadeState != DialogScreen.ARCADE_STATE_HORIZONTAL) && (arcadeState != DialogScreen.ARCADE_STATE_VERTICAL) && (whosTalking != DialogScreen.TALKING_NON)) {
			// Blinking marks a choice the player can change: several player selections in a 'D',
			// 'C', 'J' or 'V' frame, or more than three in the arcade dialog, whose last two
			// entries hold the prompt and result texts.
			boolean blinking = ((
								(whosTalking == DialogScreen.TALKING_PLAYER) &&
								((currentFrame.type == 'D') || 
									(currentFrame.type == 'C') ||
									(currentFrame.type == 'J') ||
									(currentFrame.type == 'V')) &&
									(currentFrame.selectionsCount > 1)
								) ||
								((whosTalking == DialogScreen.TALKING_PLAYER) &&
								 (arcadeState == DialogScreen.ARCADE_STATE_DIALOG) 
								 && (currentFrame.selectionsCount > 3)
								 )
								 );
			// 'J' and 'V' frames preselect a stored choice and keyPressed_GameDialog offers them
			// no LEFT/RIGHT, so they never blink.
			if ((whosTalking == DialogScreen.TALKING_PLAYER) &&
				((currentFrame.type == 'J') || 
					(currentFrame.type == 'V')))
				blinking = false;
				
			if (whosTalking == DialogScreen.TALKING_PLAYER) {
				// Head ids index square cells in imgFaces, each as wide as the strip is high, so
				// id 3 is cut from x = 3 * height; a negative id draws no face.
				if (currentFrame.headIds[playerTextSelected] >= 0) {
					Lib.drawSprite(g, GameManager.imgFaces, 
							   5, 
							   upperBox - margin - GameManager.imgFaces.getHeight(),
							   GameManager.imgFaces.getHeight(), GameManager.imgFaces.getHeight(),
							   GameManager.imgFaces.getHeight() * currentFrame.headIds[playerTextSelected], 0);
				}
				if (blinking) {
					g.setColor(colorDialogPlayer);
				} else {
					if(currentFrame.headIds[playerTextSelected] >= 0)
						g.setColor(COLOR_DIALOG_BKG_PLAYER_DARK);
					else
						g.setColor(COLOR_DIALOG_BKG_INFO);			
				}
			} else if ((whosTalking == DialogScreen.TALKING_LADY) && (currentFrame.headIds[playerTextSelected + currentFrame.selectionsCount] >= 0)) {
				Lib.drawSprite(g, GameManager.imgFaces, 
						   5, 
						   upperBox - margin - GameManager.imgFaces.getHeight(),
						   GameManager.imgFaces.getHeight(), GameManager.imgFaces.getHeight(),
						   GameManager.imgFaces.getHeight() * currentFrame.headIds[playerTextSelected + currentFrame.selectionsCount], 0);
			} 

			// This switch sets the final fill colour, replacing the one chosen above: head 0 gets
			// the player shade, 1 to 8 the other-woman shade, and any other id, negatives
			// included, the info colour.
			switch (currentFrame.headIds[playerTextSelected + (whosTalking == DialogScreen.TALKING_LADY ? currentFrame.selectionsCount : 0) ]) {
				case 0x00:
					if (blinking) {
						g.setColor(colorDialogPlayer);
					} else {
						g.setColor(COLOR_DIALOG_BKG_PLAYER_DARK);
					}			
					break;
			 	case 0x01:
			 	case 0x02:
			 	case 0x03:
			 	case 0x04:
			 	case 0x05:
			 	case 0x06:
			 	case 0x07:
			 	case 0x08:
					g.setColor(COLOR_DIALOG_BKG_OTHER_WOMAN);
					break;
				default:
					g.setColor(COLOR_DIALOG_BKG_INFO);
			 }
				final int boxRoundSize = 12;
				final int boxTopOffset = 0;
				final int boxRightOffset = 1;
				final int boxHeightDiff = 0;
				// The filled box gets a white outline and then a black outline inset by one pixel,
				// giving a two-tone border.
				g.fillRoundRect(0, upperBox - boxTopOffset - 1, 
								Apearance.SCREEN_WIDTH - boxRightOffset, //width
								boxHeight - boxHeightDiff, //height
								boxRoundSize, boxRoundSize);
				g.setColor(Apearance.COLOR_WHITE);
				g.drawRoundRect(0, upperBox - boxTopOffset - 1, 
								Apearance.SCREEN_WIDTH - boxRightOffset, //width
								boxHeight - boxHeightDiff, //height
								boxRoundSize, boxRoundSize);
				g.setColor(Apearance.COLOR_BLACK);
				g.drawRoundRect(1, upperBox - boxTopOffset, 
								Apearance.SCREEN_WIDTH - boxRightOffset - 2, //width
												 		   boxHeight - boxHeightDiff - 2, //height
												 		   boxRoundSize, boxRoundSize);
				g.setColor(Apearance.COLOR_BLACK);
				
				if (curentTextShownWrapped != null) {
					// Text is centred horizontally and on the vertical midpoint of the box,
					// shifted by DIALOG_TEXT_OFFSET.
					Lib.drawTextLines(g, curentTextShownWrapped[playerTextSelected], Apearance.SCREEN_WIDTH / 2, 
							(upperBox + Apearance.SCREEN_HEIGHT + DIALOG_TEXT_OFFSET) / 2, Fonts.fontDialog, true, DIALOG_TEXT_INTERLINE);
				}

				if (blinking) {
					// imgArrows holds two arrows side by side in its top half; the left one is cut
					// from (0,0), the right one from half the width, and each moves inward by
					// arrowDialogOffset / 100 pixels.
					Lib.drawSprite(g, GameManager.imgArrows,
							DIALOG_ARROW_MARGIN + arrowDialogOffset / 100 + 1,
							(Apearance.SCREEN_HEIGHT + upperBox) / 2 - GameManager.imgArrows.getHeight() / 4 - 1,
							GameManager.imgArrows.getWidth() / 2, GameManager.imgArrows.getHeight() / 2, 0, 0);
					Lib.drawSprite(g, GameManager.imgArrows,
							Apearance.SCREEN_WIDTH - DIALOG_ARROW_MARGIN - GameManager.imgArrows.getWidth () / 2 - arrowDialogOffset / 100,
							(Apearance.SCREEN_HEIGHT  + upperBox) / 2 - GameManager.imgArrows.getHeight() / 4 - 1,
							GameManager.imgArrows.getWidth() / 2, GameManager.imgArrows.getHeight() / 2, 
							GameManager.imgArrows.getWidth() / 2, 0);
				}
		} 

		Hint.drawHint(g, Hint.shownHintId);
		
	}
	
	public static void keyPressed_GameDialog(int key) throws InterruptedException {

		// While hint 3 is up, any key only dismisses it: the HUD arrow is reset just outside the
		// winning radius, the scene is redrawn with the HUD, and capture is enabled, which
		// nextGameStepImpl needs before it accepts FIRE in the aiming states.
		if (Hint.shownHintId == 3) {
			PhotoSessionModus.arrowHudOffset = -(PhotoSessionModus.WINNING_AREA_RADIUS + 1);
			Hint.shownHintId = -1;
			DialogScreen.requestImageUpdate(currentFrame.imageId, true);
			PhotoSessionModus.enableHudArrowCapture = true;
			return;
		} else {
			Hint.shownHintId = -1;
		}

		// Either sign of the soft key code opens the in-game menu.
		if (key == GameManager.KEY_SOFTKEY2 || key == -GameManager.KEY_SOFTKEY2) {
			MenuScreen.showInGameMain(true);
		} else if (GameManager.current.getGameAction(key) == Canvas.FIRE) {
			nextGameStep();
			return;
		} else {
			// Only the player's 'D' and 'C' choices, or the arcade dialog choices without their
			// two reserved entries, can be cycled; otherwise selectionCount stays -1 and
			// LEFT/RIGHT fall through.
			int selectionCount = -1;
			if (((currentFrame.type == 'D') || 
				(currentFrame.type == 'C')) && 
				(whosTalking == DialogScreen.TALKING_PLAYER))
				selectionCount = currentFrame.selectionsCount;

			if (currentFrame.type == 'A' &&
				arcadeState == DialogScreen.ARCADE_STATE_DIALOG && 
				whosTalking == DialogScreen.TALKING_PLAYER)
				selectionCount = currentFrame.selectionsCount - 2;

			if (selectionCount > 0) {
				switch (GameManager.current.getGameAction(key)) {
					case Canvas.LEFT: {
									// The stepped index goes through Lib.mod with the selection
									// count, and the box is repainted at once.
									playerTextSelected = Lib.mod(--playerTextSelected, selectionCount);
									GameManager.current.repaint();
									return;
					}
					case Canvas.RIGHT: {
									playerTextSelected = Lib.mod(++playerTextSelected, selectionCount);
									GameManager.current.repaint();
									return;
					}
				}
			}

			// Arcade frames take no other keys, so no hint is raised for them.
			if (currentFrame.type == 'A')
				return;

		  // Other unhandled keys bring back hint 1, unless the player is choosing among several
		  // texts.
		  if ((key != 1) && (key != 6) && (key != 2) && (key != 5)) {
				if (whosTalking == DialogScreen.TALKING_PLAYER && currentFrame.textPlayer.length > 1) {
					//multiple selections: nothing to do
				} else {
					Hint.hintUsed[1] = false;
					Hint.enableShowHint(1);
					GameManager.current.repaint();
				}
			}
		}
	}


	static void closeGame() {
		// Setting the flag ends the opAnimateGame loop; the other assignments return the step
		// machine to its idle values.
		DialogScreen.stopAnimateGame = true;

		DialogScreen.currentFrame = null;
		DialogScreen.currentImageId  = -1;
		DialogScreen.isArcadeModeActive = false;
		DialogScreen.whosTalking = -1;
		DialogScreen.arcadeState = DialogScreen.ARCADE_STATE_NONE;	
		DialogScreen.requestedArcadeNextFrame = -1;
		DialogScreen.playerTextSelected = 0;
		DialogScreen.currentClothesVisible = false;
		DialogScreen.isImageBlured = false;
	}
	
	public static void nextGameStep() {

		try {
	        nextGameStepImpl();
        } catch (InterruptedException e) {
	        e.printStackTrace();
        }
		
		// An 'E' frame showing the lady's text ends the game flow here, so no skipping is
		// attempted.
		if (DialogScreen.currentFrame.type == 'E' && (DialogScreen.whosTalking != DialogScreen.TALKING_PLAYER))
			return;
		
		// When the shown text's first mapped character equals the first mapped character of "(-)",
		// the step is taken again at once, so such texts are not left on screen; consecutive
		// marked texts repeat the recursion.
		if (DialogScreen.curentTextShownWrapped != null &&
				(DialogScreen.arcadeState != DialogScreen.ARCADE_STATE_HORIZONTAL && 
					DialogScreen.arcadeState != DialogScreen.ARCADE_STATE_VERTICAL) &&
				DialogScreen.curentTextShownWrapped[DialogScreen.playerTextSelected][0][0] == Fonts.fontMapper.mapString("(-)")[0]) {
			nextGameStep();
			return; 
		}
	}
	
	private static void nextGameStepImpl() throws InterruptedException {
		// In the aiming states FIRE is ignored until capture is enabled, as while hint 3 is shown
		// or during the pauses below.
		if ((arcadeState == ARCADE_STATE_HORIZONTAL) || (arcadeState == ARCADE_STATE_VERTICAL)) {
			if(!PhotoSessionModus.enableHudArrowCapture)
				return;
		}
	
		// Each normal frame takes two steps: the player's text, then the lady's reply at the same
		// selection index. In PROMPT the step must advance the arcade instead, and 'E' frames go
		// on to the finish screen.
		if (whosTalking == TALKING_PLAYER && arcadeState != DialogScreen.ARCADE_STATE_PROMPT && currentFrame.type != 'E') {
					whosTalking = TALKING_LADY;
					curentTextShownWrapped = currentFrame.textLady;
					GameManager.current.repaint();
					return;
		}
		
		if (isArcadeModeActive) {
			if (arcadeState == ARCADE_STATE_DIALOG) {
				arcadeState = DialogScreen.ARCADE_STATE_PROMPT;
				whosTalking = DialogScreen.TALKING_PLAYER;
				curentTextShownWrapped = currentFrame.textPlayer;
				// In 'A' frames nextId holds a clothes mask and a target index per choice from
				// index 1 on: choice 1 takes clothes from nextId[3] and later jumps through
				// nextId[4].
				currentClothes =  currentFrame.nextId[2 * playerTextSelected + 1];
				Scenario.setFramesStates(currentFrame.id, playerTextSelected + 1/*selected branch*/);
				DialogScreen.requestedArcadeNextFrame = 2 * playerTextSelected + 2;
				// The prompt text is the second-to-last player entry.
				playerTextSelected = DialogScreen.curentTextShownWrapped.length - 2;				
				requestImageUpdate(currentFrame.imageId, true);
				GameManager.current.repaint();
				return;
			} 

			if (arcadeState == ARCADE_STATE_PROMPT) {
				arcadeState = ARCADE_STATE_HORIZONTAL;
				PhotoSessionModus.enableHudArrowCapture = true;
				// The first time, hint 3 is shown and capture stays off until a key dismisses it
				// in keyPressed_GameDialog.
				if (!Hint.hintUsed[3]) {
					Hint.enableShowHint(3);
					Hint.hintUsed[3] = true;
					PhotoSessionModus.enableHudArrowCapture = false;
				}
				whosTalking = DialogScreen.TALKING_LADY;
				curentTextShownWrapped = currentFrame.textLady;
				requestImageUpdate(currentFrame.imageId, true);
				GameManager.current.repaint();
				return;
			} 

			if (arcadeState == DialogScreen.ARCADE_STATE_HORIZONTAL) {
				PhotoSessionModus.enableHudArrowCapture = false;
				GameManager.current.repaint();				
				// serviceRepaints shows the frozen horizontal position before the pause; the
				// horizontal offset is then copied into the vertical one.
				GameManager.current.serviceRepaints();				
				whosTalking = DialogScreen.TALKING_LADY;
				Thread.sleep(700L);
				arcadeState = DialogScreen.ARCADE_STATE_VERTICAL;						
				PhotoSessionModus.arrowHudOffsetVertical = PhotoSessionModus.arrowHudOffset;
				requestImageUpdate(currentFrame.imageId, false);
				PhotoSessionModus.enableHudArrowCapture = true;
				return;
			}

			if (arcadeState == DialogScreen.ARCADE_STATE_VERTICAL) {
				PhotoSessionModus.enableHudArrowCapture = false;
				GameManager.current.repaint();
				GameManager.current.serviceRepaints();				
				Thread.sleep(350L);
				MusicManager.playFX();
				// A lost shot is shown through the blurred overlay drawn in requestImageUpdate.
				if (PhotoSessionModus.isWon()) {
					isArcadeGameWon = true;
					isImageBlured = false;
				} else {
					isArcadeGameWon = false;
					isImageBlured = true;
				}
				arcadeState = DialogScreen.ARCADE_STATE_PRESENTATION;
				whosTalking = DialogScreen.TALKING_LADY;
				// The result reply is at index selectionsCount - 2 of the lady texts.
				playerTextSelected = currentFrame.selectionsCount - 2;
				curentTextShownWrapped = currentFrame.textLady;
				requestImageUpdate(currentFrame.imageId, true);				
				GameManager.current.repaint();
				return;
				}
		
			if (arcadeState == DialogScreen.ARCADE_STATE_PRESENTATION) {
				// On a win the last player text is shown and arcade mode ends, but arcadeState
				// stays PRESENTATION and requestedArcadeNextFrame stays set, so after the lady's
				// reply the next step jumps to the chosen target frame.
				if (isArcadeGameWon) {
					playerTextSelected = currentFrame.selectionsCount - 1;					
					whosTalking = DialogScreen.TALKING_PLAYER;
					curentTextShownWrapped = currentFrame.textPlayer;
					isArcadeModeActive = false;
					GameManager.isContinueIconEnabled = false;
					GameManager.current.repaint();
					return;
				} else {
					isArcadeModeActive = false;
				}

				// Only a lost game reaches here, because a win returns above: the presentation ends.
				arcadeState = ARCADE_STATE_NONE;
				DialogScreen.requestedArcadeNextFrame = -1;

				GameManager.isContinueIconEnabled = false;
				playerTextSelected = 0;
				// With selection 0 and no requested target, a lost game continues below to
				// nextId[0] of the 'A' frame.
				whosTalking = DialogScreen.TALKING_PLAYER;
			}
		}

		if (currentFrame == null) { //start of the game		
			currentFrame = Scenario.firstElement();
			whosTalking = DialogScreen.TALKING_PLAYER;
			isImageBlured = false;
		} else if (!isArcadeModeActive) {
			if (currentFrame.type == 'E') {
					curentTextShownWrapped = currentFrame.textLady;
					whosTalking = DialogScreen.TALKING_LADY;
					GameManager.current.startOperation(GameManager.OperationThread.OP_CHANGE_SCREEN, GameManager.SCREEN_FINISH_GAME);
					return;
			} else {

				// A 'J' frame jumps by another frame's stored state: a state of k selects nextId[k
				// + 1], so a state of 0 leads to nextId[1].
				if (currentFrame.type == 'J')
					DialogScreen.requestedArcadeNextFrame = Scenario.getFramesStates(currentFrame.nextId[0]) + 1;
			
				// A positive value means a target index was set by the arcade flow or by a 'J'
				// frame. It is consumed here and reset to -1.
				if ((DialogScreen.requestedArcadeNextFrame > 0)) { //returning from mini-game 
					DialogScreen.switchCurrentFrameTo(currentFrame.nextId[DialogScreen.requestedArcadeNextFrame]);
					DialogScreen.requestedArcadeNextFrame = -1;
					// Leaving the arcade frame for a target that is not 'A' ends the presentation
					// state.
					if (currentFrame.type != 'A' && arcadeState == DialogScreen.ARCADE_STATE_PRESENTATION)
						arcadeState = ARCADE_STATE_NONE;
				} else {
					if (!isArcadeModeActive && currentFrame.type != 'A' && arcadeState == DialogScreen.ARCADE_STATE_PRESENTATION)
						arcadeState = DialogScreen.ARCADE_STATE_NONE;
					
					DialogScreen.switchCurrentFrameTo(currentFrame.nextId[playerTextSelected]);
				}
					
				// Set when a target of 999 sent the flow back to the previous frame.
				if (DialogScreen.isArcadeDialogDiscard) {
					DialogScreen.isArcadeDialogDiscard = false;
					if (currentFrame.type == 'A') {
						// Going back to an 'A' frame restores its stored choice and re-enters the
						// arcade at the dialog state; with the lady as speaker the recursive step
						// moves straight on to the prompt.
						isArcadeModeActive = true;
						whosTalking = DialogScreen.TALKING_LADY;
						arcadeState = DialogScreen.ARCADE_STATE_DIALOG;
						if (Scenario.getFramesStates(currentFrame.id) > 0) {
							playerTextSelected = Scenario.getFramesStates(currentFrame.id) - 1;
						}
						
						nextGameStep();
						return;
					} else {
						// Otherwise the previous frame is left again along the same selection
						// index, and no frame state is stored.
						currentFrame = Scenario.elementAt(currentFrame.nextId[playerTextSelected]);
					}
				}
			}
		}		

		if (!isArcadeModeActive) {
			whosTalking = DialogScreen.TALKING_PLAYER;
			
			if (currentFrame.type != 'J' && currentFrame.type != 'V')
			{
				// Hint 2 is shown the first time a frame offers several player texts and hint 0 on
				// the first other frame; each hintUsed flag lets its hint show once.
				if (!Hint.hintUsed[2] && currentFrame.textPlayer.length > 1) {
						Hint.enableShowHint(2);
						Hint.hintUsed[2] = true;
				} else if (!Hint.hintUsed[0]) {
						Hint.enableShowHint(0);
						Hint.hintUsed[0] = true;
				}		
			}
			
			if (DialogScreen.currentFrame.type == 'A') {
				isArcadeModeActive = true;
				arcadeState = ARCADE_STATE_DIALOG;
				whosTalking = DialogScreen.TALKING_PLAYER;
				currentClothesVisible =  true;

				// Only the first arcade frame is recorded as the continue point, with the clothes
				// worn on arrival.
				if (continueFrameId < 0) { //Save arcade frame for CONTINUE  
					continueFrameId = currentFrame.id;
					continueInitialClothes = currentClothes;
					GameManager.isContinueIconEnabled = false;
				}
			}

			if (currentFrame.type == 'J') {
				// 'J' and 'V' frames preselect the stored choice instead of starting at 0. For
				// 'V' the value is clamped to the last selection.
				playerTextSelected = Scenario.getFramesStates(currentFrame.nextId[0]);
			} else if (currentFrame.type == 'V') {
				// Example: a stored state of 3 in a frame with two selections is clamped to index
				// 1.
				playerTextSelected = Scenario.getFramesStates(currentFrame.id);
				if (playerTextSelected >= currentFrame.selectionsCount)
					playerTextSelected = currentFrame.selectionsCount - 1;
			} else {
				playerTextSelected = 0;
			}

			if (DialogScreen.currentFrame.type == 'C') {
				// For 'C' frames the entry right after the selection targets in nextId holds
				// the clothes bitmask.
				currentClothes  = DialogScreen.currentFrame.nextId[ DialogScreen.currentFrame.selectionsCount];
				currentClothesVisible =  true;
				requestImageUpdate(currentFrame.imageId, true);
			}
		}
		
		curentTextShownWrapped = currentFrame.textPlayer;


		// A non-forced update redraws only when the background changes; otherwise the buffer keeps
		// the clothes and overlays already drawn.
		requestImageUpdate(currentFrame.imageId, false);

		GameManager.current.repaint();
	}
	
	private static void switchCurrentFrameTo(int nextFrameId) {
		
		// The frame state records the taken choice plus one, so a stored 0 stays distinct from
		// choice 0; 'A' frames store theirs at the prompt step instead.
		if (currentFrame.type != 'A')	
			Scenario.setFramesStates(currentFrame.id, playerTextSelected + 1/*selected branch*/);

		// Target 999 backs out: it returns to the frame visited before this one and flags the
		// discard for nextGameStepImpl.
		if (nextFrameId == 999) { 
			nextFrameId = previousFrameId; // quit without action for 999
			isArcadeDialogDiscard = true;
		}
		
		previousFrameId = currentFrame.id;
		currentFrame = Scenario.elementAt(nextFrameId);
		
		// Clothes stay drawn only while the background image stays the same.
		if (currentFrame.imageId != currentImageId) {
			currentClothesVisible = false;
		}
	}
	
	public static void opAnimateGame() throws InterruptedException {
		System.out.println("OP_GAME started");
		DialogScreen.stopAnimateGame = false;
		// Runs until closeGame sets the flag; the flag is cleared on exit so the next start is not
		// stopped at once.
		while (!DialogScreen.stopAnimateGame) {
			if (arcadeState == DialogScreen.ARCADE_STATE_HORIZONTAL || arcadeState == DialogScreen.ARCADE_STATE_VERTICAL) {
				PhotoSessionModus.doAnimateArcade();
			} else {
				doAnimateDialog();
			}
		}
		DialogScreen.stopAnimateGame = false;
		System.out.println("    OP_GAME stopped");
	}


	private static void doAnimateDialog() throws InterruptedException {
		// Only the player's turn animates: the box colour and the arrow offset bounce between
		// their bounds, and the screen repaints each tick.
		if (whosTalking == DialogScreen.TALKING_PLAYER) {
			colorDialogPlayer += colorChangeDirection;
			if (colorDialogPlayer <= DialogScreen.COLOR_DIALOG_BKG_PLAYER_DARK) {
				colorDialogPlayer = DialogScreen.COLOR_DIALOG_BKG_PLAYER_DARK;
				colorChangeDirection = -colorChangeDirection;
			}
			if (colorDialogPlayer >= DialogScreen.COLOR_DIALOG_BKG_PLAYER_LIGHT) {
				colorDialogPlayer = DialogScreen.COLOR_DIALOG_BKG_PLAYER_LIGHT;
				colorChangeDirection = -colorChangeDirection;
			}
			
			arrowDialogOffset += arrowDialogMovementDirection;			
			if (arrowDialogOffset < 0) {
				arrowDialogOffset = 0;
				arrowDialogMovementDirection = -arrowDialogMovementDirection;
			}
			if (arrowDialogOffset > DialogScreen.DIALOG_ARROW_MOVEMENT_SIZE) {
				arrowDialogOffset = DialogScreen.DIALOG_ARROW_MOVEMENT_SIZE;
				arrowDialogMovementDirection = -arrowDialogMovementDirection;
			}
			GameManager.current.repaint();		
			Thread.sleep(MenuScreen.MENU_ANIMATION_BASE_INTERVAL);
		} else {
			if (arcadeState == DialogScreen.ARCADE_STATE_HORIZONTAL || arcadeState == DialogScreen.ARCADE_STATE_VERTICAL) {
				;
			} else {
				Thread.sleep(MenuScreen.MENU_ANIMATION_BASE_INTERVAL);
			}
		}
	}
	
	/**
	 * Renders the frame image into the shared mutable screen buffer. Image id '@' means "keep the
	 * current background". Any other id names a resource file "/<char>.png", so id 'A' loads
	 * "/A.png". A new background always forces a full redraw.
	 */
	public static void requestImageUpdate(int requestedImageId, boolean forceUpdate) {
		
		// The buffer must be mutable to draw into, so a missing or immutable image is replaced by
		// a blank screen-sized one.
		if (GameManager.imgCurrentImage == null || !GameManager.imgCurrentImage.isMutable())
			GameManager.imgCurrentImage = Image.createImage(Apearance.SCREEN_WIDTH, Apearance.SCREEN_HEIGHT);
		
		if (requestedImageId == '@')
			requestedImageId = currentImageId;
		
		if (currentImageId != requestedImageId) {
			GameManager.imgCurrentBackground = null;
			forceUpdate = true;
			// The old background is dropped and a collection is requested before the new image
			// loads, so the old one can be reclaimed first.
			System.gc();
			GameManager.imgCurrentBackground = Lib.loadImage("/" + (char) requestedImageId + ".png");
			currentImageId = currentFrame.imageId;
		}
		
		Graphics g = GameManager.imgCurrentImage.getGraphics();

		if (forceUpdate) {
			g.drawImage(GameManager.imgCurrentBackground, 0, 0, 0);
			
			if (arcadeState == DialogScreen.ARCADE_STATE_PRESENTATION ||
					arcadeState == DialogScreen.ARCADE_STATE_HORIZONTAL ||
					arcadeState == DialogScreen.ARCADE_STATE_VERTICAL ||
					arcadeState == DialogScreen.ARCADE_STATE_DIALOG ||
					arcadeState == DialogScreen.ARCADE_STATE_PROMPT  || 
					currentClothesVisible) {
				// Each clothes part is drawn at its fixed position when its bit, Lib.POWERS[part],
				// is set in currentClothes; clothes show in every arcade state or when a frame
				// made them visible.
				for(int part = 0; part < Apearance.CLOTHES_PARTS_POSITIONS_X.length; ++part) {
					if ((currentClothes & Lib.POWERS[part]) > 0) {	
						g.drawImage(GameManager.imgClothesParts[part], Apearance.CLOTHES_PARTS_POSITIONS_X[part], Apearance.CLOTHES_PARTS_POSITIONS_Y[part], 0);
					} 
				}
			}
	
			// The presentation adds the blurred overlay after a lost shot, then the film frame on
			// top.
			if (arcadeState == DialogScreen.ARCADE_STATE_PRESENTATION) {
				if (isImageBlured && imgLadyBlured != null) {
					g.drawImage(imgLadyBlured, Apearance.SCREEN_WIDTH / 2, Apearance.SCREEN_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
				}
				if(GameManager.imgFilmFrame != null)
					g.drawImage(GameManager.imgFilmFrame, Apearance.SCREEN_WIDTH / 2, Apearance.SCREEN_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
			}
			
			// The HUD is drawn into the buffer only while aiming with no hint shown, so dismissing
			// hint 3 forces an update to add it.
			if (isArcadeModeActive && (arcadeState == ARCADE_STATE_HORIZONTAL || arcadeState == ARCADE_STATE_VERTICAL) 
					&& GameManager.imgHud != null && Hint.shownHintId < 0)
					g.drawImage(GameManager.imgHud, Apearance.SCREEN_WIDTH / 2, Apearance.SCREEN_HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
		}
	}

}
