package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Alert;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import testkit.Emulator;

/** The start as its user starts it: the licence check fails, shows its alert and goes no further. */
public class StartTest {
    @Test
    public void normalStartEndsAtTheLicenceAlert() throws Exception {
        TryLauncher.setDeviceFolders();
        MIDlet midlet = Emulator.start(TryLauncher.midletClass());
        Alert alert = (Alert) Emulator.waitFor(midlet, Alert.class, 30000);
        assertEquals(Strings.get(176), alert.getTitle());
        assertEquals(Strings.get(470), alert.getString());
        Emulator.pause(500);
        assertNull(AppContext.getInstance().getCurrentScreen());
        assertEquals("", KeyProvider.getApiKey());
    }
}
