/*
 * Screen showing a scrollable, looping, non-selectable list of two named entries, each with an
 * image and an action id. Clicks go to a PhotoCardItem and list events to a PacketHandler, both
 * bound to this screen. Construction shows a toast and replaces the navigation stack with a
 * confirm action and a blank cancel action. onInit later schedules an UpdateTask2. The static
 * helpers give those collaborators the list and logo, a refresh, and a prompt.
 */
package unnamed;

import java.util.Vector;

public final class MainScreen2 extends BaseScreen implements HandlerCallback {

    private Image2 logo;

    private ItemList2 list;

    private ActionItem confirmButton;

    private ActionItem cancelButton;

    int pendingAction;

    private HandlerCallback listener;

    Image2 banner;

    public MainScreen2() {
        this.confirmButton = new ActionItem(Strings.get(26), -104);
        this.cancelButton = new ActionItem("", -109);
        this.listener = new PacketHandler(this);
        this.banner = Colors.loadImage("46");

        AppContext.getInstance().showToast(Strings.get(464));

        // The stack is cleared before setStack so that only the two new actions remain.
        NavigationStack.getInstance().clear();

        final Vector v = new Vector();

        v.addElement(this.confirmButton);
        v.addElement(this.cancelButton);
        NavigationStack.getInstance().setStack(v);

        this.logo = Colors.loadImage("133");

        this.list = new ItemList2();
        this.list.setScrollable(true);
        this.list.setLooping(true);
        this.list.setSelectable(false);
        this.list.setClickListener(new PhotoCardItem(this));
        this.list.setListener(this.listener);

        // The model is attached empty, and entries are then added one at a time through addItem,
        // so each raises its own content-change notification.
        final ItemList3 itemList = new ItemList3();
        this.list.setModel(itemList);

        final Vector v2 = new Vector();
        v2.addElement(new NamedItem(Strings.get(448), Colors.loadImage("139"), -111));
        v2.addElement(new NamedItem(Strings.get(43), Colors.loadImage("42"), -112));

        for (int i = 0; i < v2.size(); ++i) {
            itemList.addItem(v2.elementAt(i));
        }

        this.setLayout(new Layout2());
        this.add((Object)"Center", (Component)this.list);
        this.getStyle().setBackground(3094848);
        this.setCommandListener(this);
    }

    @Override
    protected final void onInit() {
        super.onInit();
        AppContext.getInstance().schedule(new UpdateTask2(this));
    }

    @Override
    public final void handleEvent(final CommandEvent commandEvent) {
        // Matches the confirm action either by id -104 or by a label equal to its own. Any other
        // command, including the cancel action, is ignored.
        if (commandEvent.getOption().getId() == -104 || commandEvent.getOption().getLabel().equals(this.confirmButton.getLabel())) {
            DisplayManager.getInstance().dispatchCommand();
        }
    }

    public final MainScreen getStore() {
        return NavigationStack.getInstance();
    }

    static void reload(final MainScreen2 mainScreen2) {
        DisplayManager.getUiHandler().refresh();
    }

    static ItemList2 getList(final MainScreen2 mainScreen2) {
        return mainScreen2.list;
    }

    /**
     * Opens a prompt whose title comes from Strings.get(203) and whose body is the given text. A
     * SelectionListener4 tied to this screen handles the answer.
     */
    static void showPrompt(final MainScreen2 mainScreen2, final String s) {
        DisplayManager.getUiHandler().openPrompt(Strings.get(203), s, 0, new SelectionListener4(mainScreen2));
    }

    static Image2 getLogo(final MainScreen2 mainScreen2) {
        return mainScreen2.logo;
    }
}
