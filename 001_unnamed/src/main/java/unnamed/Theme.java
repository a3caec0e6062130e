/*
 * Measures and paints stock components from their styles: labels with an optional icon, multi-line
 * text areas with a grey hint when empty, check boxes, a centred message and a thin scroll bar.
 * Every routine takes the style's font or a shared default. Padding indices 1 and 0 give the left
 * and top offsets, 1 plus 3 widen and 0 plus 2 heighten. Check boxes reuse the label routines for
 * their text.
 */
package unnamed;

/**
 * The look and feel: measures and paints labels (text and icon), text areas, check boxes, list
 * messages and scroll bars from each component's current style.
 */
public class Theme {
    public static int sideMargin = 5;
    private boolean enabled;

    public void setEnabled(boolean on) { this.enabled = on; }

    public boolean isEnabled() { return this.enabled; }

    public int getGap() { return 2; }

    public Image2 getDefaultSkin() { return null; }

    static NativeRef fontOf(Style s) {
        NativeRef f = s.getFont();
        return f != null ? f : Colors.font;
    }

    /**
     * Text width comes from the font's indexOf and height from getLength, both zero for empty
     * text; the gap counts only when there is both an icon and text. Example with text 40x12, icon
     * 16x16 and gap 2: positions 1 and 3 give 58x16, positions 0 and 2 give 40x30, before padding
     * is added.
     */
    public Size measureLabel(Widget w) {
        Style s = w.getStyle();
        NativeRef f = fontOf(s);
        String text = w.getText();
        int tw = text.length() == 0 ? 0 : f.indexOf(text), th = text.length() == 0 ? 0 : f.getLength();
        Image2 icon = w.getIcon();
        int iw = icon == null ? 0 : icon.getWidth(), ih = icon == null ? 0 : icon.getHeight();
        int gap = icon != null && tw > 0 ? w.getGap() : 0;
        boolean vertical = w.getTextPosition() == 0 || w.getTextPosition() == 2;
        int cw = vertical ? Math.max(tw, iw) : tw + gap + iw;
        int ch = vertical ? th + gap + ih : Math.max(th, ih);
        return new Size(cw + s.resolvePadding(false, 1) + s.resolvePadding(false, 3),
                ch + s.resolvePadding(false, 0) + s.resolvePadding(false, 2));
    }

    /**
     * The content block is aligned across the inner width and centred in the inner height.
     * Position 2 puts the icon above the text, 0 below it, 3 to its left and 1 to its right. Only
     * the side-by-side case clips text, to the width left beside the icon and gap.
     */
    public void paintLabel(Graphics2 g, Widget w) {
        Style s = w.getItemStyle();
        NativeRef f = fontOf(s);
        String text = w.getText();
        Image2 icon = w.getIcon();
        int left = w.getX() + s.resolvePadding(false, 1), top = w.getY() + s.resolvePadding(false, 0);
        int inner = w.getInnerWidth(), innerH = w.getInnerHeight();
        int tw = text.length() == 0 ? 0 : f.indexOf(text), th = f.getLength();
        int iw = icon == null ? 0 : icon.getWidth(), ih = icon == null ? 0 : icon.getHeight();
        int gap = icon != null && tw > 0 ? w.getGap() : 0;
        boolean vertical = w.getTextPosition() == 0 || w.getTextPosition() == 2;
        int cw = vertical ? Math.max(tw, iw) : tw + gap + iw;
        int x = align(s.getAlign(), left, inner, cw);
        g.setFont(f);
        g.setColor(s.getFgColor());
        if (vertical) {
            int y = top + (innerH - th - gap - ih) / 2;
            boolean iconFirst = w.getTextPosition() == 2;
            if (icon != null) g.drawImage(icon, x + (cw - iw) / 2, iconFirst ? y : y + th + gap);
            if (tw > 0) g.drawString(text, x + (cw - tw) / 2, iconFirst ? y + ih + gap : y);
        } else {
            boolean iconFirst = w.getTextPosition() == 3;
            if (icon != null) g.drawImage(icon, iconFirst ? x : x + tw + gap, top + (innerH - ih) / 2);
            if (tw > 0) {
                String shown = tw > inner - iw - gap ? clip(f, text, inner - iw - gap) : text;
                g.drawString(shown, iconFirst ? x + iw + gap : x, top + (innerH - th) / 2);
            }
        }
    }

    /**
     * 4 centres, 3 pushes to the right edge and anything else stays left; with left 5, inner 100
     * and width 40, 4 gives 35 and 3 gives 65.
     */
    static int align(int align, int left, int inner, int width) {
        if (align == 4) return left + (inner - width) / 2;
        if (align == 3) return left + inner - width;
        return left;
    }

    /** Cuts text with "..." to fit width. */
    static String clip(NativeRef f, String text, int width) {
        // Drops one character at a time until the prefix plus the dots fits; if nothing fits, the
        // dots alone come back, which may still be wider than width.
        int n = text.length();
        while (n > 0 && f.indexOf(text.substring(0, n) + "...") > width) n--;
        return text.substring(0, n) + "...";
    }

    /**
     * Preferred height fits every line, while minimum height keeps the row count: rows 3, 5 lines,
     * line height 12 and top and bottom padding of 2 each give 64 preferred and 40 otherwise.
     */
    public Size measure(TextArea t, boolean preferred) {
        Style s = t.getStyle();
        NativeRef f = fontOf(s);
        int lines = preferred ? Math.max(t.getRows(), t.getLineCount()) : t.getRows();
        return new Size(t.getAvailableWidth(), lines * f.getLength()
                + s.resolvePadding(false, 0) + s.resolvePadding(false, 2));
    }

    public void paint(Graphics2 g, TextArea t) {
        Style s = t.getItemStyle();
        NativeRef f = fontOf(s);
        int x = t.getX() + s.resolvePadding(false, 1), y = t.getY() + s.resolvePadding(false, 0) - t.offsetY;
        g.setFont(f);
        int count = t.getLineCount();
        // With no lines or empty text only the hint is drawn, in a fixed grey; without a hint
        // nothing is drawn.
        if (count == 0 || t.getText().length() == 0) {
            String hint = t.getHintText();
            if (hint != null) {
                g.setColor(0x999999);
                g.drawString(hint, x, y);
            }
            return;
        }
        g.setColor(s.getFgColor());
        for (int i = 0; i < count; i++) {
            String line = t.getLine(i);
            if ((t.getCaretPosition() & javax.microedition.lcdui.TextField.PASSWORD) != 0) {   // a password shows one mark a character, as the native box does
                StringBuffer marks = new StringBuffer();
                for (int j = 0; j < line.length(); j++) marks.append('*');
                line = marks.toString();
            }
            g.drawString(line, align(s.getAlign(), x, t.getInnerWidth(), f.indexOf(line)), y + i * f.getLength());
        }
    }

    public Size getItemBounds(ItemList box) {
        Size label = measureLabel(box);
        Image2[] images = getImages();
        // Without check images the mark is the 12 pixel box that paintItem draws; otherwise the
        // checked image's size stands for both states.
        int iw = images == null ? 12 : images[0].getWidth(), ih = images == null ? 12 : images[0].getHeight();
        return new Size(label.getWidth() + iw + getGap(), Math.max(label.getHeight(), ih));
    }

    /** A check box: the checked/unchecked image (or a drawn box) then the label. */
    public void paintItem(Graphics2 g, ItemList box) {
        Style s = box.getItemStyle();
        Image2[] images = getImages();
        int x = box.getX() + s.resolvePadding(false, 1);
        int cy = box.getY() + box.getHeight() / 2;
        int iw;
        if (images != null) {
            Image2 img = images[box.isChecked() ? 0 : 1];
            iw = img.getWidth();
            g.drawImage(img, x, cy - img.getHeight() / 2);
        } else {
            iw = 12;
            g.setColor(s.getFgColor());
            g.drawRect(x, cy - 6, 11, 11);
            if (box.isChecked()) g.fillRect(x + 3, cy - 3, 6, 6);
        }
        // paintLabel places its content from the component's own x, so shifting the graphics moves
        // the label past the mark and gap; the reverse translate restores the origin for whatever
        // paints next.
        g.translate(iw + getGap(), 0);
        paintLabel(g, box);
        g.translate(-iw - getGap(), 0);
    }

    /**
     * Null here makes check boxes use the drawn box; a subclass can return a checked and unchecked
     * pair instead.
     */
    public Image2[] getImages() { return null; }

    /** A centred message (and image) in an empty component. */
    public void paintText(Graphics2 g, Component c, String text, Image2 image) {
        Style s = c.getStyle();
        NativeRef f = fontOf(s);
        int y = c.getY() + c.getHeight() / 3;
        if (image != null) {
            g.drawImage(image, c.getX() + (c.getWidth() - image.getWidth()) / 2, y);
            y += image.getHeight() + getGap();
        }
        g.setFont(f);
        g.setColor(s.getFgColor());
        g.drawString(text, c.getX() + (c.getWidth() - f.indexOf(text)) / 2, y);
    }

    /** The "Scroll" track and "ScrollThumb" thumb at the right edge of c. */
    public void paintScrollBar(Graphics2 g, Component c, int offset, int contentHeight) {
        Style track = Settings.getInstance().getStyle("Scroll", ""), thumb = Settings.getInstance().getStyle("ScrollThumb", "");
        int w = 4, x = c.getX() + c.getWidth() - w, h = c.getHeight();
        g.setColor(track.getBgColor());
        g.fillRect(x, c.getY(), w, h);
        // The thumb is the visible share of the track, at least 8 pixels, and its top moves with
        // the offset over the scrollable range; Math.max(1, ...) keeps both divisions off zero.
        // Example: height 100, content 400 and offset 150 give a 25 pixel thumb 37 pixels down.
        int th = Math.max(8, h * h / Math.max(1, contentHeight));
        int ty = c.getY() + (h - th) * offset / Math.max(1, contentHeight - h);
        g.setColor(thumb.getBgColor());
        g.fillRect(x, ty, w, th);
    }
}
