/*
 * A horizontal tab strip that keeps a list of ResultHolder entries (payload, label text, count
 * text) and paints the selected entry in a wider centred panel with its neighbours beside it. The
 * layout depends on the entry count: one panel, two halves, three panels, or three panels plus the
 * entry after the next at the right edge. The selection moves one step at a time and wraps around.
 * Keypad left/right and taps left or right of the selected panel move it; each move repaints and
 * reports the old and new index to a MenuListener. selIndex, idleTicks and highlightColor together
 * hold the selected, previous and next indexes that painting and the selection methods share.
 */
package unnamed;

import java.util.Vector;

public final class CarouselView extends Container {
    /**
     * Entries in insertion order; the position in this Vector is the index that selIndex,
     * idleTicks and highlightColor refer to.
     */
    private Vector modelPtr = null;
    /**
     * -1 until the first entry is added; after that, the index of the entry drawn in the
     * highlighted panel.
     */
    private int selIndex = -1;
    /**
     * Index of the entry before the selection, wrapping to the last one. It is drawn in the left
     * panel and stays -1 while there are fewer than two entries.
     */
    private int idleTicks = -1;
    /**
     * Index of the entry after the selection, wrapping to 0. paint recomputes it through
     * updateNextIndex for three or more entries.
     */
    private int highlightColor = -1;
    /**
     * Minimum badge width from computeItemWidth, and the label shift in compact mode; set to
     * Colors.drawableCount + 3.
     */
    private int painterLength;
    /**
     * Height of the band filled along the bottom edge in paint; initLayout sets it to 8.
     */
    private int padding;
    private MenuListener listener;
    private String label = null;
    /**
     * When true, labels sit higher and arrow lines end 6 pixels sooner. Only initLayout writes it,
     * and it writes false.
     */
    private boolean compact = false;
    /**
     * Left edge of the selected panel as last painted. Together with lineGap it lets
     * onPointerReleased tell a tap left of the panel from one right of it.
     */
    private int itemsLeft;
    private int lineGap;
    /**
     * Loaded in the constructor; other classes read and replace it through getLabelImage and
     * setLabelImage.
     */
    private Image2 debugImage;
    // 2 after a press (a tap selects on release), 3 after a drag or once the release has been handled
    private int cursorColor;
    /**
     * Time of the last accepted press; onPointerPressed ignores presses within 500 ms of it.
     */
    private long lastTouchTime;

    /**
     * Takes the full screen width as both preferred and minimum width, so the strip spans the
     * screen before any entry is added.
     */
    public CarouselView() {
        new LongList();
        debugImage = null;
        lastTouchTime = 0L;
        modelPtr = new Vector();
        setPreferredWidth(AppData.screenWidth);
        setMinimumWidth(AppData.screenWidth);
        painterLength = Colors.drawableCount + 3;
        debugImage = Colors.loadImage("46");
        setFocusable(true);
    }

    /** The strip takes the focus itself, not its labels. */
    void collectFocusables(Vector v) {
        if (isFocusable()) {
            v.addElement(this);
        }
    }

    /** The keypad's left and right keys step to the previous and the next tab. */
    public final void processMove(int keyCode) {
        int action = AppContext.getInstance().getAction(keyCode);
        if (action == 2) {
            selectPrevious();
        } else if (action == 5) {
            selectNext();
        }
    }

    /**
     * Fixes the strip at 55 pixels high with an 8-pixel bottom band and turns compact mode off.
     */
    public final void initLayout(boolean z) {
        compact = false;
        this.setPreferredHeight(55);
        this.setMinimumHeight(55);
        padding = 8;
    }

    /**
     * Finds the entry holding a given payload. Two AlertType2 values match by getId and anything
     * else by equals on the stored payload. Returns the first match, or null for a null argument
     * or an empty list. setItemValue and setItemText use it to address entries by payload.
     */
    private ResultHolder copyData(Object o) {
        if (modelPtr == null || modelPtr.isEmpty() || o == null)
            return null;

        for (int i = 0; i < size(); i++) {
            ResultHolder ar;
            if ((ar = get(i)) != null) {
                Object o1;
                o1 = ar.getPayload();

                if (o instanceof AlertType2
                        && o1 instanceof AlertType2) {
                    AlertType2 cj;
                    AlertType2 cj1;
                    cj = (AlertType2) o;
                    cj1 = (AlertType2) o1;

                    if (cj.getId() == cj1.getId())
                        return ar;
                } else if (ar.getPayload().equals(o))
                    return ar;
            }
        }

        return null;
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing. Callers can therefore pass -1
     * neighbour indexes straight through.
     */
    private ResultHolder get(int i) {
        if (modelPtr == null || modelPtr.isEmpty())
            return null;

        if (i < 0 || i >= size())
            return null;

        return (ResultHolder) modelPtr.elementAt(i);
    }

    /**
     * Ignores a null payload, a null or empty label, and a payload already listed under copyData's
     * matching rule. The first entry becomes selected. With two or more entries, the neighbours
     * are recomputed around the unchanged selection: selIndex 0 with three entries gives idleTicks
     * 2 and highlightColor 1.
     */
    public final void addItem(Object o, String s) {
        if (o == null || s == null || s.equals(""))
            return;

        Object o4;
        o4 = o;
        boolean flag = false;

        // skip payloads that are already listed
        if (modelPtr != null && !modelPtr.isEmpty()) {
            for (int j4 = 0; j4 < size(); j4++) {
                ResultHolder ar;
                if ((ar = get(j4)) != null) {
                    Object o1;
                    o1 = ar.getPayload();

                    if (o4 instanceof AlertType2
                            && o1 instanceof AlertType2) {
                        AlertType2 cj;
                        AlertType2 cj1;
                        cj = (AlertType2) o4;
                        cj1 = (AlertType2) o1;

                        if (cj.getId() == cj1.getId()) {
                            flag = true;
                            break;
                        }
                    } else if (ar.getPayload().equals(o4)) {
                        flag = true;
                        break;
                    }
                }
            }
        }

        if (!flag) {
            modelPtr.addElement(new ResultHolder(this,
                    o, s));

            if (selIndex == -1) {

                selIndex = 0;

            } else if (size() >= 2) {
                // Re-deriving both neighbours here makes a newly appended entry show up as the
                // wrap-around previous entry straight away.
                idleTicks = accessItem(selIndex);
                highlightColor = advanceSelection(selIndex);
            }

            repaint();
        }
    }

    /**
     * Matches by equals only, not by AlertType2 id, and does not notify the listener. If several
     * entries match, the last one stays selected.
     */
    public final void selectItem(Object o) {
        for (int i = 0; i < size(); i++) {
            ResultHolder ar;
            if ((ar = get(i)).getPayload().equals(o)) {
                selIndex = i;

                // With one entry both neighbours become -1, which drawItemLabel and getItemValue
                // treat as nothing to draw.
                if (size() < 2) {
                    idleTicks = selIndex - 1;
                    highlightColor = selIndex - 1;
                } else {
                    idleTicks = accessItem(selIndex);
                    highlightColor = advanceSelection(selIndex);
                }

                repaint();
            }
        }
    }

    /**
     * Out-of-range indexes give null rather than an exception.
     */
    public final Object getItemData(int i) {
        if (i < 0 || i >= size()) {
            return null;
        } else {
            ResultHolder ar;

            ar = get(i);
            return ar.getPayload();
        }
    }

    /**
     * Counts a null or empty list as 0, so the bounds checks elsewhere need no null test.
     */
    private int size() {
        if (modelPtr == null || modelPtr.isEmpty()) {
            return 0;
        } else {
            return modelPtr.size();
        }
    }

    /**
     * Example: four entries with selIndex 3 give 4, which wraps to 0.
     */
    private int updateNextIndex() {
        highlightColor = selIndex + 1;

        if (highlightColor >= size())
            highlightColor = 0;

        return highlightColor;
    }

    /**
     * Lays out panels by entry count and draws each panel's background, label and optional count
     * badge. All badges are drawn last so that they sit on top of the labels.
     */
    public final void paint(Graphics2 g) {
        int j3 = AppData.screenWidth;
        int k3 = size();

        // The background fill covers the whole strip, so earlier frames never show through.
        g.setClip(getX(), getY(), getWidth(), getHeight());
        g.setColor(3094848);
        g.fillRect(getX(), getY(), getWidth(), getHeight());

        // The message is centred by subtracting the font's indexOf value for the text from the
        // strip width.
        if (k3 == 0) {
            g.setColor(16711680);

            g.setFont(Colors.emptyColor);

            String s = "Nothing to show";
            g.drawString(s, (getWidth() - g.getFont()
                    .indexOf(s)) / 2, getY());
        }

        // One entry: a panel two thirds of the screen wide, centred; a 240-pixel screen gives a
        // 160-pixel panel starting at 40.
        if (k3 == 1) {
            int l3 = (j3 << 1) / 3;
            int i1 = getX() + (j3 - l3) / 2;

            createCountBadge(g, i1, l3);
            drawItemLabel(g, selIndex, i1, getY(), l3, true);

        } else if (k3 == 2) {
            int i4 = j3 / 2;
            int j1 = getX() + 3;

            createCountBadge(g, j1, i4);
            drawItemLabel(g, selIndex, j1, getY(), i4, true);
            // Stores the selected panel's bounds for tap handling; the same happens in the three
            // and four-or-more branches.
            itemsLeft = j1;
            lineGap = i4;

            TextLabelPainter startIndex = createArrowMarker(g, j1 + i4,
                    i4, highlightColor, -1);

            drawItemLabel(g, highlightColor, j1 + i4, getY(), i4,
                    false);

            drawBadge(g, startIndex);

        } else if (k3 == 3) {
            int j4 = j3 / 3;
            int k4 = j4 - 10;
            int l4 = j4 + 20;
            int start = getX();

            TextLabelPainter nextIndex = createCountBadge(g, start + k4, l4);
            drawItemLabel(g, selIndex, start + k4, getY(), l4, true);
            itemsLeft = start + k4;
            lineGap = l4;

            // Recomputed on every paint so the right panel follows selections made through
            // selectItem as well.
            highlightColor = updateNextIndex();

            TextLabelPainter bw1 = createArrowMarker(g, start + k4 + l4,
                    k4, highlightColor, -1);

            drawItemLabel(g, highlightColor, start + k4 + l4, getY(),
                    k4, false);

            TextLabelPainter bw = createArrowMarker(g, start, k4,
                    idleTicks, -1);

            drawItemLabel(g, idleTicks, start, getY(), k4, false);

            drawBadge(g, bw);
            drawBadge(g, bw1);
            drawBadge(g, nextIndex);
        } else if (k3 >= 4) {
            int k2 = j3 / 5;
            int l2 = j3 - k2;
            int j3_1 = l2 / 3;
            int k3_1 = j3_1 - 10;
            int l3_1 = j3_1 + 20;
            int i4_1 = getX();

            highlightColor = updateNextIndex();

            // Two steps past the selection, wrapping; four entries with selIndex 2 give next 3 and
            // after-next 0.
            int j4_1 = highlightColor + 1;

            if (j4_1 >= size())
                j4_1 = 0;

            // Side value 1 draws a vertical divider 3 pixels inside this panel's left edge.
            TextLabelPainter bw4 = createArrowMarker(g, getWidth() - k2, k2,
                    j4_1, 1);

            drawItemLabel(g, j4_1, getWidth() - k2, getY(), k2, false);

            TextLabelPainter bw1 = createArrowMarker(g, i4_1, k3_1,
                    idleTicks, -1);

            drawItemLabel(g, idleTicks, i4_1, getY(), k3_1, false);

            TextLabelPainter bw2 = createArrowMarker(g, i4_1 + k3_1
                    + l3_1, k3_1, highlightColor, -1);
            drawItemLabel(g, highlightColor, i4_1 + k3_1 + l3_1, getY(),
                    k3_1, false);

            TextLabelPainter bw3 = createCountBadge(g, i4_1 + k3_1,
                    l3_1);

            drawItemLabel(g, selIndex, i4_1 + k3_1, getY(), l3_1, true);

            itemsLeft = i4_1 + k3_1;
            lineGap = l3_1;
            drawBadge(g, bw4);
            drawBadge(g, bw1);
            drawBadge(g, bw2);
            drawBadge(g, bw3);
        }

        g.setClip(getX(), getY(), getWidth(), getHeight());

        g.setColor(893926);
        // Fills the bottom band whose height is padding.
        g.fillRect(getX(), getY() + getHeight() - padding, getWidth(), padding);

        if (compact) {
            g.setColor(1009296);
            g.setFont(Colors.highlightColor);
        }

        g.setColor(95941);
        // One-pixel line on the strip's last row.
        g.drawLine(0, getY() + getHeight() - 1, getWidth(), getY() + getHeight() - 1);
    }

    /**
     * The text width plus 5 from the font's indexOf, but never narrower than painterLength.
     */
    private int computeItemWidth(String s, NativeRef fm) {
        int j = fm.indexOf(s) + 5;
        return Math.max(j, painterLength);
    }

    /**
     * The badge factories return null when the entry has no count, so this skips those.
     */
    private static void drawBadge(Graphics2 g2d, TextLabelPainter bw) {
        if (bw != null)
            bw.paintText(g2d);
    }

    /**
     * Draws entry j's label centred in the panel that starts at x i1 with width k1. flag marks the
     * selected panel, which gets its own colour. Invalid indexes and empty labels draw nothing.
     */
    private void drawItemLabel(Graphics2 g, int j, int i1, int j1, int k1,
            boolean flag) {
        String s = j < 0 || j >= size() ? null : get(j)
                .getTag();

        if (s == null || s.equals(""))
            return;

        ResultHolder ar;
        if (j >= 0 && j < size() && (ar = get(j)) != null) {
            ResultHolder resultholder = ar;
        }

        boolean flag1 = false;
        int i2;
        // The 5 added below and taken off at drawString cancel out. In non-compact mode the text
        // is drawn a quarter of the strip height below the top: 13 pixels for a height of 55.
        if (compact) {
            i2 = j1 + getHeight() / 3 - painterLength / 3;
            if (!flag)
                i2++;
        } else {
            i2 = j1 + getHeight() / 4;
        }
        i2 += 5;

        if (flag) {
            g.setColor(16777215);

            g.setFont(Colors.textColor);

        } else if (flag1) {
            g.setColor(16773632);

            g.setFont(Colors.textColor);
        } else if (!flag1) {
            g.setFont(Colors.textColor);

            g.setColor(10066329);
        }

        int k2 = g.getFont().indexOf(s);
        int maxWidth = k1 - 20;

        // Labels wider than the panel minus 20 are cut to the first line TextWrapper produces at
        // that width. For a 100-pixel panel, any label of 80 pixels or more is shortened.
        if (k2 >= maxWidth) {
            String as[] = TextWrapper.wrap(s, maxWidth, 1,
                    g.getFont(), true);

            s = as[0];
            k2 = g.getFont().indexOf(s);
        }

        g.drawString(s, i1 + (k1 - k2) / 2,
                i2 - 5);
    }

    /**
     * Fills the selected panel's rounded background from 3 pixels below the top. If the selected
     * entry has a count, it returns a badge near the panel's right end for paint to draw later.
     * Example: panel 70–170 with a 20-pixel badge puts it at |170 − 20 + 5| = 155.
     */
    private TextLabelPainter createCountBadge(Graphics2 g, int i, int j) {
        int k = getHeight() - 5;
        int l = getY() + 2;

        g.setColor(893926);

        g.fillRoundRect(i, l + 1, j, k + 1, 20, 20);

        int j2;

        if ((j2 = getItemValue(selIndex)) != 0) {
            String s;

            // Counts above 5 show a fixed string from Strings instead of the number.
            if (j2 > 5)
                s = Strings.get(160);
            else
                s = String.valueOf(j2);

            int k2 = computeItemWidth(s, g.getFont());
            return new TextLabelPainter(this, Math.abs((i + j)
                    - k2 + 5), s);
        } else {
            return null;
        }
    }

    /**
     * Prepares a neighbour panel: side l 1 draws a divider at its left inner edge, 3 at its right
     * inner edge, and any other value draws none. It returns entry k's count badge, or null when
     * there is no count.
     */
    private TextLabelPainter createArrowMarker(Graphics2 g, int i, int j, int k,
            int l) {
        int j1 = getHeight() - 5;
        int k1 = getY() + 5;
        j1 -= 10;

        if (compact)
            j1 -= 6;

        // Only side 3 places the badge at the panel's left edge. Every call here passes -1 or 1,
        // so badges land at the right end.
        int m = l != 3 ? 3 : 1;
        if (l == -1)
            m = 3;

        g.setColor(3575704);

        if (l == 1)
            g.drawLine(i + 3, k1, i + 3, j1);

        else if (l == 3)
            g.drawLine((i + j) - 3, k1, (i + j) - 3,
                    j1);

        int l2;

        if ((l2 = getItemValue(k)) != 0) {
            String s;

            if (l2 > 5)
                s = Strings.get(160);
            else
                s = String.valueOf(l2);

            int i3 = computeItemWidth(s, g.getFont());

            if (m == 3)
                return new TextLabelPainter(this, Math.abs((i + j)
                        - i3 + 5), s);
            else
                return new TextLabelPainter(this, i, s);
        } else {
            return null;
        }
    }

    /**
     * No-op with fewer than two entries. The old selection becomes the next entry; four entries
     * with selIndex 0 give next 0, selected 3, previous 2. The listener receives the old and new
     * index.
     */
    private synchronized void selectPrevious() {
        if (size() < 2)
            return;

        highlightColor = selIndex;
        selIndex = accessItem(selIndex);
        idleTicks = accessItem(selIndex);

        repaint();

        notifyChanged(highlightColor, selIndex);
    }

    /**
     * Mirror of selectPrevious; four entries with selIndex 3 give previous 3, selected 0, next 1.
     */
    private synchronized void selectNext() {
        if (size() < 2)
            return;

        idleTicks = selIndex;
        selIndex = advanceSelection(selIndex);
        highlightColor = advanceSelection(selIndex);

        repaint();

        notifyChanged(idleTicks, selIndex);
    }

    /**
     * A drag sets state 3, so the following release goes to the container instead of changing
     * tabs.
     */
    public final void onPointerDragged(int i, int j) {
        super.onPointerDragged(i, j);

        cursorColor = 3;
    }

    /**
     * Only a release after an accepted press (state 2) changes tabs: left of the selected panel
     * steps back, right of it steps forward. A tap on the panel itself is consumed without effect.
     * Any other release is passed to the container.
     */
    public final void onPointerReleased(int i, int j) {
        if (cursorColor == 2) {
            if (i > 0 && i < itemsLeft) {
                selectPrevious();
            } else if (i > itemsLeft + lineGap
                    && i < getLeft() + getWidth()) {         // i is on the screen, as getLeft
                selectNext();
            }
            cursorColor = 3;
        } else {
            super.onPointerReleased(i, j);
        }
    }

    /**
     * The press is not forwarded to the container. A press within 500 ms of the last accepted one
     * leaves the state as it was, so a release after such a press follows the earlier gesture.
     */
    public final void onPointerPressed(int i, int j) {
        long l2;

        if ((l2 = System.currentTimeMillis()) - lastTouchTime > 500L) {
            lastTouchTime = l2;
            cursorColor = 2;
        }
    }

    /**
     * Previous index with wrap-around: 0 becomes size() − 1.
     */
    private int accessItem(int j) {
        if (j == 0)
            return size() - 1;
        else
            return j - 1;
    }

    /**
     * Next index with wrap-around: the last index becomes 0.
     */
    private int advanceSelection(int i) {
        if (i == size() - 1)
            return 0;
        else
            return i + 1;
    }

    /**
     * Holds a single listener; a new call replaces the old one, and null stops notifications.
     */
    public final void setListener(MenuListener listener) {
        this.listener = listener;
    }

    private void notifyChanged(int old, int newIndex) {
        if (listener != null)
            listener.onSelectionChanged(old, newIndex);
    }

    /**
     * Reads an entry's count from its stored text. Missing entries, empty text and values of 0 or
     * below give 0, which means no badge; positive values are returned as they are. setItemValue
     * stores only decimal text here.
     */
    private int getItemValue(int i) {
        ResultHolder ar = get(i);
        if (ar != null) {
            String s = ar.getError();
            if (s != null && !s.equals("")) {
                int k = Integer.parseInt(s);

                if (k > 5)
                    return k;

                if (k <= 0)
                    return 0;
                else
                    return k;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * A positive count is stored as its decimal text. Zero or a negative count stores "0", which
     * hides the badge. Unknown payloads are ignored.
     */
    public final void setItemValue(Object o, int i) {
        ResultHolder ar = copyData(o);

        if (ar != null)
            if (i > 0) {
                ar.setError(String.valueOf(i));
                repaint();
            } else {
                Object o1 = o;
                ResultHolder ar2;

                if ((ar2 = copyData(o1)) != null) {
                    ar2.setError("0");
                    repaint();
                }
            }
    }

    /**
     * Replaces the label of the entry holding this payload; the new text appears on the next
     * repaint.
     */
    public final void setItemText(Object o, String s) {
        ResultHolder ar;

        if ((ar = copyData(o)) != null)
            ar.setTag(s);
    }

    /**
     * Static accessors that let other classes in the package read and replace the loaded image.
     */
    static Image2 getLabelImage(CarouselView view) {
        return view.debugImage;
    }

    static Image2 setLabelImage(CarouselView view, Image2 image) {
        view.debugImage = image;
        return image;
    }

}
