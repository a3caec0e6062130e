/*
 * Runnable that shows the phone entry screen's message as an error. When the screen has a non-zero
 * old id it uses a two-choice prompt wired to the screen's command listener, and otherwise a plain
 * error alert.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

final class ErrorAlertTask implements Runnable {

    private final PhoneEntryScreen screen;

    ErrorAlertTask(PhoneEntryScreen entryScreen) {
        screen = entryScreen;
    }

    public final void run() {

        String s = Strings.get(176);

        if (PhoneEntryScreen.getOldId(screen) != 0L) {

            // The prompt's choices are handled by the screen's command listener.
            DisplayManager.getUiHandler()
                    .showPrompt(
                            s,
                            PhoneEntryScreen.getMessage(screen),
                            Strings.get(69),
                            Strings.get(50),
                            12,
                            screen.commandListener
                    );

        } else {

            PhoneEntryScreen.showAlertFor(
                    screen,
                    s,
                    PhoneEntryScreen.getMessage(screen),
                    AlertType.ERROR
            );
        }
    }
}
