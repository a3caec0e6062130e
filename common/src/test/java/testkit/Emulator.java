package testkit;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/** Starts a MIDlet in MicroEmulator's headless mode on a 240x320 screen, as its user's device would, and waits for its screens. */
public final class Emulator {
    private Emulator() {
    }

    /** Starts the MIDlet class by name (then any further emulator arguments) and returns it once it runs. */
    public static MIDlet start(String midletClass, String... more) {
        for (int attempt = 1; ; attempt++) {
            MIDlet midlet = startOnce(midletClass, more);
            // MicroEmulator's EventDispatcher.put can race its own dispatch thread and throw from a repaint in startApp;
            // it then drops the MIDlet's context, and the start is tried again as its user would start it again
            if (MIDletBridge.getMIDletContext(midlet) != null || attempt == 3) {
                return midlet;
            }
        }
    }

    private static MIDlet startOnce(String midletClass, String... more) {
        try {
            Headless headless = new Headless();
            Field field = Headless.class.getDeclaredField("emulator");
            field.setAccessible(true);
            Common emulator = (Common) field.get(headless);
            List params = new ArrayList(Arrays.asList(new String[] {"--rms", "memory", "--appclassloader", "system", midletClass}));
            params.addAll(Arrays.asList(more));
            emulator.initParams(params, new DeviceEntry("240x320", null, "org/microemu/device/resizable/device.xml", true, false), J2SEDevice.class);
            J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
            display.setDisplayRectangle(new Rectangle(0, 0, 240, 320));
            display.setDisplayPaintable(new Rectangle(0, 0, 240, 320));
            emulator.initMIDlet(true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        if (midlet == null) {
            throw new IllegalStateException("MIDlet did not start: " + midletClass);
        }
        return midlet;
    }

    /** Waits until the current screen is of the given type and returns it. */
    public static Displayable waitFor(MIDlet midlet, Class type, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            Displayable current = Display.getDisplay(midlet).getCurrent();
            if (type.isInstance(current)) {
                return current;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("expected " + type.getName() + " but the screen is " + current);
            }
            pause(20);
        }
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
