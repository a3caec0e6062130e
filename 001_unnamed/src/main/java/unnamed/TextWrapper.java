package unnamed;

import java.util.Vector;

/**
 * Text layout. The static wrap breaks a string into lines of at most a given width (words first,
 * then characters). An instance lays rich text out into lines (TextLineBuffer) of runs (MenuEntry):
 * plain text, links (http://, https://, www., or marked up as <a>) and, when asked, emoticons by their codes.
 */
public final class TextWrapper {
    private final Vector lines = new Vector();
    private final int maxWidth;
    private final int maxLines;
    private final NativeRef font;
    private int color;
    private final NativeRef linkFont;
    private final int linkColor;
    private boolean full;

    public TextWrapper(String text, int maxWidth, boolean emoticons) {
        this(text, maxWidth, emoticons, -1, Display2.defaultFont, 0);
    }

    public TextWrapper(String text, int maxWidth, int maxLines, boolean emoticons) {
        this(text, maxWidth, emoticons, maxLines, Display2.defaultFont, 0);
    }

    public TextWrapper(String text, int maxWidth, boolean emoticons, int maxLines, NativeRef font, int color) {
        this(maxWidth, maxLines, font, color, font, color);
        appendText(text, emoticons, false);
    }

    /** Activity text: what an <a href="..">..</a> encloses is drawn as a link, the tags are not drawn. */
    public TextWrapper(String text, int maxWidth, NativeRef font, int color, NativeRef linkFont, int linkColor) {
        this(maxWidth, -1, font, color, linkFont, linkColor);
        boolean link = false;
        for (int i = 0; i < text.length();) {
            int tag = text.indexOf('<', i), close = tag < 0 ? -1 : text.indexOf('>', tag);
            String part = text.substring(i, close < 0 ? text.length() : tag);
            if (link) {
                appendSegment(-2, part, linkFont, linkColor, false);
            } else {
                appendText(part, true, false);
            }
            if (close < 0) {
                break;
            }
            link = !text.startsWith("</", tag);
            i = close + 1;
        }
    }

    /** An empty layout that appendSegment and appendText fill; a width of -1 takes the chat width. */
    public TextWrapper(NativeRef font, int maxWidth) {
        this(maxWidth, -1, font, 0, font, 0);
    }

    private TextWrapper(int maxWidth, int maxLines, NativeRef font, int color, NativeRef linkFont, int linkColor) {
        this.maxWidth = maxWidth > 0 ? maxWidth : AppData.screenWidth - 50;
        this.maxLines = maxLines;
        this.font = font;
        this.color = color;
        this.linkFont = linkFont;
        this.linkColor = linkColor;
    }

    /** Adds one run (type -1 text, -2 link, -3 emoticon), on a new line when newLine is set. */
    public final void appendSegment(int type, String text, NativeRef font, int color, boolean newLine) {
        if (this.full || text == null || text.length() == 0) {
            return;
        }
        TextLineBuffer line = newLine || this.lines.isEmpty() ? newLine() : current();
        if (line == null) {
            return;
        }
        if (type == -3) {
            if (line.size() > 0 && line.getTotalWidth() + 34 > this.maxWidth && (line = newLine()) == null) {
                return;
            }
            line.add(new MenuEntry(type, text, font, color));
            return;
        }
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            end = end < 0 ? text.length() : end + 1;
            String word = text.substring(start, end);
            start = end;
            while (word.length() > 0) {
                int room = this.maxWidth - line.getTotalWidth();
                int w = font.stringWidth(word);
                if (w <= room || w - font.indexOf(' ') <= room && word.endsWith(" ")) {
                    line.add(new MenuEntry(type, word, font, color));
                    word = "";
                } else if (line.size() > 0 && w <= this.maxWidth) {
                    if ((line = newLine()) == null) {
                        return;
                    }
                } else {
                    int n = fit(word, room, font);
                    if (n == 0 && line.size() > 0) {
                        if ((line = newLine()) == null) {
                            return;
                        }
                        continue;
                    }
                    n = Math.max(1, n);
                    line.add(new MenuEntry(type, word.substring(0, n), font, color));
                    word = word.substring(n);
                    if (word.length() > 0 && (line = newLine()) == null) {
                        return;
                    }
                }
            }
        }
    }

    /** Lays text out in this layout's font and colour: line breaks, links and (if asked) emoticons. */
    public final void appendText(String text, boolean emoticons, boolean newLine) {
        if (text == null) {
            return;
        }
        if (newLine) {
            newLine();
        }
        StringBuffer run = new StringBuffer();
        int i = 0;
        int n = text.length();
        while (i < n && !this.full) {
            char c = text.charAt(i);
            if (c == '\n') {
                flush(run);
                newLine();
                i++;
                continue;
            }
            if ((i == 0 || text.charAt(i - 1) == ' ') && isLinkStart(text, i)) {
                flush(run);
                int end = text.indexOf(' ', i);
                int nl = text.indexOf('\n', i);
                end = end < 0 ? n : end;
                end = nl >= 0 && nl < end ? nl : end;
                appendSegment(-2, text.substring(i, end), this.linkFont, this.linkColor, false);
                i = end;
                continue;
            }
            int len = emoticons ? emoticonAt(text, i) : 0;
            if (len > 0) {
                flush(run);
                appendSegment(-3, text.substring(i, i + len), this.font, this.color, false);
                i += len;
                continue;
            }
            run.append(c);
            i++;
        }
        flush(run);
    }

    private void flush(StringBuffer run) {
        if (run.length() > 0) {
            appendSegment(-1, run.toString(), this.font, this.color, false);
            run.setLength(0);
        }
    }

    private TextLineBuffer current() {
        return (TextLineBuffer) this.lines.lastElement();
    }

    /** Starts a line; past the line limit it marks the last line with "..." and takes no more. */
    private TextLineBuffer newLine() {
        if (this.maxLines > 0 && this.lines.size() >= this.maxLines) {
            if (!this.full) {
                this.full = true;
                current().add(new MenuEntry(-1, "...", this.font, this.color));
            }
            return null;
        }
        TextLineBuffer line = new TextLineBuffer();
        this.lines.addElement(line);
        return line;
    }

    private static boolean isLinkStart(String text, int i) {
        return text.startsWith("http://", i) || text.startsWith("https://", i) || text.startsWith("www.", i);
    }

    /** Length of the longest emoticon code starting at i, or 0. */
    private static int emoticonAt(String text, int i) {
        if (!CellRenderer.firstCharIndex.containsKey(String.valueOf(text.charAt(i)))) {
            return 0;
        }
        for (int len = Math.min(CellRenderer.maxEmoticonLength, text.length() - i); len > 0; len--) {
            if (CellRenderer.indexOf(text.substring(i, i + len)) >= 0) {
                return len;
            }
        }
        return 0;
    }

    /** How many leading characters of s fit in width. */
    private static int fit(String s, int width, NativeRef font) {
        int n = 0;
        while (n < s.length() && font.stringWidth(s.substring(0, n + 1)) <= width) {
            n++;
        }
        return n;
    }

    public final Vector getLines() {
        return this.lines;
    }

    public final Vector getItems() {
        return this.lines;
    }

    public final int getWidth() {
        int w = 0;
        for (int i = 0; i < this.lines.size(); i++) {
            w = Math.max(w, ((TextLineBuffer) this.lines.elementAt(i)).getWidth());
        }
        return w;
    }

    public final int getHeight() {
        int h = 0;
        for (int i = 0; i < this.lines.size(); i++) {
            h += ((TextLineBuffer) this.lines.elementAt(i)).getMaxWidth();
        }
        return h;
    }

    public final boolean containsLink() {
        return hasKind(-2);
    }

    /** A line that holds an emoticon is drawn a little wider than its measured width. */
    public final boolean needsExtraWidth() {
        return hasKind(-3);
    }

    private boolean hasKind(int kind) {
        for (int i = 0; i < this.lines.size(); i++) {
            TextLineBuffer line = (TextLineBuffer) this.lines.elementAt(i);
            for (int j = 0; j < line.size(); j++) {
                if (line.getLine(j).getKind() == kind) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Recolours the plain text runs. */
    public final void setTextColor(int color) {
        this.color = color;
        for (int i = 0; i < this.lines.size(); i++) {
            TextLineBuffer line = (TextLineBuffer) this.lines.elementAt(i);
            for (int j = 0; j < line.size(); j++) {
                if (line.getLine(j).getKind() == -1) {
                    line.getLine(j).setColor(color);
                }
            }
        }
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.lines.size(); i++) {
            TextLineBuffer line = (TextLineBuffer) this.lines.elementAt(i);
            for (int j = 0; j < line.size(); j++) {
                sb.append(line.getLine(j).getText());
            }
        }
        return sb.toString();
    }

    /**
     * Breaks text into lines no wider than width, at spaces where it can and inside a word where
     * it must. With maxLines above 0 only that many lines are kept, the last one ending in "..."
     * when ellipsis is set. A width of 0 or less leaves each paragraph whole.
     */
    public static String[] wrap(String text, int width, int maxLines, NativeRef font, boolean ellipsis) {
        Vector out = new Vector();
        if (text == null) {
            text = "";
        }
        int start = 0;
        do {
            int nl = text.indexOf('\n', start);
            String para = text.substring(start, nl < 0 ? text.length() : nl);
            start = nl < 0 ? -1 : nl + 1;
            if (width <= 0) {
                out.addElement(para);
                continue;
            }
            do {
                if (font.stringWidth(para) <= width) {
                    out.addElement(para);
                    break;
                }
                int n = fit(para, width, font);
                int cut = para.lastIndexOf(' ', n);
                n = cut > 0 ? cut : Math.max(1, n);
                out.addElement(para.substring(0, n));
                para = para.substring(cut > 0 ? n + 1 : n);
            } while (para.length() > 0);
        } while (start >= 0);
        boolean cut = maxLines > 0 && out.size() > maxLines;
        if (cut) {
            out.setSize(maxLines);
        }
        String[] lines = new String[out.size()];
        out.copyInto(lines);
        int last = lines.length - 1;
        if (cut && ellipsis) {
            String s = lines[last];
            while (s.length() > 0 && font.stringWidth(s + "...") > width) {
                s = s.substring(0, s.length() - 1);
            }
            lines[last] = s + "...";
        }
        return lines;
    }
}
