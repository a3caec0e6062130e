/*
 * Image backed by a packed int pixel array in row-major order, width pixels per row. crop and
 * scale return new images, while scaleInPlace replaces the array and the size; drawing passes the
 * whole array to Graphics2.drawRGB, and no Graphics2 can be obtained for this image.
 */
package unnamed;

public final class RgbImage extends Image2 {

    private int width;
    private int height;
    private int[] pixels;
    private boolean flipped;

    public RgbImage(int[] pixels, int width, int height) {
        super(null);
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    public final Image2 crop(int x, int y, int w, int h) {
        int[] newPixels = new int[w * h];
        for (int i = 0; i < newPixels.length; i++) {
            // Example: with w 3, index 4 is row 1, column 1, read from x+1 + (y+1)*width. The
            // region must lie inside the image, or the array indexing fails.
            int row = i / w;
            int srcIndex = x + i % w + (y + row) * this.width;
            newPixels[i] = this.pixels[srcIndex];
        }
        return new RgbImage(newPixels, w, h);
    }

    public final Image2 scale(int w, int h) {
        RgbImage source = this;
        int imgWidth = this.width;
        source = this;
        int imgHeight = this.height;

        // A request for the same size returns this image itself, not a copy.
        if (imgWidth == w && imgHeight == h) {
            return this;
        }

        // scalePixels gets a one-row buffer sized to the source width and fills newPixels for the
        // target size.
        int[] temp = new int[imgWidth];
        int[] newPixels = new int[w * h];
        scalePixels(imgWidth, imgHeight, h, w, temp, newPixels);
        return new RgbImage(newPixels, w, h);
    }

    public final void scaleInPlace(int w, int h) {
        RgbImage source = this;
        int imgWidth = this.width;
        source = this;
        int imgHeight = this.height;

        if (imgWidth == w && imgHeight == h) {
            return;
        }

        int[] temp = new int[imgWidth];
        int[] newPixels = new int[w * h];
        scalePixels(imgWidth, imgHeight, h, w, temp, newPixels);
        // Width, height and array change together after scaling, so the getters and painting stay
        // consistent.
        this.width = w;
        this.height = h;
        this.pixels = newPixels;
    }

    public final Graphics2 getGraphics() {
        throw new RuntimeException("RGBImage objects can't be modified via graphics");
    }

    /**
     * Returns the held array itself, so writing into it changes this image.
     */
    public final int[] getPixels() {
        return this.pixels;
    }

    final void copyPixels(int[] dest, int destOffset, int srcX, int srcY, int w, int h) {
        // Copies a w by h block into dest with rows packed w apart from destOffset, while the
        // source steps by the full image width per row.
        int srcOffset = srcY * this.width + srcX;
        for (int row = 0; row < h; row++) {
            int destRow = row * w;
            for (int col = 0; col < w; col++) {
                dest[destOffset + destRow + col] = this.pixels[srcOffset + col];
            }
            srcOffset += this.width;
        }
    }

    protected final void paintImage(Graphics2 g, Object hint, int x, int y) {
        g.drawRGB(this.pixels, 0, x, y, this.width, this.height, !this.flipped);
    }

    public final void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public final boolean isFlipped() {
        return this.flipped;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }
}
