/*
 * Builds and draws the game's menu screens: a main menu, a sound setting, a difficulty choice, a
 * highscore list and scrollable instruction and credits text. A numeric state and the current item
 * array together pick what paint draws, what the key handlers move and what each command does. Key
 * presses move the selection or scroll the text, and the commands call activateSelection, which
 * switches screens through showMenu, writes settings to SaveData or calls back into the game. Text
 * is wrapped into lines once in the constructor, but page size and menu position are only worked
 * out on the first paint, once the font is known.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class MenuCanvas extends Canvas implements CommandListener {

    private MenuItem[] mainMenu;
    private MenuItem[] soundMenu;
    private MenuItem[] highscoreMenu;
    private MenuItem[] blankMenu;
    private MenuItem[] instructionsMenu;
    private MenuItem[] difficultyMenu;
    /**
     * The array that paint draws and that moveUp and moveDown index into; only showMenu assigns
     * it.
     */
    private MenuItem[] currentMenu;
    private int canvasWidth;
    private int canvasHeight;
    private int selectedIndex;
    private BlockMania game;
    /**
     * Layout depends on GameCanvas.font, so it is done on the first paint rather than here.
     */
    private boolean layoutPending = true;
    /**
     * Pixel y of the first menu entry, computed once from the main menu's length in paint.
     */
    private int menuTop;
    /**
     * CANCEL type with priority 99, so the device places it after the OK-type commands, which have
     * priority 1.
     */
    private Command backCommand = new Command("Go back",
            Command.CANCEL,
            99);
    private Command changeCommand = new Command("Change",
            Command.OK,
            1);
    private Command selectCommand = new Command("Select",
            Command.OK,
            1);
    private MenuItem resumeItem;
    private MenuItem newGameItem;
    private MenuItem highscoreItem;
    private MenuItem instructionsItem;
    private MenuItem settingsItem;
    private MenuItem exitItem;
    private MenuItem easyItem;
    private MenuItem normalItem;
    private MenuItem hardItem;
    /**
     * Screen code: 1 main, 2 sound, 3 highscore, 4 credits, 5 instructions, 6 difficulty, as the
     * branches in paint and activateSelection use them.
     */
    private int state;
    private boolean paused;
    /**
     * Font height in pixels, 0 until the first paint sets it.
     */
    public int lineHeight = 0;
    private TextList instructionsText;
    private TextList creditsText;

    public MenuCanvas(BlockMania game) {
        super();
        this.game = game;
        this.canvasWidth = this.getWidth();
        this.canvasHeight = this.getHeight();

        // items of the main menu screen
        resumeItem = new MenuItem() {

            {
                label = "Resume game";
            }
        };
        newGameItem = new MenuItem() {

            {
                label = "New game";
            }
        };

        this.highscoreItem = new MenuItem() {

            {
                label = "Highscore";
            }
        };
        this.instructionsItem = new MenuItem() {

            {
                label = "Instructions";
            }
        };
        this.settingsItem = new MenuItem() {

            {
                label = "Settings";
            }
        };
        this.exitItem = new MenuItem() {

            {
                label = "Exit";
            }
        };

        // set the selected item to the first in the list
        selectedIndex = 0;

        // The unpaused main menu; setPaused replaces it with a six-entry array that starts with
        // the resume item.
        this.mainMenu = new MenuItem[]{newGameItem, highscoreItem, instructionsItem, settingsItem, exitItem};

        // show the main menu because it is the first we will see
        showMenu(mainMenu, 1);

        // items of the setting screen
        soundItem = new MenuItem() {

            {
                label = "Sound";
            }
        };
        this.soundMenu = new MenuItem[]{soundItem};

        this.highscoreMenu = new MenuItem[]{};

        this.blankMenu = new MenuItem[]{};

        this.instructionsMenu = new MenuItem[]{};

        // items of the difficulty screen
        easyItem = new MenuItem() {

            {
                label = "Easy";
            }
        };
        normalItem = new MenuItem() {

            {
                label = "Normal";
            }
        };
        hardItem = new MenuItem() {

            {
                label = "Hard";
            }
        };
        difficultyMenu = new MenuItem[]{easyItem, normalItem, hardItem};

        // Growable list of wrapped lines with its own scroll offset, which moveUp, moveDown and
        // drawText read and change.
        this.creditsText = new TextList() {

            private String[] lines;
            private int count = 0;
            private int capacity = 20;
            public int scroll = 0;

            {
                lines = new String[capacity];
            }

            public String get(int i) {
                return lines[i];
            }

            public int size() {
                return count;
            }

            // Doubles the backing array when full, so adding the 21st line grows the capacity from
            // 20 to 40 and copies the first 20 lines.
            public void addLine(String line) {
                if (count == capacity) {
                    capacity *= 2;
                    String[] newLines = new String[capacity];
                    for (int i = 0; i < count; i++) {
                        newLines[i] = lines[i];
                    }
                    lines = newLines;
                }
                lines[count] = line;
                count++;
            }
        };

        this.instructionsText = new TextList() {

            private String[] lines;
            private int count = 0;
            private int capacity = 20;
            public int scroll = 0;

            {
                lines = new String[capacity];
            }

            public String get(int i) {
                return lines[i];
            }

            public int size() {
                return count;
            }

            public void addLine(String line) {
                if (count == capacity) {
                    capacity *= 2;
                    String[] newLines = new String[capacity];
                    for (int i = 0; i < count; i++) {
                        newLines[i] = lines[i];
                    }
                    lines = newLines;
                }
                lines[count] = line;
                count++;
            }
        };
        // Each newline becomes a line break in wrapText, so two newlines in a row give an empty
        // line.
        char credits[] = ("Idea and design"
                + "\nTomas Brenner"
                + "\n\nDevelopment"
                + "\nDaniel Oakes"
                + "\n\nGraphics"
                + "\nMiklos Varga Imre"
                + "\n\nbrought 2 u by nightowl"
                + "\n\n\n").toCharArray();

        // wrap the credits text into lines that fit the screen width
        wrapText(credits, creditsText);
        char instructions[] = (""
                + "Press the fire key or number 5 to rotate the selected area. Use 2,4,6,8 to move the the selection rectangle.\n"
                + " The goal is to get 4 or more equal colours in a row, or a square of equal colours.\n"
                + "The more equals colours in a row you get, the more points and extra time you get\n"
                + "Don't run out of time !\n"
                + "Have fun :)\n"
                + "\n"
                + "\n"
                + "Credits:\n"
                + "Idea and design"
                + "\nTomas Brenner"
                + "\n\nDevelopment"
                + "\nDaniel Oakes"
                + "\n\nGraphics"
                + "\nMiklos Varga Imre"
                + "\n\nbrought 2 u by nightowl"
                + "\n\n\n").toCharArray();

        wrapText(instructions, instructionsText);

        // This constructor already called showMenu before this line, which works because field
        // initializers, including the three commands, run before the constructor body.
        this.setCommandListener(this);

        // signal that we must do layout later
        layoutPending = true;
    }

    /**
     * Selects the next menu entry, or scrolls the text down on the text screens.
     */
    public void moveDown() {
        // On the text screens the scroll stops once the last line is on screen: with 25 lines and
        // 10 lines per page, scroll goes no higher than 15.
        if (this.state == 4) {
            // creditsmenu
            if ((creditsText.scroll + linesPerPage) < creditsText.size()) {
                creditsText.scroll++;
            }
        } else if (this.state == 5) {
            // instructionsmenu
            if ((instructionsText.scroll + linesPerPage) < instructionsText.size()) {
                instructionsText.scroll++;
            }
        } else {
            selectedIndex++;
            // Wraps from the last entry back to the first.
            if (selectedIndex > currentMenu.length - 1) {
                selectedIndex = 0;
            }
        }
    }

    /**
     * Selects the previous menu entry, or scrolls the text up on the text screens.
     */
    public void moveUp() {
        if (this.state == 4) {
            // creditsmenu
            if (creditsText.scroll > 0) {
                creditsText.scroll--;
            }
        } else if (this.state == 5) {
            // instructionsmenu
            if (instructionsText.scroll > 0) {
                instructionsText.scroll--;
            }
        } else {
            selectedIndex--;
            if (selectedIndex < 0) {
                // Wraps from the first entry to the last.
                selectedIndex = currentMenu.length - 1;
            }
        }
    }
    private boolean upHeld;
    private boolean downHeld;
    /**
     * Number of whole text lines that fit on the canvas, 0 until the first paint.
     */
    private int linesPerPage;
    private int repeatTimer;

    public void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);

        if (action == this.UP) {
            // move the selected item up
            upHeld = true;
            moveUp();
            // Pressing sets the held flag and this counter, and keyReleased clears the flag; each
            // press moves once straight away.
            repeatTimer = 3;
        } else if (action == this.DOWN) {
            // move the selected item down
            downHeld = true;
            moveDown();
            repeatTimer = 3;
        }
    }

    public void keyReleased(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == this.UP) {
            upHeld = false;
        } else if (action == this.DOWN) {
            downHeld = false;
        }
    }

    /**
     * Select and Change both go to activateSelection; Back returns to the main menu from every
     * screen except the main menu itself.
     */
    public void commandAction(Command command, Displayable d) {
        if (command == selectCommand || command == changeCommand) {
            activateSelection();
        } else if (command == backCommand) {
            if (state == 2) {
                //soundMenu
            showMenu(mainMenu, 1);
            } else if (state == 3) {
                //highscorMenu
            showMenu(mainMenu, 1);
            } else if (state == 4) {
                //creditsMenu
            showMenu(mainMenu, 1);
            } else if (state == 5) {
                //instructionsMenu
            showMenu(mainMenu, 1);
            } else if (state == 6) {
                // difficultymenu
            showMenu(mainMenu, 1);
            }
        }
    }

    private void activateSelection() {
        if (state == 1) {
            //main menu
            int compensation = 0; // paused menu has one more (resume game) than the regular menu
            // While paused, the resume item takes index 0 and shifts every other entry down by
            // one, so compensation is added to each index test. Choosing resume calls
            // setPaused(false), which resets selectedIndex to 0, and 0 matches none of the shifted
            // tests, so nothing else runs.
            if (paused) {
                compensation = 1;
                if (selectedIndex == 0) {
                    setPaused(false);
                    game.resumeGame();
                }
            }

            // Opens the difficulty screen and then moves the highlight to the choice stored with
            // SaveData.setVolume, because showMenu has just reset it to 0.
            if (selectedIndex == 0 + compensation) {
                //new game
                //show difficulty
                showMenu(difficultyMenu, 6);

                // display the current setting
                selectedIndex = SaveData.getVolume();
            } else if (selectedIndex == 1 + compensation) {
                //open highscore
                showMenu(highscoreMenu, 3);
            } else if (selectedIndex == 2 + compensation) {
                //instatcts
                instructionsText.scroll = 0;
                // The scroll was reset just before, so the text always opens at its first line.
                showMenu(instructionsMenu, 5);
            } else if (selectedIndex == 3 + compensation) {
                //settings
                soundItem.value = (SaveData.getSoundFlag() == 1 ? "on" : "off");

                // The value text is set before the screen is shown so paint shows the current
                // setting next to the label.
                showMenu(soundMenu, 2);
            } else if (selectedIndex == 4 + compensation) {
                //exit
                game.quit();
            }


        } else if (state == 2) { //soundmenu
            // Any stored value other than 0 is turned into 0, and 0 is turned into 1.
            if (SaveData.getSoundFlag() == 0) {
                SaveData.setSoundFlag(1);
            } else {
                SaveData.setSoundFlag(0);
            }
            soundItem.value = (SaveData.getSoundFlag() == 1 ? "on" : "off");

            //highscor

        } else if (state == 3) {
            //back to main menu
            showMenu(mainMenu, 1);

            //creditsmenu
        } else if (state == 4) {
            //back to main menu
            showMenu(mainMenu, 1);

            //instructonsmenu
        } else if (state == 5) {
            //back to main menu
            showMenu(mainMenu, 1);
        } else if (state == 6) {//difficultymenu
            // The difficulty index (0 easy, 1 normal, 2 hard) is stored with setVolume, the main
            // menu is restored, and then the game is started.
            SaveData.setVolume(selectedIndex);
            showMenu(mainMenu, 1);
            game.startGame();
        }

    }

    /**
     * Every screen change passes through here, so the highlight always returns to the first entry.
     */
    private void showMenu(MenuItem[] menu, int state) {
        this.currentMenu = menu;
        this.selectedIndex = 0;
        this.state = state;

        // The main menu offers only Select; the sound and difficulty screens offer Back and
        // Change; every other screen offers only Back.
        if (menu == mainMenu) {
            addCommand(selectCommand);
            removeCommand(changeCommand);
            removeCommand(backCommand);
        } else if (menu == soundMenu) {
            addCommand(backCommand);
            addCommand(changeCommand);
            removeCommand(selectCommand);
        } else if (menu == difficultyMenu) {
            addCommand(backCommand);
            addCommand(changeCommand);
            removeCommand(selectCommand);
        } else {
            addCommand(backCommand);
            removeCommand(changeCommand);
            removeCommand(selectCommand);
        }

    }

    public void paint(Graphics g) {
        // Example: with a height of 160 and a line height of 16, linesPerPage is 10; five entries
        // make the menu 80 pixels tall, so menuTop is 80 - 40 = 40.
        if (layoutPending) {
            // save the font height since it is used often
            lineHeight = GameCanvas.font.getHeight();
            // calculate the number of lines that can be displayed on one page
            linesPerPage = canvasHeight / lineHeight;

            // calculate the top pixel to have a centered menu
            int menuHeight = mainMenu.length * lineHeight;
            menuTop = (canvasHeight / 2) - (menuHeight / 2);
            // clear the layout-flag since we have done it
            layoutPending = false;
        }

        // clear screen
        g.setFont(GameCanvas.font);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, canvasWidth, canvasHeight);

        if (this.state == 3) {
            // highscoremenu
            g.setColor(0, 100, 192);
            // The list is read fresh on every paint, and at least five scores are expected.
            int[] hs = SaveData.getHighScores();

            // calculate with for centering the list because the number of digits varies
            String s = "1: " + hs[0];
            int nameWidth = GameCanvas.font.stringWidth(s);
            // Every row uses the x of the first row, centred on the width of the first row's text.
            int menoffs = (canvasWidth / 2) - (nameWidth / 2);

            final int viewY = 10;
            for (int i = 0; i < 5; i++) {
                g.drawString((i + 1) + ": " + hs[i], menoffs, viewY + i * lineHeight, 0);
            }
        } else if (this.state == 4) {
            g.setColor(0, 100, 192);
            drawText(g, creditsText);
        } else if (this.state == 5) {
            g.setColor(0, 100, 192);
            drawText(g, instructionsText);
        } else if (this.state == 2) {
            g.setColor(0, 100, 192);
        }


        // The highscore and text screens use empty item arrays, so this loop draws nothing there.
        for (int i = 0; i < currentMenu.length; i++) {
            MenuItem entry = currentMenu[i];
            String text = entry.label;

            // if the value exists, show it next to the label
            if (entry.value != null) {
                text += "    " + entry.value;
            }

            int y = menuTop + lineHeight * i;

            if (selectedIndex == i) {
                g.setColor(255, 0, 0);
                // Entries start 25 pixels left of the centre rather than being centred on their
                // own width; the selected one is drawn in red.
                g.drawString(text, (canvasWidth / 2) - 25, y, 0);
            } else {
                g.setColor(0, 100, 192);
                g.drawString(text, (canvasWidth / 2) - 25, y, 0);
            }

        }
    }

    /**
     * Splits the text into lines no wider than the canvas less 10 pixels on each side, breaking at
     * the last space and keeping that space at the end of the line.
     */
    private void wrapText(char[] source, TextList text) {
        // subtract 10 px margin from each side
        int maxWidth = canvasWidth - 20;

        int breakPoint = 0; // where to break if we exceed the available width
        int i_bp = 0;	// the position of the last free space in the string
        String lineBuffer = "";

        for (int i = 0; i < source.length; i++) {
            if (source[i] == '\n') {
                // linebreak
                text.addLine(lineBuffer);
                lineBuffer = "";
                breakPoint = 0;
                i_bp = 0;
                continue;
            } else if (source[i] == '\r') {
                continue;
            }


            // breakPoint counts the characters in lineBuffer; i_bp records that count just after
            // the latest space.
            lineBuffer += source[i];
            breakPoint++;
            if (source[i] == ' ') {
                i_bp = breakPoint;
            }

            // Width is measured again after every character, so a line is cut as soon as it first
            // gets too wide.
            if (GameCanvas.font.stringWidth(lineBuffer) > maxWidth) {
                if (i_bp == 0) {
                    // With no space in the line, the too-wide buffer is added as it is, including
                    // the character that made it too wide.
                    text.addLine(lineBuffer); // fail safe if the input text had no space for breaking (e.g word too long)
                    lineBuffer = "";
                    breakPoint = 0;
                    i_bp = 0;
                } else {
                    // Example: for source "ab cde" the 'e' at index 5 overflows with breakPoint 6
                    // and i_bp 3; i goes back to 2 (the space), "ab " is added, and the loop's i++
                    // carries on from 'c' at index 3.
                    i -= breakPoint - i_bp; // rewind to the last space in the source text
                    text.addLine(lineBuffer.substring(0, i_bp)); // put linebuffer up to last space in the menutext
                    lineBuffer = "";
                    breakPoint = 0;
                    i_bp = 0;
                }
            }
        }


        // Text that does not end in a newline still gets its last line.
        if (!lineBuffer.equals("")) {
            // put the rest in the menutext
            text.addLine(lineBuffer);
        }
    }

    /**
     * Draws up to linesPerPage lines from the scroll position, starting 15 pixels down and 10
     * pixels in from the left.
     */
    public void drawText(Graphics g, TextList text) {
        int top = 15;
        // draw one page of lines starting at the scroll position
        for (int i = text.scroll; i < text.size() && i < text.scroll + linesPerPage; i++) {
            String line = text.get(i);
            // Lines too close to the bottom are skipped: with a height of 160 and a line height of
            // 16, the tenth line would sit at y 159, which is not below 150, so it is left out.
            if (top > 10 && top < canvasHeight - 10) {
                g.drawString(line, 10, top, 0);
            }
            top += lineHeight;
        }
    }

    /**
     * Rebuilds the main menu with or without the resume entry, which is what the compensation in
     * activateSelection relies on.
     */
    public void setPaused(boolean paused) {
        if (paused) {
            mainMenu = new MenuItem[]{resumeItem, newGameItem, highscoreItem, instructionsItem, settingsItem, exitItem};
        } else {
            mainMenu = new MenuItem[]{newGameItem, highscoreItem, instructionsItem, settingsItem, exitItem};
        }
        this.paused = paused;
        // The current state is kept, so the screen does not change, but the item array is replaced
        // and the highlight goes back to the first entry.
        showMenu(mainMenu, state);

    }

    /**
     * The one entry of the sound screen; its value holds the "on"/"off" text that paint shows
     * after the label.
     */
    private MenuItem soundItem;

    }
