package unnamed;

import java.io.InputStream;
import java.util.Vector;

public final class ImageViewer extends BaseScreen implements HandlerCallback {
    /**
     * Blank entry that updateCommands appends after the command items.
     */
    private ActionItem spacerItem = new ActionItem("");
    private ActionItem clearCommand;

    static {
        System.getProperty("fileconn.dir.photos");
    }
    private ActionItem zoomInCommand;
    private ActionItem zoomOutCommand;
    /**
     * Set from onKeyPressed until onKeyReleased. While it is set at minimum zoom, updateCommands
     * skips its zoom-in-only branch.
     */
    private boolean dragging;
    /**
     * Top-left corner of the scaled image in view coordinates. It is zero or negative when the
     * image is larger than the view, and a positive centring margin when it is smaller.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Enable key scrolling on each axis. Only zoomTo sets them to true, so after the first load
     * both stay false until the zoom changes.
     */
    private boolean canScrollX;
    private boolean canScrollY;
    private String errorText;
    private String imagePath;
    private boolean needsLoad;
    /**
     * View centre used as the zoom pivot.
     */
    private int centerX;
    private int centerY;
    private int viewWidth;
    private int viewHeight;
    private int zoomPercent;
    private int minZoom;
    private int maxZoom;
    private int zoomStep;
    /**
     * Pixels moved per arrow-key release. zoomTo resets it to 20 at exactly 100% and to a fifth of
     * the zoom otherwise.
     */
    private int scrollStep;
    /**
     * Last touch point, or -1 once the touch is released; drag deltas are measured from it.
     */
    private int lastPointerX;
    private int lastPointerY;
    /**
     * Time of the previous release, used for double-tap detection.
     */
    private long lastTapTime;
    private Image2 bitmap;

    public ImageViewer(final Bundle bundle) {
        // Id -110 closes the viewer, and -112 and -113 step the zoom (see handleEvent).
        this.clearCommand = new ActionItem(Strings.get(26), -110);
        new ActionItem("Lưu vào thư viện", -111);
        this.zoomInCommand = new ActionItem("Phóng to", -112);
        this.zoomOutCommand = new ActionItem("Thu nhỏ", -113);
        this.dragging = false;
        this.offsetX = 0;
        this.offsetY = 0;
        this.canScrollX = false;
        this.canScrollY = false;
        this.errorText = null;
        this.imagePath = null;
        this.needsLoad = true;
        this.zoomStep = 33;
        this.scrollStep = 20;
        this.lastPointerX = -1;
        this.lastPointerY = -1;
        this.lastTapTime = 0L;
        this.setCallback(this);
        AppContext.getInstance().showToast(Strings.get(268));
        if (bundle != null) {
            // A null bundle leaves the path null, which onFirstShow reports as a load failure.
            this.imagePath = bundle.getString("ImagePath").toString();
        }
        this.getStyle().setBackgroundColor(0);
    }
    private void updateCommands() {
        // Rebuilds the menu from the current zoom. At or below minZoom with no key held, only zoom
        // in is offered. At or above maxZoom, only zoom out is offered, and otherwise both are.
        // The clear item and the blank spacer are always appended, and with no bitmap they are the
        // only items.
        Vector<ActionItem> menuItems = new Vector<ActionItem>();
        if (this.bitmap != null) {
            if (this.zoomPercent<=this.minZoom && !this.dragging) {
                menuItems.addElement(this.zoomInCommand);
                menuItems.addElement(this.clearCommand);
            }
            else if ((this.zoomPercent>=this.maxZoom)) {
                menuItems.addElement(this.zoomOutCommand);
                menuItems.addElement(this.clearCommand);
            }else {
                menuItems.addElement(this.zoomInCommand);
                menuItems.addElement(this.zoomOutCommand);
                menuItems.addElement(this.clearCommand);
            }

        }
        menuItems.addElement(this.clearCommand);
        menuItems.addElement(this.spacerItem);
        this.getMenu().setItems(menuItems);
    }

    protected final void onFirstShow() {
        super.onFirstShow();
        // needsLoad makes the load run once, on the first show.
        if (this.needsLoad) {
            this.needsLoad = false;
            InputStream inputStream = null;
            String imagePath = this.imagePath;
            ImageViewer imageViewer = this;
            // A null or empty path skips loading and shows the generic failure text.
            if (imagePath != null && (imagePath == null || !"".equals(imagePath))) {
                try {
                    if (imagePath.indexOf("file://") != -1) {
                        inputStream = StreamUtil.openStream(imagePath);
                        imageViewer.bitmap = Image2.fromStream(inputStream);
                    } else {
                        imageViewer.bitmap = Image2.fromPath(imagePath);
                    }
                    final int imageW = imageViewer.bitmap.getWidth();
                    final int imageH = imageViewer.bitmap.getHeight();
                    imageViewer.viewWidth = AppData.screenWidth;
                    imageViewer.viewHeight = imageViewer.getHeight();                // the form's height, the display's
                    // Zoom that would fit each dimension. For example, a 480 px wide image in a
                    // 240 px view gives 50.
                    final int minZoomW = imageViewer.viewWidth * 100 / imageW;
                    final int minZoomH = imageViewer.viewHeight * 100 / imageH;
                    ImageViewer imageViewer2;
                    int minZoom;
                    // Images smaller than the view on both axes open at 100% without being
                    // enlarged; otherwise the tighter fit wins. For example, 480×640 in a 240×300
                    // view gives 50 and 46, so minZoom is 46.
                    if (minZoomW > 100 && minZoomH > 100) {
                        imageViewer2 = imageViewer;
                        minZoom = 100;
                    } else {
                        imageViewer2 = imageViewer;
                        minZoom = ((minZoomW < minZoomH) ? minZoomW : minZoomH);
                    }
                    imageViewer2.minZoom = minZoom;
                    ImageViewer imageViewer3;
                    int maxZoom;
                    // maxZoom is 200 at native size, and otherwise twice the fit of the looser
                    // axis. In the example the width fit is larger, so maxZoom is 240*200/480 =
                    // 100.
                    if (imageViewer.minZoom == 100) {
                        imageViewer3 = imageViewer;
                        maxZoom = 200;
                    } else {
                        imageViewer3 = imageViewer;
                        maxZoom = ((minZoomW > minZoomH) ? (imageViewer.viewWidth * 200 / imageW) : (imageViewer.viewHeight * 200 / imageH));
                    }
                    imageViewer3.maxZoom = maxZoom;
                    imageViewer.zoomPercent = imageViewer.minZoom;
                    // Centres the scaled image. In the example, 480 px at 46% is 220 px, so
                    // offsetX is (240-220)/2 = 10.
                    imageViewer.offsetX = (imageViewer.viewWidth - imageW * imageViewer.zoomPercent / 100) / 2;
                    imageViewer.offsetY = (imageViewer.viewHeight - imageH * imageViewer.zoomPercent / 100) / 2;
                    imageViewer.centerX = imageViewer.viewWidth >> 1;
                    imageViewer.centerY = imageViewer.viewHeight >> 1;
                    imageViewer.canScrollY = false;
                    imageViewer.canScrollX = false;
                }
                catch (SecurityException ex) {
                    imageViewer.bitmap = null;
                    imageViewer.errorText = "Không có quyền truy cập ảnh.";
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    imageViewer.bitmap = null;
                    imageViewer.errorText = "Không đủ bộ nhớ.";
                }
                catch (Exception ex2) {
                    imageViewer.bitmap = null;
                    // A failure after the stream opened shows the same message as the
                    // OutOfMemoryError branch. A failure before it opened shows the not-found
                    // text.
                    if (inputStream != null) {
                        imageViewer.errorText = "Không đủ bộ nhớ.";
                    }
                    else {
                        imageViewer.errorText = "Không tìm thấy ảnh.";
                    }
                }
                finally {
                    StreamUtil.close(inputStream);
                }
            }
            else {
                imageViewer.errorText = "Không thể tải được ảnh.";
            }
            // Runs whether or not loading worked, so a failed load leaves only the clear and
            // spacer items.
            this.updateCommands();
        }
    }

    public final void onPointerPressed(final int lastPointerX, final int lastPointerY) {
        this.lastPointerX = lastPointerX;
        this.lastPointerY = lastPointerY;
        super.onPointerPressed(lastPointerX, lastPointerY);
    }

    public final void onPointerReleased(final int lastPointerX, final int lastPointerY) {
        // Clearing the last point ends the drag, so the next drag is measured from a new press.
        this.lastPointerX = -1;
        this.lastPointerY = -1;
        final long currentTimeMillis = System.currentTimeMillis();
        // A release within 300 ms of the previous one counts as a double tap. Any zoom other than
        // 100 goes to 100, and 100 goes back to minZoom.
        if (currentTimeMillis - this.lastTapTime < 300L) {
            final int zoomPercent = this.zoomPercent;
            if (zoomPercent < 100) {
                this.zoomPercent = 100;
            }
            else if (zoomPercent > 100) {
                this.zoomPercent = 100;
            }
            else {
                this.zoomPercent = this.minZoom;
            }
            // zoomTo receives the old and new percentages and does nothing when they are equal.
            this.zoomTo(zoomPercent, this.zoomPercent);
            this.updateCommands();
        }
        // Stored even after a double tap, so a further quick tap toggles again.
        this.lastTapTime = currentTimeMillis;
        super.onPointerReleased(lastPointerX, lastPointerY);
    }

    public final void onPointerDragged(final int lastPointerX, final int lastPointerY) {
        final int viewWidth = this.viewWidth;
        // Moves beyond the view size are ignored without updating the last point.
        if (lastPointerX >= viewWidth || lastPointerY >= this.viewHeight) {
            return;
        }
        // Delta from the last point, positive when the finger moves left or up, which shifts the
        // image the same way.
        final int n = this.lastPointerX - lastPointerX;
        final int n2 = this.lastPointerY - lastPointerY;
        final int n3 = n;
        ImageViewer imageViewer = this;
        if (imageViewer.bitmap != null) {
            final int n4 = imageViewer.bitmap.getWidth() * imageViewer.zoomPercent / 100;
            final int n5 = imageViewer.bitmap.getHeight() * imageViewer.zoomPercent / 100;
            final int offsetX = imageViewer.offsetX;
            final int offsetY = imageViewer.offsetY;
            // Horizontal panning happens only when the scaled width exceeds the view and the jump
            // is smaller than the view width. The offset is clamped so no gap shows at either
            // edge; for example, 480 px scaled in a 240 px view keeps offsetX between -240 and 0.
            if (n4 > imageViewer.viewWidth && Math.abs(n3) < imageViewer.viewWidth) {
                imageViewer.offsetX -= n3;
                if (imageViewer.offsetX > 0) {
                    imageViewer.offsetX = 0;
                }
                else if (imageViewer.offsetX + n4 < imageViewer.viewWidth) {
                    imageViewer.offsetX = imageViewer.viewWidth - n4;
                }
            }
            // Vertical panning uses the same clamping but has no limit on the jump.
            if (n5 > imageViewer.viewHeight) {
                imageViewer.offsetY -= n2;
                if (imageViewer.offsetY > 0) {
                    imageViewer.offsetY = 0;
                }
                else if (imageViewer.offsetY + n5 < imageViewer.viewHeight) {
                    imageViewer.offsetY = imageViewer.viewHeight - n5;
                }
            }
            // Repaints only when an offset actually changed.
            if (imageViewer.offsetX != offsetX || imageViewer.offsetY != offsetY) {
                imageViewer.repaintView();
            }
        }
        this.lastPointerX = lastPointerX;
        this.lastPointerY = lastPointerY;
    }

    public final void onKeyPressed(final int n) {
        this.dragging = true;
        super.onKeyPressed(n);
    }

    public final void onKeyReleased(final int n) {
        if (this.bitmap != null) {
            final int n2 = this.bitmap.getWidth() * this.zoomPercent / 100;
            final int n3 = this.bitmap.getHeight() * this.zoomPercent / 100;
            final int offsetX = this.offsetX;
            final int offsetY = this.offsetY;
            // Key -1 raises offsetY by scrollStep toward 0 and snaps to 0 within one step. Key -2
            // lowers it toward viewHeight minus the scaled height. Keys -3 and -4 do the same on
            // the x axis, and each works only when its axis can scroll.
            if (n == -1 && this.canScrollY) {
                if (this.offsetY < 0) {
                    this.offsetY += this.scrollStep;
                    if (Math.abs(this.offsetY) < this.scrollStep) {
                        this.offsetY = 0;
                    }
                }
            }
            else if (n == -2 && this.canScrollY) {
                // If the bottom edge is already in view, the offset jumps straight to its lowest
                // allowed value.
                if (Math.abs(this.offsetY) + this.viewHeight < n3) {
                    this.offsetY -= this.scrollStep;
                    if (this.offsetY + n3 < this.viewHeight) {
                        this.offsetY = this.viewHeight - n3;
                    }
                }
                else {
                    this.offsetY = this.viewHeight - n3;
                }
            }
            else if (n == -3 && this.canScrollX) {
                if (this.offsetX < 0) {
                    this.offsetX += this.scrollStep;
                    if (Math.abs(this.offsetX) < this.scrollStep) {
                        this.offsetX = 0;
                    }
                }
            }
            else if (n == -4 && this.canScrollX) {
                if (Math.abs(this.offsetX) + this.viewWidth < n2) {
                    this.offsetX -= this.scrollStep;
                    if (this.offsetX + n2 < this.viewWidth) {
                        this.offsetX = this.viewWidth - n2;
                    }
                }
                else {
                    this.offsetX = this.viewWidth - n2;
                }
            }
            if (offsetX != this.offsetX || offsetY != this.offsetY) {
                this.repaintView();
            }
        }
        super.onKeyReleased(n);
        // dragging stays set until the base class has handled the release.
        this.dragging = false;
    }

    public final void paint(final Graphics2 graphics) {
        super.paint(graphics);
        boolean drawn = false;
        if (this.bitmap != null) {
            try {
                // Takes the view size and zoom percent; any exception falls back to the text
                // message below.
                graphics.drawImage(this.bitmap, this.offsetX, this.offsetY, this.viewWidth, this.viewHeight, this.zoomPercent);
                drawn = true;
            }
            catch (Exception ex) {}
        }
        if (!drawn) {
            graphics.setColor(16777215);
            graphics.setFont(Colors.textFont);
            // A load error's text takes priority; with no error and no bitmap, a string-table
            // message is shown centred instead.
            if (this.errorText != null) {
                graphics.drawString(this.errorText, this.getX() + (this.getWidth() - graphics.getFont().stringWidth(this.errorText)) / 2, this.getY() + (this.getHeight() - graphics.getFont().getHeight()) / 2);
            }
            else {
                final String message = Strings.get(146);
                graphics.drawString(message, this.getX() + (this.getWidth() - graphics.getFont().stringWidth(message)) / 2, this.getY() + (this.getHeight() - graphics.getFont().getHeight()) / 2);
            }
        }
        // The menu is drawn last so it lies over the image.
        this.getMenu().paintBackground(graphics);
        this.getMenu().paint(graphics);
    }

    private void stepZoom(final boolean b) {
        final int zoomPercent = this.zoomPercent;
        // The step is zoomStep percent of the current zoom, so steps grow as the zoom grows. For
        // example, at 150 a step is 49, giving 199, and the result is clamped to maxZoom or
        // minZoom.
        final int n = this.zoomStep * this.zoomPercent / 100;
        if (b) {
            this.zoomPercent += n;
            if (this.zoomPercent > this.maxZoom) {
                this.zoomPercent = this.maxZoom;
            }
        }
        else {
            this.zoomPercent -= n;
            if (this.zoomPercent < this.minZoom) {
                this.zoomPercent = this.minZoom;
            }
        }
        this.zoomTo(zoomPercent, this.zoomPercent);
    }

    // Rescales around the view centre and clamps the offsets to the new image size.
    private void zoomTo(final int n, final int n2) {
        // n is the old zoom percent and n2 the new one.
        if (n == n2 || this.bitmap == null) {
            return;
        }
        final int n3 = this.bitmap.getWidth() * n2 / 100;
        final int n4 = this.bitmap.getHeight() * n2 / 100;
        // Keeps the point under the view centre fixed by scaling its distance from the offset by
        // n2/n. For example, centerX 120 and offsetX 10 going from 46 to 61 gives 120 - 110*61/46
        // = -25.
        this.offsetX = this.centerX - (this.centerX - this.offsetX) * n2 / n;
        this.offsetY = this.centerY - (this.centerY - this.offsetY) * n2 / n;
        // An image larger than the view is clamped so no gap shows; a smaller one is centred on
        // that axis.
        if (n4 > this.viewHeight) {
            if (this.offsetY > 0) {
                this.offsetY = 0;
            }
            if (this.offsetY + n4 < this.viewHeight) {
                this.offsetY = this.viewHeight - n4;
            }
        }
        else {
            this.offsetY = (this.viewHeight - n4) / 2;
        }
        if (n3 > this.viewWidth) {
            if (this.offsetX > 0) {
                this.offsetX = 0;
            }
            if (this.offsetX + n3 < this.viewWidth && n3 > this.viewWidth) {
                this.offsetX = this.viewWidth - n3;
            }
        }
        else {
            this.offsetX = (this.viewWidth - n3) / 2;
        }
        // 20 px at exactly 100%, otherwise a fifth of the zoom, so 230% gives 46.
        this.scrollStep = ((n2 == 100) ? 20 : (n2 / 5));
        this.canScrollX = n3 > this.viewWidth;
        this.canScrollY = n4 > this.viewHeight;
        this.repaintView();
    }

    public final void handleEvent(final CommandEvent commandEvent) {
        if (commandEvent.getCommand() != null) {
            final int id = commandEvent.getCommand().getId();
            final ImageViewer imageViewer = this;
            // Id -110 drops the bitmap, requests GC and dispatches the display command. Ids -112
            // and -113 zoom only when not already at their limit, then refresh the menu.
            if (id == -110) {
                this.bitmap = null;
                System.gc();
                DisplayManager.getInstance().dispatchCommand();
            }
            else if (id == -112) {
                if (imageViewer.zoomPercent < imageViewer.maxZoom) {
                    imageViewer.stepZoom(true);
                }
                imageViewer.updateCommands();
            }
            else if (id == -113) {
                if (imageViewer.zoomPercent > imageViewer.minZoom) {
                    imageViewer.stepZoom(false);
                }
                imageViewer.updateCommands();
            }
        }
    }
}
