/*
 * Loads a dictionary's lookup tables from a stream of consecutive sections and turns stored notes
 * into display text. The constructor reads six sections in a fixed order, with lengths from the
 * header bytes; readText decompresses each one and decodes it as UTF-8, and the result is split on
 * a separator into abbreviations, a charset string, decoded words, encoded words, a translations
 * table and notes. expandEncodedWords, translateChars and expandAbbreviations then work from those
 * tables. expandAbbreviations reuses the cursor field the constructor uses, so its calls must not
 * overlap.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Dictionary {
    /**
     * Filled from the second section; a character's position here is the index into decodedWords
     * for translateChars and the three-digit code read by expandEncodedWords.
     */
    public String charset = "";
    public String notes = "";
    public String aboutText = "   \nE\u2013V Dictionary\nVersion 1.4.03.00\n-------------\nCopyright @Example Phones 2006\nPowered by Sample Labs Co. (SLC)\nwww.samplelabs.example";
    /**
     * Fixed capacity: a section with more than 135 words makes the constructor throw
     * ArrayIndexOutOfBoundsException.
     */
    private String[] encodedWords = new String[135];
    private String[] decodedWords = new String[135];
    private String[] abbreviations = new String[13];
    private String[] abbreviationKeys = new String[13];
    /**
     * Scan position shared by the constructor loops and expandAbbreviations.
     */
    private int cursor;
    private int encodedCount = 0;
    private int wordCount = 0;
    private int abbreviationCount = 0;
    private String text;
    private String buffer;
    private String current;

    public Dictionary() {
    }

    /**
     * Decompresses the bytes, skips the first 7 bytes of the result and decodes the rest as UTF-8.
     * Any exception yields the empty string, so the loop for that section adds nothing.
     */
    private String readText(byte[] bytes) {
        try {
            byte[] decompressed = Base642.decompress(bytes);
            ByteArrayInputStream input;
            (input = new ByteArrayInputStream(decompressed)).skip(7L);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[128];
            int bytesRead;
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            input.close();
            return new String(output.toByteArray(), "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads up to length bytes one at a time and retries reads that return 0. At end of stream or
     * on IOException it returns what it has, so a short stream gives a shorter array rather than
     * an error.
     */
    private byte[] readBytes(InputStream stream, int length) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1];
        try {
            for (int i = 0; i < length; ++i) {
                int got;
                while ((got = stream.read(buffer)) != 1) {
                    if (got < 0) {
                        return output.toByteArray();
                    }
                }
                output.write(buffer, 0, 1);
            }
        }
        catch (IOException e) {}
        return output.toByteArray();
    }

    public Dictionary(InputStream inputStream, byte[] header, String[][] translations) {
        // Each length combines two header bytes as high * 125 + low; e.g. header[8] = 2 and
        // header[9] = 10 give 260 bytes. Sections must be read in this order because each read
        // consumes the stream.
        final int abbreviationsLength = header[8] * 125 + header[9];
        final int charsetLength = header[10] * 125 + header[11];
        final int wordsLength = header[12] * 125 + header[13];
        final int encodedLength = header[14] * 125 + header[15];
        final int translationsLength = header[16] * 125 + header[17];
        int notesLength = header[18] * 125 + header[19];
        this.text = this.readText(this.readBytes(inputStream, abbreviationsLength));
        this.buffer = "";
        this.cursor = 0;
        while (this.cursor < this.text.length()) {
            this.current = this.text.substring(this.cursor, this.cursor + 1);
            if (this.current.endsWith("|")) {
                // The first character of each '|'-terminated entry is its key and the rest its
                // expansion; an entry with nothing before '|' makes substring throw.
                this.abbreviationKeys[this.abbreviationCount] = this.buffer.substring(0, 1);
                this.abbreviations[this.abbreviationCount++] = this.buffer.substring(1);
                this.buffer = "";
            }
            else {
                this.buffer = new StringBuffer().append(this.buffer).append(this.current).toString();
            }
            ++this.cursor;
        }
        this.charset = this.readText(this.readBytes(inputStream, charsetLength));
        this.text = this.readText(this.readBytes(inputStream, wordsLength));
        this.cursor = 0;
        while (this.cursor < this.text.length()) {
            this.current = this.text.substring(this.cursor, this.cursor + 1);
            // A space ends each word; text after the last space is not stored.
            if (this.current.endsWith(" ")) {
                this.decodedWords[this.wordCount++] = this.buffer;
                this.buffer = "";
            }
            else {
                this.buffer = new StringBuffer().append(this.buffer).append(this.current).toString();
            }
            ++this.cursor;
        }
        this.text = this.readText(this.readBytes(inputStream, encodedLength));
        this.cursor = 0;
        while (this.cursor < this.text.length()) {
            this.current = this.text.substring(this.cursor, this.cursor + 1);
            if (this.current.endsWith(" ")) {
                this.encodedWords[this.encodedCount++] = this.buffer;
                this.buffer = "";
            }
            else {
                this.buffer = new StringBuffer().append(this.buffer).append(this.current).toString();
            }
            ++this.cursor;
        }
        // Commas end cells, and any CR or LF moves to row 1, column 0, so only rows 0 and 1 of
        // translations are filled; the caller must size them to hold every cell.
        int row = 0;
        int col = 0;
        this.text = this.readText(this.readBytes(inputStream, translationsLength));
        this.cursor = 0;
        while (this.cursor < this.text.length()) {
            this.current = this.text.substring(this.cursor, this.cursor + 1);
            if (this.current.endsWith(",")) {
                translations[row][col++] = this.buffer;
                this.buffer = "";
            }
            else if (this.current.charAt(0) == '\r' || this.current.charAt(0) == '\n') {
                row = 1;
                col = 0;
            }
            else {
                this.buffer = new StringBuffer().append(this.buffer).append(this.current).toString();
            }
            ++this.cursor;
        }
        this.notes = this.readText(this.readBytes(inputStream, notesLength));
        // Separators in the notes become line breaks: ';' starts a dash line, and '|' a blank line
        // followed by a star heading.
        this.notes = this.replaceAll(this.notes, ";", "\n - ");
        this.notes = this.replaceAll(this.notes, "|", "\n   \n* ");
    }

    /**
     * Every key except the last three is replaced wherever it appears; the last three are tested
     * only against the first character, and at most one of them is applied. Fewer than 3
     * abbreviations would start the second loop at a negative index.
     */
    public final String expandAbbreviations(String notes) {
        if (notes.length() == 0) {
            return "";
        }
        this.cursor = 0;
        while (this.cursor < this.abbreviationCount - 3) {
            notes = this.replaceAll(notes, this.abbreviationKeys[this.cursor], new StringBuffer().append("\n* ").append(this.abbreviations[this.cursor]).append("\n - ").toString());
            ++this.cursor;
        }
        // the last three abbreviations only apply as a leading marker
        this.cursor = this.abbreviationCount - 3;
        while (this.cursor < this.abbreviationCount) {
            if (notes.substring(0, 1).equals(this.abbreviationKeys[this.cursor])) {
                notes = new StringBuffer().append("* ").append(this.abbreviations[this.cursor]).append(" ").append(notes.substring(1)).toString();
                break;
            }
            ++this.cursor;
        }
        String result;
        // Innermost call first: '[]', then '{', '=', ',' and ';' are replaced, each on the result
        // of the previous step.
        return result = this.replaceAll(this.replaceAll(this.replaceAll(this.replaceAll(this.replaceAll(notes, "[]", "\n# "), "{", "\n  + vd: "), "=", " = "), ",", ", "), ";", "\n - ");
    }

    /**
     * Each character found in charset becomes the decodedWords entry at the same position, or only
     * that entry's first character when fullWord is true; characters not in charset are copied
     * unchanged.
     */
    public final String translateChars(String pronunciation, boolean fullWord) {
        String notes = "";
        final int length = pronunciation.length();
        int i = 0;
        while (i < length) {
            final String ch = pronunciation.substring(i, i + 1);
            int charIndex;
            if ((charIndex = this.charset.indexOf(ch)) < 0) {
                notes = new StringBuffer().append(notes).append(ch).toString();
            }
            else {
                if (fullWord) {
                    notes = new StringBuffer().append(notes).append(this.decodedWords[charIndex].substring(0, 1)).toString();
                }
                else {
                    notes = new StringBuffer().append(notes).append(this.decodedWords[charIndex]).toString();
                }
            }
            ++i;
        }
        return notes;
    }

    /**
     * Works in two passes: first each encodedWords entry, from the highest index down, is replaced
     * with '|' and its index; then each '|' code is replaced with the charset character at that
     * index.
     */
    public final String expandEncodedWords(String encoded) {
        String notes = "";
        String nonzero = "";
        int index = this.encodedCount - 1;
        // replace each encoded word with "|" and a three-digit charset index
        while (index >= 0) {
            // Padding starts as the countdown reaches 99 and grows at 9; with more than 99 entries
            // every code has three digits, e.g. index 7 becomes |007 and index 42 becomes |042.
            if (index == 99) {
                nonzero = "0";
            }
            if (index == 9) {
                nonzero = "00";
            }
            final String replacement = new StringBuffer().append("|").append(nonzero).append(String.valueOf(index)).toString();
            encoded = this.replaceAll(encoded, this.encodedWords[index], replacement);
            --index;
        }
        final int length = encoded.length();
        int i = 0;
        while (i < length) {
            String ch;
            if (!(ch = encoded.substring(i, i + 1)).equals("|")) {
                notes = new StringBuffer().append(notes).append(ch).toString();
            }
            else {
                // Reads the three digits after '|' and skips them: i += 3 here plus the loop's own
                // increment.
                int charIndex = Integer.parseInt(encoded.substring(i + 1, i + 4));
                notes = new StringBuffer().append(notes).append(this.charset.substring(charIndex, charIndex + 1)).toString();
                i += 3;
            }
            ++i;
        }
        return notes;
    }

    /**
     * Replaces matches from left to right without overlap. The scan resumes in the input after
     * each match, so inserted text is never searched again. target must not be empty, since an
     * empty match would not move lastIndex.
     */
    public final String replaceAll(String notes, final String target, final String replacement) {
        int lastIndex = 0;
        int currentIndex = 0;
        StringBuffer buffer = new StringBuffer();
        while ((currentIndex = notes.indexOf(target, lastIndex)) >= 0) {
            buffer.append(notes.substring(lastIndex, currentIndex));
            buffer.append(replacement);
            lastIndex = currentIndex + target.length();
        }
        buffer.append(notes.substring(lastIndex));
        return buffer.toString();
    }
}
