package unnamed;

/** Tells that a newer version is being looked for; Back returns to the previous screen. */
public final class UpdateScreen extends BaseScreen implements HandlerCallback {
    public UpdateScreen() {
        super(Strings.get(258));
        setLayout(new Layout2());
        add("Center", (Component) new Widget(Strings.get(204)));
        addCommand(new ActionItem(Strings.get(26), -104));
        setHandler((HandlerCallback) this);
        getLayout().setBgColor(3094848);
        DisplayManager.getInstance().startAppInfoTask();
    }

    public final void handleEvent(CommandEvent commandEvent) {
        DisplayManager.getInstance().dispatchCommand();
    }
}
