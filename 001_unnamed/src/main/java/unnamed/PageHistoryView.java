/*
 * Base class for a drawing and input surface: subclasses supply the primitive drawing, image and
 * font calls, and the shared code builds on them. Items to repaint are queued by
 * addItem/removeItem into a 50-slot array guarded by the static lock; flushPending swaps arrays,
 * paints each item and repaints the union of what it touched. Pointer press, drag and release are
 * filtered through checkMotion before being forwarded to AppContext. Linear and radial gradients
 * are drawn into offscreen buffers that are kept in weakly referenced caches, and fillTriangle
 * scan-converts through drawLine. setLock must be called before any queue method, because
 * synchronizing on a null lock throws NullPointerException, and setGraphics must be called before
 * flushPending.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

public abstract class PageHistoryView {
   /**
    * Linear gradient images keyed by int[] arrays. Arrays hash by identity, so entries are found
    * by scanning in findCached, never by get.
    */
   private Hashtable cache;
   /**
    * Radial gradient images, kept apart from the linear ones but using the same key layout.
    */
   private Hashtable cache2;
   private boolean running = true;
   /**
    * Counts checkMotion calls since the last release. 0 means the next call only records a
    * reference point, and a value of 8 or more means a drag has been accepted. releasePointer
    * resets it to 0.
    */
   private int repaintCount = 0;
   /**
    * Percentage of the view width or height that the pointer must move from the reference point
    * before a drag counts.
    */
   private int threshold = 3;
   private BaseScreen listener;
   /**
    * Queue written by addItem and removeItem under the lock. It has a fixed capacity of 50, and
    * addItem drops items when it is full.
    */
   private ListOwner[] pending = new ListOwner[50];
   /**
    * Second array that flushPending swaps with pending, so painting can run outside the lock while
    * new items queue up.
    */
   private ListOwner[] spare = new ListOwner[50];
   /**
    * Number of slots used in pending, counting slots that removeItem has nulled.
    */
   private int pendingCount = 0;
   /**
    * Target for flushPending. It is only set through setGraphics.
    */
   private Graphics2 graphics;
   /**
    * Press point recorded by pressPointer; releasePointer compares the release point against it.
    */
   private int penX;
   private int penY;
   /**
    * Read by containsKey. Hashtable rejects null keys, so a null lookup throws
    * NullPointerException.
    */
   private Hashtable keyMap = new Hashtable();

   public abstract void bind(Object target);

   public void onKeyPressed(int keyCode) {
   }

   public void onKeyReleased(int keyCode) {
   }

   public abstract void resize(int width, int height);

   public abstract int getWidth();

   public abstract int getHeight();

   public abstract void drawItem(Component component, int x, int y, String text, String subText);

   public final boolean hasPending() {
      return this.pendingCount != 0;
   }

   public int getFixedOne() {
      return 65536;
   }

   public static Graphics2 asGraphics(Graphics2 graphics) {
      return graphics;
   }

   // Swaps the queue under the lock, paints every queued item and repaints the touched area.
   public final void flushPending() {
      // The count is captured under the lock. Items added after the swap go into the other array
      // and wait for the next flush.
      int count;
      synchronized(lock) {
         count = this.pendingCount;
         // Slots are nulled during painting, so the array that comes back as pending is already
         // empty.
         ListOwner[] swap = this.pending;
         this.pending = this.spare;
         this.spare = swap;
         this.pendingCount = 0;
      }

      if (count > 0) {
         Graphics2 g = this.graphics;
         // Bounds start inverted (left = width, top = height, right = bottom = 0), so the first
         // painted item's min and max replace them.
         int left = this.getWidth();
         int top = this.getHeight();
         int right = 0;
         int bottom = 0;

         for(int index = 0; index < count; ++index) {
            ListOwner item;
            // Null slots come from removeItem and are skipped.
            if ((item = this.spare[index]) != null) {
               this.spare[index] = null;
               // translate is relative, so translating by minus the current offset puts the origin
               // back at 0,0 before each item.
               g.translate(-g.getTranslateX(), -g.getTranslateY());
               // The clip is reset to the full view so one item's clip does not carry into the
               // next.
               g.setClip(0, 0, this.getWidth(), this.getHeight());
               if (item instanceof Component) {
                  Component component = (Component)item;
                  Rect bounds;
                  if ((bounds = component.getBounds()) != null) {
                     // For example, bounds (10, 20) with size 30 × 40 limit painting to x 10..40
                     // and y 20..60. The bounds are then cleared, so the item's next paint is
                     // unclipped unless new bounds are set.
                     g.setClip(bounds.getX(), bounds.getY(), bounds.getSize().getWidth(), bounds.getSize().getHeight());
                     component.setBounds((Rect)null);
                  }

                  component.render(g);
                  // The dirty area takes x as getLeft() + getLeftPadding() and extends right by
                  // getRightPadding(). For example, left 5, left padding 2 and right padding 50
                  // give x 7..57. y is handled the same way.
                  int itemX = component.getLeft() + component.getLeftPadding();
                  left = Math.min(itemX, left);
                  right = Math.max(itemX + component.getRightPadding(), right);
                  int itemY = component.getTop() + component.topPadding;
                  top = Math.min(itemY, top);
                  bottom = Math.max(itemY + component.getBottomPadding(), bottom);
               } else {
                  // An item that is not a Component has no known extent, so the whole view is
                  // marked dirty.
                  right = this.getWidth();
                  bottom = this.getHeight();
                  left = 0;
                  top = 0;
                  item.paint(g);
               }
            }
         }

         this.repaintRegion(left, top, right - left, bottom - top);
      }
   }

   public abstract void repaintRegion(int x, int y, int width, int height);

   public abstract void flushBuffer();

   public final void setGraphics(Graphics2 graphics) {
      this.graphics = graphics;
   }

   /**
    * The lock is static and shared by every instance, so all views queue under one monitor.
    */
   public static void setLock(Object newLock) {
      lock = newLock;
   }

   public static Object getLock() {
      return lock;
   }

   /**
    * The slot is nulled but pendingCount is not reduced. flushPending skips null slots, and the
    * slot still counts toward the 50 limit until the next flush.
    */
   public final void removeItem(ListOwner item) {
      synchronized(lock) {
         for(int i = 0; i < this.pendingCount; ++i) {
            if (this.pending[i] == item) {
               this.pending[i] = null;
               break;
            }
         }

      }
   }

   public final void addItem(ListOwner item) {
      synchronized(lock) {
         // Items are compared by identity, so an item already queued is not added twice. An item
         // re-added after removeItem takes a new slot.
         for(int i = 0; i < this.pendingCount; ++i) {
            if (this.pending[i] == item) {
               return;
            }
         }

         // A full queue drops the item silently and nothing is notified.
         if (this.pendingCount >= this.pending.length) {
            return;
         }

         this.pending[this.pendingCount] = item;
         ++this.pendingCount;
         // Wakes one thread waiting on the shared lock, since the queue now holds work.
         lock.notify();
      }
   }

   public abstract void drawPixels(Object g, int[] pixels, int offset, int x, int y, int width, int height);

   public abstract Object createRgbImage(int[] pixels, int width, int height);

   public abstract Object loadImage(String path);

   public abstract Object loadImage(InputStream stream);

   public abstract Object createBuffer(int width, int height, int color);

   public abstract Object decodeImage(byte[] data, int offset, int length);

   public abstract int getBufferHeight(Object image);

   public abstract int getBufferWidth(Object image);

   public abstract Object scaleImage(Object image, int width, int height);

   public abstract int[] getPixelRow(int row);

   public abstract int getDisplayWidth();

   public abstract int getDisplayHeight();

   public abstract int getDisplayDepth();

   public abstract int getFontSize(int size);

   public abstract boolean isTouchSupported();

   public final void setScreen(BaseScreen screen) {
      this.listener = screen;
   }

   public void onReset() {
   }

   public final BaseScreen getListener() {
      return this.listener;
   }

   public abstract int getBackground(Object g);

   public abstract void setBackground(Object g, int color);

   public abstract void setColor(int color);

   public abstract int getColor();

   public abstract void setFont(Object g, Object font);

   public abstract int getFontAscent(Object font);

   public abstract int getFontDescent(Object font);

   public abstract int getFontBaseline(Object font);

   public abstract int getFontHeight(Object font);

   public abstract void drawRect(Object g, int x, int y, int width, int height);

   public abstract void fillRect(Object g, int x, int y, int width, int height);

   public abstract void drawLine(Object g, int x1, int y1, int x2, int y2);

   public abstract void fillBounds(Object g, int x, int y, int width, int height);

   public abstract void drawArc(Object g, int x, int y, int width, int height);

   public abstract void drawRoundRect(Object g, int x, int y, int width, int height, int arcWidth, int arcHeight);

   public abstract void fillRoundRect(Object g, int x, int y, int width, int height, int arcWidth, int arcHeight);

   public abstract void fillArc(Object g, int x, int y, int width, int height, int startAngle, int arcAngle);

   public abstract void drawString(Object g, String text, int x, int y);

   public abstract void drawImage(Object g, Object image, int x, int y);

   public void drawImageWithAlpha(Object g, Object image, int x, int y, int alpha) {
   }

   // Scanline fill: collects the edge crossings of each row, sorts them and draws the spans.
   public void fillTriangle(Object g, int x1, int y1, int x2, int y2, int x3, int y3) {
      int[] xs = new int[]{x1, x2, x3};
      int[] ys = new int[]{y1, y2, y3};
      // hits has room for the few crossings a triangle can produce on one row.
      int count = 3;
      int[] hits = new int[3];
      int maxY = ys[0];
      int minY = ys[0];

      for(int i = 0; i < count; ++i) {
         maxY = Math.max(maxY, ys[i]);
         minY = Math.min(minY, ys[i]);
      }

      // Every row from the top vertex to the bottom vertex, inclusive, is filled separately.
      for(int y = minY; y <= maxY; ++y) {
         int found = 0;

         // clipEdge records x only where the row passes strictly between an edge's two end rows.
         // The final call handles the closing edge from the last vertex back to the first.
         for(int i = 1; i < count; ++i) {
            if (this.clipEdge(g, y, xs[i - 1], xs[i], ys[i - 1], ys[i], hits, found)) {
               ++found;
            }
         }

         if (this.clipEdge(g, y, xs[count - 1], xs[0], ys[count - 1], ys[0], hits, found)) {
            ++found;
         }

         // Vertices lying exactly on the row add their own x. For vertices (0,0), (10,10), (0,20),
         // row 10 gets x = 0 from the closing edge and x = 10 from the middle vertex, which yields
         // the span 0..10.
         for(int i = 0; i < count; ++i) {
            if (y == ys[i]) {
               int added;
               hits[found] = xs[i];
               // A vertex whose neighbours are both above it or both below it is a local peak and
               // counts twice, giving a zero-length span. For example, vertex (0,0) above gives (0
               // − 10) × (0 − 20) > 0.
               if ((ys[i] - ys[(i + 1) % count]) * (ys[i] - ys[(i + count - 1) % count]) > 0) {
                  hits[found + 1] = xs[i];
                  added = 2;
               } else if (ys[i] == ys[(i + 1) % count]) {
                  this.drawLine(g, xs[i], ys[i], xs[(i + 1) % count], ys[(i + 1) % count]);
                  if ((ys[(i + 1) % count] - ys[(i + 2) % count]) * (ys[i] - ys[(i + count - 1) % count]) <= 0) {
                     hits[found + 1] = xs[i];
                     added = 2;
                  } else {
                     added = 1;
                  }
               } else {
                  added = 1;
               }

               found += added;
            }
         }

         // Sorts the crossings in ascending order so that consecutive pairs are left and right
         // ends of a span.
         for(int i = 0; i < found; ++i) {
            for(int j = i; j < found; ++j) {
               if (hits[j] < hits[i]) {
                  int swap = hits[i];
                  hits[i] = hits[j];
                  hits[j] = swap;
               }
            }
         }

         // Draws spans between crossings 0–1, 2–3 and so on. An unpaired last crossing draws
         // nothing.
         for(int i = 1; i < found; i += 2) {
            this.drawLine(g, hits[i - 1], y, hits[i], y);
         }
      }

   }

   public abstract void drawRgbAlpha(Object g, int[] pixels, int offset, int x, int y, int width, int height, boolean processAlpha);

   public abstract Object createCanvas();

   public abstract Object getGraphicsOf(Object image);

   public abstract int charsWidth(Object font, char[] chars, int offset, int length);

   public abstract int stringWidth(Object font, String text);

   public abstract int charWidth(Object font, char ch);

   public abstract int getFontFace(Object font);

   public int getFontStyle(Object font) {
      return 0;
   }

   public int getFontSizeOf(Object font) {
      return 0;
   }

   public int getFontColor(Object font) {
      return 0;
   }

   public abstract Object createMutable(int width, int height, int color);

   protected static void keyPressed(int keyCode) {
      AppContext.getInstance().keyPressed(keyCode);
   }

   protected static void keyReleased(int keyCode) {
      AppContext.getInstance().keyReleased(keyCode);
   }

   protected final void dragPointer(int x, int y) {
      // The one-element buffers are reused for every event, so receivers see the same arrays
      // overwritten by the next event.
      this.xBuf[0] = x;
      this.yBuf[0] = y;
      this.dispatchDrag(this.xBuf, this.yBuf);
   }

   protected final void pressPointer(int x, int y) {
      this.xBuf[0] = x;
      this.yBuf[0] = y;
      int[] xs = this.xBuf;
      int[] ys = this.yBuf;
      // The press point is kept for releasePointer's comparison.
      this.penX = xs[0];
      this.penY = ys[0];
      AppContext.getInstance().pointerPressed(xs, ys);
   }

   protected final void releasePointer(int x, int y) {
      this.xBuf[0] = x;
      this.yBuf[0] = y;
      int[] xs = this.xBuf;
      int[] ys = this.yBuf;
      // This runs only when no movement was counted since the last release and the release differs
      // from the press on both axes. A release that moved along only one axis skips it.
      if (this.repaintCount == 0 && xs[0] != this.penX && ys[0] != this.penY) {
         // Seeds the reference point with the press point, which moves repaintCount from 0 to 1.
         this.checkMotion(this.penX, this.penY);
         // When the release is far enough from the press, a drag is synthesized: first at the
         // press point, then at the release point. Both pass because repaintCount is already 8.
         // For example, with width 240 and threshold 3, press (10,10) and release (30,40) give dx
         // 20 ≥ 7.2.
         if (this.isPastThreshold(xs, ys)) {
            this.dragPointer(this.penX, this.penY);
            // dragPointer reuses the shared buffers, so put the release point back
            xs[0] = x;
            ys[0] = y;
            this.dispatchDrag(xs, ys);
         }
      }

      // Clearing the count makes the next press start a fresh drag test.
      this.repaintCount = 0;
      AppContext.getInstance().pointerReleased(xs, ys);
   }

   private void dispatchDrag(int[] xs, int[] ys) {
      // The first move after a release only sets the reference point and is swallowed. Later moves
      // are forwarded once past the threshold.
      if (this.isPastThreshold(xs, ys)) {
         AppContext.getInstance().pointerDragged(xs, ys);
      }

   }

   private boolean isPastThreshold(int[] xs, int[] ys) {
      return this.checkMotion(xs[0], ys[0]);
   }

   // A drag counts once the pointer moved "threshold" percent of the screen or after more than seven moves.
   private boolean checkMotion(int x, int y) {
      boolean result;
      // The reference point stays fixed after the first call, so distance is always measured from
      // where the motion began.
      if (this.repaintCount == 0) {
         this.lastX = x;
         this.lastY = y;
         ++this.repaintCount;
         result = false;
      } else {
         ++this.repaintCount;
         // Calls after the first count up, so from the eighth call onward every move passes
         // regardless of distance.
         if (this.repaintCount > 7) {
            result = true;
         } else {
            // With width 240 and threshold 3, the limit is 7.2 pixels, so a horizontal move of 8
            // passes. Forcing the count to 8 latches the drag state until release.
            if ((float)this.getWidth() / 100.0F * (float)this.threshold <= (float)Math.abs(this.lastX - x)) {
               this.repaintCount = 8;
               result = true;
            } else {
               if ((float)this.getHeight() / 100.0F * (float)this.threshold <= (float)Math.abs(this.lastY - y)) {
                  result = true;
                  this.repaintCount = 8;
               } else {
                  result = false;
               }
            }
         }
      }

      return result;
   }

   public final void setThreshold(int threshold) {
      this.threshold = threshold;
   }

   /**
    * Unlike pressPointer, this passes the coordinates as plain ints and records no press point.
    */
   protected static void pointerDown(int x, int y) {
      AppContext.getInstance().pointerPressed(x, y);
   }

   protected static void flushEvents() {
      AppContext.getInstance().flushEvents();
   }

   public void onMessage(String message) {
   }

   protected static void resetEvents() {
      AppContext.getInstance().resetEvents();
   }

   /**
    * Image size is not part of the key, so each candidate's buffer dimensions are compared as
    * well.
    */
   private Object findCached(Hashtable cache, int fromColor, int toColor, int x, int y, int width, int height, boolean horizontal, int offsetX, int offsetY, int radius) {
      if (cache != null) {
         Enumeration keys = cache.keys();

         while(keys.hasMoreElements()) {
            int[] key = (int[])keys.nextElement();
            Object ref;
            // Entries with no reference, or whose weakly held image has been collected, are
            // removed and the scan restarts from the beginning.
            if ((ref = cache.get(key)) == null) {
               cache.remove(key);
               keys = cache.keys();
               continue;
            }

            Object image;
            if ((image = unwrapWeak(ref)) == null) {
               cache.remove(key);
               keys = cache.keys();
               continue;
            }

            // key[4] holds the orientation, 1 for horizontal and 0 otherwise. drawRadialGradient
            // always passes true.
            if (key[0] == fromColor && key[1] == toColor && key[2] == x && key[3] == y && key[5] == offsetX && key[6] == offsetY && key[7] == radius && this.getBufferWidth(image) == width && this.getBufferHeight(image) == height && (horizontal && key[4] == 1 || !horizontal && key[4] == 0)) {
               return image;
            }
         }
      }

      return null;
   }

   // Key layout: colours, position, orientation flag, then the radial parameters.
   private void storeCached(Object image, Hashtable cache, int fromColor, int toColor, int x, int y, boolean horizontal, int offsetX, int offsetY, int radius) {
      int[] key;
      if (horizontal) {
         key = new int[]{fromColor, toColor, x, y, 1, offsetX, offsetY, radius};
      } else {
         key = new int[]{fromColor, toColor, x, y, 0, offsetX, offsetY, radius};
      }

      // The image is held only through a WeakReference, so the cache does not keep it alive.
      // findCached purges collected entries.
      cache.put(key, wrapWeak(image));
   }

   public final void drawRadialGradient(Object target, int fromColor, int toColor, int x, int y, int width, int height, float focusX, float focusY, float scale) {
      // With width 100, height 80, focus 0.5 and scale 1: offsetX 50, offsetY 40, radius 80,
      // startX 50 − 40 = 10, startY 40 − 40 = 0.
      int offsetX = (int)((float)width * (1.0F - focusX));
      int offsetY = (int)((float)height * (1.0F - focusY));
      int radius = (int)((float)Math.min(width, height) * scale);
      int startX = (int)((float)(width / 2) - (float)radius * focusX);
      int startY = (int)((float)(height / 2) - (float)radius * focusY);
      Object image;
      if ((image = this.findCached(this.cache2, fromColor, toColor, x, y, width, height, true, offsetX, offsetY, radius)) != null) {
         this.drawImage(target, image, x, y);
         return;
      }

      Object buffer = this.createBuffer(width, height, -1);
      Object bufferGraphics = this.getGraphicsOf(buffer);
      // The colour for each fill is chosen through setBackground. The buffer is first filled with
      // toColor so the corners outside the rings take the outer colour.
      this.setBackground(bufferGraphics, toColor);
      this.fillBounds(bufferGraphics, 0, 0, width, height);
      int fromRed = fromColor >> 16 & 255;
      int fromGreen = fromColor >> 8 & 255;
      int fromBlue = fromColor & 255;
      int toRed = toColor >> 16 & 255;
      int toGreen = toColor >> 8 & 255;
      int toBlue = toColor & 255;
      int savedColor = this.getBackground(bufferGraphics);
      int arcHeight = radius;
      int arcX = startX;
      int arcY = startY;

      // Each ring shrinks by 2 and moves by 1, so all rings share a centre. In the example, (10,0)
      // size 80 and (11,1) size 78 both centre on (50,40), giving 40 rings.
      for(int arcWidth = radius; arcWidth > 0 && arcHeight > 0; arcWidth -= 2, arcHeight -= 2) {
         // Colour depends on ring size relative to radius. The outermost ring equals toColor, and
         // smaller rings move toward fromColor.
         this.applyGradientColor(bufferGraphics, fromRed, fromGreen, fromBlue, toRed, toGreen, toBlue, radius, arcHeight);
         this.fillArc(bufferGraphics, arcX, arcY, arcWidth, arcHeight, 0, 360);
         ++arcX;
         ++arcY;
      }

      // Restores the colour read before the rings were drawn.
      this.setBackground(bufferGraphics, savedColor);
      this.drawImage(target, buffer, x, y);
      if (this.cache2 == null) {
         this.cache2 = new Hashtable();
      }

      // Position is part of the key, so the same gradient drawn at another x or y is rebuilt and
      // stored separately.
      this.storeCached(buffer, this.cache2, fromColor, toColor, x, y, true, offsetX, offsetY, radius);
   }

   private void applyGradientColor(Object g, int fromRed, int fromGreen, int fromBlue, int toRed, int toGreen, int toBlue, int total, int step) {
      // Each channel is interpolated separately and masked into its own byte. The alpha bits are
      // left at zero.
      this.setBackground(g, interpolate(fromRed, toRed, total, step) << 16 & 16711680 | interpolate(fromGreen, toGreen, total, step) << 8 & '\uff00' | interpolate(fromBlue, toBlue, total, step) & 255);
   }

   private static int interpolate(int from, int to, int total, int step) {
      int result;
      if (from == to) {
         result = from;
      } else {
         // The result is from plus or minus |from − to| × step / total, truncated. For example,
         // from 200, to 100, total 80, step 20 gives 200 − 25 = 175. Step 0 gives from and step
         // total gives to.
         result = (int)((float)Math.abs(from - to) * ((float)step / (float)total));
         if (from > to) {
            result = from - result;
         } else {
            result = from + result;
         }
      }

      return result;
   }

   public final void drawLinearGradient(Object target, int fromColor, int toColor, int x, int y, int width, int height, boolean horizontal) {
      Object image;
      if ((image = this.findCached(this.cache, fromColor, toColor, x, y, width, height, horizontal, 0, 0, 0)) != null) {
         this.drawImage(target, image, x, y);
         return;
      }

      Object buffer = this.createBuffer(width, height, -1);
      Object bufferGraphics = this.getGraphicsOf(buffer);
      int fromRed = fromColor >> 16 & 255;
      int fromGreen = fromColor >> 8 & 255;
      int fromBlue = fromColor & 255;
      int toRed = toColor >> 16 & 255;
      int toGreen = toColor >> 8 & 255;
      int toBlue = toColor & 255;
      int savedColor = this.getBackground(bufferGraphics);
      // Horizontal draws one vertical line per column, and vertical draws one horizontal line per
      // row.
      if (horizontal) {
         // Step runs from 0 to width − 1, so the last column never quite reaches toColor. For
         // example, a red channel from 0 to 255 over width 4 gives 0, 63, 127, 191.
         for(int step = 0; step < width; ++step) {
            this.applyGradientColor(bufferGraphics, fromRed, fromGreen, fromBlue, toRed, toGreen, toBlue, width, step);
            this.drawLine(bufferGraphics, step, 0, step, height);
         }
      } else {
         for(int step = 0; step < height; ++step) {
            this.applyGradientColor(bufferGraphics, fromRed, fromGreen, fromBlue, toRed, toGreen, toBlue, height, step);
            this.drawLine(bufferGraphics, 0, step, width, step);
         }
      }

      this.setBackground(bufferGraphics, savedColor);
      this.drawImage(target, buffer, x, y);
      if (this.cache == null) {
         this.cache = new Hashtable();
      }

      // Unlike the radial path, this stores the requested orientation in the key.
      this.storeCached(buffer, this.cache, fromColor, toColor, x, y, horizontal, 0, 0, 0);
   }

   private boolean clipEdge(Object g, int y, int x1, int x2, int y1, int y2, int[] hits, int index) {
      boolean crossed;
      // No crossing is recorded unless y lies strictly between y1 and y2, so rows at an edge's
      // ends are left to the vertex handling in fillTriangle.
      if ((y <= y1 || y >= y2) && (y <= y2 || y >= y1)) {
         crossed = false;
      } else if (y1 == y2) {
         this.drawLine(g, x1, y, x2, y);
         crossed = false;
      } else {
         // Integer interpolation that truncates. For example, the edge (0,20)–(10,0) at row 5
         // gives 0 + (−15 × 10) / −20 = 7.
         hits[index] = x1 + (y - y1) * (x2 - x1) / (y2 - y1);
         crossed = true;
      }

      return crossed;
   }

   public int getInfo() {
      return 0;
   }

   public Object resolveObject(Object item) {
      return null;
   }

   public int getIndexOf(Object item) {
      return 0;
   }

   public int getCountOf(Object item) {
      return 0;
   }

   public void setFocus(Object item, boolean focused) {
   }

   public void releaseObject(Object item) {
   }

   public void setItemState(Component component, boolean state, Object data) {
   }

   public static boolean isOpaque(Image2 image) {
      // Returns false at the first pixel whose alpha byte is not fully set. An empty pixel array
      // counts as opaque.
      int[] pixels = image.getPixels();

      for(int i = 0; i < pixels.length; ++i) {
         if ((pixels[i] & -16777216) != -16777216) {
            return false;
         }
      }

      return true;
   }

   public static Object svgUnsupported() throws IOException {
      throw new IOException("SVG is not supported by this implementation");
   }

   // Averages the change per millisecond of the samples from the last 200 ms in a ring of ten.
   public final float computeSpeed(float[] values, long[] times, int position, int count) {
      long now;
      // Requires both arrays to hold at least 10 entries, used as a ring, with count at most 10.
      // Only samples newer than 200 ms are used.
      long cutoff = (now = System.currentTimeMillis()) - 200L;
      int index;
      // For example, position 2 and count 4 start at index 8 and read slots 8, 9, 0, 1.
      if ((index = position - count) < 0) {
         index += 10;
      }

      long firstTime = 0L;
      float firstValue = 0.0F;
      float total = 0.0F;
      float samples = (float)count;

      while(count > 0) {
         if (times[index] > cutoff) {
            // The first recent sample becomes the baseline. Each recent sample then adds 1.5 × its
            // change from the baseline divided by the time from the baseline until now.
            if (firstTime == 0L) {
               firstTime = times[index];
               firstValue = values[index];
            }

            long elapsed = now - firstTime;
            float delta = values[index] - firstValue;
            // When the baseline time equals now, nothing is added, which avoids dividing by zero.
            if (elapsed > 0L) {
               total += delta / (float)elapsed * 1.5F;
            }
         }

         --count;
         if (++index >= 10) {
            index = 0;
         }
      }

      // The sum is negated and divided by the original count, including stale samples. For
      // example, baseline 100 and a sample of 50 with 100 ms elapsed add −0.75, giving 0.75 /
      // count.
      return -total / Math.max(1.0F, samples);
   }

   public static boolean isSupported() {
      return false;
   }

   public final String identity(String text) {
      return text;
   }

   public final int withDefault(String key, int defaultValue) {
      return defaultValue;
   }

   // U+0590..U+07BF: Hebrew, Arabic, Syriac and Thaana blocks
   public static boolean isRtl(char ch) {
      return ch >= 1424 && ch <= 1983;
   }

   public static InputStream openResource(Class owner, String path) {
      // Class.getResourceAsStream returns null when the resource does not exist.
      return owner.getResourceAsStream(path);
   }

   public void onDetach(Object item) {
   }

   public Displayable getDisplayable() {
      return null;
   }

   public void onPause() {
   }

   public void setItems(Vector items) {
   }

   public void onOptionChanged(Option option, int value) {
   }

   public void onOptionSelected(int index, Option option) {
   }

   public void onOptionToggled(Option option, boolean selected) {
   }

   public void handleText(String text) {
      this.containsKey(text);
   }

   protected final boolean containsKey(String key) {
      return this.keyMap.get(key) != null;
   }

   public final boolean isRunning() {
      return this.running;
   }

   public static Object wrapWeak(Object value) {
      return new WeakReference(value);
   }

   /**
    * The value must be a WeakReference or null; any other type throws ClassCastException. The
    * result is null once the referent has been collected.
    */
   public static Object unwrapWeak(Object value) {
      WeakReference reference = (WeakReference)value;
      return reference != null ? reference.get() : null;
   }

   // Scales a value by a factor chosen from the screen area.
   public final int scaleByScreen(int value) {
      int area = this.getHeight() * this.getWidth();
      byte level;
      // Areas up to 38720 keep the value unchanged. For example, 240 × 320 = 76800 doubles it, and
      // 360 × 640 = 230400 multiplies it by 10.
      if (area <= 38720) {
         level = 10;
      } else if (area <= 76800) {
         level = 20;
      } else if (area <= 172800) {
         level = 30;
      } else if (area <= 409920) {
         level = 40;
      } else if (area <= 1036800) {
         level = 50;
      } else {
         level = 60;
      }

      switch(level) {
         case 10:
            return value;
         case 20:
            return value << 1;
         case 30:
            return value * 5;
         case 40:
            return value * 10;
         case 50:
            return value * 14;
         case 60:
            return value * 20;
         default:
            return value;
      }
   }

   /**
    * Reference point set by the first checkMotion call after a release.
    */
   private int lastX = 0;
   private int lastY = 0;
   /**
    * Shared by all instances and null until setLock is called.
    */
   private static Object lock;
   private int[] xBuf = new int[1];
   private int[] yBuf = new int[1];

   public PageHistoryView() {
   }
}
