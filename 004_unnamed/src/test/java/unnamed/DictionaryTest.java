/*
 * Loads the ID.wls resource the app uses, reading the 20-byte header the same way, and checks what
 * the Dictionary decodes from it. The checks cover the character set, the translation table it
 * fills, the notes text, and its three string conversions: encoded words to Unicode, abbreviation
 * keys to marked lines, and Unicode to a spelling form or bare letters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class DictionaryTest {
    /**
     * Same shape as the app's translations: English and Vietnamese rows, each holding a title and
     * three theme names.
     */
    private static final String[][] TABLE = new String[2][4];
    private static Dictionary dictionary;

    @BeforeClass
    public static void load() throws IOException {
        InputStream in = DictionaryTest.class.getResourceAsStream("/CDictEV/ID.wls");
        byte[] header = new byte[20];
        in.read(header);
        dictionary = new Dictionary(in, header, TABLE);
    }

    @Test
    public void decodesTheSixSections() {
        assertEquals(134, dictionary.charset.length());
        assertEquals("E-V Dictionary", TABLE[0][0]);
        assertEquals("Green", TABLE[0][3]);
        assertEquals("Xanh l\u00e1", dictionary.expandEncodedWords(TABLE[1][3]));
        // the encoding of 002's "Tie\u00e1ng Vie\u00e4t"; longer codes go before the ones they hold ("\u00f4\u00f8" before "\u00f4")
        assertEquals("Ti\u1ebfng Vi\u1ec7t", dictionary.expandEncodedWords("Tie\u00e1ng Vie\u00e4t"));
        assertEquals("\u1edd\u01a1 \u1eeb\u01b0", dictionary.expandEncodedWords("\u00f4\u00f8\u00f4 \u00f6\u00f8\u00f6"));
        // help text: ';' starts a point, '|' a paragraph
        assertTrue(dictionary.notes.startsWith("H\u00f6\u00f4\u00f9ng da\u00e3n\n - L"));
        assertTrue(dictionary.notes.contains("\n   \n* V"));
    }

    @Test
    public void expandsAbbreviations() {
        // Empty input gives empty output.
        assertEquals("", dictionary.expandAbbreviations(""));
        // Each key character starts a new line with its own marker, and '=' and ',' gain spaces,
        // as the expected string shows.
        assertEquals("x\n* danh t\u1eeb\n - y\n  + vd: a = b, c\n - d\n# e",
                dictionary.expandEncodedWords(dictionary.expandAbbreviations("x@y{a=b,c;d[]e")));
        // the last three keys only mark the start
        assertEquals("* th\u00e0nh ng\u1eef a~b", dictionary.expandEncodedWords(dictionary.expandAbbreviations("~a~b")));
    }

    @Test
    public void translatesCharsToSpellingOrBareLetters() {
        // With false, the tone and vowel marks are written as ASCII signs after the letters; with
        // true, only the bare letters stay.
        assertEquals("Vie^.t dda(?t", dictionary.translateChars("Vi\u1ec7t \u0111\u1eb3t", false));
        assertEquals("Viet dat", dictionary.translateChars("Vi\u1ec7t \u0111\u1eb3t", true));
        assertEquals("\u0110\u01af\u1edcNG", dictionary.expandEncodedWords("\u00d1\u00d6\u00d4\u00d8NG"));
        assertEquals("DDU+O+`NG", dictionary.translateChars("\u0110\u01af\u1edcNG", false));
    }
}
