/*
 * Shows a form with a text line, a central image widget and an icon button above a row of two
 * buttons, and drives a shared RequestPoller from them. Every button routes its events to
 * handleEvent. The two bottom buttons stop the poller, close the form and notify the listener with
 * -1. The icon button starts, pauses or cancels polling depending on state and action. onLoad
 * fetches the image for the chat mode once, and the static accessors expose the mode, image widget
 * and icon button to other classes in the package.
 */
package unnamed;

final public class DialogPanel extends BaseForm implements HandlerCallback {

    /**
     * action and state are package-visible; handleEvent compares them against -101/-100 and
     * -201/-200 to pick what an icon button press does.
     */
    int action;
    int state;
    /**
     * Target width and height for cropping the image loaded in onLoad.
     */
    final Size size = new Size(100, 100);
    Size iconSize = new Size(60, 30);
    /**
     * Null until an icon press starts polling, and set back to null by stopPoller.
     */
    private RequestPoller poller;
    private Widget highlight;
    Image2 okImage;
    Image2 cancelImage;
    /**
     * Guards onLoad so the image load runs on the first call only.
     */
    private boolean needsLoad;
    private ChatMode mode;
    private Listener2 listener;
    private ByteSink sink;
    private Context context;
    private Button okButton;
    private Button cancelButton;
    private Button iconButton;

    public final void setListener(Listener2 listener) {
        this.listener = listener;
    }

    public final void handleEvent(CommandEvent event) {
        if (event.getSource() != null) {
            if (event.getSource() == okButton) {
                // Polling is shut down and the form closed before the optional listener hears of
                // the choice, always with -1 as the argument.
                stopPoller();
                super.close();
                if (listener != null) {
                    listener.onAccept(-1);
                }
                return;
            } else if (event.getSource() == cancelButton) {
                stopPoller();
                super.close();
                if (listener != null) {
                    listener.onReject(-1);
                }
                return;
            } else if (event.getSource() == iconButton) {
                // With state at its starting value -201, a press starts polling from the chat
                // mode's session id, length and type; nothing starts when there is no mode.
                if (state == -201) {
                    if (mode != null) {
                        // Reset comes before getInstance, and the sink and context are attached
                        // before start, so the listener and callback are set when polling begins.
                        RequestPoller.reset();
                        poller = RequestPoller.getInstance();
                        poller.setListener(sink);
                        poller.setCallback(context);
                        poller.start(mode.getSessionId(), mode.getLength(), mode.getType());
                    }
                } else if (state == -200 && action == -101) {
                    if (poller != null) {
                        poller.pause();
                    }
                } else if (state == -200 && action == -100) {
                    resumePoller();
                }
                // Repaints so the icon button redraws after any change of poller state.
                if (iconButton != null) {
                    iconButton.repaint();
                }
            }
        }
    }

    protected final void onHide() {
        // Hiding the form calls cancelRequest on any running poller before the base class hides
        // it.
        resumePoller();
        super.onHide();
    }

    /**
     * query becomes the text at the top and title the label of the first bottom button.
     */
    public DialogPanel(ChatMode mode, String query, String title) {
        sink = new SelectionListener2(this);
        context = new LoadErrorListener(this);
        poller = null;
        okImage = Colors.loadImage("100");
        cancelImage = Colors.loadImage("101");
        // These starting values make the first icon press start polling and let onLoad run its
        // load once.
        action = -101;
        state = -201;
        needsLoad = true;
        setLayout(new Layout2());
        this.mode = mode;
        cancelButton = new Button("H\u1ee7y");
        Display2.track(cancelButton);
        cancelButton.setHandler(this);
        okButton = new Button(title);
        Display2.track(okButton);
        okButton.setHandler(this);

        getFormStyle().setBackground(3094848);
        getFormStyle().setIcon(Image2.createImage(20, 20));
        Container container = new Container(new Layout2());
        // The icon button gets a fixed size from iconSize, and focus starts on it.
        iconButton = new IconPainter(this);
        iconButton.setHandler(this);
        iconButton.setSize(iconSize);
        iconButton.setPreferredSize(iconSize);
        Display2.focus(iconButton);
        highlight = new HighlightedItem(this);
        highlight.setIcon(Colors.icon("8"));
        highlight.getStyle().setMargin(4);
        Widget t = new SoftKeyButton(this, query);
        t.getStyle().setMargin(4);
        t.getStyle().setFont(Colors.font);
        t.getStyle().setPadding(2, 2, 2, 2);
        t.getStyle().setForeground(0xFFFFFF);
        container.add((Object) "North", (Component) t);
        container.add((Object) "Center", (Component) highlight);
        container.add((Object) "South", (Component) iconButton);
        Display2.show(container);
        container.getStyle().setPadding(0, 5, 5, 5);
        add((Object) "Center", (Component) container);
        // A one-by-two grid holds the two bottom buttons in the order they are added.
        Container container2 = new Container(new GridLayout(1, 2));
        container2.addItem(okButton);
        container2.addItem(cancelButton);
        add((Object) "South", (Component) container2);
    }

    final protected void onLoad() {
        if (needsLoad) {
            needsLoad = false;
            Image2 image;
            // If the cache hands back an image at once, it is cropped to 100 by 100 and shown in
            // the center widget; a null result leaves the default icon in place.
            if (mode != null && (image = ImageCache.getInstance().load(mode.getSessionId(), mode.getLength(), mode.getType(), mode.getFlags(), -1, new ResultListener2(this))) != null) {
                if (highlight != null) {
                    highlight.setIcon(image.crop(size.getWidth(), size.getHeight()));
                }
            }
        }
    }

    private void stopPoller() {
        if (poller != null) {
            poller.stop();
            // After stopping, the shared instance is reset and the reference dropped, so the next
            // start goes through reset and getInstance again.
            RequestPoller.reset();
            poller = null;
        }
    }

    private void resumePoller() {
        if (poller != null) {
            // Calls cancelRequest on the poller; both the -100 action and onHide use it.
            poller.cancelRequest();
        }
    }

    public final void onEnter() {
        // Defers a ResizeTask for this panel onto the application context instead of running it
        // inline.
        AppContext.getInstance().post(new ResizeTask(this));
    }

    /**
     * Static accessors give package code access to private fields of a given panel.
     */
    static ChatMode getPendingSource(DialogPanel panel) {
        return panel.mode;
    }

    static Widget getTarget(DialogPanel panel) {
        return panel.highlight;
    }

    static Button getStatusView(DialogPanel panel) {
        return panel.iconButton;
    }
}
