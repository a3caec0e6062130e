package javax.microedition.pim;

/** Stand-in for the JSR-75 Contact interface (MicroEmulator serves no PIM): the fields and getters the messenger's contact loader uses. */
public interface Contact {
    int FORMATTED_NAME = 105;
    int NAME = 106;
    int TEL = 115;

    String getString(int field, int index);

    String[] getStringArray(int field, int index);
}
