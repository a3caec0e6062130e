/*
 * Opens the settings form from the menu, changes the list size from 12 to 14 and picks VIQR, then
 * saves. It checks that the list is spelled in VIQR and that record 1 holds the five expected
 * bytes. It also checks that readDataRMS restores the size.
 */
package EvteFen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import testkit.Emulator;
import unnamed.SearchScreen;
import unnamed.SettingsForm;

/** Settings: change the list size and the character set, save, and read them back from the record store. */
public class SettingsTest {
    @Test
    public void savedSettingsApplyAndStayInTheRecordStore() throws Exception {
        EvteFen_2 app = (EvteFen_2) Emulator.start("EvteFen.EvteFen_2");
        SearchScreen search = (SearchScreen) Emulator.waitFor(app, SearchScreen.class, 8000);
        search.keyPressed(-6);
        search.keyPressed('1');
        SettingsForm settings = (SettingsForm) Emulator.waitFor(app, SettingsForm.class, 2000);
        assertEquals("12", settings.itemsList.getText());
        settings.keyPressed(-7);                                 // delete a digit
        settings.keyPressed('4');
        // -2 moves on to the character-set choice, where '2' selects VIQR.
        settings.keyPressed(-2);
        settings.keyPressed('2');                                // VIQR
        settings.keyPressed(-7);                                 // save
        Emulator.waitFor(app, SearchScreen.class, 2000);
        assertEquals("a(n", search.optionList.getItem(2));
        RecordStore rs = RecordStore.openRecordStore("CDictionary VA", false);
        assertArrayEquals(new byte[] {14, 1, 0, 1, 3}, rs.getRecord(1));
        rs.closeRecordStore();
        // The size is zeroed first so that the 14 read back can only come from the record store.
        app.nListItems = 0;
        app.readDataRMS();
        assertEquals(14, app.nListItems);
    }
}
