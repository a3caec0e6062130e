package EvteFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

import testkit.Emulator;
import unnamed.SearchScreen;

/** Tone placement of the input methods, typed on the keypad, and the prefix search they feed. */
public class InputRulesTest {
    static EvteFen_2 app;
    static SearchScreen screen;

    @BeforeClass
    public static void start() {
        app = (EvteFen_2) Emulator.start("EvteFen.EvteFen_2");
        screen = (SearchScreen) Emulator.waitFor(app, SearchScreen.class, 8000);
    }

    /** Keys as typed: '.' waits for the multi-tap letter to end, '^' makes the next key a long press. */
    static void type(String keys) {
        for (int i = 0; i < keys.length(); i++) {
            char k = keys.charAt(i);
            if (k == '.') {
                Emulator.pause(1000);
            } else if (k == '^') {
                k = keys.charAt(++i);
                screen.keyPressed(k);
                screen.keyRepeated(k);
                screen.keyReleased(k);
            } else {
                screen.keyPressed(k);
                screen.keyReleased(k);
            }
        }
    }

    static String typed(String keys) {
        type(keys);
        String text = screen.wordField.getText();
        screen.keyRepeated(-7);
        return text;
    }

    @Test
    public void tonesLandWhereEachMethodPutsThem() {
        type("^*^*");
        assertEquals(1, app.nInput);
        assertEquals("h\u00f3a", typed("446662^1."));            // VNI: o before a final a takes the tone
        type("^*");
        assertEquals("ch\u00e0o", typed("222442666333."));      // TELEX: a before o takes the tone
        type("^*");
        type("2222.2**");                                        // '*' cycles the tones of the last vowel
        Emulator.pause(700);
        assertEquals("b\u00e0", screen.wordField.getText());
        assertEquals("b\u00e0", screen.optionList.getItem(0));
        screen.keyRepeated(-7);
    }

    @Test
    public void prefixSearchFindsTheBlockByLetterCodes() {
        app.searchList("c", 0);
        assertEquals("c\u00e1", screen.optionList.getItem(0));
        app.searchList("ch\u00e0", 0);
        assertEquals(1, screen.optionList.getItemCount());
        assertEquals("ch\u00e0o", screen.optionList.getItem(0));
        app.nInput = 0;
        app.searchList("nuoc", 0);
        assertEquals("n\u01b0\u1edbc", screen.optionList.getItem(0));
        app.nInput = 3;
        assertFalse(app.searchList("z", 0));
    }
}
