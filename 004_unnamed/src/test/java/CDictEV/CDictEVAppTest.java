/*
 * Runs the dictionary MIDlet in the emulator and drives it through the device's key path. The
 * tests share one app, and the name order fixes their sequence because t2 and t3 start from the
 * checks and focus the previous test left behind. press hands keys to the display and then queues
 * a runnable with callSerially, waiting on a latch until it has run. Assertions made after that
 * see the keys already handled, and any painting done inside the runnable happens on the event
 * thread.
 */
package CDictEV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import testkit.Emulator;
import unnamed.ChoiceList;
import unnamed.ComponentCanvas;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CDictEVAppTest {
    private static CDictEVApp app;
    private static ComponentCanvas screen;

    @BeforeClass
    public static void start() {
        app = (CDictEVApp) Emulator.start("CDictEV.CDictEVApp");
        screen = (ComponentCanvas) Emulator.waitFor(app, ComponentCanvas.class, 5000);
    }

    /** Presses the keys as the device does, then runs r on the event thread once they are handled. */
    private static void press(Runnable r, int... keys) throws InterruptedException {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess(app).getDisplayAccess().keyPressed(key);
        }
        // callSerially runs after the queued key events, so the latch releases only once they are
        // handled; a 5-second wait that expires fails the test.
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(app).callSerially(() -> { r.run(); done.countDown(); });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void t1StartShowsThemesAndDictionaryText() throws InterruptedException {
        // The theme panel was added to the canvas before the content list, so it is element 0.
        assertSame(app.themePanel, screen.components.elementAt(0));
        assertSame(app.contentList, screen.components.elementAt(1));
        assertEquals("Xanh d\u01b0\u01a1ng", app.themeChooser.getItem(0));
        assertEquals("\u0110\u1ecf", app.themeChooser.getItem(1));
        assertEquals("T\u1eeb \u0111i\u1ec3n Anh-Vi\u1ec7t", app.contentList.getItem(0));
        assertEquals("Tu+` ddie^?n Anh-Vie^.t", app.contentList.getItem(1));
        assertEquals("Tu dien Anh-Viet", app.contentList.getItem(2));
        assertEquals("* danh t\u1eeb", app.contentList.getItem(app.contentList.itemCount() - 3));
        // Painting on the event thread into a 240x320 image: pixel (0,0) lies in the theme panel,
        // and (239,299) lies in the content list, above the bottom 20 pixels.
        Image image = Image.createImage(240, 320);
        int[] pixel = new int[2];
        press(() -> {
            screen.markAllDirty();
            screen.paint(image.getGraphics());
            image.getRGB(pixel, 0, 1, 0, 0, 1, 1);
            image.getRGB(pixel, 1, 1, 239, 319 - 20, 1, 1);
        });
        assertEquals(screen.colorDisabled, pixel[0]);
        assertEquals(screen.colorBackground, pixel[1]);
    }

    @Test
    public void t2ThemeChosenByKeysRecoloursTheCanvas() throws InterruptedException {
        assertEquals(0xFF0066AA, screen.colorHighlight);
        // Down then fire selects the second theme, which also recolours the chooser to the new
        // border colour.
        press(() -> { }, -2, -5);
        assertEquals(0xFFE60000, screen.colorHighlight);
        assertEquals(screen.colorBorder, app.themeChooser.fillColor);
        // A number key selects the matching item directly, so '3' checks index 2.
        press(() -> { }, '3');
        assertEquals(0xFF588639, screen.colorHighlight);
        assertEquals(2, app.themeChooser.findCheckedIndex());
        // cancel, a number past the list and, with the focus moved right, keys for the text list leave the theme
        press(() -> { }, -7, '9', -4, '1', -5);
        assertEquals(0xFF588639, screen.colorHighlight);
        assertTrue(app.contentList.active);
        assertFalse(app.themeChooser.active);
    }

    @Test
    public void t3RadioKeepsOneCheckCheckBoxesToggle() throws InterruptedException {
        ChoiceList radio = app.themeChooser, check = app.contentList;
        // check boxes: fire toggles the item under the cursor only (t2 left item 0 checked)
        assertTrue(check.isChecked(0));
        press(() -> { }, -2, -5);
        assertTrue(check.isChecked(0) && check.isChecked(1));
        press(() -> { }, -5);
        assertFalse(check.isChecked(1));
        // moving up from the top wraps to the last item
        press(() -> { }, -1, -1);
        assertEquals(check.itemCount() - 1, check.cursor);
        // radio: the first item starts checked; each choice unchecks the others
        press(() -> { }, -3, '1');
        assertTrue(radio.active);
        assertEquals(0, radio.findCheckedIndex());
        press(() -> { }, -2, -2, -5);
        assertEquals(2, radio.findCheckedIndex());
        assertFalse(radio.isChecked(0) || radio.isChecked(1));
    }
}
