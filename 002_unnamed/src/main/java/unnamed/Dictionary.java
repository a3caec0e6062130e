/*
 * Loads a dictionary's lookup data from a stream of length-prefixed sections and uses it to turn
 * stored text into readable form. The stream constructor reads eight section lengths from the
 * header array and pulls each section in a fixed order. It runs each section through decodeText
 * and splits the results into the marker, symbol and encoded-symbol tables, the caller's cTable
 * and the text fields. decodeWord maps encoded tokens back to characters of mainText,
 * transliterate maps mainText characters to symbols, and expandMarkers lays out entry text with
 * the marker table, all using what the stream constructor filled.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Dictionary {

    /**
     * mainText is the character alphabet: its k-th character pairs with symbols[k] in
     * transliterate and with encodedSymbols[k] in decodeWord.
     */
    public String mainText = "";
    public String subText = "";
    public String author = "Tran Van An";
    public String aboutText = "   \nV-E Dictionary\nVersion 1.4.03.00\n-------------\nCopyright @Example Corp 2006\nPowered by Sample Labs Ltd (SLL)\nwww.samplelabs.example";

    /**
     * These capacities bound the sections: at most 135 space-terminated entries in each symbol
     * table and 10 markers.
     */
    private String[] encodedSymbols = new String[135];
    private String[] symbols = new String[135];
    private String[] markerTexts = new String[10];
    private String[] markerChars = new String[10];

    /**
     * pos, buffer, token and current are scratch state shared by the constructor's parsing loops.
     */
    private int pos;
    private int encodedCount = 0;
    private int symbolCount = 0;
    private int markerCount = 0;

    private String buffer;
    private String token;
    private String current;
    public String footer;

    public Dictionary() {}

    // Dung ham nay goi ham decode cua BitPacking de dich
    private String decodeText(byte[] compressedData) {
        // Any failure, including one raised by Base642.decompress, yields an empty string instead
        // of an exception.
        try {
            byte[] decoded = Base642.decompress(compressedData);

            ByteArrayInputStream bais = new ByteArrayInputStream(decoded);

            // Skip the 7-byte header
            bais.skip(7L);

            // The bytes after the header are copied in 128-byte chunks and then read as UTF-8.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[128];
            int read;
            while ((read = bais.read(buf)) != -1) {
                out.write(buf, 0, read);
            }
            bais.close();
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
	/**
	 * Reads up to n bytes one at a time; a zero-byte read is retried, and end of stream or an
	 * IOException ends reading with the bytes gathered so far.
	 */
	private byte[] readBytes(InputStream input, int n) {
		int bytesRead = 0;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] temp = new byte[1];
		try {
			for (int i = 0; i < n; i++) {
				while (true) {
					bytesRead = input.read(temp);
					if (bytesRead < 0) {
						return buffer.toByteArray();
					}
					if (bytesRead == 1) {
						break;
					}
				}
				buffer.write(temp, 0, 1);
			}
		} catch (IOException ex) {
		}
		return buffer.toByteArray();
	}
    /**
     * header needs at least 24 bytes, and cTable needs two rows with room for every entry of each
     * line of the table section.
     */
    public Dictionary(InputStream input, byte[] header, String[][] cTable) {
        // Section lengths, stored as two base-125 digits each
        int markerLen = (int) header[8] * 125 + (int) header[9];
        // Example: header[10]=2 and header[11]=30 give a main section of 2*125+30 = 280 bytes.
        int mainLen   = (int) header[10] * 125 + (int) header[11];
        int subLen    = (int) header[12] * 125 + (int) header[13];
        int footerLen = (int) header[14] * 125 + (int) header[15];
        int symbolsLen = (int) header[16] * 125 + (int) header[17];
        int encodedLen = (int) header[18] * 125 + (int) header[19];
        int urlTableLen = (int) header[20] * 125 + (int) header[21];
        int authorLen = (int) header[22] * 125 + (int) header[23];
		// Sections must be read in exactly this order, because each readBytes call continues where
		// the previous one stopped in the shared stream.
		buffer = decodeText(readBytes(input, markerLen));
        //~ Seek char
        token = "";
        // Each marker entry ends with "|": its first character is the marker and the rest is its
        // label, so "Anoun|" stores "A" and "noun".
        for (pos = 0; pos < buffer.length(); pos++) {
            current = buffer.substring(pos, pos + 1);
            if (!current.endsWith("|")) {
                token = token + current;
            } else {
                markerChars[markerCount] = token.substring(0, 1);
                markerTexts[markerCount++] = token.substring(1);
                token = "";
            }
        }
        mainText = decodeText(readBytes(input, mainLen));
        subText = decodeText(readBytes(input, subLen));
        footer = decodeText(readBytes(input, footerLen));
        buffer = decodeText(readBytes(input, symbolsLen));
        //~ Seek symbol
        for (pos = 0; pos < buffer.length(); pos++) {
            current = buffer.substring(pos, pos + 1);
            if (!current.endsWith(" ")) {
                token = token + current;
            } else {
                symbols[symbolCount++] = token;
                token = "";
            }
        }
        buffer = decodeText(readBytes(input, encodedLen));
        // The same split fills encodedSymbols, whose k-th entry stands for the k-th character of
        // mainText in decodeWord.
        for (pos = 0; pos < buffer.length(); pos++) {
            current = buffer.substring(pos, pos + 1);
            if (!current.endsWith(" ")) {
                token = token + current;
            } else {
                encodedSymbols[encodedCount++] = token;
                token = "";
            }
        }
        // Comma-separated table; a line break moves to the second row
        int row = 0;
        int col = 0;
        buffer = decodeText(readBytes(input, urlTableLen));

        // Example: "a,b,\nc," gives cTable[0][0]="a", cTable[0][1]="b" and cTable[1][0]="c";
        // "\r\n" only sets row 1 twice.
        for (pos = 0; pos < buffer.length(); pos++) {
            current = buffer.substring(pos, pos + 1);
            if (!current.endsWith(",")) {
                if (current.charAt(0) == '\r' || current.charAt(0) == '\n') {
                    row = 1;
                    col = 0;
                } else {
                    token = token + current;
                }
            } else {
                cTable[row][col++] = token;
                token = "";
            }
        }
        author = decodeText(readBytes(input, authorLen));
        // ";" starts an indented dash line, and "|" starts a blank line followed by a starred
        // line.
        author = replaceAllOf(author, ";", "\n - ");
        author = replaceAllOf(author, "|", "\n   \n* ");
    }

    /**
     * At least one marker must be loaded; the last marker becomes a plain dash line, while each
     * earlier one becomes a starred heading with its label.
     */
    public final String expandMarkers(String text) {
        if (text.length() == 0) {
            return "";
        }
        //~ Replace specials in text
        for (int i = 0; i < markerCount - 1; i++) {
            text = replaceAllOf(text, markerChars[i], "\n* " + markerTexts[i] + "\n- ");
        }
        text = replaceAllOf(text, markerChars[markerCount - 1], "\n- ");
        // ";;" must be replaced before ";", or each half would become "; ".
        text = replaceAllOf(text, ";;", "\n- ");
        text = replaceAllOf(text, ",", ", ");
        text = replaceAllOf(text, ";", "; ");
        text = replaceAllOf(text, "{", "\n  + vd: ");
        text = replaceAllOf(text, "=", " = ");
        return text;
    }

    /**
     * Example: if "x" is character 3 of mainText and symbols[3] is "ab", "x" yields "ab", or "a"
     * when removeTones is set; characters absent from mainText pass through unchanged.
     */
    public final String transliterate(String text, boolean removeTones) {
        String output = "";
        int length = text.length();
        for (int i = 0; i < length; i++) {
            String ch = text.substring(i, i + 1);
            int index;
            if ((index = mainText.indexOf(ch)) < 0) {
                output = output + ch;
            } else if (removeTones) {
                output = output + symbols[index].substring(0, 1);
            } else {
                output = output + symbols[index];
            }
        }
        return output;
    }

    /**
     * Replaces each encodedSymbols entry, from last to first, with "|" and a three-digit index,
     * then swaps each such marker for the mainText character at that index.
     */
    public final String decodeWord(String encoded) {
        String decoded = "";

        //~ Decode
        String prefix = "";
        for (int i = encodedCount - 1; i >= 0; i--) {
            // When the countdown starts at 99 or above, indexes 100 and up get no zero, 10 to 99
            // get one and 0 to 9 get two, so 7 becomes "|007" and 45 becomes "|045".
            if (i == 99) {
                prefix = "0";
            }
            if (i == 9) {
                prefix = "00";
            }
            String marker = "|" + prefix + String.valueOf(i);
            encoded = replaceAllOf(encoded, encodedSymbols[i], marker);
        }

        //~ Replace Character
        int length = encoded.length();
        String ch;
        for (int i = 0; i < length; i++) {
            ch = encoded.substring(i, i + 1);
            if (!ch.equals("|")) {
                decoded = decoded + ch;
            } else {
                // The three digits after "|" are read as the index, and i skips past them.
                int index = Integer.parseInt(encoded.substring(i + 1, i + 4));
                decoded = decoded + mainText.substring(index, index + 1);
                i += 3;
            }
        }

        return decoded;
    }

    /**
     * Scans left to right without overlaps and never rescans replacements, so ("a;;b", ";", "; ")
     * gives "a; ; b"; target must be non-empty, since lastIndex advances by its length.
     */
    public final String replaceAllOf(String source, String target, String replacement) {
        int index = 0;
        int lastIndex = 0;
        StringBuffer result = new StringBuffer();
        while ((index = source.indexOf(target, lastIndex)) >= 0) {
            result.append(source.substring(lastIndex, index));
            result.append(replacement);
            lastIndex = index + target.length();
        }
        result.append(source.substring(lastIndex));
        return result.toString();

    }
}
