/*
 * Shows a titled screen with a centred logo image and one command; a command event calls
 * showPhoneEntryScreenAgain with a bundle whose code is 1.
 */
package unnamed;

/** The logo page; its one command leads to the phone-number sign-in. */
public final class WelcomeScreen extends BaseScreen implements HandlerCallback {
    public WelcomeScreen() {
        super(Strings.get(147));
        setLayout(new Layout2());
        add("Center", (Component) new Widget(Colors.loadImage("93")));
        addCommand(new ActionItem(Strings.get(107), -106));
        setHandler((HandlerCallback) this);
        getLayout().setBgColor(3094848);
    }

    /**
     * The command is not checked, so every command event takes this path.
     */
    public final void handleEvent(CommandEvent commandEvent) {
        Bundle bundle = new Bundle();
        bundle.setCode(1);
        DisplayManager.getInstance().showPhoneEntryScreenAgain(bundle);
    }
}
