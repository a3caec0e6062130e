/*
 * Image stored as one byte per pixel, each byte an index into an ARGB palette. It cannot be drawn
 * into; painting, getRGB and getArgbPixels expand indices through the palette on the fly. Scaling
 * uses nearest-neighbour sampling into a new pixel array that shares the same palette. The image
 * counts as opaque only when every palette entry has full alpha.
 */
package unnamed;

public class IndexedImage extends Image2 {
    private int width;
    private int height;
    byte[] pixels;
    int[] palette;
    /**
     * Shared by all instances for painting; grown on demand to hold three rows of the widest image
     * drawn so far.
     */
    static int[] rowBuffer;

    public IndexedImage(int width, int height, int[] palette, byte[] pixels) {
        super(null);
        this.width = width;
        this.height = height;
        this.palette = palette;
        this.pixels = pixels;
        if (this.palette != null) {
            for (int i = 0; i < this.palette.length; i++) {
                // One entry with alpha below 0xFF, such as 0x80FFFFFF, is enough to make the image
                // non-opaque.
                if ((this.palette[i] & 0xFF000000) != 0xFF000000) {
                    setOpaque(false);
                    return;
                }
            }
            setOpaque(true);
        } else {
            setOpaque(false);
        }
    }

    public final Image2 getSubimage(int x, int y, int w, int h) {
        // Copies a w by h block starting at x, y; the block must lie inside the image, and the
        // same palette array is reused.
        byte[] out = new byte[w * h];
        for (int i = 0; i < out.length; i++) {
            final int row = i / w;
            final int col = i % w;
            final int src = x + col + (y + row) * this.width;
            out[i] = this.pixels[src];
        }
        return new IndexedImage(w, h, this.palette, out);
    }

    public final Graphics2 getGraphics() {
        throw new RuntimeException("Indexed image objects are immutable");
    }

    final void getRGB(int[] rgb, int offset, int x, int y, int w, int h) {
        int srcRow = y * this.width + x;
        for (int row = 0; row < h; row++) {
            final int dstRow = offset + row * w;
            for (int col = 0; col < w; col++) {
                // Masking with 0xFF turns the signed byte into an index from 0 to 255.
                final int idx = this.pixels[srcRow + col] & 0xFF;
                rgb[dstRow + col] = this.palette[idx];
            }
            srcRow += this.width;
        }
    }

    protected void paintImage(Graphics2 g, Object o, int x, int y) {
        if (rowBuffer == null || rowBuffer.length < this.width * 3) {
            rowBuffer = new int[this.width * 3];
        }
        final int clipY = g.getClipY();
        // Only rows inside the vertical clip are converted; e.g. y 10, height 50, clip from 20 for
        // 15 rows gives start 10 and end 25, drawn in batches of three rows.
        final int clipEnd = g.getClipHeight() + clipY;
        int start = 0;
        int end = this.height;
        if (clipY > y) {
            start = clipY - y;
        }
        if (clipEnd < y + this.height) {
            end = clipEnd - y;
        }
        for (int row = start; row < end; row += 3) {
            final int srcOffset = row * this.width;
            // The last batch is shorter than three rows when fewer rows remain at the image
            // bottom.
            final int rows = Math.min(3, this.height - row);
            final int count = rows * this.width;
            for (int i = 0; i < count; i++) {
                final int idx = this.pixels[i + srcOffset] & 0xFF;
                rowBuffer[i] = this.palette[idx];
            }
            g.drawPixels(rowBuffer, 0, x, y + row, this.width, rows, true);
        }
    }

    public final int getPixelWidth() {
        return this.width;
    }

    public final int getPixelHeight() {
        return this.height;
    }

    public void setSize(int width, int height) {
        // scale reads the old width and height, so the dimensions are updated only after the new
        // pixels exist.
        this.pixels = ((IndexedImage) scale(width, height)).pixels;
        this.width = width;
        this.height = height;
    }

    public Image2 scale(int w, int h) {
        if (this.width == w && this.height == h) {
            return this;
        }
        final Size size = new Size(w, h);
        prepareScale(size);
        final IndexedImage scaled = new IndexedImage(w, h, this.palette, scalePixels(this.pixels, w, h));
        finishScale(size, scaled);
        return scaled;
    }

    final byte[] scalePixels(byte[] src, int w, int h) {
        if (this.width == w && this.height == h) {
            return src;
        }
        final byte[] dst = new byte[w * h];
        // 16.16 fixed-point steps, starting at half a step so pixel centres are sampled; e.g.
        // width 4 to w 2 gives dx 2.0, so source columns 1 and 3 are used. Width and height must
        // stay below 32768 for the shift to fit in an int.
        final int dy = (this.height << 16) / h;
        final int dx = (this.width << 16) / w;
        int y = dy / 2;
        int x = dx / 2;
        for (int px = 0; px < w; px++) {
            final int sx = x >> 16;
            for (int py = 0; py < h; py++) {
                final int sy = y >> 16;
                final int dstIdx = px + py * w;
                final int srcIdx = sx + sy * this.width;
                // Out-of-range positions are skipped and leave the destination byte at 0.
                if (dstIdx >= 0 && dstIdx < dst.length && srcIdx >= 0 && srcIdx < src.length) {
                    dst[dstIdx] = src[srcIdx];
                }
                y += dy;
            }
            y = dy / 2;
            x += dx;
        }
        return dst;
    }

    final int[] getArgbPixels() {
        final int[] out = new int[this.width * this.height];
        for (int i = 0; i < out.length; i++) {
            final int idx = this.pixels[i] & 0xFF;
            out[i] = this.palette[idx];
        }
        return out;
    }
}
