/*
 * A 60-by-60 icon button for a navigation grid. When selected it draws its selected image and an
 * underline bar, and it overlays count badges read from AppData. A press puts the cell into the
 * pressed state and adds it to its list owner; a release removes it. tick advances a timer and, on
 * reaching 800, completes the press, removes the cell and reports false. paint reads kind,
 * selected and the Navigator's badge flags to choose which overlays appear.
 */
package unnamed;

final class GridCell extends Button {

    /**
     * kind selects the decorations: 0 adds a side stripe and a corner badge, -1 and -2 a centred
     * badge, and -4 a volume badge.
     */
    private int kind;
    private boolean selected;
    /**
     * icon holds the selected-state image; the normal image is stored through setIcon.
     */
    private Image2 icon;
    private int timer;
    /**
     * Set once the pointer is released; it tells tick whether the press still has to be completed.
     */
    private boolean hovered;
    private final Navigator owner;

    public GridCell(Navigator owner, int kind, Image2 normalImage, Image2 selectedImage, boolean selected) {
        this.owner = owner;
        icon = null;
        timer = 0;
        hovered = false;

        setIcon(normalImage);
        this.icon = selectedImage;

        this.kind = kind;
        this.selected = selected;

        // Normal, focused and pressed styles lose their background and rounding. Only the border
        // style gets a rounded background, a border type and colours.
        getNormalStyle().setBackground((Border) null);
        getNormalStyle().setRounding(0);
        getFocusedStyle().setBackground((Border) null);
        getFocusedStyle().setRounding(0);
        getPressedStyle().setBackground((Border) null);
        getPressedStyle().setRounding(0);

        getBorderStyle().setBackground(Border.createRoundRect(20, 20, 33470));
        getBorderStyle().setBorderType((byte) 6);
        getBorderStyle().setBorderColor(1219028);
        getBorderStyle().setShadowColor(2472700);
        getBorderStyle().setTextColor(16777215);

        if (kind != 0) {
            setSize(new Size(60, 60));
        } else {
            setSize(new Size(60, 60));
        }

        getNormalStyle().setPadding(4);
        getBorderStyle().setPadding(4);
        getFocusedStyle().setPadding(4);
        setElevation(2);

        getNormalStyle().setInsets(2, 2, 0, 0);
        getBorderStyle().setInsets(2, 2, 0, 0);
        getFocusedStyle().setInsets(2, 2, 0, 0);
        getPressedStyle().setInsets(2, 2, 0, 0);
    }

    /**
     * Each call adds 400, so starting from 0 the second call reaches 800. A cell still in state 1
     * that was not released then gets pointerReleasedAt(-1, -1); a cell in another state is
     * pressed. In both cases the cell leaves the owner's list, the timer resets and false is
     * returned. Below 800, true is returned.
     */
    public final boolean tick() {
        timer += 400;
        if (timer >= 800) {
            if (getState() == 1) {
                if (!hovered) {
                    pointerReleasedAt(-1, -1);
                }
            } else if (!hovered) {
                setPressedState();
            }
            if (getListOwner() != null) {
                getListOwner().removeItem(this);
            }
            timer = 0;
            return false;
        }
        return true;
    }

    public final void onPointerPressed(int x, int y) {
        // Presses are ignored while the Navigator is busy.
        if (owner.busy) {
            return;
        }
        setPressedState();
        hovered = false;
        if (getListOwner() != null) {
            getListOwner().addItem(this);
        }
    }

    public final void onPointerReleased(int x, int y) {
        // Setting hovered before removal lets a later tick skip the synthetic release.
        hovered = true;
        if (getListOwner() != null) {
            getListOwner().removeItem(this);
        }
        super.onPointerReleased(x, y);
    }

    public final void paint(Graphics2 g) {

        // The bar is three quarters of the cell width and centred, so a 60-wide cell gets a
        // 45-wide bar starting 7 px in.
        if (selected) {
            g.setColor(893926);
            int barWidth = getWidth() * 3 / 4;
            int left = getX();
            int barY = getY() + getHeight() - 4;
            g.fillRect(left + (getWidth() - barWidth) / 2, barY + 2, barWidth, 4);

            // The selected image is preferred, with the normal image as fallback. Each is centred
            // by halving the size difference.
            if (icon != null) {
                g.drawImage(icon, getX() + (getWidth() - icon.getWidth()) / 2,
                        getY() + (getHeight() - icon.getHeight()) / 2);
            } else if (getImage() != null) {
                g.drawImage(getImage(), getX() + (getWidth() - getImage().getWidth()) / 2,
                        getY() + (getHeight() - getImage().getHeight()) / 2);
            }
        } else {
            if (getImage() != null) {
                g.drawImage(getImage(), getX() + (getWidth() - getImage().getWidth()) / 2,
                        getY() + (getHeight() - getImage().getHeight()) / 2);
            }
        }
        // Kind 0 draws a 2-px stripe at the left edge, inset 5 px from top and bottom.
        if (kind == 0) {
            g.setColor(7569040);
            g.fillRect(getX() + 2, getY() + 5, 2, getHeight() - 10);
        }

        g.setColor(0xFFFFFFF);
        if (Navigator.isBadgeVisible(this.owner)) {
            String text = null;
            // The centred badge starts 2 px left of the middle and is drawn 3 px above the top
            // edge.
            int bx = getX() + (getWidth() / 2) - 2;
            int by = getY();
            Image2 badge = Colors.loadImage("46");

            if (kind == -1 || kind == -2) {
                // Counts above 5 show a fixed string instead of the number: 3 shows "3", while 6
                // shows Strings.get(160).
                if (kind == -1 && AppData.pendingCount > 0) {
                    if (AppData.pendingCount > 5) {
                        text = Strings.get(160);
                    } else {
                        text = String.valueOf(AppData.pendingCount);
                    }
                } else if (kind == -2 && AppData.badgeCount > 0) {
                    if (AppData.badgeCount > 5) {
                        text = Strings.get(160);
                    } else {
                        text = String.valueOf(AppData.badgeCount);
                    }
                }
                if (badge != null && text != null) {

                    g.drawImage(badge, bx, by - 3);
                    g.setColor(0xFFFFFFF);
                    g.setFont(Colors.font);
                    if (text != null) {
                        int px = bx + (badge.getWidth() - g.getFontMetrics().stringWidth(text)) / 2;
                        int py = by + (badge.getHeight() - g.getFontMetrics().getHeight()) / 2;
                        g.drawString(text, px, py - 3);
                    }
                }
            }
            // Kind 0 shows badgeCount in the top-right corner, and only when both the badge flag
            // and the count flag of the Navigator are set.
            if (kind == 0 && Navigator.isCountVisible(owner)) {
                if (AppData.badgeCount > 0) {

                    if (AppData.badgeCount > 5) {
                        text = Strings.get(160);
                    } else {
                        text = String.valueOf(AppData.badgeCount);
                    }
                    g.setFont(Colors.font);
                    if (badge != null && text != null) {
                        g.drawImage(badge, getX() + getWidth() - badge.getWidth() - 2, by - 3);
                        g.drawString(text, getX() + getWidth() - badge.getWidth() - 2 + (badge.getWidth() - g.getFontMetrics().stringWidth(text)) / 2, by - 3 + (badge.getHeight() - g.getFontMetrics().getHeight()) / 2);
                    }
                }
            }
            // Kind -4 shows volumeLevel in the top-right corner with the same cap above 5.
            if (kind == -4 && AppData.volumeLevel > 0) {
                if (AppData.volumeLevel > 5) {
                    text = Strings.get(160);
                } else {
                    text = String.valueOf(AppData.volumeLevel);
                }
                g.setFont(Colors.font);
                g.setColor(0xFFFFFF);
                if (badge != null && text != null) {
                    g.drawImage(badge, getX() + getWidth() - badge.getWidth() - 2, by - 3);
                    g.drawString(text, getX() + getWidth() - badge.getWidth() - 2 + (badge.getWidth() - g.getFontMetrics().stringWidth(text)) / 2, by - 3 + (badge.getHeight() - g.getFontMetrics().getHeight()) / 2);
                }
            }
        }
    }

    public final int getKind() {
        return kind;
    }
}
