/*
 * An Image2 whose frame is a position in milliseconds, moved forward by wall-clock time in
 * advance. It wraps to 0 past length when looping, or stops otherwise. Painting notifies each
 * StatusHolder layer whose range covers the position. Width and height come from sizeOverride when
 * set, or else from baseImage. scale makes a resized view that shares the layers and the
 * base size.
 */
package unnamed;

public final class AnimatedImage extends Image2 implements ListOwner, JobResult {
    /**
     * Accepted only in the range 0 to length by setPosition.
     */
    private int position;
    private int length;
    private StatusHolder[] layers;
    private Size baseImage;
    /**
     * -1 means not started; the first advance sets the clock and starts at position 0.
     */
    private long lastTickMillis;
    private int frameDelay;
    private boolean looping;
    private Size sizeOverride;

    private AnimatedImage() {
        super(null);
        this.lastTickMillis = -1L;
        this.frameDelay = 100;
        this.looping = true;
    }

    public final void onEnter() {
    }

    public final void onExit() {
    }

    public final int[] renderPixels() {
        final int width = this.getWidth();
        final int height = this.getHeight();
        final Image2 image = Image2.createBlank(width, height, -1);
        this.paintWithBounds(image.getGraphics(), new Rect(0, 0, this.getWidth(),
                this.getHeight()));
        return image.renderPixels();
    }

    public final int[] renderPixelsCopy() {
        return this.renderPixels();
    }

    /**
     * Values outside 0 to length are ignored; an accepted value also restarts the tick clock.
     */
    public final void setPosition(final int position) {
        if (position >= 0 && position <= this.length) {
            this.position = position;
            this.lastTickMillis = System.currentTimeMillis();
        }
    }

    public final boolean isReady() {
        return true;
    }

    /**
     * Returns true when the position changed. For example, position 200, last tick 1000 and now
     * 1150 with delay 100 give 350. If length is 300 it wraps to 0 when looping; otherwise it
     * returns false, though lastTickMillis has already moved to now.
     */
    public final boolean tick() {
        if (this.lastTickMillis < 0L) {
            this.lastTickMillis = System.currentTimeMillis();
            this.setPosition(0);
            return true;
        }
        final long currentTimeMillis;
        if ((currentTimeMillis = System.currentTimeMillis())
                - this.lastTickMillis >= this.frameDelay) {
            final int n = (int) (this.position + (currentTimeMillis - this.lastTickMillis));
            this.lastTickMillis = currentTimeMillis;
            int position = n;
            if (n > this.length) {
                if (!this.looping) {
                    return false;
                }
                position = 0;
            }
            this.setPosition(position);
            return true;
        }
        return false;
    }

    public final void paint(final Graphics2 graphics2) {
        this.paintWithBounds(graphics2, null);
    }

    public final void paintWithBounds(final Graphics2 graphics2,
            final Rect rect) {
        float n = 1.0f;
        float n2 = 1.0f;
        if (rect != null) {
            // The scale is the target size over the base size; a 64-wide rect over a 32-wide base
            // gives 2.0, and a null rect keeps 1.0.
            n = (float) rect.getSize().getWidth() / this.baseImage.getWidth();
            n2 = (float) rect.getSize().getHeight() / this.baseImage.getHeight();
        }
        this.paintLayers(graphics2, n, n2);
    }

    public final void paint(final Graphics2 graphics2, final Rect rect) {
        this.paintWithBounds(graphics2, rect);
    }

    private void paintLayers(final Graphics2 graphics2, final float n,
            final float n2) {
        for (int i = 0; i < this.layers.length; ++i) {
            final int code;
            // A layer is skipped when its non-negative code is above the position or its
            // non-negative level is below it; a negative value leaves that side open. For example,
            // code 100 and level 300 are active from 100 to 300.
            if ((code = this.layers[i].getCode()) >= 0 && code > this.position) {
                continue;
            }
            final int level;
            if ((level = this.layers[i].getLevel()) >= 0
                    && level < this.position) {
                continue;
            }
            this.layers[i].notifyListeners(this.position);
        }
    }

    public final void setFrameDelay(final int frameDelay) {
        this.frameDelay = frameDelay;
    }

    protected final void paintImage(final Graphics2 graphics2,
            final Object o, final int n, final int n2) {
        // The origin is moved for drawing and moved back afterwards, so the caller's Graphics2
        // offset is unchanged.
        graphics2.translate(n, n2);
        if (this.sizeOverride != null) {
            this.paintLayers(graphics2,
                    (float) this.sizeOverride.getWidth() / this.baseImage.getWidth(),
                    (float) this.sizeOverride.getHeight() / this.baseImage.getHeight());
        } else {
            final Graphics2 graphics3 = graphics2;
            final AnimatedImage animatedImage = this;
            animatedImage.paintWithBounds(graphics3, null);
        }
        graphics2.translate(-n, -n2);
    }

    public final int getWidth() {
        int n;
        if (this.sizeOverride != null) {
            n = this.sizeOverride.getWidth();
        } else {
            n = this.baseImage.getWidth();
        }
        return n;
    }

    public final int getHeight() {
        int n;
        if (this.sizeOverride != null) {
            n = this.sizeOverride.getHeight();
        } else {
            n = this.baseImage.getHeight();
        }
        return n;
    }

    /**
     * Only sizeOverride is new; the layers array and the baseImage object are shared with this
     * image.
     */
    public final Image2 scale(final int n, final int n2) {
        final AnimatedImage animatedImage;
        (animatedImage = new AnimatedImage()).frameDelay = this.frameDelay;
        animatedImage.layers = this.layers;
        animatedImage.lastTickMillis = this.lastTickMillis;
        animatedImage.length = this.length;
        animatedImage.baseImage = this.baseImage;
        animatedImage.position = this.position;
        animatedImage.sizeOverride = new Size(n, n2);
        return animatedImage;
    }

    public final void setLooping(final boolean looping) {
        this.looping = looping;
    }
}
