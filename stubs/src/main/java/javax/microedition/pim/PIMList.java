package javax.microedition.pim;

import java.util.Enumeration;

/** Stand-in for the JSR-75 PIMList interface (MicroEmulator serves no PIM): the members the messenger's contact loader uses. */
public interface PIMList {
    Enumeration items() throws PIMException;

    boolean isSupportedField(int field);

    void close() throws PIMException;
}
