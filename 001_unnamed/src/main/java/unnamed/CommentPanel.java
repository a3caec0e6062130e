/*
 * Renders the rows of a comment list by reusing one panel. getCellComponent receives each row's
 * value and returns one of three things. A CommentItem fills the panel's text, attachment, author
 * and avatar, and the panel itself is returned. An Integer returns the comment button, and null
 * returns a plain background widget. paint then draws a 50×50 avatar, a one-line title, the
 * attachment rows and the author, which is right-aligned at the bottom. Avatars come from
 * ImageCache, and onResult repaints the listener once a requested image arrives.
 */
package unnamed;

public final class CommentPanel extends Container implements Focusable, FocusRenderer
{
    private Widget contentPanel;
    private String text;
    private String author;
    private Image2 avatar;
    private Component listener;
    /**
     * An Integer row with this value resets the button label and clears the selected flag. It
     * starts as Integer.MIN_VALUE and is public and non-final.
     */
    public static int commentMenuId;
    private boolean selected;
    private BannerLabel commentButton;
    private TextWrapper attachment;
    /**
     * Height of one row. getHeight and getPreferredHeight both report it, and getCellComponent
     * resizes it for each comment.
     */
    private Size bodyArea;
    
    public final void setListener(final Component listener) {
        this.listener = listener;
    }

    public final void init(final Component listener) {
        this.setListener(listener);
    }
    
    public CommentPanel() {
        this.contentPanel = new Widget();
        this.text = "";
        this.author = "";
        this.avatar = null;
        this.selected = false;
        this.commentButton = new BannerLabel(this, " Bình luận");
        // Row height is the larger of 50 px and three text-font lines, so a 20 px font gives 60.
        this.bodyArea = new Size(240, Math.max(50, 3 * Colors.textFont.getHeight()));
        this.contentPanel.getStyle().setAlpha(255);
        this.contentPanel.getStyle().setBackgroundColor(7372177);
        final int max = Math.max(50, 3 * Colors.textFont.getHeight());
        this.bodyArea.setHeight(max);
    }
    
    public final int getPreferredHeight() {
        return this.bodyArea.getHeight();
    }
    
    public final int getHeight() {
        return this.bodyArea.getHeight();
    }
    
    public final Size getBodyArea() {
        return this.bodyArea;
    }
    
    public final void paint(final Graphics2 graphics) {
        int n = this.getX();
        int n2 = this.getY();
        if (this.avatar == null) {
            // The avatar is rescaled to 50×50 on every paint. A bundled icon is used when no
            // avatar has been loaded.
            this.avatar = Colors.loadIcon("8").scaleTo(50, 50);
        }
        else {
            this.avatar = this.avatar.scaleTo(50, 50);
        }
        n += 5;
        n2 += 5;
        graphics.drawImage(this.avatar, n, n2 + 5);
        final int n3 = n + (this.avatar.getWidth() + 5);
        graphics.setColor(16777215);
        graphics.setFont(Colors.titleFont);
        if (this.text != null) {
            // Width left for the title after the 50 px avatar and 10 px of padding. A longer title
            // is replaced in the field by the first line TextWrapper.wrap returns.
            final int n4 = this.getWidth() - 50 - 10;
            if (graphics.getFont().stringWidth(this.getText()) > n4) {
                this.text = TextWrapper.wrap(this.text, n4, 1, graphics.getFont(), true)[0];
            }
            graphics.drawString(this.getText(), n3, n2);
        }
        graphics.setFont(Colors.textFont);
        // Attachment rows start one text-font line plus 5 px below the title.
        final int n5 = n2 + (Colors.textFont.getHeight() + 5);
        if (this.attachment != null) {
            RowTextRenderer.drawRows(graphics, n3, n5, this.attachment, true);
            this.attachment.getHeight();
        }
        if (this.author != null) {
            graphics.setColor(10066329);
            // Author text ends flush with the right edge and sits 5 px above the bottom of the row
            // height.
            graphics.drawString(this.author, this.getX() + (this.getWidth() - graphics.getFont().stringWidth(this.author)), this.getY() + this.bodyArea.getHeight() - graphics.getFont().getHeight() - 5);
        }
    }
    
    public final Component getCellComponent(final Colors2 loadState, final Object o, final int n, final boolean b) {
        // Any non-null value marks the panel selected, so getPlaceholder returns the background
        // widget. The comment-button case undoes this.
        if (o != null) {
            this.selected = true;
            if (o instanceof Integer) {
                if (((Integer)o).intValue() == CommentPanel.commentMenuId) {
                    this.selected = false;
                    this.commentButton.setText(" Bình luận");
                }
                return this.commentButton;
            }
            final CommentItem commentItem = (CommentItem)o;
            this.text = commentItem.getText();
            this.attachment = commentItem.getAttachment();
            int n2 = 0;
            if (this.attachment != null) {
                // Height covers the attachment plus two font lines and 15 px of padding. For
                // example, a 40 px attachment with a 16 px font gives 87; a row with no attachment
                // falls back to 50.
                n2 = this.attachment.getHeight() + Colors.textFont.getHeight() + Colors.textFont.getHeight() + 5 + 10;
            }
            this.bodyArea.setHeight(Math.max(50, n2));
            this.author = commentItem.getAuthor();
            // Avatars are fetched only while AppData.isTipsEnabled is set.
            if (AppData.isTipsEnabled) {
                final String imageKey = commentItem.getImageKey();
                // A checked load-state flag for row n triggers one real load, with this panel as
                // the callback, and the flag is then cleared. Later calls for that row only read
                // the cache.
                if (loadState.getLoadState().isChecked(n)) {
                    this.avatar = ImageCache.getInstance().load(imageKey, 50, 100, AppData.cacheFileDir, this);
                    loadState.getLoadState().setChecked(n, false);
                }
                else {
                    this.avatar = ImageCache.getInstance().getCached(imageKey, 50, 100);
                }
                if (this.avatar != null) {
                    this.avatar = this.avatar.scaleTo(50, 50);
                }
                else {
                    this.avatar = Colors.loadIcon("8").scaleTo(50, 50);
                }
            }
            return this;
        }
        return this.contentPanel;
    }
    
    public final String getText() {
        // Trims and stores the text, turning null into an empty string, so the returned value is
        // never null.
        if (this.text != null) {
            this.text = this.text.trim();
        }
        else {
            this.text = "";
        }
        return this.text;
    }
    
    public final Component getPlaceholder() {
        if (this.selected) {
            return this.contentPanel;
        }
        return null;
    }
    
    public final void onResult(final String s, final Image2 image2) {
        // Only a successful image load repaints the listener set through init or setListener.
        // Failures reach onFailure, which does nothing.
        if (image2 != null) {
            this.listener.repaintView();
        }
    }
    
    public final void onFailure(final String s) {
    }
    
    static {
        CommentPanel.commentMenuId = Integer.MIN_VALUE;
    }
}
