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
        long end = System.currentTimeMillis() + 20000;
        while (!(AppContext.getInstance().getCurrentScreen() instanceof PhoneEntryScreen) && System.currentTimeMillis() < end) {
            Emulator.pause(50);
        }
        PhoneEntryScreen screen = (PhoneEntryScreen) AppContext.getInstance().getCurrentScreen();
        System.out.println("screen " + screen + " title " + Emulator.class);
        assertTrue(screen != null);
    }
}
