package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import testkit.Emulator;

/** Behind the licence check: the phone-number sign-in screen, and the request it sends. */
public class SignInTest {
    @Test
    public void signInScreenSendsThePhoneNumber() throws Exception {
        TryLauncher.setDeviceFolders();
        MIDlet midlet = Emulator.start(TryLauncher.midletClass(), "--propertiesjad", TryLauncher.startServer());
        TryLauncher.passCheck(midlet);
        PhoneEntryScreen screen = (PhoneEntryScreen) TryLauncher.waitForScreen(PhoneEntryScreen.class, 20000);
        assertEquals(Strings.get(147), screen.getTitleText());
        assertTrue(((ItemList) screen.getFocused()).isSelected());     // the terms box, ticked: accepted
        TryLauncher.key(-2);                                            // down to the phone field
        TryLauncher.type(midlet, "0912345678");
        assertEquals("0912345678", ((GameTimer) screen.getFocused()).getText());
        TryLauncher.key(-2);                                            // down to Continue
        assertEquals(-106, ((Button) screen.getFocused()).getCommand().getId());
        TryLauncher.key(-5);
        BaseScreen codeScreen = (BaseScreen) TryLauncher.waitForScreen(ActivationScreen.class, 10000);
        assertEquals(4, TryLauncher.admin("/admin/code?phone=0912345678").length());
        for (int i = 0; i < 3 && !(codeScreen.getFocused() instanceof GameTimer); i++) {
            TryLauncher.key(-2);
        }
        GameTimer code = (GameTimer) codeScreen.getFocused();
        TryLauncher.type(midlet, "1234");
        TryLauncher.key(-2);                                            // down to Continue
        assertEquals(0, code.offsetY);                                  // the code stays in sight in its one-line field
    }
}
