/*
 * A ButtonPanel button that fires by itself while pressed. onPointerPressed starts the form's animation,
 * which drives tick. Two counted ticks fire the button unless onPointerReleased, which sets held and stops
 * the animation, came first. Styles take their font and background from the owner panel, and paint
 * centres either the icon or a white label, with a grey separator chosen by setMarker.
 */
package unnamed;

final class TimedItem extends Button {
    
        private final ButtonPanel owner;
    
        public TimedItem(ButtonPanel p, Option k) {
            super(k);
            owner = p;
            lastTick = 0;
            step = 0;
            held = false;
        }
    
        public TimedItem(ButtonPanel p) {
            owner = p;
            lastTick = 0;
            step = 0;
            held = false;
        }
    
        protected final void initComponent() {
            super.initComponent();
        }
    
        /**
         * All three styles get a 2-pixel margin on every side, white text, the panel's font and
         * background, and align 4; only the selected and pressed styles get a rounded border.
         */
        public final void setupStyles() {
            getStyle().setMargin(2, 2, 2, 2);
            getSelectedStyle().setMargin(2, 2, 2, 2);
            getPressedStyle().setMargin(2, 2, 2, 2);
    
            getStyle().setFgColor(0xffffff);
            getSelectedStyle().setFgColor(0xffffff);
            getPressedStyle().setFgColor(0xffffff);
    
            getStyle().setFont(ButtonPanel.getFont(owner));
            getStyle().setBgColor(owner.backgroundColor);
            getStyle().setAlign(4);
            getStyle().setBorder(null);
    
            getSelectedStyle().setFont(ButtonPanel.getFont(owner));
            getSelectedStyle().setBgColor(owner.backgroundColor);
            getSelectedStyle().setAlign(4);
    
            getSelectedStyle().setBorder(Border.createRounded());
    
            getPressedStyle().setFont(ButtonPanel.getFont(owner));
            getPressedStyle().setBgColor(owner.backgroundColor);
            getPressedStyle().setAlign(4);
    
            getPressedStyle().setBorder(Border.createRounded());
        }
    
        public final void updateSoftKeys() {
            Style selected = getSelectedStyle();
            // A blank or whitespace-only label marks the item inactive: every border is removed,
            // and the selected style takes the panel background with transparency 0.
            if (getLabel().trim().equals("")) { //inactive
                getStyle().setBorder(null);
                getDisabledStyle().setBorder(null);
                getPressedStyle().setBorder(null);
    
                selected.setBgColor(owner.backgroundColor);
                selected.setTransparency(0);
                selected.setBorder(null);
                return;
            }
    
            selected.setBorder(Border.createRounded());
        }
    
        public final void setMarker(int type) {
            marker = type;
        }
    
        /**
         * Draws two adjacent grey lines at x and x-1, and only in the alternate theme; in the
         * default theme no separator appears.
         */
        private static void drawSeparator(Graphics2 g, int x, int y, int height) {
            if (AppContext.getInstance().isAlternateTheme()) {
                g.setColor(0x808080);
                g.drawLine(x, y, x, y + height);
                g.setColor(0x808080);
                g.drawLine(x - 1, y, x - 1, y + height);
            }
        }
    
        public final void paint(Graphics2 g) {
            if (getIcon() != null) {
                // Centres the icon: for a width of 60 and an icon width of 20, x becomes getX() +
                // 20.
                int x = getX() + (getWidth() - getIcon().getWidth()) / 2;
                int y = getY() + (getHeight() - getIcon().getHeight()) / 2;
                g.drawImage(getIcon(), x, y);
            } else {
                g.setColor(0xffffff);
                // The label font comes from ButtonPanel's static fonts according to the theme, not
                // from the style font.
                if (AppContext.getInstance().isAlternateTheme()) {
                    g.setFont(ButtonPanel.alternateFont);
                } else {
                    g.setFont(ButtonPanel.defaultFont);
                }
                int x = getX() + (getWidth() - g.getFont().stringWidth(getLabel())) / 2;
                int y = getY() + (getHeight() - g.getFont().getHeight()) / 2;
                g.drawString(getLabel(), x, y);
            }
    
            // The separator spans the height minus 5 pixels at each end. Marker 1 draws it at this
            // item's right edge, marker 3 just right of the middle item's left edge, and any other
            // value draws none.
            int y = getY() + 5;
            switch (marker) {
                case 1:
                    drawSeparator(g, getX() + getWidth() - 1, y, getHeight() - 10);
                    break;
                case 3:
                    drawSeparator(g, ButtonPanel.getMiddleItem(owner).getX() + 1, y, getHeight() - 10);
                    break;
            }
        }
    
        /**
         * Acts only when at least 500 ms have passed since lastTick; because lastTick starts at 0,
         * the first call always counts. Each counted call adds 400 to step, so the second one
         * reaches 800 and fires. In state 1 that is a synthetic release at (-1, -1), in other
         * states a click, and both are skipped when held is set. The animation then stops and the
         * counters reset for the next press.
         */
        public final boolean tick() {
            long ts = System.currentTimeMillis();
            if (ts - lastTick >= 500) {
                lastTick = ts;
                step += 400;
                if (step >= 800) {
                    if (getState() == 1) {
                        if (!held) {
                            pointerReleasedAt(-1, -1);
                        }
                    } else {
                        if (!held) fireClicked();
                    }
                    if (getForm() != null) {
                        getForm().stopAnimation((ListOwner) this);
                    }
                    step = 0;
                    lastTick = 0;
                }
            }
            return true;
        }
    
        /**
         * Clears held so that a tick can fire; startAnimation is what makes the form keep calling
         * tick.
         */
        public final void onPointerPressed(int x, int y) {
            setPressedState();
            held = false;
            synchronized(this) {
                if (getForm() != null) {
                    getForm().startAnimation((ListOwner) this);
                }
            }
        }
    
        /**
         * held is set first, so any later tick skips the automatic release or click; the base
         * class then handles the release itself.
         */
        public final void onPointerReleased(int x, int y) {
            held = true;
            if (getForm() != null) {
                getForm().stopAnimation((ListOwner) this);
            }
            super.onPointerReleased(x, y);
        }
    
        public final void setLabel(String label) {
            super.setLabel(label);
        }
    
        public final void setTicker(Image2 ticker) {
            super.setIcon(ticker);
        }
    
        /**
         * Empties both label and ticker; a blank label is what updateSoftKeys treats as inactive.
         */
        public final void clearLabel() {
            super.setLabel("");
            super.setIcon(null);
        }

        //////////////////////
        private int marker;
        /**
         * lastTick is the time of the last counted tick, and step is the running count that fires
         * at 800; held is set by onPointerReleased to suppress firing.
         */
        private long lastTick;
        private int step;
        private boolean held;

    }
