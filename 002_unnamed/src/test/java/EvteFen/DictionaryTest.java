/*
 * Reads the 24-byte header of the ID.wls resource and skips the bytes that it says come first. It
 * then hands the stream to Dictionary and checks the labels the constructor fills in. It also
 * checks word decoding, transliteration with and without marks, marker expansion, and the author
 * and footer texts.
 */
package EvteFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;

import unnamed.Dictionary;

/** The sections of ID.wls as Dictionary decodes them: labels, markers, the VNI/VIQR tables and the help text. */
public class DictionaryTest {
    @Test
    public void decodesTheSectionsOfTheIndexFile() throws Exception {
        InputStream in = EvteFen_2.class.getResourceAsStream("ID.wls");
        byte[] header = new byte[24];
        assertEquals(24, in.read(header));
        // The skip count adds three pairs of header bytes, each pair counted as first*125 +
        // second; for example, bytes 1 and 3 give 128.
        in.skip(header[2] * 125 + header[3] + header[4] * 125 + header[5] + header[6] * 125 + header[7]);
        String[][] labels = new String[2][26];
        // The constructor fills the labels array it is given, so both rows of 26 must exist before
        // the call for the checks below to read them.
        Dictionary d = new Dictionary(in, header, labels);

        assertEquals("Language", labels[0][25]);
        assertEquals("C\u00e0i \u0111\u1eb7t", d.decodeWord(labels[1][13]));
        assertEquals("Ti\u1ebfng Vi\u1ec7t", d.decodeWord("Tie\u00e1ng Vie\u00e4t"));
        assertEquals("Tie^'ng Vie^.t", d.transliterate("Ti\u1ebfng Vi\u1ec7t", false));
        assertEquals("Tieng Viet dong", d.transliterate("Ti\u1ebfng Vi\u1ec7t \u0111\u1ed3ng", true));
        assertEquals("\n* noun\n- friend\n  + vd: b\u1ea1n = a friend\n- no, not",
                d.decodeWord(d.expandMarkers("@friend{ba\u00efn=a friend~no,not")));
        assertTrue(d.author, d.author.startsWith("Keys\n   \n* Input\n - digit keys"));
        assertEquals(148, d.footer.length());
        assertEquals('\u0103', d.footer.charAt(14));
    }
}
