/*
 * Board keeps a grid of color indices for a tile-matching game and sizes it to fit the screen
 * inside the layout margins. PlayCanvas calls setup once per game. After that, each tick it calls
 * either updateSelection, which slides and rotates a 2x2 block and then resolves matches, or
 * advance, which collapses cleared cells, refills them and rechecks for chains; draw paints the
 * grid. The two run arrays hold, for each cell, how many equal cells come directly before it to
 * the left and above. clearMatches reads them to mark cells -1, and a single -5 special tile
 * extends runs across itself. Game state changes go back through game.setState.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Board {

	private int tileSize=0;
	private BlockMania game;
	private PlayCanvas canvas;
	private int layout[];
	private int theme;

	private int highlightSize;				//width and height of the highlighted area
	private int grid[][];					//stores color index for each cell
	private int verticalRuns[][];			//length of vertical run for each cell
	private int horizontalRuns[][];			//length of horizontal run
	public static int colorCount;			//number of colors
	public int rows;						//number of rows
	public int cols;						//number of columns
	private Random random;

	/**
	 * Counts advance calls since the last clear. draw blinks cleared cells on its parity, and
	 * advance waits until it exceeds 4.
	 */
	private int animTick=0;

	/**
	 * Indexed [theme][frame], with ten frames per theme. draw uses frames 7 and 9 for cleared
	 * cells, 8 for the special tile, and the color index for every other cell.
	 */
	private Image tileImages[][];

	public boolean selecting = false;
	/**
	 * Top-left cell of the 2x2 block being rotated.
	 */
	public int selectedCell[]; //x,y
	/**
	 * Pixels still to slide, counting down from tileSize to 0 in updateSelection.
	 */
	public int selectOffset;

	private int originX, originY;			//position of grid in screen
	private int boardWidth, boardHeight;


	public Board(BlockMania game, PlayCanvas canvas) {

		this.game = game;
		this.canvas = canvas;


	}

	/**
	 * layout[0] and layout[1] are the left and top margins, and layout[2] and layout[5] are taken
	 * off the right and bottom; minHeight reserves room for the HUD.
	 */
	public void setup(int numColors, int layout[],int minHeight) {
		// grid position and size
		this.layout=layout;
		originX = this.layout[0];
		originY = this.layout[1];
		boardWidth = PlayCanvas.screenWidth-originX-this.layout[2];
		boardHeight = PlayCanvas.screenHeight-originY-this.layout[5]-minHeight;


		// The saved setting picks one of the three tile sizes below, so it must be 0, 1 or 2.
		theme = SaveData.getVolume();


		String tileSheets[] = null;
		int tileSizes[] = null;
		// Each screen tier uses three consecutive sheet sizes; tier 3 uses entries 3 to 5.
		if (PlayCanvas.screenTier==3) {
			tileSheets = new String[] {	GameAssets.blockFramePaths[3],
					GameAssets.blockFramePaths[4],
					GameAssets.blockFramePaths[5]};
			tileSizes = new int[] {GameAssets.blockFrameSizes[3], GameAssets.blockFrameSizes[4], GameAssets.blockFrameSizes[5]};
		} else if (PlayCanvas.screenTier==2) {
			tileSheets = new String[] {	GameAssets.blockFramePaths[2],
					GameAssets.blockFramePaths[3],
					GameAssets.blockFramePaths[4]};
			tileSizes = new int[] {GameAssets.blockFrameSizes[2], GameAssets.blockFrameSizes[3], GameAssets.blockFrameSizes[4]};
		} else {
			tileSheets = new String[] {	GameAssets.blockFramePaths[0],
					GameAssets.blockFramePaths[1],
					GameAssets.blockFramePaths[2]};
			tileSizes = new int[] {GameAssets.blockFrameSizes[0], GameAssets.blockFrameSizes[1], GameAssets.blockFrameSizes[2]};
		}


		tileSize = tileSizes[theme];


		highlightSize=tileSize*2;



		random = new Random();

		setColorCount(numColors);

		cols=0;rows=0;

		// Trims leftover pixels and centres the grid. For example, width 100 with tileSize 12
		// gives mod 4, so originX moves by 2, width becomes 96 and cols becomes 8.
		int mod = boardWidth % tileSize;
		int mod2 = boardHeight  % tileSize;
		originX+=(mod/2);
		originY+=(mod2/2);
		boardWidth-=mod;
		boardHeight-=mod2;
		cols = boardWidth/tileSize;
		rows = boardHeight/tileSize;


		grid = new int[rows][cols];
		verticalRuns = new int[rows][cols];
		horizontalRuns = new int[rows][cols];

		// Each sheet is a horizontal strip; frame i is cut out by drawing the strip shifted left
		// by i tile widths into a blank square image.
		try {
			tileImages = new Image[3][];
			for (int t=0;t<tileImages.length;t++) {
				Image spr = Image.createImage(tileSheets[t]);
				tileImages[t]=new Image[10];
				for (int i=0;i<tileImages[t].length;i++) {
					tileImages[t][i] = Image.createImage(tileSizes[t], tileSizes[t]);
					tileImages[t][i].getGraphics().drawImage(spr, -tileSizes[t]*i, 0, Graphics.TOP | Graphics.LEFT);
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		fillRandomColors();
	}

	/**
	 * Fills row by row, so the left and upper neighbours are always set before a cell is chosen.
	 */
	private void fillRandomColors() {

		for (int j=0; j<rows; j++) {
			for (int i=0; i<cols; i++) {
				int value;
				// A color is excluded when the left or upper neighbour has it and that neighbour's
				// run count equals 2, or colorCount-2 when that is smaller.
				int avoid[] = new int[colorCount];
				for (int a=0;a<avoid.length;a++) {
					if (i>0) {
						if ((a == grid[j][i-1]) && horizontalRuns[j][i-1]==Math.min(2, colorCount-2)) {
							avoid[a]=1;
						}
					}

					if (j>0) {
						if ((a == grid[j-1][i]) && verticalRuns[j-1][i]==Math.min(2, colorCount-2)) {
							avoid[a]=1;
						}
					}
				}
				do {
					// The absolute value of the remainder gives 0 to colorCount-1, since nextInt
					// may be negative.
					value = Math.abs(random.nextInt() %colorCount);
				} while (avoid[value]==1);
				grid[j][i]=value; //random

				// Run counts stay 0 from the fresh arrays when the neighbour differs.
				if (i>0) if (value==grid[j][i-1]) horizontalRuns[j][i]=horizontalRuns[j][i-1]+1;
				if (j>0) if (value==grid[j-1][i]) verticalRuns[j][i]=verticalRuns[j-1][i]+1;
			}
		}
	}

	public void draw(Graphics g, int cursorX, int cursorY) {
		g.setColor(255,255,255);
		g.fillRect(originX, originY, boardWidth+1, boardHeight);


		for (int j=0; j<rows; j++) {
			for (int i=0; i<cols; i++) {
				// With b = 1, the selection covers a 2x2 block.
				int b = 1;
				if ((selecting) &&
						(j>=selectedCell[1] && j<=selectedCell[1]+b && i>=selectedCell[0] && i<=selectedCell[0]+b)) {


					try {
						int addX = 0;
						int addY = 0;
						// Each tile of the block slides clockwise toward the cell that
						// rotateSelection moves it to: top-left moves right, top-right moves down,
						// bottom-right moves left, bottom-left moves up. The shift grows from 0 at
						// selectOffset == tileSize to a full tile at 0.
						if (j==selectedCell[1]&& i <selectedCell[0]+b) addX=tileSize-selectOffset;
						else if (i==selectedCell[0]+b && j<selectedCell[1]+b) addY=tileSize-selectOffset;
						else if (j==selectedCell[1]+b && i>selectedCell[0]) addX=-tileSize+selectOffset;
						else addY=-tileSize+selectOffset;
						if (grid[j][i]==-5) {
							g.drawImage(tileImages[theme][8], originX + i * tileSize+addX, originY + j * tileSize+addY, Graphics.TOP | Graphics.LEFT);
						} else if (grid[j][i]>=0){
							g.drawImage(tileImages[theme][grid[j][i]], originX + i * tileSize+addX, originY + j * tileSize+addY, Graphics.TOP | Graphics.LEFT);
						}
					} catch (Exception ex) {
						BlockMania.log("feil 1:");
						ex.printStackTrace();
					}
				} else {
					try {
						// Cleared cells alternate between frames 9 and 7 on each advance tick.
						if (grid[j][i]==-1) {
							if (animTick % 2 ==0) g.drawImage(tileImages[theme][9], originX+i*tileSize, originY + j * tileSize, Graphics.TOP | Graphics.LEFT);
							else g.drawImage(tileImages[theme][7], originX+i*tileSize, originY + j * tileSize, Graphics.TOP | Graphics.LEFT);
						} else if (grid[j][i]==-5) g.drawImage(tileImages[theme][8], originX+i*tileSize, originY + j * tileSize, Graphics.TOP | Graphics.LEFT);
						else g.drawImage(tileImages[theme][grid[j][i]], originX+i*tileSize, originY + j * tileSize, Graphics.TOP | Graphics.LEFT);
					} catch (Exception ex) {
						BlockMania.log("feil 2:");
						ex.printStackTrace();
					}

				}

			}
		}

		g.setColor(0,0,255);
		// The cursor box spans 2x2 tiles because highlightSize is twice tileSize.
		g.drawRect(originX + cursorX*tileSize+1, originY + cursorY*tileSize, highlightSize-1, highlightSize-2);


	}

	/**
	 * Only starts the slide animation; the grid changes when updateSelection brings selectOffset
	 * to 0.
	 */
	public void select(int x, int y) {
		selectedCell = new int[] {x,y};
		selectOffset = tileSize;
		selecting = true;
	}

	/**
	 * Rotates the 2x2 block clockwise through a copy. x+1 and y+1 must be inside the grid, which
	 * PlayCanvas's cursor limits keep.
	 */
	public void rotateSelection() {

		int temp[][] = new int[2][2];
		int x = selectedCell[0];
		int y = selectedCell[1];
		for (int i=0;i<2;i++) {
			for (int j=0;j<2;j++) {
				temp[i][j]=grid[y+i][x+j];
			}
		}

		for (int i=0;i<2;i++) {
			for (int j=0;j<2;j++) {
				if (j==1&&i<1) { //top right moves down
					grid[y+i+1][x+j]=temp[i][j];
				} else if (j==0&&i>0) { //bottom left moves up
					grid[y+i-1][x+j]=temp[i][j];
				} else if (j>0&&i==1) { //bottom right moves left
					grid[y+i][x+j-1]=temp[i][j];
				} else if (j<1&&i==0) { //top left moves right
					grid[y+i][x+j+1]=temp[i][j];
				}
			}
		}

	}


	/**
	 * A clear resets the blink counter and sets state 6, after which PlayCanvas ticks call
	 * advance.
	 */
	public void resolve() {
		updateRunLengths();
		if (clearMatches()) {
			animTick=0;
			game.setState(6);
		}

	}

	/**
	 * A run value n means n equal cells come before this one, so n >= 3 is a line of n+1 cells.
	 * For example, horizontalRuns 3 at column 5 clears columns 2 to 5 and adds 4. Scans from the
	 * bottom-right, using run values computed before any clearing.
	 */
	private boolean clearMatches() {
		boolean clearedSomething = false;
		for (int j=rows-1; j>=0; j--) {
			for (int i=cols-1; i>=0; i--) {
				try {
					if(verticalRuns[j][i]>=3 && (j==rows-1 || verticalRuns[j+1][i]!=verticalRuns[j][i]+1)) {
						canvas.getScore().addScore(verticalRuns[j][i]+1);
						for (int k=j; k>=j-verticalRuns[j][i]; k--) {
							grid[k][i]=-1;

						}
						clearedSomething=true;
					}
					if(horizontalRuns[j][i]>=3 && (i==cols-1 || horizontalRuns[j][i+1]!=horizontalRuns[j][i]+1)) {
						canvas.getScore().addScore(horizontalRuns[j][i]+1);
						for (int k=i; k>=i-horizontalRuns[j][i]; k--) {
							grid[j][k]=-1;
						}
						clearedSomething=true;
					}

					//two stacked horizontal runs of the same color:
					if(horizontalRuns[j][i]>=1&&j<rows-1&&horizontalRuns[j+1][i]>=1&&grid[j][i]==grid[j+1][i]) {
						for (int k=i; k>=i-horizontalRuns[j][i]; k--) {
							grid[j][k]=-1;
						}
						for (int k=i; k>=i-horizontalRuns[j+1][i]; k--) {
							grid[j+1][k]=-1;
						}
						clearedSomething=true;
						canvas.getScore().addScore(-1);

					}



				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return clearedSomething;
	}

	/**
	 * After a column shift, j++ followed by the outer j-- rescans the same row, so a row is left
	 * only when it has no -1 cells.
	 */
	private void fillGaps() {
		try {
			for (int j=rows-1; j>=0; j--) {
				for (int i=cols-1; i>=0; i--) {
					if (grid[j][i] == -1) {
						//shift whole col 1 down
						shiftColumn(j, i, 1);
						//recheck these..
						j++;
						break;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies rows 0 to endRow-num down by num and gives the top num rows new colors. With endRow 5
	 * and num 1: rows 4 to 0 move to rows 5 to 1, then row 0 gets a random color.
	 */
	private void shiftColumn(int endRow, int i, int num) {
		try {
		for (int k=endRow-num; k>=-num; k--) {
			if (k<0) {
				grid[k+num][i]=randomColor();
			} else {
				grid[k+num][i]=grid[k][i];
			}
		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private int randomColor() {
		return Math.abs(random.nextInt() % colorCount);

	}

	/**
	 * Rebuilds both run arrays in row-major order. A cell extends a run if it matches its
	 * neighbour and is not cleared, or if it is the -5 special. A cell after a special continues
	 * the run only if it matches the cell two back; otherwise it starts at 1.
	 */
	private void updateRunLengths() {
		try {
		for (int j=0; j<rows; j++) {
			for (int i=0; i<cols; i++) {
				if (i>0 && (grid[j][i]==grid[j][i-1]&& grid[j][i] != -1 || grid[j][i] == -5)) { //if same as left
					horizontalRuns[j][i]=horizontalRuns[j][i-1]+1;
				} else if (i >0 && grid[j][i-1]==-5) {
					if(i >1 && grid[j][i]==grid[j][i-2]) {
						horizontalRuns[j][i]=horizontalRuns[j][i-1]+1;
					} else horizontalRuns[j][i]=1;
				} else {
					horizontalRuns[j][i]=0;
				}

				if (j>0 && (grid[j][i]==grid[j-1][i]&& grid[j][i] != -1 || grid[j][i] == -5)) { //if same as up
					verticalRuns[j][i]=verticalRuns[j-1][i]+1;
				} else if (j>0 && grid[j-1][i]==-5) {
					if(j>1 && grid[j][i]==grid[j-2][i]) {
						verticalRuns[j][i]=verticalRuns[j-1][i]+1;
					} else verticalRuns[j][i]=1;
				} else {
					verticalRuns[j][i]=0;
				}
			}
		}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Runs each tick while in state 6. animTick climbs from 0 to 5 over five calls, and the sixth
	 * call collapses the grid. A new clear restarts the cycle; otherwise the state returns to 3.
	 */
	public void advance() {
		if (animTick>4) {
			fillGaps();
			updateRunLengths();
			if (!clearMatches()) {
				game.setState(3);
			} else {
				animTick=0;
				game.setState(6);
			}
		} else animTick++;


	}

	public void updateSelection() {
		try {
			// Roughly a 1 in 20 chance per tick, since negative remainders never equal 0.
			if (random.nextInt() %20 == 0) spawnSpecial();
			if (selecting) {
				// For these tile sizes the step is a third of a tile, so the slide takes three
				// ticks.
				switch(tileSize) {
				case 3:
					selectOffset--;
					break;
				case 6:
					selectOffset-=2;
					break;
				case 9:
					selectOffset-=3;
					break;
				case 12:
					selectOffset-=4;
					break;
				case 15:
					selectOffset-=5;
					break;
				case 18:
					selectOffset-=6;
					break;
				default:
					break;

				}
				// The grid only changes once the slide has finished, then matches are resolved.
				if (selectOffset<=0) {
					selecting = false;
					rotateSelection();
					resolve();
				}
			}
		} catch (Exception ex) {ex.printStackTrace();}
	}

	/**
	 * The random cell may replace any value, including a cleared -1.
	 */
	private void spawnSpecial() {

		for (int j=0; j<rows; j++) {
			for (int i=0;i<cols;i++) {
				if (grid[j][i] == -5) return; //no more than 1 special at a time
			}
		}

		int x = Math.abs(random.nextInt() % cols);
		int y = Math.abs(random.nextInt() % rows);
		grid[y][x] = -5;
	}

	/**
	 * Capped at 7, since frames 7 to 9 of each sheet are kept for cleared and special cells. The field is static, so the count
	 * carries over to the next Board.
	 */
	public void setColorCount(int numColors) {
		colorCount=numColors;
		if (colorCount>7) colorCount=7;
		BlockMania.log("numColors: "+colorCount);

	}
}
