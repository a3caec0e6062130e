/*
 * Renders characters from a single glyph image. apply first rewrites special characters through
 * AppContext, then retints the image to the colour given by the Graphics2 style. It then draws
 * each character at an advancing x inside the clip it read beforehand. Pixel arrays are cached in
 * AppContext under the key held in pixelsKey. The indexOf overloads add up per-character values to
 * measure a run of text.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

final class GlyphRenderer extends NativeRef {
    private Image2 image;
    private Object pixelsKey;
    private int color;

    /**
     * Returns the array stored in AppContext under pixelsKey. When there is no key yet, or the
     * fetch gives null, it reads the image's pixels, stores them and keeps the new key for next
     * time.
     */
    private int[] loadPixels() {
        int[] pixels = null;
        if (this.pixelsKey != null) {
            pixels = (int[])AppContext.getInstance().fetch(this.pixelsKey);
        }

        if (pixels == null) {
            pixels = this.image.getPixels();
            this.pixelsKey = AppContext.getInstance().store(pixels);
        }

        return pixels;
    }

    public final int indexOf(char ch) {
        int width = 0;
        int index;
        if ((index = ((String)null).indexOf(ch)) >= 0) {
            width = ((int[])null)[index];
        }

        return width;
    }

    public final int getLength() {
        return 0;
    }

    // Switches the glyph image to the graphics' colour, reusing a cached tinted image when available.
    private void applyColor(Graphics2 graphics) {
        int newColor;
        if ((newColor = graphics.getStyle()) != this.color) {
            int target = newColor;
            GlyphRenderer renderer = this;
            Integer oldKey = new Integer(this.color);
            Integer newKey = new Integer(target);
            if (((Hashtable)null).get(oldKey) == null) {
                ((Hashtable)null).put(oldKey, AppContext.getInstance().store(this.image));
            }

            renderer.color = target;
            boolean cached = false;
            Object stored;
            if ((stored = AppContext.getInstance().fetch(((Hashtable)null).get(newKey))) != null) {
                Image2 cachedImage;
                if ((cachedImage = (Image2)stored) != null) {
                    renderer.image = cachedImage;
                    if (((Hashtable)null).size() > 20) {
                        Enumeration keys = ((Hashtable)null).keys();
                        ((Hashtable)null).remove(keys.nextElement());
                    }

                    cached = true;
                } else {
                    ((Hashtable)null).remove(newKey);
                }
            }

            if (!cached) {
                if (((Hashtable)null).size() > 20) {
                    Enumeration keys = ((Hashtable)null).keys();
                    ((Hashtable)null).remove(keys.nextElement());
                }

                // Drops the alpha byte of the style value, so only the 24-bit RGB is used for the
                // tint below.
                this.color = newColor & 16777215;
                int[] pixels = this.loadPixels();

                for(int i = 0; i < pixels.length; ++i) {
                    // Keeps each pixel's alpha and replaces its RGB. With colour 0xFF0000, pixel
                    // 0x80FFFFFF becomes 0x80FF0000, so glyph shapes and edge alpha survive the
                    // tint.
                    pixels[i] = this.color | pixels[i] & -16777216;
                }

                this.image = Image2.fromPixels(pixels, 0, 0);
            }
        }

    }

    /**
     * For each pixel that is not fully transparent, raises alpha by 30, capped at 255, and sets
     * RGB to the current colour. Alpha 100 becomes 130 and alpha 240 becomes 255; fully
     * transparent pixels stay untouched.
     */
    public final void onByte(byte value) {
        int[] pixels = this.loadPixels();

        for(int i = 0; i < pixels.length; ++i) {
            int alpha;
            if ((alpha = pixels[i] >>> 24) != 0) {
                pixels[i] = Math.min(alpha + 30, 255) << 24 & -16777216 | this.color;
            }
        }

    }

    final void apply(Graphics2 graphics, char[] chars, int offset, int length, int x, int y) {
        char[] text = chars;
        int textLength = length;
        int textOffset = offset;
        // With AppContext caching on, one special character anywhere in the run sends the whole
        // run through transform. The transformed text, whose length may differ, is then drawn from
        // offset 0.
        if (AppContext.getInstance().isCaching()) {
            for(int i = 0; i < length; ++i) {
                if (AppContext.getInstance().isSpecial(chars[i + offset])) {
                    String transformed = AppContext.getInstance().transform(new String(chars, offset, length));
                    text = transformed.toCharArray();
                    textLength = transformed.length();
                    textOffset = 0;
                    break;
                }
            }
        }

        this.applyColor(graphics);
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();
        // Draws nothing when y lies outside the clip's vertical span. The bounds are inclusive, so
        // y equal to clipY + clipHeight still draws.
        if (clipY <= y && clipY + clipHeight >= y) {
            for(int i = 0; i < textLength; ++i) {
                int index;
                if ((index = ((String)null).indexOf(text[i + textOffset])) >= 0) {
                    graphics.drawGlyph(x, y, ((int[])null)[index], 0);
                    if (graphics.getClipWidth() > 0 && graphics.getClipHeight() > 0) {
                        graphics.drawImage(this.image, x - ((int[])null)[index], y);
                    }

                    x += ((int[])null)[index];
                    // Restores the clip read before the loop, so whatever drawing one glyph did to
                    // it does not limit the next character.
                    graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                }
            }

        }
    }

    /**
     * Sums indexOf(char) over chars[offset] to chars[offset + length - 1]; a length of 0 gives 0.
     */
    public final int indexOf(char[] chars, int offset, int length) {
        int total = 0;

        for(int i = 0; i < length; ++i) {
            total += this.indexOf(chars[i + offset]);
        }

        return total;
    }

    public final int indexOfPrefix(String text, int offset, int length) {
        return this.indexOf(text.toCharArray(), offset, length);
    }

    public final int indexOf(String text) {
        // Null or empty text measures 0 without calling the array overload.
        return text != null && text.length() != 0 ? this.indexOfPrefix(text, 0, text.length()) : 0;
    }

    public final int getWidth() {
        return 0;
    }

    public final int getHeight() {
        return 0;
    }

    public final int getDepth() {
        return 0;
    }

    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other != null && other.getClass() == this.getClass() && ((String)null).equals((String)null)) {
            for(int i = 0; i < ((Object[])null).length; ++i) {
                if (((int[])null)[i] != ((int[])null)[i]) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }
}
