/*
 * List row that shows an icon, a name cut to one line and an optional time subtitle for an
 * AlertType2 item. When the item id equals AppData.lastLoginTime, the name and avatar label come
 * from AppData instead of the item.
 */
package unnamed;

final class RowItem extends Container {
    private Image2 icon;
    private String subtitle;
    private String name;
    private String label;
    private final CommentScreen screen;

    public RowItem(CommentScreen screen, AlertType2 item, String subtitle) {
        this.screen = screen;
        if (item.getId() == AppData.lastLoginTime) {
            this.name = AppData.birthday;
            this.label = AppData.avatarUrl;
        }
        else {
            this.name = item.getTitle();
            this.label = AppData.getAvatarPath(item.getId());
        }

        this.subtitle = subtitle;
        // Row height is at least 65, matching the icon size used by setIcon, and grows to three
        // font lines for larger fonts.
        this.setSize(new Size(AppData.screenWidth, Math.max(65, 3 * Colors.font.getHeight())));
    }

    public final void paint(Graphics2 graphics) {
        int x = this.getX();
        int y = this.getY();
        // The first paint shows the bundled icon "8" and asks the screen to load the avatar named
        // by label.
        if (this.icon == null) {
            this.icon = Colors.loadIcon("8");
            this.screen.loadAvatar(this.label);
        }

        x += 5;
        graphics.drawImage(this.icon, x, y + (this.getHeight() - this.icon.getWidth()) / 2);
        x += this.icon.getHeight() + 5;
        y += 5;
        graphics.setColor(16777215);
        graphics.setColor(Colors.TEXT_COLOR);
        if (this.name != null) {
            int maxWidth = this.getWidth() - 65 - 10;
            // Stores the wrapped first line back into name, so the wrap runs only until the name
            // fits within the width minus 75.
            if (graphics.getFont().stringWidth(this.getName()) > maxWidth) {
                this.name = TextWrapper.wrap(this.name, maxWidth, 1, graphics.getFont(), true)[0];
            }

            graphics.drawString(this.getName(), x, y);
        }

        graphics.setFont(Colors.font);
        if (this.subtitle != null && !this.subtitle.equals("")) {
            graphics.setColor(10066329);
            y += Colors.font.getHeight() + 5;
            graphics.drawString("Lúc " + this.subtitle, x, y);
        }
    }

    public final void setIcon(Image2 image) {
        this.icon = image.scale(65, 65);
        this.refresh();
    }

    /**
     * Trims and stores the result, turning null into "", so later calls return the same normalised
     * string.
     */
    public final String getName() {
        if (this.name != null) {
            this.name = this.name.trim();
        }
        else {
            this.name = "";
        }

        return this.name;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
