/*
 * Wraps a MIDP lcdui Image behind a portable API. The static factories all end in one of three
 * native constructions: a resource path, encoded bytes, or an ARGB int array. Cropping and scaling
 * read pixels through getPixels or getRgb and build the result with create. The result is a new
 * image unless the requested geometry equals the source, in which case the same object is
 * returned. Opacity is computed lazily once and cached, and setOpaque can set it directly.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Image wrapper over a native lcdui Image: loading from resources and streams, RGB access,
 * cropping and scaling (scale, scaled, scaleTo, resize, getScaled, enlargeTo and shrinkTo all
 * return a scaled copy). Subclasses (RgbImage, IndexedImage, AnimatedImage) pass null and keep
 * their own pixels.
 */
public class Image2 {
    /**
     * Every instance method here casts it to javax.microedition.lcdui.Image.
     */
    private Object image;
    /**
     * Cached result of the opacity test; opaqueChecked tells whether it is valid yet.
     */
    private boolean opaque;
    private boolean opaqueChecked;

    protected Image2(Object image) {
        this.image = image;
    }

    public static Image2 loadResource(String path) throws IOException {
        return new Image2(Image.createImage(path));
    }

    public static Image2 loadImage(String path) throws IOException {
        return loadResource(path);
    }

    public static Image2 decodeResource(String path) throws IOException {
        // Prefixes a slash when one is missing, so "a.png" and "/a.png" load the same resource.
        return loadResource(path.startsWith("/") ? path : "/" + path);
    }

    public static Image2 fromPath(String path) throws IOException {
        return loadResource(path);
    }

    public static Image2 fromStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        byte[] data = out.toByteArray();
        return createImage(data, 0, data.length);
    }

    public static Image2 decode(InputStream in) throws IOException {
        return fromStream(in);
    }

    public static Image2 read(InputStream in) throws IOException {
        return fromStream(in);
    }

    public static Image2 createImage(byte[] data, int offset, int length) {
        return new Image2(Image.createImage(data, offset, length));
    }

    public static Image2 fromImage(Image image) {
        return new Image2(image);
    }

    public static Image2 create(int[] rgb, int width, int height) {
        // processAlpha true keeps the alpha byte of each ARGB pixel.
        return new Image2(Image.createRGBImage(rgb, width, height, true));
    }

    public static Image2 fromPixels(int[] rgb, int width, int height) {
        return create(rgb, width, height);
    }

    public static Image2 fromRgb(int[] rgb, int width, int height) {
        return create(rgb, width, height);
    }

    /** A mutable image of the given size filled with color (alpha ignored by MIDP mutables). */
    public static Image2 create(int width, int height, int color) {
        // Native mutable images need positive sizes, so 0 or a negative size becomes 1; the fill
        // still uses the sizes as given.
        Image img = Image.createImage(Math.max(1, width), Math.max(1, height));
        javax.microedition.lcdui.Graphics g = img.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        return new Image2(img);
    }

    public static Image2 createBlank(int width, int height, int color) {
        return create(width, height, color);
    }

    /** A blank (white) mutable image. */
    public static Image2 createImage(int width, int height) {
        return create(width, height, 0xffffff);
    }

    public static Image2 crop(Image2 source, int x, int y, int width, int height) {
        return source.subImage(x, y, width, height);
    }

    public Object getNativeImage() {
        return this.image;
    }

    public int getWidth() {
        return ((Image) this.image).getWidth();
    }

    public int getHeight() {
        return ((Image) this.image).getHeight();
    }

    public int getMinWidth() {
        // Returns the shorter side: a 120x80 image gives 80. getMinHeight returns the same value.
        return Math.min(getWidth(), getHeight());
    }

    public int getMinHeight() {
        return getMinWidth();
    }

    /**
     * The parameter order differs from Image.getRGB: the scanlength passed is width, so rows land
     * packed in rgb, starting at offset.
     */
    public void getRgb(int[] rgb, int offset, int x, int y, int width, int height) {
        ((Image) this.image).getRGB(rgb, offset, width, x, y, width, height);
    }

    public int[] getPixels() {
        int w = getWidth(), h = getHeight();
        // One int per pixel in row order, so an image costs 4 bytes per pixel here.
        int[] rgb = new int[w * h];
        getRgb(rgb, 0, 0, 0, w, h);
        return rgb;
    }

    public int[] getPixelData() {
        return getPixels();
    }

    public int[] renderPixels() {
        return getPixels();
    }

    public Graphics2 getGraphics() {
        return new Graphics2(((Image) this.image).getGraphics());
    }

    public boolean isOpaque() {
        // The test runs only on first use; later calls return the cached answer until setOpaque
        // replaces it.
        if (!this.opaqueChecked) {
            this.opaque = PageHistoryView.isOpaque(this);
            this.opaqueChecked = true;
        }
        return this.opaque;
    }

    public boolean isSolid() {
        return isOpaque();
    }

    protected void setOpaque(boolean opaque) {
        this.opaque = opaque;
        this.opaqueChecked = true;
    }

    public Image2 subImage(int x, int y, int width, int height) {
        // Clamps the region to the image edges: on a 100x80 image, subImage(90, 70, 20, 20) gives
        // a 10x10 copy.
        width = Math.min(width, getWidth() - x);
        height = Math.min(height, getHeight() - y);
        // A region that covers the whole image returns this same object, not a copy.
        if (x == 0 && y == 0 && width == getWidth() && height == getHeight()) return this;
        int[] rgb = new int[width * height];
        getRgb(rgb, 0, x, y, width, height);
        return create(rgb, width, height);
    }

    public Image2 crop(int x, int y, int width, int height) {
        return subImage(x, y, width, height);
    }

    /** Keeps the top-left width x height of the image. */
    public Image2 crop(int width, int height) {
        return subImage(0, 0, width, height);
    }

    public Image2 scale(int width, int height) {
        // The same size returns this image unchanged.
        if (width == getWidth() && height == getHeight()) return this;
        int[] src = getPixels();
        int[] dst = new int[width * height];
        scalePixels(getWidth(), getHeight(), width, height, src, dst);
        return create(dst, width, height);
    }

    /** Nearest-neighbour scaling of src (srcW x srcH) into dst (dstW x dstH). */
    protected void scalePixels(int srcW, int srcH, int dstW, int dstH, int[] src, int[] dst) {
        for (int y = 0; y < dstH; y++) {
            // Nearest source row by integer division: scaling 4 rows to 2 reads rows 0 and 2.
            // Columns follow the same rule, so x=1 of 2, taken from 4 columns, reads column 2.
            int row = (y * srcH / dstH) * srcW;
            for (int x = 0; x < dstW; x++) dst[y * dstW + x] = src[row + x * srcW / dstW];
        }
    }

    /** Fills in a side given as -1 so that the aspect ratio is kept. */
    protected void prepareScale(Size size) {
        // Example: a 200x100 image with size (-1, 50) gets width 200*50/100 = 100. The max(1, ...)
        // keeps a zero-sized side from causing division by zero.
        if (size.getWidth() < 0) size.setWidth(getWidth() * size.getHeight() / Math.max(1, getHeight()));
        if (size.getHeight() < 0) size.setHeight(getHeight() * size.getWidth() / Math.max(1, getWidth()));
    }

    protected void finishScale(Size size, IndexedImage result) {
        // Gives the scaled result the source's opacity, running the test here if it has not been
        // cached yet.
        result.setOpaque(this.isOpaque());
    }

    public Image2 scaled(int width, int height) {
        return scale(width, height);
    }

    public Image2 scaleTo(int width, int height) {
        return scale(width, height);
    }

    public Image2 getScaled(int width, int height) {
        return scale(width, height);
    }

    public Image2 resize(int width, int height) {
        return scale(width, height);
    }

    public Image2 enlargeTo(int width, int height) {
        return scale(width, height);
    }

    public Image2 shrinkTo(int width, int height) {
        return scale(width, height);
    }

    public Image2 copyWithSize(int width, int height) {
        return scale(width, height);
    }

    /** Draws on the native graphics target; Graphics2.drawImage calls it. */
    public void drawTo(Graphics2 g, Object target, int x, int y) {
        // Always delegates to paintImage, which is protected so that a subclass can draw
        // differently.
        paintImage(g, target, x, y);
    }

    protected void paintImage(Graphics2 g, Object target, int x, int y) {
        g.drawTarget(this.image, x, y, 0);                              // at the graphics' translation, as the first commit's image kinds draw
    }
}
