package unnamed;

/**
 * One photo comment: CommentPanel shows the writer's name (getText) over the body laid out with
 * emoticons (getAttachment), the time text (getAuthor) at the bottom right, the avatar by its url.
 */
final class CommentItem {
    private final String name;
    private final String avatarUrl;
    private final String time;
    private final String body;
    private TextWrapper view;

    CommentItem(String name, String avatarUrl, String time, String body) {
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.time = time;
        this.body = body;
    }

    public final String getText() {
        return this.name;
    }

    public final String getImageKey() {
        return this.avatarUrl;
    }

    public final String getAuthor() {
        return this.time;
    }

    public final TextWrapper getAttachment() {
        if (this.view == null && this.body != null && this.body.length() > 0) {
            this.view = new TextWrapper(this.body, AppData.screenWidth - 70, true, -1, Colors.textFont, 16777215);
        }
        return this.view;
    }
}
