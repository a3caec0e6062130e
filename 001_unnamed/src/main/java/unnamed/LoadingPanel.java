package unnamed;

/**
 * One photo tile of a photo grid: shows a placeholder until its image has loaded; a press tells
 * the listener, with the tile as the event's source.
 */
final class LoadingPanel extends Button {
    private RoomInfo content;
    private ChatMode source;
    private Image2 image;
    private int loadState;
    private HandlerCallback listener;

    LoadingPanel(PhotoGridScreen grid) {
        super(Colors.lookup("115"));
    }

    LoadingPanel(PhotoGridScreen grid, ChatMode source) {
        this(grid);
        this.source = source;
    }

    public final void setContent(RoomInfo content) { this.content = content; }
    public final RoomInfo getContent() { return this.content; }
    public final ChatMode getSource() { return this.source; }
    public final void setListener(HandlerCallback listener) { this.listener = listener; }
    public final void setLoadState(int state) { this.loadState = state; }
    public final boolean hasContent() { return this.image != null; }

    public final void setImage(Image2 image) {
        this.image = image;
        setIcon(image != null ? image : Colors.lookup("115"));
    }

    public final void reset() {
        setImage(null);
        this.loadState = -1;
    }

    /** The tile's place among the grid's tiles. */
    public final int getTabIndex() {
        Container grid = getParent();
        for (int i = 0; grid != null && i < grid.getComponentCount(); i++) {
            if (grid.getComponentAt(i) == this) {
                return i;
            }
        }
        return -1;
    }

    public final void fireClicked() {
        if (this.listener != null) {
            this.listener.handleEvent(new CommandEvent(this));
        }
    }
}
