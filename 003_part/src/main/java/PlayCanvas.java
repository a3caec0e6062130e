/*
 * PlayCanvas runs the play screen. It picks a screen tier from the canvas size, loads the frame
 * and digit images for that tier, and builds a new Board on each newGame. tick(0) animates the
 * selection and raises the stage from the clear count, speeding up the timer or adding a color;
 * tick(1) runs the board's collapse. Key events set flags that tick reads to move a 2x2 cursor,
 * and fire selects the block under it. paint draws the frame, time bar, zero-padded score and
 * board, through an off-screen image when the platform does not double-buffer. newGame must run
 * before paint or tick reach the board.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayCanvas extends Canvas {



	private BlockMania game;							//game reference

	/**
	 * Static so that Board.setup can read the size.
	 */
	public static int screenWidth;					//screen width
	public static int screenHeight;					//screen height

	private Board board;							//the grid, contains logic
	private int cursorCol;							//cursor x
	private int cursorRow;							//cursor y
	private int boardCols;							//num columns
	private int boardRows;							//num rows




	/**
	 * Held-key flags, cleared in keyReleased.
	 */
	private boolean keyLeft=false;
	private boolean keyRight = false;
	private boolean keyUp = false;
	private boolean keyDown = false;
	private boolean keyFire = false;

	private CountdownTimer hud;
	private ScoreKeeper score;


	/**
	 * Stage 1 upward. tick raises it once the clear count passes each threshold.
	 */
	private int stage;
	/**
	 * Set to 25 by setStage and counted down once per painted frame.
	 */
	private int stageBannerTimer;
	private int bannerTicks;

	private Image hudImages[];
	public boolean needsRedraw;
	public boolean gameStarted;
	/**
	 * Only allocated when the platform does not double-buffer; paint draws into it and copies it
	 * to the screen.
	 */
	private Image backBuffer = isDoubleBuffered() ? null : Image.createImage(this.getWidth(), getHeight());

	// Difficulty:
	private int difficulty=0;
	/**
	 * Three difficulty values for this tier. setDifficulty picks one and newGame compares against
	 * them to choose the color count.
	 */
	private int speedThresholds[];

	private int layout[];
	private int hudLayout[];

	/**
	 * Spacing in pixels between repeated frame pieces.
	 */
	private int cellStep;

	public static int screenTier;

	public PlayCanvas(BlockMania game) {

		this.game = game;


		screenWidth = getWidth();
		screenHeight = getHeight();

		// For example, 176x208 gives tier 3, 128x160 gives tier 2, and anything below 128x96 gives
		// tier 1.
		if ((screenWidth>=176)&&(screenHeight>=208)) {
			screenTier=3;
		} else if ((screenWidth>=128)&&(screenHeight>=96)) {
			screenTier=2;
		} else {
			screenTier=1;
		}

		cursorCol = 0;
		cursorRow = 0;





		hud = new CountdownTimer(this);
		score = new ScoreKeeper(this);

		//init hud
		try {
			String frames[] = null;
			String digitSheet=null;
			if (screenTier==3) {
				hudHeight=(GameAssets.levelSizes[2]);
				frames = GameAssets.largeFramePaths;
				layout = GameAssets.largeFrameWidths;
				hudLayout = GameAssets.playfieldDims;
				cellStep=16;
				digitSheet = GameAssets.digitImagePaths[2];
				digitHeight=GameAssets.pieceSizes[5];
				digitWidth=GameAssets.pieceSizes[4];
				speedThresholds=GameAssets.largeCellOffsets;
			} else if (screenTier==2) {
				hudHeight=(GameAssets.levelSizes[1]);
				frames = GameAssets.mediumFramePaths;
				layout = GameAssets.mediumFrameWidths;
				hudLayout = GameAssets.gridDims;
				cellStep=12;
				digitSheet = GameAssets.digitImagePaths[1];
				digitHeight=GameAssets.pieceSizes[3];
				digitWidth=GameAssets.pieceSizes[2];
				speedThresholds=GameAssets.mediumCellOffsets;
			} else {
				hudHeight=(GameAssets.levelSizes[0]);
				frames = GameAssets.smallFramePaths;
				layout = GameAssets.smallFrameWidths;
				hudLayout = GameAssets.panelDims;
				cellStep=9;
				digitSheet = GameAssets.digitImagePaths[0];
				digitHeight=GameAssets.pieceSizes[1];
				digitWidth=GameAssets.pieceSizes[0];
				speedThresholds=GameAssets.smallCellOffsets;
			}

			hudImages = new Image[frames.length];
			for (int i=0;i<hudImages.length;i++) {
				hudImages[i] = Image.createImage(frames[i]);
			}


			Image digits = Image.createImage(digitSheet);
			digitImages = new Image[10];
			for (int i=0;i<digitImages.length;i++) {
				digitImages[i] = Image.createImage(digitWidth,digitHeight);
				digitImages[i].getGraphics().drawImage(digits, -digitWidth*i, 0, Graphics.TOP | Graphics.LEFT);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

	}


	/**
	 * Clears both the held flags and the pending single-move flags.
	 */
	public void resetKeys() {
		keyLeft = false;
		keyRight = false;
		keyUp = false;
		keyDown = false;
		keyFire = false;
		leftPressed = false;
		rightPressed = false;
		upPressed = false;
		downPressed = false;

	}

	public void keyReleased(int keyCode) {
		int key=getGameAction(keyCode);

		if (key==Canvas.LEFT) keyLeft=false;
		if (key==Canvas.RIGHT) keyRight=false;
		if (key==Canvas.UP) keyUp=false;
		if (key==Canvas.DOWN) keyDown=false;
		if (key==Canvas.FIRE) keyFire=false;
		// Zeroing the delay lets a pending press move the cursor on the next tick.
		repeatDelay = 0;  // on key up
	}
	/**
	 * Pending-move flags. They survive key release, so a quick tap still moves the cursor once.
	 */
	private boolean leftPressed, rightPressed, upPressed, downPressed;
	private int repeatDelay;                       // initial delay in game ticks

	public void keyPressed(int keyCode) {

		int key=getGameAction(keyCode);


		// In state 5 only fire does anything, returning to the menu.
		if (game.getState()==5) { // game over
			if (key == Canvas.FIRE) {
				game.returnToMenu();
				game.setState(1);
			}

		} else {


			// The delay of 2 makes tick wait two ticks before the first move while the key is
			// held.
			if (key==Canvas.LEFT)   { keyLeft=true;     leftPressed=true;  repeatDelay = 2; }
			else
				if (key==Canvas.RIGHT)  { keyRight=true;    rightPressed=true; repeatDelay = 2; } else
					if (key==Canvas.UP)     { keyUp=true;       upPressed=true;    repeatDelay = 2; } else
						if (key==Canvas.DOWN)   { keyDown=true;     downPressed=true;  repeatDelay = 2; }

			// Ignored during the state 6 cascade and while a slide is running. Because keyFire
			// stays true until release, any key pressed while fire is held also selects.
			if (game.getState()!=6 && !board.selecting) {
				if (key==Canvas.FIRE||keyCode==Canvas.KEY_NUM5||keyFire) {

					//fire
					keyFire=true;
					board.select(cursorCol,cursorRow);

				}
			}
		}
	}



	private void drawBackground(Graphics g, int part) {

		// Only part 0 draws; other values draw nothing.
		if (part==0) {

			//top edge
			int a = layout[0];
			int b=0;
			while (a<=screenWidth-layout[2]) {
				g.drawImage(hudImages[3], a, b, Graphics.TOP|Graphics.LEFT);
				a+=cellStep;

			}

			//left edge
			a=0;
			b=layout[1];
			while (b<=screenHeight-layout[7]-hudHeight) {
				g.drawImage(hudImages[1], a, b, Graphics.TOP|Graphics.LEFT);
				b+=cellStep;

			}

			//top edge
			a=layout[0];
			b=0;
			while (a<screenWidth-layout[2]) {
				g.drawImage(hudImages[3], a, b, Graphics.TOP | Graphics.LEFT);
				a+=cellStep;
			}

			//right frame
			b=layout[3];
			a=screenWidth;
			// Draws before checking the limit, so at least one piece is drawn and the last one may
			// go past the limit.
			while (true) {
				g.drawImage(hudImages[5], a, b, Graphics.RIGHT | Graphics.TOP);
				if (b>screenHeight-layout[4]-hudHeight) break;
				b+=cellStep;
			}

			//HUD:



			//hud grid lines
			a=layout[6];
			b=screenHeight-hudHeight;
			while (a<=screenWidth-layout[4]) {
				g.drawImage(hudImages[7], a, b, Graphics.LEFT | Graphics.BOTTOM);
				a+=cellStep;
			}

			//bottom left corner
			g.drawImage(hudImages[0], 0, screenHeight-hudHeight, Graphics.LEFT | Graphics.BOTTOM);

			//top left corner
			g.drawImage(hudImages[2], 0, 0, Graphics.LEFT | Graphics.TOP);

			//top right corner
			g.drawImage(hudImages[4], screenWidth, 0, Graphics.RIGHT | Graphics.TOP);

			//bottom right corner
			g.drawImage(hudImages[6], screenWidth, screenHeight-hudHeight, Graphics.RIGHT | Graphics.BOTTOM);



		}
	}

	public void paint(Graphics g) {


		Graphics t = (backBuffer == null) ? g : backBuffer.getGraphics();

		// The whole frame is redrawn only after newGame sets needsRedraw.
		if (needsRedraw) {
			t.setColor(255, 255, 255);
			t.fillRect(0,0,screenWidth,screenHeight);

			drawBackground(t, 0);
			needsRedraw = false;
		} else {
			drawBackground(t, 1);
		}

		t.setColor(255,255,255);
		t.fillRect(0, screenHeight-hudHeight, screenWidth, hudHeight);


		if (game.getState()==5) {
			int len = t.getFont().stringWidth("Game Over");




			t.setColor(255,255,255);
			t.fillRect(((screenWidth/2)-len/2)-5,(screenHeight/2)-10,len+10,t.getFont().getHeight()+10);
			t.setColor(0, 0, 255);
			t.drawRect(((screenWidth/2)-len/2)-5,(screenHeight/2)-10,len+10,t.getFont().getHeight()+10);

			t.drawString("Game Over", (screenWidth/2)-len/2, (screenHeight/2)-5, Graphics.TOP | Graphics.LEFT);
		} else {

			if (stageBannerTimer>0) {
				bannerTicks++;
				stageBannerTimer--;
			}

			//paint timehud
			int hM = (screenHeight-(layout[5]+layout[3])-hudHeight-1);
			int h = hM*hud.getTimeLeft()/hud.getMaxTime();
			t.setColor(0);
			t.fillRect(screenWidth-hudLayout[0], screenHeight-layout[5]-hudHeight-hM, hudLayout[1], hM);
			t.setColor(50,200,50);
			t.fillRect(screenWidth-hudLayout[0], screenHeight-layout[5]-hudHeight-h, hudLayout[1], h);

			t.setColor(255,255,255);
			t.fillRect(0, screenHeight-hudHeight, screenWidth, hudHeight);

			// The score is left-padded with zeros to seven digits, so 1234 becomes "0001234", and
			// each character picks its digit image.
			int x = screenWidth-7*digitWidth-2;
			int y = screenHeight-(hudHeight/2)-(digitHeight/2);
			String s = ""+score.getScore();
			int l = s.length();
			for (int i=0;i<7-l;i++) {
				s="0"+s;
			}

			for (int i=0;i<s.length();i++) {
				t.drawImage(digitImages[Integer.parseInt(String.valueOf(s.charAt(i)))], x+i*digitWidth, y, 0);
			}

			board.draw(t, cursorCol, cursorRow);
		}
		if (backBuffer!=null) {
			g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		}


	}

	/**
	 * Both modes then fall through to cursor movement below.
	 */
	public void tick(int operation) {
		/**
		 * 0: Normal
		 * 1: Board advancing
		 * 
		 */

		if (operation == 0) {
			board.updateSelection();
			int numClears = score.getClearCount();
			try {
			switch(stage) {
			case 1:
				if (numClears>13) {
					setStage(2);
					// Tick step is the stage factor times difficulty over ten; difficulty 20 at
					// stage 2 gives 26.
					hud.setTickStep((13*difficulty)/10);
				}
				break;
			case 2:
				if (numClears>25) {
					setStage(3);
					hud.setTickStep((15*difficulty)/10);
				}
				break;
			case 3:
				if (numClears>40) {
					setStage(4);
					board.setColorCount(Board.colorCount+1);
				}
				break;
			case 4:
				if (numClears>60) {
					setStage(5);
					hud.setTickStep((16*difficulty)/10);
				}
				break;
			case 5:
				if (numClears>85) {
					setStage(6);
					board.setColorCount(Board.colorCount+1);
				}
				break;
			case 6:
				if (numClears>120) {
					setStage(7);
					hud.setTickStep((17*difficulty)/10);
				}
			case 7:	
				if (numClears>160) {
					setStage(8);
					hud.setTickStep((18*difficulty)/10);
				}
			case 8:	
				if (numClears>210) {
					setStage(9);
					hud.setTickStep((19*difficulty)/10);				}
			case 9:
				if (numClears>270) {
					setStage(10);
					hud.setTickStep((20*difficulty)/10);				}
			default:
				break;

				}
			} catch (Exception ex) {ex.printStackTrace();}
		} else if (operation == 1) {
			board.advance();

		}



		// debounce keys

		if (keyLeft || leftPressed)  {
			if (repeatDelay > 0) {
				repeatDelay--;
			} else {
				if (cursorCol > 0)  cursorCol--;
				leftPressed  = false;
			}
		} else if (keyRight || rightPressed) {
			if (repeatDelay > 0) {
				repeatDelay--;
			} else {
				// Keeps the 2x2 block inside the grid; with 8 columns the cursor stops at column
				// 6.
				if (cursorCol + 2 < boardCols) cursorCol++;
				rightPressed = false;
			}
		} else if (keyDown || downPressed)      {
			if (repeatDelay > 0) {
				repeatDelay--;
			} else {
				if (cursorRow + 2 < boardRows)  cursorRow++;
				downPressed  = false;
			}
		} else if (keyUp || upPressed)    {
			if (repeatDelay > 0) {
				repeatDelay--;
			} else {
				if (cursorRow > 0) cursorRow--;
				upPressed  = false;
			}
		}

	}


	/**
	 * Starts a 25-frame banner countdown.
	 */
	private void setStage(int stage) {
		this.stage=stage;
		this.stageBannerTimer=25;

	}

	/**
	 * Difficulty must be set before the timer step and color count use it. The board is built last
	 * because it needs the tier's layout and hudHeight.
	 */
	public void newGame() {
		resetKeys();
		setDifficulty(SaveData.getVolume());
		score.resetScore();
		hud.reset();
		hud.startTimer();
		setStage(1);
		hud.setTickStep((8*difficulty)/10);
		int numColors = 4; //default
		// A difficulty matching none of the thresholds keeps 4 colors; tier 1 then drops one more.
		if (difficulty==speedThresholds[0]) {
			numColors=4;
		} else if (difficulty==speedThresholds[1]) {
			numColors=5;
		} else if (difficulty==speedThresholds[2]) {
			numColors=6;
		}
		
		if (screenTier==1) {
			numColors-=1;
		}
		board = new Board(game,this);
		board.setup(numColors, layout, hudHeight);
		boardCols = board.cols;
		boardRows = board.rows;
		cursorCol = 0;
		cursorRow = 0;
		needsRedraw=true;
	}

	public int getDifficulty() {
		return difficulty;
	}


	/**
	 * Continues a paused game: restarts the timer and redraws the whole frame.
	 */
	public void resume() {
		hud.startTimer();
		needsRedraw = true;
	}

	public ScoreKeeper getScore() {
		return score;
	}

	public void endGame() {
		BlockMania.soundManager.playGameOver();
		hud.pause();
		game.showGameOver(score.getScore());
	}

	public CountdownTimer getTimer() {
		return hud;
	}

	/**
	 * Any value other than 0, 1 or 2 leaves difficulty unchanged.
	 */
	public void setDifficulty(int settingsLevel) {
		if (settingsLevel == 0) 		difficulty=speedThresholds[0];
		else if (settingsLevel==1) difficulty=speedThresholds[1];
		else if (settingsLevel==2)	difficulty=speedThresholds[2];
	}
	private int digitWidth;
	private int digitHeight;
	private Image digitImages[];

	private int hudHeight;



}
