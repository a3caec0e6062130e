/*
 * Drives one emulated MIDlet through key codes sent to its screens and checks which screen and
 * text come next. The app and search screen are shared by all tests, so the selection and screens
 * left by one test are what the next one sees. Label text is read through reflection so the shown
 * string can be compared.
 */
package EvteFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.Test;

import testkit.Emulator;
import unnamed.HomeScreen;
import unnamed.SearchResultForm;
import unnamed.SearchScreen;
import unnamed.WrappedLabel;

/** Start, look-up with suggestions, paging, meanings with previous/next, menu, About and Help, by keys. */
public class JobsTest {
    static EvteFen_2 app;
    static SearchScreen search;

    @BeforeClass
    public static void start() {
        app = (EvteFen_2) Emulator.start("EvteFen.EvteFen_2");
        search = (SearchScreen) Emulator.waitFor(app, SearchScreen.class, 8000);
    }

    /**
     * Turns off access checks on the field named text, because the label is read directly rather
     * than through a method.
     */
    static String text(WrappedLabel label) throws Exception {
        Field f = WrappedLabel.class.getDeclaredField("text");
        f.setAccessible(true);
        return (String) f.get(label);
    }

    /**
     * Sends a press followed by a release. Long presses call keyRepeated directly instead.
     */
    static void key(int code) {
        search.keyPressed(code);
        search.keyReleased(code);
    }

    @Test
    public void startShowsAnEmptyFieldAndTheFirstWords() {
        assertEquals("T\u1eeb \u0111i\u1ec3n Vi\u1ec7t-Anh", app.appName);
        assertEquals("", search.wordField.getText());
        assertEquals(12, search.optionList.getItemCount());
        assertEquals("ai", search.optionList.getItem(0));
    }

    @Test
    public void lookUpShowsMeaningsAndStepsToTheNextWord() throws Exception {
        for (int i = 0; i < 4; i++) key('2');                    // b on the accent row
        // Waits a second so the multi-tap letter is accepted before the list is checked.
        Emulator.pause(1000);
        assertEquals(11, search.optionList.getItemCount());
        assertEquals("ba", search.optionList.getItem(0));
        // Two Down presses select index 2, the third word. -7 then opens its meaning, and the
        // selection must still be index 2 after returning.
        key(-2);
        key(-2);
        key(-7);
        SearchResultForm result = (SearchResultForm) Emulator.waitFor(app, SearchResultForm.class, 2000);
        assertEquals("b\u00e0", text(result.resultLabel));
        assertTrue(text(result.contentText).contains("grandmother"));
        // -4 shows the next word's meaning in the same form, bàn after bà, and -3 steps back.
        result.keyPressed(-4);
        assertEquals("b\u00e0n", text(result.resultLabel));
        result.keyPressed(-5);
        Emulator.waitFor(app, SearchScreen.class, 2000);
        assertEquals(2, search.optionList.selectedIndex);
        search.keyRepeated(-2);                                  // hold Down: last word
        key(-7);
        assertEquals("b\u00fat", text(result.resultLabel));
        result.keyPressed(-4);                                   // next block, in the other pack
        assertEquals("c\u00e1", text(result.resultLabel));
        assertTrue(text(result.contentText).contains("fish"));
        result.keyPressed(-3);
        assertEquals("b\u00fat", text(result.resultLabel));
        result.keyPressed(-5);
        key(-5);
        // Holding -7 on the search screen empties the word field.
        search.keyRepeated(-7);
        assertEquals("", search.wordField.getText());
    }

    /** A call pauses the MIDlet while a meaning is shown; on resume the device calls startApp again and the meaning stays. */
    @Test
    public void resumeKeepsTheMeaningOnScreen() throws Exception {
        // -5 on the search screen opens the meaning of the selected word.
        key(-5);
        SearchResultForm result = (SearchResultForm) Emulator.waitFor(app, SearchResultForm.class, 2000);
        String word = text(result.resultLabel);
        // pauseApp then startApp mimics the device resuming. The assertSame below fails if
        // startApp builds a new form instead of keeping the one shown.
        app.pauseApp();
        app.startApp();
        assertSame(result, Emulator.waitFor(app, SearchResultForm.class, 0));
        assertEquals(word, text(result.resultLabel));
        result.keyPressed(-5);
        assertSame(search, Emulator.waitFor(app, SearchScreen.class, 2000));
    }

    @Test
    public void listPagesAcrossBlocks() {
        // -2 moves into the list and each -4 pages forward one block, from bi- words to cá. Each
        // -3 pages back.
        key(-2);
        key(-4);
        assertEquals("bi\u1ec3n", search.optionList.getItem(0));
        key(-4);
        assertEquals("c\u00e1", search.optionList.getItem(0));
        key(-3);
        key(-3);
        assertEquals("ai", search.optionList.getItem(0));
        // -1 from the top of the list returns focus to the word field.
        key(-1);
        assertTrue(search.wordField.focused);
    }

    @Test
    public void menuOpensAboutAndHelp() throws Exception {
        // -6 opens the menu. '2' shows About and '3' shows Help, both in the same HomeScreen
        // through its aboutButton label.
        key(-6);
        key('2');
        HomeScreen home = (HomeScreen) Emulator.waitFor(app, HomeScreen.class, 2000);
        assertTrue(text(home.aboutButton).contains("Version"));
        home.keyPressed(-5);
        Emulator.waitFor(app, SearchScreen.class, 2000);
        key(-6);
        key('3');
        assertSame(home, Emulator.waitFor(app, HomeScreen.class, 2000));
        assertTrue(text(home.aboutButton).contains("\n* List"));
        home.keyPressed(-5);
        Emulator.waitFor(app, SearchScreen.class, 2000);
    }
}
