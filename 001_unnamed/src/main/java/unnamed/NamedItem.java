package unnamed;

/** Menu entry of the icon lists: a name, an icon and the action id its list acts on. */
final class NamedItem {
    private final String name;
    private final Image2 icon;
    private final int actionId;

    NamedItem(String name, Image2 icon, int actionId) {
        this.name = name;
        this.icon = icon;
        this.actionId = actionId;
    }

    public final String getName() {
        return this.name;
    }

    public final Image2 getIcon() {
        return this.icon;
    }

    public final Image2 getAvatar() {
        return this.icon;
    }

    public final int getActionId() {
        return this.actionId;
    }

    public final int getPosition() {
        return this.actionId;
    }
}
