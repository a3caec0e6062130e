package unnamed;

/** Opens the link rows of the about screen (-186 web, -187 support, -188 email, -191 terms). */
final class AboutLinkHandler implements HandlerCallback {
    private final AboutScreen screen;

    AboutLinkHandler(AboutScreen screen) {
        this.screen = screen;
    }

    public final void handleEvent(CommandEvent event) {
        int id = ((OptionItem) event.getItem()).getCount();
        // Only the web address (string 143) survives; the other rows open the same site.
        if (id == -186 || id == -187 || id == -188 || id == -191) {
            DisplayManager.getInstance().openLink(Strings.get(143));
        }
    }
}
