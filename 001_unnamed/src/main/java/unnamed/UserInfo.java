package unnamed;

/**
 * The top of a comment screen: the photo owner's avatar, name and the time the photo was posted.
 * The owner comes from the screen's bundle and is replaced when the photo's details arrive.
 */
final class UserInfo extends Container {
    private String name = "";
    private final String time;
    private Image2 avatar;

    UserInfo(CommentScreen owner, AlertType2 friend, String time) {
        this.time = time == null ? "" : time;
        if (friend != null) {
            this.name = friend.getName();
        }
        setPreferredSize(new Size(AppData.screenWidth, 75));
    }

    public final void setInfo(Record2 user) {
        if (user != null) {
            String known = SyncManager.getInstance().getDisplayName(user.getId());
            this.name = known.equals("") ? user.getName() : known;
            repaint();
        }
    }

    public final void setAvatar(Image2 avatar) {
        this.avatar = avatar;
        repaint();
    }

    public final void setImage(Image2 avatar) {
        setAvatar(avatar);
    }

    public final void paint(Graphics2 g) {
        int x = getX() + 5;
        int y = getY() + 5;
        if (this.avatar == null) {
            this.avatar = Colors.loadIcon("8").scaleTo(65, 65);
        }
        g.drawImage(this.avatar, x, y);
        x += 65 + 5;
        g.setColor(0xffffff);
        g.setFont(Colors.titleFont);
        String text = this.name;
        int width = getWidth() - x + getX() - 5;
        if (Colors.titleFont.stringWidth(text) > width) {
            text = TextWrapper.wrap(text, width, 1, Colors.titleFont, true)[0];
        }
        g.drawString(text, x, y);
        g.setColor(10066329);
        g.setFont(Colors.textFont);
        g.drawString(this.time, x, y + Colors.titleFont.getHeight() + 5);
    }
}
