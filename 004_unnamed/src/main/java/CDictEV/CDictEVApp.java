/*
 * A dictionary MIDlet that, on its first start, loads the ID.wls resource into a Dictionary and
 * builds one ComponentCanvas holding a theme chooser panel above a text list. The list shows the
 * title in three forms and then the expanded help notes, one line per item. Keys are routed by the
 * canvas subclass: either horizontal key swaps which list is active, and other keys go to the
 * active one. Picking a theme makes the canvas recolour itself, then copies its colours into the
 * three widgets and repaints.
 */
package CDictEV;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.ChoiceList;
import unnamed.ComponentCanvas;
import unnamed.Dictionary;
import unnamed.Panel;
import unnamed.Widget;

public class CDictEVApp extends MIDlet {
    public ComponentCanvas screen;
    public Panel themePanel;
    public ChoiceList themeChooser;
    public ChoiceList contentList;
    public Dictionary dictionary;
    // [0]: English, [1]: Vietnamese; title and the three theme names
    public String[][] translations = new String[2][4];

    public void startApp() {
        // startApp runs again after a pause, so returning early keeps the screen and its lists
        // from being built twice.
        if (this.screen != null) {
            return;
        }
        try {
            // ID.wls: 20-byte header (bytes 8..19: six section lengths), then the Dictionary's sections
            final InputStream in = this.getClass().getResourceAsStream("ID.wls");
            // The header is read in one call and passed to Dictionary with the same stream, which
            // then reads the sections that follow it.
            final byte[] header = new byte[20];
            in.read(header);
            this.dictionary = new Dictionary(in, header, this.translations);
            in.close();
        }
        catch (Exception e) {}
        this.screen = new ComponentCanvas() {
            // The canvas has no key handling of its own: keys go to the active list, left/right move the focus
            protected void keyPressed(final int keyCode) {
                if (keyCode == -3 || keyCode == -4) {
                    // Whichever list is active gives up the focus, so -3 and -4 both just swap the
                    // focus between the two lists.
                    final boolean toContent = themeChooser.active;
                    themeChooser.setActive(!toContent);
                    contentList.setActive(toContent);
                }
                else if (themeChooser.active) {
                    themeChooser.handleKey(keyCode);
                }
                else {
                    contentList.handleKey(keyCode);
                }
            }

            // Widgets keep colour values as plain ints, so after applyTheme the app must copy the
            // new canvas colours into them (applyColors) and mark everything dirty, or the old
            // colours stay on screen.
            public void onSelect(final Widget widget, final int selectedIndex, final boolean fireEvent) {
                if (widget == themeChooser && selectedIndex >= 0) {
                    this.applyTheme(selectedIndex);
                    applyColors();
                    this.markAllDirty();
                }
            }
        };
        this.screen.dictionary = this;
        // Theme 0 is applied before applyColors below reads the canvas colours.
        this.screen.applyTheme(0);
        this.themeChooser = new ChoiceList(this.screen, (byte)1, 3, false, false);
        // Entries 1 to 3 of the Vietnamese row are the theme names; entry 0 is the title used
        // below.
        for (int i = 1; i <= 3; ++i) {
            this.themeChooser.addItem(this.dictionary.expandEncodedWords(this.translations[1][i]));
        }
        this.themeChooser.marginLeft = this.themeChooser.marginTop = this.themeChooser.marginRight = this.themeChooser.marginBottom = 2;
        // The panel is 4 pixels taller than the chooser, matching the 2-pixel margins set on each
        // side.
        this.themePanel = new Panel(this.screen, this.screen.width, this.themeChooser.height + 4);
        this.themePanel.addChild(this.themeChooser, (byte)4);
        // The title in Unicode, in its spelling and without tone marks, then the help text
        this.contentList = new ChoiceList(this.screen, (byte)0, 1, true, false);
        final String title = this.dictionary.expandEncodedWords(this.translations[1][0]);
        this.contentList.addItem(title);
        this.contentList.addItem(this.dictionary.translateChars(title, false));
        this.contentList.addItem(this.dictionary.translateChars(title, true));
        // Abbreviations are expanded first, since their output is itself in the encoded form that
        // expandEncodedWords then turns into Unicode.
        String text = this.dictionary.expandEncodedWords(this.dictionary.expandAbbreviations(this.dictionary.notes));
        int end;
        while ((end = text.indexOf('\n')) >= 0) {
            this.contentList.addItem(text.substring(0, end));
            text = text.substring(end + 1);
        }
        // The text after the last newline, or the whole text if it has none, becomes the final
        // item.
        this.contentList.addItem(text);
        this.screen.addComponent(this.themePanel, (byte)2);
        this.screen.addComponent(this.contentList, (byte)4);
        this.applyColors();
        this.themeChooser.setActive(true);
        this.screen.markAllDirty();
        Display.getDisplay(this).setCurrent(this.screen);
    }

    private void applyColors() {
        this.themePanel.fillColor = this.screen.colorDisabled;
        this.themeChooser.fillColor = this.screen.colorBorder;
        this.contentList.fillColor = this.screen.colorBackground;
    }

    public void pauseApp() {
    }

    public void destroyApp(final boolean unconditional) {
    }
}
