package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

/**
 * Stand-in for a handset camera's VideoControl on the capture://video player of the Manager stand-in. The
 * view is shown directly on the screen's canvas (USE_DIRECT_VIDEO), where the host has no live picture to
 * draw, so place and visibility change no picture; the view size is the default snapshot size.
 * A new view size, and the picture's size once the view is made visible, are told to the player's
 * listeners ("sizeChanged"), as a handset's player does.
 * A snapshot is a picture generated at the asked width and height (else the view size), encoded as PNG, or
 * JPEG when asked for.
 */
final class CameraControl implements VideoControl {
    private int width = 320;
    private int height = 240;
    private final DevicePlayer player;

    CameraControl(DevicePlayer player) {
        this.player = player;
    }

    public Object initDisplayMode(int mode, Object arg) {
        if (mode != USE_DIRECT_VIDEO) {
            throw new IllegalArgumentException("only USE_DIRECT_VIDEO is served");
        }
        return null;
    }

    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplaySize(int width, int height) {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException("size " + width + "x" + height);
        }
        synchronized (this) {
            this.width = width;
            this.height = height;
        }
        player.tell("sizeChanged", this);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            player.tell("sizeChanged", this);
        }
    }

    public synchronized byte[] getSnapshot(String imageType) throws MediaException {
        int w = parameter(imageType, "width=", width);
        int h = parameter(imageType, "height=", height);
        int shade = (int) (System.currentTimeMillis() / 1000 % 256);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | shade);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, imageType != null && imageType.indexOf("image/jpeg") >= 0 ? "jpeg" : "png", out);
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
        return out.toByteArray();
    }

    private static int parameter(String imageType, String name, int value) {
        int at = imageType == null ? -1 : imageType.indexOf(name);
        if (at < 0) {
            return value;
        }
        int end = imageType.indexOf('&', at);
        return Integer.parseInt(imageType.substring(at + name.length(), end < 0 ? imageType.length() : end));
    }
}
