/*
 * Shows a photo and lets the user choose a square area of it to cut out. loadImage reads and
 * decodes a file, shrinks it to fit the given box and sizes the square. paint centers the image,
 * records its screen bounds, shades everything outside the square and draws the square's border. A
 * drag near the square marks it active; a press while it is active moves the square to the press
 * point, clamped to the image, and scrolls the image when the square reaches a 10-pixel edge
 * strip. cropImage returns the selected pixels at displayed scale, and the width and height ratios
 * map them back to the file's size.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;

final class ImageCropper extends Container {
  /**
   * Image being shown and cropped: a scaled copy of the loaded file, or the "128" placeholder when
   * nothing usable loaded. Each rotation replaces it with a new instance.
   */
  private Image2 image;

  /**
   * Square selection in the same screen coordinates as bounds; an x of -1 makes paint center it.
   */
  private CropRect cropRect;

  /**
   * Set only when a photo of at least 50x50 pixels loaded. It gates zoom, dragging and rotation,
   * and decides whether paint draws the selection or the message line.
   */
  public boolean editable;

  /**
   * Pixel width of the decoded file before scaling. 90 and 270 degree rotations swap it with
   * originalHeight, so the ratios keep pairing with the rotated image.
   */
  private double originalWidth;

  private double originalHeight;

  /**
   * Screen x of the image's top-left corner; -1 means not yet placed, and the next paint centers
   * the image. Edge scrolling in onPointerPressed moves it.
   */
  private int offsetX;

  private int offsetY;

  /**
   * Net rotation in degrees, a multiple of 90. rotateRight wraps 360 to 0 before adding and
   * rotateLeft wraps 0 to 360 before subtracting, so it stays within 0 to 360.
   */
  private int rotation;

  /**
   * Screen rectangle covered by the image, rewritten on every paint; clampPosition and zoomIn keep
   * the crop square inside it.
   */
  private Rect bounds;

  /**
   * Last pointer position, -1 when no pointer is down.
   */
  private int lastX;

  private int lastY;

  /**
   * Ten-pixel strips along the component's edges, built on the first paint after a load. While
   * topEdge is null, onPointerPressed skips edge scrolling.
   */
  private Rect topEdge;

  private Rect bottomEdge;

  private Rect leftEdge;

  private Rect rightEdge;

  /**
   * Reset to -1 on each press and stamped with the current time on each drag that lands near the
   * crop square.
   */
  private long lastTapTime;
  private final PhotoViewScreen owner;

  public final CropRect getCropRect() {
    return this.cropRect;
  }

  /**
   * Grows each side by 20 while both sides are still smaller than bounds, snapping to the shorter
   * bounds side when a step would overshoot. It then shifts the corner back inside bounds.
   * Example: bounds 200x150 and a 140 square give 160, which exceeds 150, so the square becomes
   * 150x150.
   */
  public final void zoomIn() {
    if (this.editable) {
      int cw = this.bounds.getSize().getWidth();
      int ch = this.bounds.getSize().getHeight();

      if (this.cropRect.getSize().getWidth() < cw && this.cropRect.getSize().getHeight() < ch) {
        int w = this.cropRect.getSize().getWidth() + 20;
        int h = this.cropRect.getSize().getHeight() + 20;

        if (w <= cw && h <= ch) {
          this.cropRect.getSize().setWidth(w);
          this.cropRect.getSize().setHeight(h);
        } else {
          int z = Math.min(cw, ch);

          this.cropRect.getSize().setWidth(z);
          this.cropRect.getSize().setHeight(z);
        }

        int validX = this.cropRect.getX();
        int validY = this.cropRect.getY();

        if (validX < this.bounds.getX())
          validX = this.bounds.getX();

        if (validY < this.bounds.getY())
          validY = this.bounds.getY();

        if (validX + this.cropRect.getSize().getWidth() > this.bounds.getX() + this.bounds.getSize().getWidth())
          validX = this.bounds.getX() + this.bounds.getSize().getWidth()
            - this.cropRect.getSize().getWidth();

        if (validY + this.cropRect.getSize().getHeight() > this.bounds.getY() + this.bounds.getSize().getHeight())
          validY = this.bounds.getY() + this.bounds.getSize()
            .getHeight()
            - this.cropRect.getSize().getHeight();

        this.cropRect.setX(validX);
        this.cropRect.setY(validY);
      }

      repaint();
    }
  }

  /**
   * Shrinks both sides by 20 down to a floor of 50, e.g. 60 becomes 50; it does nothing once
   * either side is 50 or less. The corner stays put, so a square inside bounds stays inside.
   */
  public final void zoomOut() {
    if (this.editable && this.cropRect.getSize().getWidth() > 50
      && this.cropRect.getSize().getHeight() > 50) {
      this.cropRect.getSize().setWidth(Math.max(this.cropRect.getSize().getWidth() - 20, 50));
      this.cropRect.getSize().setHeight(Math.max(this.cropRect.getSize().getHeight() - 20, 50));

      repaint();
    }
  }

  /**
   * Factor from displayed to original pixels, e.g. an 800-pixel-wide photo shown at 240 gives
   * 3.33; -1 when no image is set.
   */
  public final double getWidthRatio() {
    return this.image != null ? this.originalWidth / this.image.getWidth() : -1.0D;
  }

  public final double getHeightRatio() {
    return this.image != null ? this.originalHeight / this.image.getHeight() : -1.0D;
  }

  /**
   * Reads and decodes the file, rejects photos under 50 pixels on a side and scales the rest to
   * fit maxWidth by maxHeight. It then resets all selection and scroll state so the next paint
   * centers image and square. Failure paths fall back to the placeholder with editable false and
   * the owner's empty menu.
   */
  public final void loadImage(String fileName, int maxWidth, int maxHeight) {
    // A null or empty name clears the image, and paint then draws nothing.
    if (fileName == null || fileName.equals("")) {
      this.image = null;
    } else {
      boolean failed = false;

      try {
        byte[] imageBytes = FileStore.readBytes(fileName);

        if (imageBytes != null) {
          this.image = Image2.createImage(imageBytes, 0, imageBytes.length);

          if (this.image != null) {
            this.originalWidth = this.image.getWidth();
            this.originalHeight = this.image.getHeight();

            // The under-50 case still runs the reset below and calls rebuildMenuWithDownload after
            // raising the alert.
            if (this.originalWidth < 50.0D || this.originalHeight < 50.0D) {
              this.image = Colors.getImage("128");
              this.editable = false;

              DisplayManager.getUiHandler().showAlert(Strings.get(84),
                Strings.get(139),
                AlertType.ERROR,
                new CloseListener(this));
            } else {
              // Scale never exceeds 1, so images are only shrunk. Example: 1600x1200 into 240x240
              // gives min(1, 0.15, 0.2) = 0.15 and a 240x180 image; max(1, ...) keeps each side at
              // least one pixel.
              double scale = Math.min(1.0D, Math.min(maxWidth / this.originalWidth,
                maxHeight / this.originalHeight));
              int scaledWidth = Math.max(1, (int) (this.originalWidth * scale));
              int scaledHeight = Math.max(1, (int) (this.originalHeight * scale));

              this.image = this.image.scale(scaledWidth, scaledHeight);
              this.editable = true;
            }

            this.bounds = new Rect();
            this.cropRect = new CropRect(this.owner);
            this.owner.clearPending(false);

            // Offsets of -1 and a null topEdge make the next paint recenter the image and rebuild
            // the edge strips for the new layout.
            this.lastX = -1;
            this.lastY = -1;
            this.offsetX = -1;
            this.offsetY = -1;

            this.topEdge = null;
            this.rotation = 0;

            if (this.image != null) {
              this.image.getWidth();
              this.image.getHeight();

              // Initial square side is the image's shorter side capped at 120, less the owner's
              // visibleCount; e.g. 240x180 with visibleCount 10 gives 110.
              int cropSize = Math.min(120,
                Math.min(this.image.getWidth(), this.image.getHeight()))
                  - this.owner.visibleCount;

              this.cropRect.getSize().setWidth(cropSize);
              this.cropRect.getSize().setHeight(cropSize);
            }

            this.owner.rebuildMenuWithDownload();
          } else {
            this.image = Colors.getImage("128");
            this.editable = false;

            this.owner.rebuildMenuWithEmpty();
          }
        } else {
          this.image = Colors.getImage("128");
          this.editable = false;

          this.owner.rebuildMenuWithEmpty();
        }
      } catch (OutOfMemoryError er) {
        // Both catches mark the failure and rethrow. The finally block then installs the
        // placeholder and the empty menu before the error leaves the method, skipping the gc and
        // repaint at the end.
        failed = true;
        throw er;
      } catch (Exception ex) {
        failed = true;
        throw ex;
      } finally {
        if (failed) {
          this.image = Colors.getImage("128");
          this.editable = false;

          this.owner.rebuildMenuWithEmpty();
        }

        repaint();
      }
    }

    System.gc();

    repaint();
  }

  /**
   * Converts the crop square from screen to image coordinates by subtracting the image offset,
   * e.g. square x 50 with offsetX 20 starts at image column 30. Offsets are -1 until the first
   * paint, so this expects paint to have run. The result is in displayed pixels.
   */
  public final Image2 cropImage() {
    try {
      int startX = this.cropRect.getX() - this.offsetX;
      int startY = this.cropRect.getY() - this.offsetY;

      Image2 croppedImage;
      croppedImage = this.image.crop(startX,
        startY,
        this.cropRect.getSize().getWidth(),
        this.cropRect.getSize().getHeight());

      return croppedImage;
    } catch (OutOfMemoryError er) {
      throw er;
    } catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * Starts with the placeholder image and empty bounds and selection objects, so paint and the
   * pointer handlers have non-null state before any load.
   */
  public ImageCropper(PhotoViewScreen owner) {
    this.owner = owner;
    this.image = null;
    this.editable = false;
    this.originalWidth = 0.0D;
    this.originalHeight = 0.0D;
    this.offsetX = -1;
    this.offsetY = -1;
    this.rotation = 0;
    this.bounds = null;

    this.topEdge = null;
    this.bottomEdge = null;
    this.leftEdge = null;
    this.rightEdge = null;

    this.lastX = -1;
    this.lastY = -1;

    this.lastTapTime = -1L;
    this.image = Colors.getImage("128");
    this.bounds = new Rect();
    this.cropRect = new CropRect(this.owner);
  }

  /**
   * Moves the bounds corner to the current offsets right after edge scrolling changes them, so the
   * following clampPosition uses the new image position without waiting for paint.
   */
  private void applyOffset() {
    if (this.bounds != null) {
      this.bounds.setX(this.offsetX);
      this.bounds.setY(this.offsetY);
    }
  }

  /**
   * Acts only while the crop square is active, which a drag near it sets. It centers the square on
   * the raw press point, clamped to bounds. If the square then touches an edge strip, it moves a
   * further visibleCount pixels that way, and the image scrolls when the square is pinned at the
   * screen edge.
   */
  public final void onPointerPressed(int x, int y) {
    this.lastTapTime = -1L;

    if (this.cropRect.isActive()) {
      if (this.image != null) {
        clampPosition(x - this.cropRect.getSize().getWidth() / 2,
          y - this.cropRect.getSize().getHeight() / 2);

        if (this.topEdge != null) {
          if (this.cropRect.intersects(this.topEdge)) {
            // Top strip: step up. When the image starts above the screen (offsetY < 0) and the
            // square reached y 0 or above, the image moves down by visibleCount and the square is
            // pinned at 0.
            int offsetYNew = this.cropRect.getY() - this.owner.visibleCount;
            clampPosition(this.cropRect.getX(), offsetYNew);

            if (this.offsetY < 0 && this.cropRect.getY() <= 0) {
              this.offsetY += this.owner.visibleCount;
              offsetYNew = 0;

              applyOffset();
            }

            // Clamped again because applyOffset may have moved bounds.
            clampPosition(this.cropRect.getX(), offsetYNew);
          }

          if (this.cropRect.intersects(this.bottomEdge)) {
            int offsetYNew = this.cropRect.getY() + this.owner.visibleCount;
            clampPosition(this.cropRect.getX(), offsetYNew);

            // Bottom strip: if the square now extends past the content's height, the image moves
            // up by the overshoot and the square is pinned to the bottom. Example: limit 300 and a
            // square at 260 with side 60 ending at 320 make offsetY drop by 20 and put the square
            // at 240.
            int bottomLimit = this.owner.getContent()
              .getHeight();

            if (this.cropRect.getY() + this.cropRect.getSize().getHeight() > bottomLimit) {
              int diff = bottomLimit
                - (this.cropRect.getY() + this.cropRect.getSize().getHeight());
              this.offsetY += diff;
              offsetYNew = bottomLimit
                - this.cropRect.getSize().getHeight();
              this.cropRect.setY(offsetYNew);

              applyOffset();
            }

            clampPosition(this.cropRect.getX(), offsetYNew);
          }

          // Left and right strips mirror top and bottom, with the right limit taken from
          // AppData.screenWidth.
          if (this.cropRect.intersects(this.leftEdge)) {
            int offsetXNew = this.cropRect.getX() - this.owner.visibleCount;
            clampPosition(offsetXNew, this.cropRect.getY());

            if (this.offsetX < 0 && this.cropRect.getX() <= 0) {
              this.offsetX += this.owner.visibleCount;
              offsetXNew = 0;

              applyOffset();
            }

            clampPosition(offsetXNew, this.cropRect.getY());
          }

          if (this.cropRect.intersects(this.rightEdge)) {
            int offsetXNew = this.cropRect.getX() + this.owner.visibleCount;
            clampPosition(offsetXNew, this.cropRect.getY());

            if (this.cropRect.getX() + this.cropRect.getSize().getWidth() > AppData.screenWidth) {
              int diff = this.cropRect.getX() + this.cropRect.getSize().getWidth();
              diff = AppData.screenWidth - diff;
              this.offsetX += diff;
              offsetXNew = AppData.screenWidth
                - this.cropRect.getSize().getWidth();
              this.cropRect.setX(offsetXNew);

              applyOffset();
            }

            clampPosition(offsetXNew, this.cropRect.getY());
          }
        }

        this.lastX = x;
        this.lastY = y;
      }
    }
  }

  /**
   * Tests the point, made relative to the component, against the square grown by 20 pixels on
   * every side. A hit marks the square active and a miss inactive, which decides whether the next
   * press moves it.
   */
  public final void onPointerDragged(int x, int y) {
    if (this.editable) {
      this.lastX = x;
      this.lastY = y;

      int k = x - getX();
      int l = y - getY();
      Rect touchArea = new Rect(
        this.cropRect.getX() - 20,
        this.cropRect.getY() - 20,
        this.cropRect.getSize().getWidth() + 40,
        this.cropRect.getSize().getHeight() + 40);

      if (k >= touchArea.getX()
        && k <= touchArea.getX() + touchArea.getSize().getWidth()
        && l >= touchArea.getY()
        && l <= touchArea.getY() + touchArea.getSize().getHeight()) {
        this.cropRect.setActive(true);

        if (this.lastTapTime == -1L) {
          this.lastTapTime = System.currentTimeMillis();
        } else {
          this.lastTapTime = System.currentTimeMillis();
        }
      } else {
        this.cropRect.setActive(false);
      }
    }
  }

  /**
   * Clearing the active flag means a later press leaves the square in place until a drag near it
   * activates it again.
   */
  public final void onPointerReleased(int x, int y) {
    this.lastX = -1;
    this.lastY = -1;
    this.cropRect.setActive(false);

    super.onPointerReleased(x, y);
  }

  /**
   * Refits bounds to the current offsets and image size, e.g. after a rotation swapped width and
   * height, then pulls the square back inside.
   */
  public final void resetBounds() {
    applyOffset();

    this.bounds.getSize().setWidth(this.image.getWidth());
    this.bounds.getSize().setHeight(this.image.getHeight());

    clampPosition(this.cropRect.getX(), this.cropRect.getY());
  }

  /**
   * Stores the corner nearest to (x, y) that keeps the square inside bounds, then repaints. Left
   * and top are fixed before right and bottom, so a square larger than bounds ends aligned to the
   * right and bottom. Example: bounds x 20 width 200, side 100 and x 150 give 250 > 220, so x
   * becomes 120.
   */
  private void clampPosition(int x, int y) {
    int finalX = x;
    int finalY = y;

    if (x < this.bounds.getX()) {
      finalX = this.bounds.getX();
    }

    if (y < this.bounds.getY()) {
      finalY = this.bounds.getY();
    }

    if (finalX + this.cropRect.getSize().getWidth() > this.bounds.getX() + this.bounds.getSize().getWidth()) {
      finalX = this.bounds.getX()
        + this.bounds.getSize().getWidth()
        - this.cropRect.getSize().getWidth();
    }

    if (finalY + this.cropRect.getSize().getHeight() > this.bounds.getY() + this.bounds.getSize().getHeight()) {
      finalY = this.bounds.getY()
        + this.bounds.getSize().getHeight()
        - this.cropRect.getSize().getHeight();
    }

    this.cropRect.setX(finalX);
    this.cropRect.setY(finalY);

    repaint();
  }

  /**
   * Static accessors let other classes in the package read or replace private state.
   */
  static Image2 getImage(ImageCropper cropper) {
    return cropper.image;
  }

  static void setImage(ImageCropper cropper, Image2 image) {
    cropper.image = image;
  }

  static PhotoViewScreen getOwner(ImageCropper cropper) {
    return cropper.owner;
  }

  static void setOffsetX(ImageCropper cropper, int x) {
    cropper.offsetX = x;
  }

  static void setOffsetY(ImageCropper cropper, int y) {
    cropper.offsetY = y;
  }

  public final int getRotation() {
    return this.rotation;
  }

  /**
   * Places the image on the first paint after a load, draws it clipped to its own area, refreshes
   * bounds and builds the edge strips once. It then either shades around the selection and draws
   * its border, or, for a non-editable image, draws a centered message 15 pixels below it.
   */
  public final void paint(Graphics2 g2d) {
    if (this.image != null) {
      // Centered offset, e.g. component x 0 width 240 and image width 200 give 20. It goes
      // negative when the image is wider than the component, the case that left and top edge
      // scrolling handles.
      if (this.offsetX == -1) {
        this.offsetX = getX()
          + (getWidth() - this.image.getWidth()) / 2;
      }

      if (this.offsetY == -1) {
        this.offsetY = getY()
          + (getHeight() - this.image.getHeight()) / 2;
      }

      g2d.setClip(this.offsetX,
        this.offsetY,
        this.image.getWidth(),
        this.image.getHeight());
      g2d.drawImage(this.image, this.offsetX, this.offsetY);

      this.bounds.setX(this.offsetX);
      this.bounds.setY(this.offsetY);
      this.bounds.getSize().setWidth(this.image.getWidth());
      this.bounds.getSize().setHeight(this.image.getHeight());

      if (this.topEdge == null) {
        this.topEdge = new Rect(getX(),
          getY(),
          new Size(AppData.screenWidth, 10));
        this.bottomEdge = new Rect(getX(),
          getY() + getHeight()
            - 10,
          new Size(AppData.screenWidth, 10));
        this.leftEdge = new Rect(getX(),
          getY(),
          new Size(10, getHeight()));
        this.rightEdge = new Rect(getX() + getWidth()
          - 10,
          getY(),
          new Size(10, getHeight()));
      }

      if (this.editable) {
        // A square at x -1 has not been placed yet, so it is centered in the component.
        if (this.cropRect.getX() == -1) {
          int startX = getX()
            + (getWidth() - this.cropRect.getSize().getWidth()) / 2;
          int startY = getY()
            + (getHeight() - this.cropRect.getSize().getHeight()) / 2;

          this.cropRect.setX(startX);
          this.cropRect.setY(startY);
        }

        g2d.setColor(10066329);

        // Shade the four areas around the crop rectangle
        g2d.fillAlphaRect(getX(),
          getY(),
          getWidth(),
          this.cropRect.getY() - getY(),
          (byte) -116);
        // Band below the square: its height is the component's bottom minus the square's bottom,
        // e.g. component 0 to 300 and square 100 to 220 give 80 rows. The side bands cover only
        // the square's own rows, so the four bands do not overlap.
        g2d.fillAlphaRect(getX(),
          this.cropRect.getY() + this.cropRect.getSize().getHeight(),
          getWidth(),
          getY() + getHeight()
            - this.cropRect.getSize().getHeight()
            - this.cropRect.getY(),
          (byte) -116);
        g2d.fillAlphaRect(getX(),
          this.cropRect.getY(),
          this.cropRect.getX() - getX(),
          this.cropRect.getSize().getHeight(),
          (byte) -116);
        g2d.fillAlphaRect(this.cropRect.getX()
          + this.cropRect.getSize().getWidth(),
          this.cropRect.getY(),
          getX() + getWidth()
            - this.cropRect.getSize().getWidth()
            - this.cropRect.getX(),
          this.cropRect.getSize().getHeight(),
          (byte) -116);
        // Border color differs while the square is active.
        g2d.setColor(this.cropRect.isActive() ? 16711680 : 893926);

        // While the owner reports a pending state, the border is drawn dashed and clipped to the
        // square; otherwise it is a solid double line.
        if (this.owner.isPending()) {
          g2d.setClip(this.cropRect.getX(),
            this.cropRect.getY(),
            this.cropRect.getSize().getWidth(),
            this.cropRect.getSize().getHeight());

          int cropRight = this.cropRect.getX();
          int cropBottom = this.cropRect.getY();
          int cropWidth = this.cropRect.getSize().getWidth();
          int cropHeight = this.cropRect.getSize().getHeight();

          // Dashed border: 6px dashes every 12px
          int lineStart;
          for (lineStart = cropRight; lineStart < cropRight + cropWidth; lineStart += 12) {
            g2d.fillRect(lineStart, cropBottom, 6, 2);
            g2d.fillRect(lineStart,
              cropBottom + cropHeight - 2,
              6,
              2);
          }

          // After the loop, lineStart is the first dash start past the edge and lineStart - 6 is
          // where the last dash ended; if that falls short of the corner, the remainder is filled.
          // Example: side 105 gives a last dash from 96 to 102 and a 3-pixel fill from 102 to 105.
          if (lineStart - 6 < cropRight + cropWidth) {
            g2d.fillRect(lineStart - 6,
              cropBottom,
              cropRight + cropWidth - lineStart
                + 6,
              2);
            g2d.fillRect(lineStart - 6,
              cropBottom + cropHeight
                - 2,
              cropRight + cropWidth - lineStart
                + 6,
              2);
          }

          for (lineStart = cropBottom; lineStart < cropBottom + cropHeight; lineStart += 12) {
            g2d.fillRect(cropRight, lineStart, 2, 6);
            g2d.fillRect(cropRight + cropWidth
              - 2, lineStart, 2, 6);
          }

          if (lineStart - 6 < cropBottom + cropHeight) {
            g2d.fillRect(cropRight,
              lineStart - 6,
              2,
              cropBottom + cropHeight
                - lineStart + 6);
            g2d.fillRect(cropRight
              + cropWidth - 2,
              lineStart - 6,
              2,
              cropBottom + cropHeight
                - lineStart + 6);
          }
        } else {
          g2d.drawRect(this.cropRect.getX(),
            this.cropRect.getY(),
            this.cropRect.getSize().getWidth(),
            this.cropRect.getSize().getHeight());
          // The second rectangle one pixel inside the first makes a two-pixel border.
          g2d.drawRect(this.cropRect.getX() + 1,
            this.cropRect.getY() + 1,
            this.cropRect.getSize().getWidth() - 2,
            this.cropRect.getSize().getHeight() - 2);
        }
      } else {
        // Non-editable: the message is centered horizontally under the image.
        g2d.setColor(9803157);
        g2d.setFont(Colors.font);

        g2d.drawString(Strings.get(39),
          getX()
            + (getWidth() - g2d.getFont()
              .stringWidth(Strings.get(39))) / 2,
          this.offsetY + this.image.getHeight() + 15);
      }
    }
  }

  /**
   * Rotates 90 degrees clockwise and is ignored while there is no image, it is not editable or the
   * owner is busy. It sets the owner busy and queues a follow-up task on AppContext. rotation
   * advances only when rotateImage returned a new image, since on failure it returns the current
   * one.
   */
  public final void rotateRight() {
    if (this.image == null || !this.editable || this.owner.busy) {
      return;
    }

    this.owner.busy = true;

    if (this.rotation == 360) {
      this.rotation = 0;
    }

    Image2 rotated = rotateImage((Image) this.image.getNativeImage(), 90.0F);

    if (rotated != this.image) {
      this.rotation += 90;
    }

    this.image = rotated;

    AppContext.getInstance().invokeLater(new CenterPopupRunner(this));
  }

  /**
   * Counterclockwise counterpart of rotateRight, with the same guards and identity check, queuing
   * its own task.
   */
  public final void rotateLeft() {
    if (this.image == null || !this.editable || this.owner.busy) {
      return;
    }

    if (this.rotation == 0) {
      this.rotation = 360;
    }

    Image2 rotated = rotateImage((Image) this.image.getNativeImage(), 270.0F);

    if (rotated != this.image) {
      this.rotation -= 90;
    }

    this.image = rotated;

    AppContext.getInstance().invokeLater(new CenterPopupTask(this));
  }

  /**
   * Rotates by copying pixels one source row at a time into a full-size array, so only one extra
   * row buffer is held besides the result. Angles other than 0, 90, 180 and 270 return an
   * unrotated copy. Any exception or out-of-memory error returns the current image, which the
   * rotate methods detect by identity.
   */
  private synchronized Image2 rotateImage(Image originalImage,
    float rotationAngle) {
    try {
      if (rotationAngle == 0.0F) {
        return Image2.fromImage(originalImage);
      }

      if (rotationAngle == 180.0F || rotationAngle == 90.0F
        || rotationAngle == 270.0F) {
        int originalWidth = originalImage.getWidth();
        int originalHeight = originalImage.getHeight();

        int[] rowData = new int[originalWidth];
        int[] rotatedData = new int[originalWidth * originalHeight];

        for (int y = 0; y < originalHeight; y++) {
          originalImage.getRGB(rowData,
            0,
            originalWidth,
            0,
            y,
            originalWidth,
            1);

          for (int x = 0; x < originalWidth; x++) {
            int destIndex = 0;

            // For 90 degrees, source (x, y) lands at row x, column h - 1 - y of an h-wide result.
            // Example: in a 3x2 source, pixel (0, 0) goes to index 1, the top-right of the 2x3
            // result.
            if (rotationAngle == 90.0F) {
              destIndex = originalHeight - y - 1
                + x * originalHeight;
            } else if (rotationAngle == 270.0F) {
              // For 270 degrees it lands at row w - 1 - x, column y, so pixel (0, 0) of a 3x2
              // source goes to index 4, the bottom-left. The 180 case reverses the pixel order.
              destIndex = y + originalHeight
                * (originalWidth - x - 1);
            } else {
              destIndex = originalWidth * originalHeight
                - (y * originalWidth + x) - 1;
            }

            rotatedData[destIndex] = rowData[x];
          }
        }

        System.gc();

        int rotatedWidth = originalWidth;
        int rotatedHeight = originalHeight;

        if (rotationAngle == 90.0F || rotationAngle == 270.0F) {
          rotatedWidth = originalHeight;
          rotatedHeight = originalWidth;

          // Swapping the stored original size keeps getWidthRatio and getHeightRatio pairing each
          // displayed side with the matching file side.
          double temp = this.originalHeight;
          this.originalHeight = this.originalWidth;
          this.originalWidth = temp;
        }

        return Image2.fromRgb(rotatedData, rotatedWidth, rotatedHeight);
      }

      return Image2.fromImage(originalImage);
    } catch (Exception e) {
      return this.image;
    } catch (OutOfMemoryError er) {
      System.gc();

      return this.image;
    } finally {
      System.gc();
    }
  }

  public final double getOriginalWidth() {
    return this.originalWidth;
  }

  public final double getOriginalHeight() {
    return this.originalHeight;
  }

  /**
   * -1 until the first paint after construction or a load.
   */
  public final int getOffsetX() {
    return this.offsetX;
  }

  public final int getOffsetY() {
    return this.offsetY;
  }
}
