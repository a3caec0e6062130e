/*
 * Builds a static information screen: an image, a version line, a heading, body text, four
 * selectable link rows and a footer, stacked in a scrollable, non-cyclic box layout over a
 * coloured background. The constructor does all the setup. All four rows share one
 * AboutLinkHandler, and the screen handles its own soft-key commands, handing control to
 * DisplayManager when the back command fires. Each call to onStart also registers a new
 * AboutStartTask with AppContext.
 */
package unnamed;

import java.util.Vector;

public final class AboutScreen extends BaseScreen implements HandlerCallback {

    /**
     * Matched in handleEvent either by its id -104 or by its label text.
     */
    private Option backCommand;
    private Option placeholderCommand;
    /**
     * Shared by all four link rows, which differ only in their ids: -186, -187, -188 and -191.
     */
    private HandlerCallback linkListener;


    public AboutScreen() {
        super(Strings.get(0));
        backCommand = new Option(Strings.get(26), -104);
        // Has an empty label and id -109. handleEvent acts on it only if its label equals the back
        // command's label.
        placeholderCommand = new Option("", -109);
        linkListener = new AboutLinkHandler(this);

        AppContext.getInstance().setTitle(Strings.get(0));

        Vector v = new Vector();
        v.addElement(this.backCommand);
        v.addElement(this.placeholderCommand);
        getCommandBar().setCommands(v);
        setLayout(new BoxLayoutManager(2));
        setScrollable(true);
        setSmoothScrolling(true);
        setCyclic(false);
        Widget logo = new Widget(Colors.getImage("93"));
        logo.getStyle().setAlignment(4);
        addItem(logo);

        // The text is Strings.get(265), a space, then the literal "0.9.5".
        Widget version = new Widget(new StringBuffer().append(Strings.get(265)).append(" ").append(String.valueOf("0.9.5")).toString());
        version.getStyle().setAlignment(4);
        version.getStyle().setFont(Colors.smallFont);
        version.getStyle().setTextColor(16777215);
        addItem(version);

        // The label is "Web : " followed by the text of Strings.get(143). This row is never passed
        // to padLink, so it keeps its default padding.
        OptionItem linkWeb = new OptionItem(new StringBuffer().append("Web : ").append(Strings.get(143)).toString(), null, -186, true);
        linkWeb.setArrowVisible(true);
        linkWeb.setHandler(this.linkListener);

        OptionItem linkSupport = new OptionItem(Strings.get(114), null, -187, true);
        linkSupport.setArrowVisible(true);
        linkSupport.setHandler(this.linkListener);
        
        padLink(linkSupport);

        OptionItem linkEmail = new OptionItem(Strings.get(109), null, -188, true);
        linkEmail.setArrowVisible(true);
        linkEmail.setHandler(this.linkListener);
        
        padLink(linkEmail);

        OptionItem linkTerms = new OptionItem(Strings.get(253), null, -191, true);
        linkTerms.setArrowVisible(true);
        linkTerms.setHandler(this.linkListener);
        
        padLink(linkTerms);

        Widget aboutHeading = new Widget(Strings.get(251));
        aboutHeading.getStyle().setFont(Colors.smallFont);
        aboutHeading.getStyle().setTextColor(819664);
        aboutHeading.getStyle().setPadding(5, 0, 5, 5);

        // Uses Strings.get(0), the same text as the screen title.
        Widget aboutBody = new Widget(Strings.get(0));
        aboutBody.getStyle().setTextColor(819664);
        aboutBody.getStyle().setFont(Colors.smallFont);
        aboutBody.getStyle().setPadding(10, 0, 5, 5);

        // The add order differs from the creation order: the web row sits between the heading and
        // the body, and the other three rows follow the body.
        addItem(aboutHeading);
        addItem(linkWeb);
        addItem(aboutBody);
        addItem(linkSupport);
        addItem(linkEmail);
        addItem(linkTerms);

        Widget footer = new Widget(Strings.get(62));
        footer.getStyle().setAlignment(4);
        footer.getStyle().setFont(Colors.smallFont);
        footer.getStyle().setTextColor(819664);
        addItem(footer);

        // Without this, soft-key presses would not reach handleEvent.
        setCommandHandler((HandlerCallback) this);
        getStyle().setBackgroundColor(3094848);
    }

    protected final void onStart() {
        super.onStart();
        AppContext.getInstance().register(new AboutStartTask(this));
    }

    public final void handleEvent(CommandEvent commandAction) {
        // A source with a different id still counts as back if its label matches backCommand's
        // label.
        if ((commandAction.getSourceItem().getId() == -104) || 
            (commandAction.getSourceItem().getLabel().equals(this.backCommand.getLabel()))) {
            DisplayManager.getInstance().dispatchCommand();
        }
    }

    /**
     * Ignores null. Sets 5-pixel padding in the normal, selected and pressed styles, so the row
     * keeps its size when focused or pressed.
     */
    private static void padLink(OptionItem item) {
        if (item != null) {
            item.getStyle().setPadding(5, 5, 5, 5);
            item.getSelectedStyle().setPadding(5, 5, 5, 5);
            item.getPressedStyle().setPadding(5, 5, 5, 5);
        }
    }
}
