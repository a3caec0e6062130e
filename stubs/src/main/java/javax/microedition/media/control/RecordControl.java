package javax.microedition.media.control;

import java.io.IOException;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

/** Stand-in for the JSR-135 RecordControl interface (MicroEmulator has none): the members the messenger's recorder uses. */
public interface RecordControl extends Control {
    void setRecordLocation(String locator) throws IOException, MediaException;

    void startRecord();

    void commit() throws IOException;
}
