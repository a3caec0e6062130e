/*
 * Lays out LoadingPanel cells three to a row and fills them with thumbnails one index at a time.
 * populate builds cells from RoomInfo items. populateFromPhotos builds them from ChatMode items
 * and sets mode to -3, which decides the ImageCache.load call that loadImageAt makes. loadImageAt
 * asks for the image of a visible cell that has no content and skips the others. An image returned
 * at once goes to onImageLoaded, which crops it, marks the index and moves to the next one. The
 * chain halts when stopped is set, which markLoaded does once every index is marked.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class PhotoGridScreen extends Container
  implements HandlerCallback
{
    Image2 image = null;
    /**
     * Set of loaded cell indices, each Integer mapped to itself.
     */
    Hashtable loadedIndices = new Hashtable();
    /**
     * Halts the loading chain. It is set when all cells are marked, by release and before a
     * deferred reload, and cleared by openItem and when a loaded cell leaves the view.
     */
    public boolean stopped = false;
    private HandlerCallback listener;
    /**
     * Side of one square cell in pixels; rows are cellSize + 4 apart.
     */
    private int cellSize = 75;
    /**
     * Guards openItem and loadImageAt so that item removal and loading do not interleave.
     * Recursive loadImageAt calls re-enter it, which Java monitors allow.
     */
    private Object lock = new Object();
    /**
     * Throttle timestamps: refreshVisibleRange scans at most every 500 ms, and selection callbacks
     * fire at most every 400 ms.
     */
    private long lastUpdateTime = 0L;
    private long lastCallbackTime = 0L;
    final Size maxSize = new Size(100, 100);
    private SelectionListener selectionListener;
    /**
     * -1 for RoomInfo cells, -3 after populateFromPhotos for ChatMode cells.
     */
    private int mode = -1;

    private void markLoaded(int paramInt)
    {
        Integer localInteger = new Integer(paramInt);
        // Marking an index twice does not change the count.
        if (this.loadedIndices.get(localInteger) == null)
        {
            this.loadedIndices.put(localInteger, localInteger);
        }
        // Once the marked count reaches the item count, stopped ends further loading.
        if (this.loadedIndices.size() >= getItemCount())
            this.stopped = true;
    }

    public final void notifySelected(int paramInt1, int paramInt2)
    {
        // If either index is -1 this does nothing.
        if ((paramInt1 != -1) && (paramInt2 != -1))
        {
            if (getScreen() != null)
            {
                getScreen().select(paramInt1);
                AppContext.getInstance().post(new ResetTask(this));
            }
            return;
        }
    }

    public final void openItem(int paramInt)
    {
        synchronized (this.lock)
        {
            if ((paramInt >= 0) && (paramInt < getItemCount()))
            {
                // Removes the cell at the index, then resizes the grid for the items that remain.
                removeComponent(getItem(paramInt));
                int i = getItemCount();
                // three cells per row, a partial row counts as a full one
                int j = (int)Math.floor(i / 3);
                if ((i + 1) % 3 != 1)
                    j++;
                // For 7 cells with cellSize 70 this is 3 rows of 74 pixels, 222 in all.
                setContentHeight(j * (this.cellSize + 4));
                if (getScreen() != null)
                {
                    getScreen().setBusy(true);
                    AppContext.getInstance().post(new ReloadTask3(this));
                }
                // Loading restarts one cell before the removed index and reaches the cell now in
                // that slot next. Index 0 restarts at 0.
                if (paramInt > 0)
                    loadImageAt(paramInt - 1);
                else
                    loadImageAt(0);
                this.stopped = false;
            }
        }
    }

    public final void setListener(HandlerCallback paramHandlerCallback)
    {
        this.listener = paramHandlerCallback;
    }

    public PhotoGridScreen()
    {
        // On a 240-pixel screen each cell is 70 pixels.
        this.cellSize = (AppData.screenWidth / 3 - 10);
    }

    public final void populate(Vector paramVector)
    {
        if (paramVector != null)
        {
            setLayout(new LoadingIndicator(1));
            int i = (this.cellSize + 4) * 3;
            // The side margin centres the three columns: with cellSize 70 the grid is 222 pixels
            // wide, and each margin is (240 - 222) / 2 = 9.
            int j = (AppData.screenWidth - i) / 2;
            getLayout().setMargins(5, 10, j, j);
            int k = paramVector.size();
            for (int m = 0; m < k; m++)
            {
                LoadingPanel localLoadingPanel = new LoadingPanel(this);
                Object localObject;
                // Elements that are not RoomInfo still get an empty cell, so cell indices match
                // the vector's indices.
                if ((localObject = paramVector.elementAt(m)) instanceof RoomInfo)
                    localLoadingPanel.setContent((RoomInfo)localObject);
                localLoadingPanel.setListener((HandlerCallback)this);
                addItem(localLoadingPanel);
            }
            int n = (int)Math.floor(k / 3);
            if ((k + 1) % 3 != 1)
                n++;
            setContentHeight(n * (this.cellSize + 4));
            AppContext.getInstance().post(new RefreshTask6(this));
            if (getListOwner() != null)
                getListOwner().attach((ListOwner)this);
        }
    }

    public final void populateWhenReady(Vector paramVector, int paramInt1, int paramInt2)
    {
        // With no cells yet, the grid is built at once, the first cell is selected and loading is
        // marked finished. Otherwise the chain is stopped and the rebuild is posted as a task.
        if (getItemCount() <= 0)
        {
            populate(paramVector);
            notifySelected(0, 0);
            onLoadFinished();
            return;
        }
        this.stopped = true;
        AppContext.getInstance().post(new ReloadItemsTask(this, paramVector));
    }

    public final void populateFromPhotos(Vector paramVector)
    {
        if (paramVector != null)
        {
            // Mode -3 makes loadImageAt use the ChatMode load path and lets handleEvent report
            // selections.
            this.mode = -3;
            int i = paramVector.size();
            setLayout(new LoadingIndicator(1));
            int j = (this.cellSize + 4) * 3;
            int k = (AppData.screenWidth - j) / 2;
            getLayout().setMargins(5, 10, k, k);
            for (int m = 0; m < i; m++)
            {
                Object localObject;
                // Elements that are not ChatMode add no cell, but the row count below still uses
                // the full vector size.
                if ((localObject = paramVector.elementAt(m)) instanceof ChatMode)
                {
                    ChatMode localChatMode = (ChatMode)localObject;
                    LoadingPanel localLoadingPanel = new LoadingPanel(this, localChatMode);
                    localLoadingPanel.setLoadState(-1);
                    localLoadingPanel.setListener((HandlerCallback)this);
                    addItem(localLoadingPanel);
                }
            }
            int n = (int)Math.floor(i / 3);
            if ((i + 1) % 3 != 1)
                n++;
            setContentHeight(n * (this.cellSize + 4));
            AppContext.getInstance().post(new RefreshIfPresent(this));
            if (getListOwner() != null)
                getListOwner().attach((ListOwner)this);
        }
    }

    public final int indexOf(Component paramComponent)
    {
        return super.indexOf(paramComponent);
    }

    public final boolean refreshVisibleRange()
    {
        long l;
        // The scan runs only if more than 500 ms have passed since the previous one.
        if ((l = System.currentTimeMillis()) - this.lastUpdateTime > 500L)
        {
            Container localContainer = getScreen();
            int i = localContainer.scrollPosition;
            int j = 0;
            int k = getItemCount();
            int m = (int)Math.floor(k / 3);
            if ((k + 1) % 3 != 1)
                m++;
            // find the first row at the current scroll position
            for (int n = 0; n < getItemCount(); n += 3)
            {
                Component localComponent;
                if ((n >= 0) && (n < getItemCount()) && ((localComponent = getItem(n)) != null))
                {
                    int i1 = getY() + localComponent.getY();
                    // A row matches when the scroll position lies between its top and its top plus
                    // cellSize. With no match, j stays 0.
                    if ((i >= i1) && (i <= i1 + this.cellSize))
                    {
                        j = n;
                        break;
                    }
                }
            }
            // m is the total row count, so this end index lies past the last item and the scan
            // covers every cell from j onward.
            int i2 = j + (m * 3 + 2);
            int i3 = 0;
            for (int i4 = j; i4 <= i2; i4++)
            {
                if ((i4 >= 0) && (i4 < getItemCount()) && (!((LoadingPanel)getItem(i4)).hasContent()))
                {
                    i3 = 1;
                    break;
                }
            }
            // Any empty cell restarts the chain from index 0, not from j.
            if (i3 != 0)
                loadImageAt(0);
            this.lastUpdateTime = l;
        }
        return super.refreshVisibleRange();
    }

    public final void release()
    {
        this.stopped = true;
        this.listener = null;
        this.image = null;
    }

    final void onImageLoaded(LoadingPanel paramLoadingPanel, int paramInt, Image2 paramImage2)
    {
        // Results for index -1, or after the chain has stopped, are ignored.
        if ((paramInt != -1) && (!this.stopped))
        {
            if ((paramImage2 != null) && (paramLoadingPanel != null))
            {
                // The crop starts at the origin and spans cellSize on both sides.
                Image2 localImage2 = Image2.crop(paramImage2, 0, 0, this.cellSize, this.cellSize);
                System.gc();
                paramLoadingPanel.setLoadState(-2);
                paramLoadingPanel.setImage(localImage2);
                paramLoadingPanel.repaint();
                markLoaded(paramInt);
            }
            else if (paramLoadingPanel != null)
            {
                paramLoadingPanel.setLoadState(-2);
                paramLoadingPanel.setImage((Image2)null);
                paramLoadingPanel.repaint();
                markLoaded(paramInt);
            }
            repaint();
            int i;
            // Moves on to the next cell; the chain ends at the last index.
            if ((i = paramInt + 1) < getItemCount())
                loadImageAt(i);
        }
    }

    final void loadImageAt(int paramInt)
    {
        // stopped is checked before the lock is taken and again inside it, because release sets it
        // without holding the lock.
        if (this.stopped)
            return;
        synchronized (this.lock)
        {
            if ((paramInt >= 0) && (paramInt < getItemCount()) && (!this.stopped))
            {
                Component localComponent;
                if (((localComponent = getItem(paramInt)) != null) && ((localComponent instanceof LoadingPanel)))
                {
                    LoadingPanel localLoadingPanel = (LoadingPanel)localComponent;
                    Component localComponent2 = localLoadingPanel;
                    // visible when the top or the bottom edge of the cell is in view
                    int i;
                    // isInView is tried on the cell's top y and on its bottom y; i is 1 when
                    // either one is on screen.
                    if (((i = localComponent2 != null
                            ? !isInView(localComponent2.getX(), localComponent2.getY(), localComponent2.getWidth(), 0, this)
                            && !isInView(localComponent2.getX(), localComponent2.getY() + localComponent2.getHeight(), localComponent2.getWidth(), localComponent2.getHeight(), this) ? 0 : 1 : 0) != 0)
                            && (!localLoadingPanel.hasContent()))
                    {
                        // In mode -1 the image is looked up by the RoomInfo status with the cache
                        // file directory, and ResultHandler gets this panel and index.
                        if (this.mode == -1)
                        {
                            RoomInfo localRoomInfo;
                            Image2 localImage21;
                            if (((localRoomInfo = localLoadingPanel.getContent()) != null)
                                    && ((localImage21 = ImageCache.getInstance().load(localRoomInfo.getStatus(), "", -1, 100, AppData.cacheFileDir, true, new ResultHandler(this, localLoadingPanel, paramInt))) != null))
                            {
                                Image2 localImage22 = Image2.crop(localImage21, 0, 0, this.cellSize, this.cellSize);
                                if (localLoadingPanel != null)
                                    localLoadingPanel.setImage(localImage22);
                                repaint();
                                // onImageLoaded receives the uncropped image and crops it again
                                // itself.
                                onImageLoaded(localLoadingPanel, paramInt, localImage21);
                            }
                        }
                        else
                        {
                            ChatMode localChatMode;
                            Image2 localImage23;
                            if ((this.mode == -3) && (((localChatMode = localLoadingPanel.getSource()) != null)
                                    && ((localImage23 = ImageCache.getInstance().load(localChatMode.getSessionId(), localChatMode.getLength(), localChatMode.getType(), localChatMode.getFlags(), -1, new TransformingResultHandler(this, localLoadingPanel, paramInt))) != null)))
                            {
                                // ChatMode images are scaled to maxSize, 100x100, before
                                // onImageLoaded crops them to the cell.
                                if (localImage23 != null)
                                    localImage23 = localImage23.scaleTo(this.maxSize.getWidth(), this.maxSize.getHeight());
                                if (localLoadingPanel != null)
                                    localLoadingPanel.setImage(localImage23);
                                repaint();
                                onImageLoaded(localLoadingPanel, paramInt, localImage23);
                            }
                        }
                    }
                    else
                    {
                        // A cell off screen is unmarked, its panel is reset and stopped is
                        // cleared, so the cell loads again when it comes back into view.
                        if (i == 0)
                        {
                            Integer localInteger = new Integer(paramInt);
                            if (this.loadedIndices.get(localInteger) != null)
                            {
                                this.loadedIndices.remove(localInteger);
                                this.stopped = false;
                            }
                            if ((paramInt >= 0) && (paramInt < getItemCount()))
                                ((LoadingPanel)getItem(paramInt)).reset();
                        }
                        // Cells that are off screen or already filled are skipped by recursing to
                        // the next index, so the stack grows with each skipped cell.
                        if (paramInt < getItemCount())
                            loadImageAt(paramInt + 1);
                    }
                }
                else if (paramInt < getItemCount())
                    loadImageAt(paramInt + 1);
            }
        }
    }

    public final void onLoadFinished()
    {
        if (getListOwner() != null)
            getListOwner().setLoading(false);
        AppContext.getInstance().post(new RetryTask(this));
    }

    public final void handleEvent(CommandEvent paramCommandEvent)
    {
        // Every event goes to the listener. The selection callback below fires at most once per
        // 400 ms and only in mode -3.
        if (this.listener != null)
            this.listener.handleEvent(paramCommandEvent);
        long l;
        if ((l = System.currentTimeMillis()) - this.lastCallbackTime > 400L)
        {
            this.lastCallbackTime = l;
            if (this.selectionListener != null)
            {
                int i;
                if (((i = this.mode) != -1) && (i == -3))
                {
                    // The event source is cast to LoadingPanel, and its ChatMode is reported
                    // together with -3.
                    LoadingPanel localLoadingPanel = (LoadingPanel)paramCommandEvent.getSource();
                    this.selectionListener.onResult(localLoadingPanel.getSource(), -3);
                }
            }
        }
    }

    public final void setSelectionListener(SelectionListener paramSelectionListener)
    {
        this.selectionListener = paramSelectionListener;
    }

    static int getCellSize(PhotoGridScreen paramPhotoGridScreen)
    {
        return paramPhotoGridScreen.cellSize;
    }

    static int getMode(PhotoGridScreen paramPhotoGridScreen)
    {
        return paramPhotoGridScreen.mode;
    }

    /** Whether the point (x, y) of the grid lies on the screen, after the scrolling of the grid and its parents. */
    static boolean isInView(int x, int y, int width, int height, PhotoGridScreen grid)
    {
        // Only y is tested: the grid's top, minus its scroll offset, plus y must lie between 0 and
        // the screen height inclusive. The width and height arguments are not used.
        int top = grid.getTop() - grid.offsetY + y;
        return top >= 0 && top <= AppContext.getInstance().getScreenHeight();
    }
}
