/*
 * Starts the MIDlet, long-presses '*' to change the input method from 3 to 0, then exits through
 * the menu. It checks that byte 4 of record 1 in the store now holds 0.
 */
package EvteFen;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import testkit.Emulator;
import unnamed.SearchScreen;

/** Exit from the menu writes the settings before the MIDlet ends. */
public class ExitTest {
    @Test
    public void exitSavesTheSettings() throws Exception {
        EvteFen_2 app = (EvteFen_2) Emulator.start("EvteFen.EvteFen_2");
        SearchScreen search = (SearchScreen) Emulator.waitFor(app, SearchScreen.class, 8000);
        search.keyRepeated('*');                                 // method 3 -> 0
        // -6 opens the menu and '4' then picks Exit, which must save before the MIDlet ends.
        search.keyPressed(-6);
        search.keyPressed('4');
        RecordStore rs = RecordStore.openRecordStore("CDictionary VA", false);
        assertEquals(0, rs.getRecord(1)[4]);
        rs.closeRecordStore();
    }
}
